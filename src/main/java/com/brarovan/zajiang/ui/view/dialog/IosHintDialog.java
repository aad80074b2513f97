/*
 * A reusable confirm/cancel hint dialog whose title, message, button texts, icons and optional
 * remark field are set through chained setters. The view is inflated and its annotated fields are
 * injected in the constructor, so every setter can be called right after construction and before
 * show(). Each button first notifies the optional IosHintDialogListener and then dismisses the
 * dialog.
 */
package com.brarovan.zajiang.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.zajiang.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IosHintDialog extends Dialog {

    private IosHintDialogListener mListener;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_content)
    TextView tvContent;

    @ViewInject(R.id.btn_confirm)
    Button btnConfirm;

    @ViewInject(R.id.btn_cancel)
    Button btnCancel;

    @ViewInject(R.id.line_v)
    View lineV;

    @ViewInject(R.id.et_remark)
    EditText etRemark;

    @ViewInject(R.id.image)
    ImageView image;

    private Context context;

    public IosHintDialog(Context context) {
        super(context, R.style.Ios_Hint_Dialog_Style);
        View view = getLayoutInflater().inflate(R.layout.dialog_ios_hint, null);
        setContentView(view);

        // xUtils fills each @ViewInject field by looking up its id in the inflated view. The click
        // listeners below and every setter dereference those fields, so this call has to come
        // right after inflation.
        x.view().inject(this, view);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
                IosHintDialog.this.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The root view is passed while the dialog is still showing, so the caller can
                    // read widgets such as the remark EditText before dismissal.
                    mListener.onConfirm(view);
                }
                IosHintDialog.this.dismiss();
            }
        });
    }

    /**
     * 设置是否需要填写备注
     *
     * @param isShow
     */
    public IosHintDialog isRemarkShow(boolean isShow) {
        etRemark.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public IosHintDialog setTitle(String text) {
        tvTitle.setText(text);
        return this;
    }

    public IosHintDialog setContent(String text) {
        tvContent.setText(text);
        return this;
    }

    public IosHintDialog setListener(IosHintDialogListener l) {
        mListener = l;
        return this;
    }

    /**
     * Hides the divider and the cancel button and gives the confirm button the single-button
     * background. hideConfirm does the mirror image for the other button.
     */
    public IosHintDialog hideCancel() {
        lineV.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnConfirm.setBackgroundResource(R.drawable.ios_hint_dialog_btn_bg);
        return this;
    }

    public IosHintDialog hideConfirm() {
        lineV.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);
        btnCancel.setBackgroundResource(R.drawable.ios_hint_dialog_btn_bg);
        return this;
    }

    /**
     * A null or empty text leaves the layout's default label in place, and setCancelText follows
     * the same rule.
     */
    public IosHintDialog setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            btnConfirm.setText(text);
        }
        return this;
    }

    /**
     * Turns off back-key and outside-touch cancelling, so the user has to press a button to close
     * the dialog.
     */
    public IosHintDialog noCancelable() {
        setCancelable(false);
        return this;
    }

    public IosHintDialog setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            btnCancel.setText(text);
        }
        return this;
    }

    public IosHintDialog setTitleLeftIcon(int imgId) {
        Drawable drawable = getContext().getResources().getDrawable(imgId);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        // first set to the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvTitle.setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    public IosHintDialog setImageRes(int res) {
        image.setImageResource(res);
        return this;
    }

    public interface IosHintDialogListener {
        /**
         * 确定监听
         */
        void onConfirm(View view);

        /**
         * 取消监听
         */
        void onCancel();
    }
}
