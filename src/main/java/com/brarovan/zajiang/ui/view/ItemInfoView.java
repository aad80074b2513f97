/*
 * Builds a white, clickable row from ItemInfoView XML attributes, with one single-line text pinned
 * left and another pinned right, both centered vertically. The left text can carry an icon before
 * it, and the right text can carry an arrow image after it. After construction only the right text
 * can change, through setRightText.
 */
package com.brarovan.zajiang.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.utils.AndroidUtils;

public class ItemInfoView extends RelativeLayout {
    private static final int DEFAULT_HEIGHT = 55;
    private static final int DEFAULT_LINE_MARGIN_TOP = 16;
    private TextView left;
    private TextView right;

    public ItemInfoView(Context context) {
        this(context, null);
    }

    public ItemInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 设置item 在新的大布局中的宽高
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row asks for the full parent width and a height that fits its content.
        setLayoutParams(params);

        // 获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.ItemInfoView);
        // Attributes are read by position in the ItemInfoView styleable: 0 is the left text, 1 the
        // right text, 2 the arrow flag (false by default) and 4 the left icon.
        String left = ta.getString(0);
        String right = ta.getString(1);
        boolean arrowRight = ta.getBoolean(2,false);
        ta.getDimensionPixelOffset(3,
                AndroidUtils.dp2Px(context,DEFAULT_LINE_MARGIN_TOP));
        Drawable leftIcon = ta.getDrawable(4);
        ta.getDrawable(5);
        ta.recycle();// 回收

        // 左边构建
        LayoutParams layoutParams1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        this.left = new TextView(context);
        if (leftIcon != null){
            // Bounds must be set before setCompoundDrawables, which draws with the bounds as
            // given; here they come from the drawable's minimum size.
            leftIcon.setBounds(0,0,leftIcon.getMinimumWidth(),leftIcon.getMinimumHeight());
            this.left.setCompoundDrawablePadding(AndroidUtils.dp2Px(getContext(),8));
            this.left.setCompoundDrawables(leftIcon,null,null,null);
        }
        this.left.setSingleLine(true);
        this.left.setId(R.id.text1);
        this.left.setText(left);
        layoutParams1.addRule(ALIGN_PARENT_LEFT,TRUE);// 父级居左
        layoutParams1.addRule(CENTER_VERTICAL,TRUE);// 内部居中
        this.addView(this.left,layoutParams1);

        // 右边构建
        LayoutParams layoutParams2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        this.right = new TextView(context);
        this.right.setId(R.id.text2);
        this.right.setSingleLine(true);
        this.right.setText(right);
        // When the arrow flag is set, the arrow image sits after the right text with an 8dp gap.
        if (arrowRight){
            Drawable bitmap = getResources().getDrawable(R.mipmap.arrow_right);
            bitmap.setBounds(0,0,bitmap.getMinimumWidth(),bitmap.getMinimumHeight());
            this.right.setCompoundDrawablePadding(AndroidUtils.dp2Px(getContext(),8));
            this.right.setCompoundDrawables(null,null,bitmap,null);
        }
        layoutParams2.addRule(ALIGN_PARENT_RIGHT,TRUE);
        layoutParams2.addRule(CENTER_VERTICAL,TRUE);// 内部居中
        this.addView(this.right,layoutParams2);

        this.setBackgroundResource(R.color.white);// 统一把控背景色
        setClickable(true);// 设置可以点击
    }

    public void setRightText(String str){
        this.right.setText(str);
    }

}
