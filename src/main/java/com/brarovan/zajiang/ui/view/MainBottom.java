/*
 * Builds a selectable bottom-bar item. Its attributes give a caption, a main image and optional
 * left and right images, and the view_main_bottom layout is inflated and added once XML inflation
 * finishes. Selection is passed on to the child views, and the selected state is read back from
 * the main image.
 */
package com.brarovan.zajiang.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.zajiang.R;

public class MainBottom extends FrameLayout {

    private String text;
    private int imgId;
    private int lId;
    private int rId;

    private TextView textView;
    private ImageView imageView;
    private ImageView leftImg;
    private ImageView rightImg;

    public MainBottom(Context context) {
        this(context, null);
    }

    public MainBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Indexes are positions in the MainBottom styleable: 0 is the left image, 1 the right
        // image, 2 the text and 3 the main image. A missing resource reads as 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainBottom);
        text = ta.getString(2);
        imgId = ta.getResourceId(3, 0);
        lId = ta.getResourceId(0, 0);
        rId = ta.getResourceId(1, 0);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated with no parent and then added, so the child views exist only
        // after this runs; setSelected and isSelected rely on them.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_main_bottom, null);
        textView = (TextView) inflate.findViewById(R.id.text);
        textView.setText(text);
        imageView = (ImageView) inflate.findViewById(R.id.image);
        imageView.setImageResource(imgId);
        leftImg = (ImageView) inflate.findViewById(R.id.left);
        rightImg = (ImageView) inflate.findViewById(R.id.right);
        // A zero id means the attribute was absent, and the image then keeps the visibility given
        // in the layout.
        if (lId > 0) {
            leftImg.setImageResource(lId);
            leftImg.setVisibility(VISIBLE);
        }
        if (rId > 0) {
            rightImg.setImageResource(rId);
            rightImg.setVisibility(VISIBLE);
        }
        addView(inflate);
    }

    @Override
    public void setSelected(boolean selected) {
        // The state goes to the four children rather than to this frame through super.
        textView.setSelected(selected);
        imageView.setSelected(selected);
        leftImg.setSelected(selected);
        rightImg.setSelected(selected);
    }

    @Override
    public boolean isSelected() {
        // The state is read from the main image, which setSelected updates together with the other
        // children.
        return imageView.isSelected();
    }
}
