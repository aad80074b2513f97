/*
 * Drives a three-page ViewPager for opening red packets. Pages 0 and 1 show a count from data and
 * pass taps to the registered OpenClickListener as types 1 and 2. Page 2 is a wheel: when its
 * count is zero or less, a tap on the pointer is passed to the listener as type 3; when it is
 * positive, the tap calls HbApi.openRedBag with type 3 and spins the wheel to the index the server
 * returns. setData writes counts into data and refreshes the cached TextViews and the pager.
 * animStart blocks a second spin until the request fails or the spin ends; a finished spin reports
 * type 4 and shows AwardResultDialog.
 */
package com.brarovan.zajiang.ui.activities.m9.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.m9.AwardResultDialog;
import com.brarovan.zajiang.ui.activities.m9.core.HbApi;
import com.brarovan.zajiang.ui.activities.m9.resp.OpenRedBagData;
import com.brarovan.zajiang.ui.activities.m9.resp.QueryPricesByPromotionIdData;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;

import java.util.List;

public class LotteryTypeAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private KProgressHUD kProgressHUD;
    private Context context;
    /**
     * Counts for the three pages, indexed by page position; setData takes a one-based type and
     * converts it to this index.
     */
    private int[] data = { 0, 0, 0 };
    /**
     * Set to true when a wheel request starts, and cleared on a failed request, an empty result or
     * the end of the spin, so a repeated tap cannot start a second request.
     */
    private boolean animStart = false;
    /**
     * Only stored and returned through the accessor here; setting it also rebuilds the pages.
     */
    private List<QueryPricesByPromotionIdData.DataBean> luckyPanData;
    private OpenClickListener listener;
    /**
     * The text views created by the latest instantiateItem for pages 0 and 1, kept so setData can
     * update the shown count in place; page 2 has no such field.
     */
    private TextView textView1;
    private TextView textView2;

    public LotteryTypeAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /** 设置态 */
    public void setData(int type, int num) {
        // Type is one-based: setData(1, 5) stores data[0] = 5 and updates textView1, while types 0
        // or 4 become -1 or 3 and are ignored.
        type--;
        if (0 <= type && type < data.length) {
            data[type] = num;
            if (type == 0 && textView1 != null) {
                textView1.setText(String.valueOf(data[type]));
            }
            if (type == 1 && textView2 != null) {
                textView2.setText(String.valueOf(data[type]));
            }
            // Because getItemPosition returns POSITION_NONE, this rebuilds every page, which
            // reassigns textView1 and textView2.
            notifyDataSetChanged();
        }
    }

    public void setListener(OpenClickListener listener) {
        this.listener = listener;
    }

    public interface OpenClickListener {

        /**
         * Types used here: 1 and 2 are taps on the first two pages, 3 is a wheel tap with no count
         * left, and 4 follows a finished spin; the second argument receives the page's current
         * count from data.
         */
        void openClick(int type, int id);

    }

    @Override
    public int getCount() {
        // Always three pages, whatever data or luckyPanData hold.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View contentView = null;
        if (position == 0) {
            contentView = mInflater.inflate(R.layout.m9_adapter_packet_1, container, false);
            textView1 = contentView.findViewById(R.id.text);
            textView1.setText(String.valueOf(data[0]));
            contentView.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openClick(1, data[0]);
                    }
                }
            });
        } else if (position == 1) {
            contentView = mInflater.inflate(R.layout.m9_adapter_packet_2, container, false);
            textView2 = contentView.findViewById(R.id.text);
            textView2.setText(String.valueOf(data[1]));
            contentView.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openClick(2, data[1]);
                    }
                }
            });
        } else if (position == 2) {
            contentView = mInflater.inflate(R.layout.m9_adapter_packet_3_, container, false);
            final ImageView view = contentView.findViewById(R.id.image);
            final ImageView pinter = (ImageView) contentView.findViewById(R.id.pinter);
            if (data[2] > 0) {
            }
            pinter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A positive wheel count opens the award directly, and animStart ignores taps
                    // while a request or spin is running; otherwise the host decides what to do.
                    if (data[2] > 0) {// 直接开奖
                        if (!animStart) {// 开始旋转
                            openAward(pinter);
                        }
                    } else {
                        if (listener != null) {
                            listener.openClick(3, data[2]);
                        }
                    }
                }
            });
        }
        container.addView(contentView);
        return contentView;
    }

    private void openAward(final View view) {
        animStart = true;
        // The progress HUD is dismissed in onSuccess before the spin starts, and again in
        // onFinished to cover the error and rejection paths.
        kProgressHUD = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
        // Type 3 is sent to the server as "awards" by HbApi.openRedBag.
        HbApi.openRedBag(context, 3, new XCallback<String, OpenRedBagData>(this) {

            @Override
            public OpenRedBagData prepare(String data) {
                return RespDecoder.getRespResult(data, OpenRedBagData.class);
            }

            @Override
            public void onSuccess(OpenRedBagData resp) {
                if (RespDecoder.verifyData(context, resp)) {
                    // A response without data or rate clears animStart without spinning, so the
                    // pointer can be tapped again.
                    if (resp.getData() != null && resp.getData().getRate() != null) {
                        if (kProgressHUD != null) {
                            kProgressHUD.dismiss();
                        }
                        startRoteAnim(view, resp.getData().getRate().getIndex());
                    } else {
                        animStart = false;
                    }
                } else {
                    // When verification fails, the server's cause text is shown in a hint dialog
                    // with only a confirm button, and the flag is cleared.
                    new IosHintDialog(context).hideCancel().setConfirmText("确定").setTitle("提示").setContent(resp.getCause()).show();
                    animStart = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a failed request only the flag is reset; the HUD is closed in onFinished.
                animStart = false;
            }

            @Override
            public void onFinished() {
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
            }
        });
    }

    private void startRoteAnim(final View view, final int index) {
        // A leftover animation on the pointer is cancelled so that the new rotation starts from a
        // clean state.
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
        }

        // The wheel has six sectors of 60 degrees each.
        final int itemAngle = 360 / 6;
        // centre of the won sector plus eight full turns
        float toDegrees = (index * itemAngle + (index + 1) * itemAngle) / (2) + 2880;
        // Worked example: index 2 gives (120 + 180) / 2 = 150, plus 2880, so 3030 degrees. The
        // pivot sits at half the width and 55% of the height of the pointer.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.55f);
        rotateAnimation.setDuration(5000);
        // Fill-after leaves the pointer at its final angle after the spin; the next spin starts
        // again from 0 degrees.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Disabling the pointer during the spin prevents it from being clicked until
                // onAnimationEnd re-enables it.
                view.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setEnabled(true);
                animStart = false;

                if (listener != null) {
                    // The host is told the spin finished, with the current wheel count, before the
                    // result dialog for the won index is shown.
                    listener.openClick(4, data[2]);
                }
                new AwardResultDialog(context, index).show();
            }
        });
        view.startAnimation(rotateAnimation);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View contentView = (View) object;
        container.removeView(contentView);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and re-create every page on each
        // notifyDataSetChanged, so new counts always reach fresh views.
        return POSITION_NONE;
    }

    public void setLuckyPanData(List<QueryPricesByPromotionIdData.DataBean> luckyPanData) {
        // A null list is ignored, and the previous list and pages are kept.
        if (luckyPanData != null) {
            this.luckyPanData = luckyPanData;
            notifyDataSetChanged();
        }
    }

    public List<QueryPricesByPromotionIdData.DataBean> getLuckyPanData() {
        return luckyPanData;
    }
}
