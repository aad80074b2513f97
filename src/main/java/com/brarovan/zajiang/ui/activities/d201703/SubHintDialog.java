/*
 * A confirm/cancel hint dialog that inflates its layout and fills its view fields through xUtils
 * injection. Its setters return the dialog, so callers can chain them before showing it. A click
 * on either button calls the matching listener method, if a listener is set, and then dismisses
 * the dialog. Touching outside the dialog does not close it.
 */
package com.brarovan.zajiang.ui.activities.d201703;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.zajiang.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 自定义对话框
 */
public class SubHintDialog extends Dialog implements View.OnClickListener
{
	/**
	 * May be null, in which case button clicks only dismiss the dialog; setListener can replace it
	 * after construction.
	 */
	private SubHintDialogListener mListener;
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
	@ViewInject(R.id.image)
	ImageView image;


	@Override
	public void onClick(View v)
	{
		// Only the two buttons register this class as their listener, so no other view ids reach
		// this switch.
		switch (v.getId())
		{
			case R.id.btn_confirm:
				if (null != mListener)
				{
					mListener.doConfirmAction();
				}
				// The callback runs before dismiss, so the dialog is still showing while the
				// listener acts.
				dismiss();
				break;
			case R.id.btn_cancel:
				if (null != mListener)
				{
					mListener.doCancelAction();
				}
				dismiss();
				break;
		}
	}

	public SubHintDialog(Context context, SubHintDialogListener listener)
	{
		super(context, R.style.Ios_Hint_Dialog_Style);
		mListener = listener;
		View view = getLayoutInflater().inflate(R.layout.dialog_sub_hint, null);
		setContentView(view);
		// Fills the annotated fields from the inflated view; it must run before the button
		// listeners are set below, because until then the fields are null.
		x.view().inject(this, view);
		this.setCanceledOnTouchOutside(false);
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	public SubHintDialog setTitle(String title)
	{
		tvTitle.setText(title);
		return this;
	}

	public SubHintDialog setContent(String content)
	{
		tvContent.setText(content);
		return this;
	}

	public SubHintDialog setListener(SubHintDialogListener listener)
	{
		mListener = listener;
		return this;
	}

	public SubHintDialog hideCancel()
	{
		// Hides the divider and the cancel button, then gives the confirm button the background
		// for a single button; calling hideConfirm as well would leave no button.
		lineV.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnConfirm.setBackgroundResource(R.drawable.ios_hint_dialog_btn_bg);
		return this;
	}

	public SubHintDialog hideConfirm()
	{
		lineV.setVisibility(View.GONE);
		btnConfirm.setVisibility(View.GONE);
		btnCancel.setBackgroundResource(R.drawable.ios_hint_dialog_btn_bg);
		return this;
	}
	
	public SubHintDialog setConfirmText(String text)
	{
		// Null or empty text keeps the label already set in the layout.
		if(!TextUtils.isEmpty(text))
			btnConfirm.setText(text);
		return this;
	}
	
	public SubHintDialog setCancelText(String text)
	{
		if(!TextUtils.isEmpty(text))
			btnCancel.setText(text);
		return this;
	}

	public SubHintDialog setConfirmText(int resId)
	{
		btnConfirm.setText(resId);
		return this;
	}

	public SubHintDialog setCancel(boolean canCancel)
	{
		this.setCancelable(canCancel);
		return this;
	}

	public SubHintDialog setCancelText(int resId)
	{
		btnCancel.setText(resId);
		return this;
	}
	
	public SubHintDialog setTitleLeftIcon(int resId)
	{
		Drawable drawable= getContext().getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
		// to its minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvTitle.setCompoundDrawables(drawable, null, null, null);
		return this;
	}

	public SubHintDialog setImageRes(int resId)
	{
		image.setImageResource(resId);
		return this;
	}
	
	public interface SubHintDialogListener
	{
		public void doConfirmAction();

		public void doCancelAction();
	}
}
