// Stand-in for the KProgressHUD library: only what this app calls.
package com.kaopiz.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A small modal box with a spinner in the middle of the screen, shown over the current window
 * while work runs. Cancellable (back key) unless setCancellable(false).
 */
public class KProgressHUD {

    /**
     * Only the indeterminate spinner exists in this stub, while the library also offers pie,
     * annular and bar styles for determinate progress.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context mContext;
    private Style mStyle = Style.SPIN_INDETERMINATE;
    private boolean mCancellable = true;
    private Dialog mDialog;

    public KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public static KProgressHUD create(Context context, Style style) {
        return new KProgressHUD(context).setStyle(style);
    }

    public KProgressHUD setStyle(Style style) {
        mStyle = style;
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        mCancellable = isCancellable;
        if (mDialog != null) {
            mDialog.setCancelable(isCancellable);
        }
        return this;
    }

    /**
     * Does nothing while shown already, or when the context is an activity that is finishing.
     */
    public KProgressHUD show() {
        if (isShowing() || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return this;
        }
        if (mDialog == null) {
            mDialog = buildDialog();
        }
        mDialog.setCancelable(mCancellable);
        mDialog.show();
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window it belonged to is already gone.
            }
        }
    }

    /**
     * The library also lets a caller set a label, a details label, a dim amount and a window
     * colour; none of that is applied here, so the box is always the same dark rounded square with
     * a spinner.
     */
    private Dialog buildDialog() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = mContext.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        GradientDrawable box = new GradientDrawable();
        box.setColor(0xB0000000);
        box.setCornerRadius(10 * density);

        FrameLayout container = new FrameLayout(mContext);
        container.setBackground(box);
        container.setPadding(padding, padding, padding, padding);
        ProgressBar spinner = new ProgressBar(mContext);
        spinner.setIndeterminate(mStyle == Style.SPIN_INDETERMINATE);
        container.addView(spinner, new FrameLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        dialog.setContentView(container);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
