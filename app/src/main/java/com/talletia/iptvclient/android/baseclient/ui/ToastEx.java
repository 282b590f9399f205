/*
 * Builds toasts with a custom view through a static factory, since the constructor is private.
 * setDetail makes a black padded layout holding one centred text view and lets an optional IToast
 * callback restyle both before the view is attached. setSelfLayout instead inflates a caller
 * layout, scales it with DisplayManager and centres the toast. Each builder sets the stored
 * duration and returns this, so calls can be chained into show(). A static typeface applies to
 * every later setDetail call.
 */
package com.talletia.iptvclient.android.baseclient.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.iptvclient.android.androidsdk.ui.DisplayManager;

import java.lang.ref.WeakReference;

/**
 * 自定义TOAST样式
 *
 */
public class ToastEx extends Toast
{
    /**
     * The child views are created from this weak reference; once the context has been collected,
     * get() returns null.
     */
    private WeakReference<Context>      mContext = null;
    private TextView                    mTextView;
    private LinearLayout mLayout;
    private int                         iDuration;
    private static Typeface 			mTextTypeFace = null;
    private Context context;

    private ToastEx(Context context, int duration)
    {
        super(context);
        mContext = new WeakReference<Context>(context);
        this.iDuration = duration;
        this.context = context;
    }

	/**
     * 创建Toast对象
     * @param context
     * @param duration
     * @return
     */
    public static ToastEx getInstance(Context context, int duration)
    {
        return new ToastEx(context, duration);
    }

	/**
     * 为显示消息设置字体
     *
     * @param typeface
     */
    public static void setTextTypeface(Typeface typeface)
    {
        mTextTypeFace = typeface;
    }
    
    /**
     * Changes the text view made by setDetail, so setDetail must run before this.
     */
    public void changeText(String str){
    	mTextView.setText(str);
    }

	/**
     * 设置显示的消息内容
     *
     * @param strContent
     * @param instance
     * @return
     */
    public ToastEx setDetail(String strContent, final IToast instance)
    {
        mLayout = new LinearLayout(mContext.get());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(params);
        mLayout.setPadding(5, 5, 5, 5);
        // The background colour is read through the strongly held context field, not the weak
        // reference.
        mLayout.setBackgroundColor(context.getResources().getColor(android.R.color.black));

        //textview左右各留25px内边距，加上文字的宽度，决定了此textview的宽度
        mTextView = new TextView(mContext.get());
		ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(textParams);
        mTextView.setPadding(25, 10, 25, 10);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTextView.setHint("Hint toast");
        mTextView.setText(strContent);
        mTextView.setGravity(Gravity.CENTER);
        if (mTextTypeFace != null)
        {
            mTextView.setTypeface(mTextTypeFace);
        }
        mLayout.addView(mTextView);
        // The callback runs after the default styling but before setView, so its changes to the
        // layout or text override those defaults.
        if (instance != null)
        {
            instance.displayToastDetail(mLayout, mTextView);
        }
        setView(mLayout);
        setDuration(iDuration);
        return this;
    }
    
    public ToastEx setDetail(int iResId, final IToast instance)
    {
        String strContent = "";
        // If the weakly held context is already gone, the resource is not read and an empty
        // message is shown.
        Context ctx = mContext.get();
        if (null != ctx)
        {
            strContent = ctx.getResources().getString(iResId);
        }
        return setDetail(strContent, instance);
    }
    
    public ToastEx setSelfLayout(int iLayoutId, int iTxtID, String info)
    {
        Context context = mContext.get();
        View view = LayoutInflater.from(context).inflate(iLayoutId, null);
        // Scaling is applied to the inflated root and then again to the text view.
        DisplayManager.scaleView(view);
        TextView txt = (TextView)view.findViewById(iTxtID);
        txt.setText(info);
        DisplayManager.scaleView(txt);
       
        // Only this builder centres the toast; setDetail leaves the toast's default gravity.
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(iDuration);
        setView(view);
        return this;
    }
    
    public interface IToast
    {
        void displayToastDetail(LinearLayout LinearLayout, TextView txtView);
    }
    
    

}
