/*
 * Builds a horizontal selector of a left arrow image, a centre marquee-capable text view and a
 * right arrow image, which cycles through a list of strings. Styled XML attributes set the text
 * width in ems, the text size and colour, the arrows, the arrow spacing and the initial strings.
 * mDatas and pos are shared by the key handlers, the position setters and the data setters. Each
 * step moves pos with wraparound and then shows that string. The centre text reflects the list
 * only when a setter or key handler writes it.
 */
package com.talletia.iptvclient.android.baseclient.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talletia.iptvclient.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件，使用此控件，可显示数据来回切换
 *
 */
public class HorizontalSelector extends LinearLayout {

    // 显示的字符
    private List<String> mDatas = new ArrayList<String>();
    // 指示当前显示的字符在mData中的位置
    private int pos = 0;
    // 最小显示文本长度
    private int mMinLength;
    // 最大显示文本长度
    private int mMaxLength;
    // 是否是两个箭头
    private boolean isTwoArrows;
    // textview是否需要调整长度
    private boolean isAdjustWidth = true;
    // textview固定长度
    private int mFixedWidth = 0;
    private ImageView mLeftImageView;
    private TextViewCanControlMarquee mCenterTextView;
    private ImageView mRightImageView;
    /**
     * Every constructor path assigns this before initView runs, because initView creates the child
     * views with it.
     */
    private Context mContext;

    public HorizontalSelector(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Delegates to the three-argument constructor, so views inflated from XML go through attribute
     * parsing; mContext is already set by then.
     */
    public HorizontalSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public HorizontalSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalSelector, defStyle, 0);

        // Without these attributes the text is bounded to 1 to 4 ems.
        mMinLength = a.getInt(R.styleable.HorizontalSelector_hs_minLength, 1);
        mMaxLength = a.getInt(R.styleable.HorizontalSelector_hs_maxLength, 4);
        mCenterTextView.setMaxEms(mMaxLength);
        mCenterTextView.setMinEms(mMinLength);

        isAdjustWidth = a.getBoolean(R.styleable.HorizontalSelector_hs_adjustWidth, true);
        mFixedWidth = a.getInt(R.styleable.HorizontalSelector_hs_fixedWidth, 0);
        // setEms sets both minimum and maximum ems, so a fixed width overrides the range set just
        // above. With width adjustment off, the fixed width is applied even when it is 0; with it
        // on, only a nonzero fixed width is applied.
        if (isAdjustWidth == false) {
            mCenterTextView.setEms(mFixedWidth);
        } else {
            if (mFixedWidth != 0) {
                mCenterTextView.setEms(mFixedWidth);
            }
        }

        float textsize = a.getDimension(R.styleable.HorizontalSelector_hs_textSize, 0);
        if (textsize != 0) {
            // getDimension gives pixels, so the size is set in pixels.
            mCenterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        }

        int color = a.getColor(R.styleable.HorizontalSelector_hs_textColor, 0);
        // A colour value of 0 (fully transparent black) counts as unset and keeps the white chosen
        // in initView.
        if (color != 0) {
            setTextColor(color);
        }
        isTwoArrows = a.getBoolean(R.styleable.HorizontalSelector_hs_twoArrows, true);
        // twoArrows defaults to true; when false both arrows are GONE and the arrow drawables
        // below are not applied.
        if (!isTwoArrows) {
            setTwoArrowsVisibility(View.GONE);
        }

        Drawable drawable = a.getDrawable(R.styleable.HorizontalSelector_hs_leftDrawable);
        if (isTwoArrows == true && drawable != null) {
            setLeftDrawable(drawable);
        }
        Drawable rightDrawable = a.getDrawable(R.styleable.HorizontalSelector_hs_lightDrawable);
        if (isTwoArrows == true && rightDrawable != null) {
            setRightDrawable(rightDrawable);
        }

        float wide = a.getDimension(R.styleable.HorizontalSelector_hs_spaceWidth, 0);
        if (wide != 0) {
            setSpaceWide(wide);
        }

        // This overload appends to mDatas and then shows item 0.
        CharSequence[] data = a.getTextArray(R.styleable.HorizontalSelector_hs_stringArray);
        if (data != null) {
            setData(data);
        }
        // Recycled only after every attribute has been read, since a TypedArray must not be used
        // once recycled.
        a.recycle();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Both arrows start with a 16px gap toward the text; setSpaceWide later replaces these
        // margins.
        LinearLayout.LayoutParams layoutLeftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutLeftParams.setMargins(0, 0, 16, 0);// 4个参数按顺序分别是左上右下
        LinearLayout.LayoutParams layoutRightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutRightParams.setMargins(16, 0, 0, 0);// 4个参数按顺序分别是左上右下

        mLeftImageView = new ImageView(mContext);
        mRightImageView = new ImageView(mContext);
        mLeftImageView.setLayoutParams(layoutLeftParams);
        mRightImageView.setLayoutParams(layoutRightParams);
        mLeftImageView.setImageResource(R.drawable.setting_arrow_left);
        mRightImageView.setImageResource(R.drawable.setting_arrow_right);

        mCenterTextView = new TextViewCanControlMarquee(mContext);
        mCenterTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        mCenterTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mCenterTextView.setMinEms(1);
        mCenterTextView.setSingleLine(true);
        mCenterTextView.setGravity(Gravity.CENTER);
        // Mirroring the parent's drawable state lets the text follow the whole selector's focused
        // or pressed look.
        mCenterTextView.setDuplicateParentStateEnabled(true);

        mCenterTextView.setFocusable(true);
        setFocusable(true);

        addView(mLeftImageView);
        addView(mCenterTextView);
        addView(mRightImageView);
    }

    /*
     * 设置箭头的显示方式
     */
    public void setTwoArrowsVisibility(int visibility) {
        mLeftImageView.setVisibility(visibility);
        mRightImageView.setVisibility(visibility);
    }

    /**
     * 设置箭头和中心文字之间的距离
     *
     * @param wide
     */
    public void setSpaceWide(float wide) {
        // The casts rely on initView having given the arrows LinearLayout params. The width is
        // truncated to int, so 12.7 becomes a 12px margin, and requestLayout applies the new
        // margins.
        LinearLayout.LayoutParams layoutLeftParams = (LayoutParams) mLeftImageView.getLayoutParams();
        layoutLeftParams.setMargins(0, 0, (int) wide, 0);// 4个参数按顺序分别是左上右下
        mLeftImageView.setLayoutParams(layoutLeftParams);

        LinearLayout.LayoutParams layoutRightParams = (LayoutParams) mRightImageView.getLayoutParams();
        layoutRightParams.setMargins((int) wide, 0, 0, 0);// 4个参数按顺序分别是左上右下
        mRightImageView.setLayoutParams(layoutRightParams);
        requestLayout();
    }

    /**
     * 设置要显示的字符在mDatas中的位置
     */
    public void setPositon(int position) {
        // Only indices below the list size change pos. For example, with 3 items, 3 or more leaves
        // both pos and the text unchanged.
        if (position < mDatas.size()) {
            pos = position;
            mCenterTextView.setText(mDatas.get(position));
        }
    }

    /**
     * 获取当前显示的字符的位置
     */
    public int getPositon() {
        return pos;
    }

    /**
     * 设置左边箭头的图片
     *
     * @param leftDrawable
     */
    public void setLeftDrawable(Drawable leftDrawable) {
        mLeftImageView.setImageDrawable(leftDrawable);
    }

    /**
     * 设置右边箭头的图片
     *
     * @param rightDrawable
     */
    public void setRightDrawable(Drawable rightDrawable) {
        mRightImageView.setImageDrawable(rightDrawable);
    }

    /**
     * 设置选择器的颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        mCenterTextView.setTextColor(color);
    }

    /**
     * 设置选择器的字体大小
     *
     * @param size
     */
    public void setTextSize(int size) {
        // Both setTextSize overloads end in sp units: this one explicitly, and the float one
        // through TextView's default unit.
        mCenterTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 设置字符串显示的字体大小
     *
     * @param size
     */
    public void setTextSize(float size) {
        mCenterTextView.setTextSize(size);
    }

    /**
     * 返回当前的显示的数据list
     */
    public List<String> getData() {
        // Returns the live list, so a caller's edits change what the key handlers cycle through
        // without refreshing the shown text.
        return mDatas;
    }

    /**
     * 设置选择器所显示的数据
     *
     * @param datas
     */
    public void setData(List<String> datas) {
        // Keeps the caller's list object itself rather than copying its items, then shows item 0.
        mDatas = datas;
        setPositon(0);
    }

    /**
     * Appends to the existing items instead of replacing them, then returns to position 0. For
     * example, after ["A","B"], setData(["C"]) gives A, B, C with A shown.
     */
    public void setData(CharSequence[] datas) {
        for (int i = 0; i < datas.length; i++) {
            mDatas.add(datas[i].toString());
        }
        setPositon(0);
    }

    public void setData(String[] datas) {
        for (int i = 0; i < datas.length; i++) {
            mDatas.add(datas[i]);
        }
        setPositon(0);
    }

    public void startMarquee() {
        // A repeat limit of 1 makes the text scroll through once.
        mCenterTextView.startMarquee(1);
    }

    public void stopMarquee() {
        // The text view's stopMarquee has an empty body, so this leaves the marquee state as it
        // is.
        mCenterTextView.stopMarquee();
    }

    /**
     * 处理遥控按键向中键
     */
    public void onKeyCenter() {
        // With no data there is nothing to cycle, and the key handlers leave pos as it is.
        if (mDatas.isEmpty()) {
            return;
        }
        // Centre steps the same way as right, wrapping around: with 3 items, pos 2 becomes 3 and
        // then 0.
        pos++;
        pos = pos % mDatas.size();
        mCenterTextView.setText(mDatas.get(pos));
    }

    /**
     * 处理遥控按键向左键
     */
    public void onKeyLeft() {
        if (mDatas.isEmpty()) {
            return;
        }
        pos--;
        // Java's % keeps the dividend's sign, so with 3 items -1 % 3 is -1, which the check maps
        // to the last index 2. With one item, -1 % 1 is already 0.
        pos = pos % mDatas.size();
        if (pos == -1) {
            pos = mDatas.size() - 1;
        }
        mCenterTextView.setText(mDatas.get(pos));
    }

    /**
     * 处理遥控按键向右键
     */
    public void onkeyRight() {
        if (mDatas.isEmpty()) {
            return;
        }
        pos++;
        pos = pos % mDatas.size();
        mCenterTextView.setText(mDatas.get(pos));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An empty list goes straight to default key handling, leaving pos untouched.
        if (mDatas.isEmpty()) {
            return super.onKeyDown(keyCode, event);
        }
        // The right and left steps here repeat the arithmetic of onkeyRight and onKeyLeft.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            pos++;
            pos = pos % mDatas.size();
            mCenterTextView.setText(mDatas.get(pos));
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            pos--;
            pos = pos % mDatas.size();
            if (pos == -1) {
                pos = mDatas.size() - 1;
            }
            mCenterTextView.setText(mDatas.get(pos));
        }
        // The key is always passed on after updating, so the return value comes from LinearLayout
        // rather than this view consuming the key.
        return super.onKeyDown(keyCode, event);
    }

}
