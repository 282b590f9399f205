/*
 * Dialog with a title, a replaceable content area and a bottom button row, built on PopupDialog.
 * The constructor installs layout_dialog_common through the superclass and then caches its views
 * in init(). The overridden setContentView() methods only swap the children of the content area,
 * so callers put their own views inside the frame rather than replacing it. The setMessage()
 * variants wrap text in a message TextView and go through the same path. The negative button
 * dismisses by default until a caller sets another listener.
 */
package com.talletia.smarthome.remoteclient.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.R;

/**
 * 通用对话框：标题、内容区和底部按钮
 */
public class CommonDialog extends PopupDialog {
    private static final String tag = "CommonDialog";
    private TextView mTitle;
    private LinearLayout mContentView;
    private LinearLayout mBtnLayout;
    private Context mContext;
    private Button mPositiveButton;
    private Button mNegativeButton;

    public void init() {
        mTitle = findViewById(R.id.comm_dialog_title);
        mContentView = findViewById(R.id.comm_dialog_content);
        mBtnLayout = findViewById(R.id.comm_dialog_bottom);
        mPositiveButton = findViewById(R.id.comm_dialog_positive_button);
        mNegativeButton = findViewById(R.id.comm_dialog_negative_button);
        // Default action for the negative button; setNegativeButton() or
        // setNegativeButtonClickListener() with a non-null listener replaces it.
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialog.this.dismiss();
            }
        });
    }

    public CommonDialog(Context context) {
        super(context);
        // Calls the superclass version because the override below writes into mContentView, which
        // is still null at this point. init() must follow so that the fields exist.
        super.setContentView(R.layout.layout_dialog_common);
        LogEx.d(tag, "common dialog");
        mContext = context;
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating against mContentView with attachToRoot false gives the new view layout params
        // from that parent without adding it twice.
        mContentView.removeAllViewsInLayout();
        mContentView.addView(LayoutInflater.from(mContext).inflate(layoutResID, mContentView,
            false));
    }

    public LinearLayout getContentView() {
        return mContentView;
    }

    @Override
    public void setContentView(View view) {
        mContentView.removeAllViewsInLayout();
        mContentView.addView(view);
    }

    /**
     * Replaces the whole window layout; the title, content and button fields found in init() keep
     * referring to the earlier views.
     */
    public void setView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    public void setTitleSize(int value) {
        mTitle.setTextSize(value);
    }

    public void setMessage(CharSequence message) {
        // Inflation uses the content area to build params, then the params are replaced with
        // wrap-content, so the text sizes itself inside the area.
        TextView msgView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_common_dialog_message, mContentView, false);
        msgView.setText(message);
        msgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(msgView);
    }

    /**
     * 设置纯文字的内容，并指定字号
     *
     * @param message 文字内容
     * @param value   字号
     */
    public void setMessage(CharSequence message, int value) {
        TextView msgView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_common_dialog_message, mContentView, false);
        msgView.setText(message);
        msgView.setTextSize(value);
        msgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(msgView);
    }

    public void setMessage(int messageId) {
        // Resolves the string resource and delegates, so the text follows the same path as the
        // CharSequence form.
        setMessage(mContext.getResources().getString(messageId));
    }

    public void setMessage(int messageId, int value) {
        setMessage(mContext.getResources().getString(messageId), value);
    }

    public void setBottomButton(int layoutResID) {
        // Replaces every child of the bottom row with one view inflated from the given layout and
        // sized by that row.
        mBtnLayout.removeAllViewsInLayout();
        mBtnLayout.addView(LayoutInflater.from(mContext).inflate(layoutResID, mBtnLayout,
                false));
    }

    public LinearLayout getButtomView() {
        return mBtnLayout;
    }

    public void setPositiveButton(int btnId, View.OnClickListener listener) {
        mPositiveButton.setText(btnId);
        if (listener != null) {
            mPositiveButton.setOnClickListener(listener);
            dismiss();
        }
    }

    public void setPositiveButtonText(CharSequence text) {
        mPositiveButton.setText(text);
    }

    public void setPositiveButtonClickListener(View.OnClickListener listener) {
        if (listener != null && mPositiveButton != null) {
            mPositiveButton.setOnClickListener(listener);
            dismiss();
        }
    }

    public void setNegativeButtonText(CharSequence text) {
        mNegativeButton.setText(text);
    }

    public void setNegativeButton(int btnId, View.OnClickListener listener) {
        mNegativeButton.setText(btnId);
        if (listener != null) {
            mNegativeButton.setOnClickListener(listener);
            dismiss();
        }
    }

    public void setNegativeButtonClickListener(View.OnClickListener listener) {
        if (listener != null && mNegativeButton != null) {
            mNegativeButton.setOnClickListener(listener);
            dismiss();
        }
    }
}
