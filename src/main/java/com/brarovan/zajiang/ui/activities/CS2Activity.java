/*
 * Animates a header container between two heights: collapsing shrinks framelayout_fl from
 * head_ll1's measured height to head_ll2's, and expanding grows it back. Both heights are read
 * after layout through posted runnables. onClick either closes the activity or builds a 500 ms
 * Animation that rewrites the frame's layout height on every frame. head_ll2 is shown only once
 * the collapse has ended and is hidden as soon as an expand starts.
 */
package com.brarovan.zajiang.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovan.zajiang.R;

//二级页面标题栏的收起和展开
public class CS2Activity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_return;
    private TextView tv_title;
    private LinearLayout head_ll1;
    private LinearLayout head_ll2;
    private FrameLayout frameLayout;
    private TextView tv_packup;
    private TextView tv_unfold;
    /**
     * head1 and head2 hold the measured heights of head_ll1 and head_ll2, and head holds their
     * difference. Collapse runs the frame from head1 to head2, and expand runs it back.
     */
    private int head1, head2, head;
    private ImageView iv_return2;
    private TextView tv_title2;
    private Animation animation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs2);
        initView();
    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.framelayout_fl);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        iv_return2 = (ImageView) findViewById(R.id.iv_return2);
        iv_return2.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        head_ll1 = (LinearLayout) findViewById(R.id.head_ll1);
        // getHeight returns 0 before layout, so the height is read in a runnable posted to the
        // view, which runs once it is laid out. Until then head1 stays 0.
        head_ll1.post(new Runnable() {
            @Override
            public void run() {
                head1 = head_ll1.getHeight();
            }
        });

        head_ll2 = (LinearLayout) findViewById(R.id.head_ll2);
        head_ll2.post(new Runnable() {
            @Override
            public void run() {
                head2 = head_ll2.getHeight();
            }
        });
        tv_packup = (TextView) findViewById(R.id.tv_packup);
        tv_packup.setOnClickListener(this);
        tv_unfold = (TextView) findViewById(R.id.tv_unfold);
        tv_unfold.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_return2:
                finish();
                break;
            case R.id.tv_packup:
                // Any running animation is stopped first so that two animations do not both write
                // the frame's height at once.
                frameLayout.clearAnimation();
                head = head1 - head2;
                // This Animation changes no transformation itself. Each frame it sets the frame's
                // layout height, which makes the layout pass resize it.
                animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                        // At interpolatedTime 0 the height is head1, and at 1 it is head2. For
                        // example, with head1 300 and head2 120, head is 180 and time 0.5 gives
                        // 300 - 90 = 210.
                        layoutParams.height = (int)(head1-head*interpolatedTime);
                        frameLayout.setLayoutParams(layoutParams);
                    }
                };
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // head_ll2 is made visible only once the frame has reached the collapsed
                        // height.
                        head_ll2.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animation.setDuration(500);
                frameLayout.startAnimation(animation);
                break;
            case R.id.tv_unfold:
                frameLayout.clearAnimation();
                head = head1 - head2;
                animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                        // This mirrors the collapse: head2 at time 0 and head1 at time 1. With 120
                        // and 300, time 0.5 gives 120 + 90 = 210.
                        layoutParams.height = (int)(head2+head*interpolatedTime);
                        frameLayout.setLayoutParams(layoutParams);

                    }
                };
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // head_ll2 is hidden as soon as the frame starts growing back toward the
                        // full header height.
                        head_ll2.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animation.setDuration(500);
                frameLayout.startAnimation(animation);

                break;
        }
    }
}
