/*
 * Dialog shown after a new sign. It displays the bonus amount in large text over one of two
 * backgrounds, picking the first when type is 3 and the second otherwise. Its share button passes
 * the amount to SignOkDialogListener and leaves the dialog open, while the other button opens
 * WebViewActivity with type 11 and dismisses.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.WebViewActivity;
import com.brarovan.zajiang.utils.AndroidUtils;

public class SignOkDialog extends Dialog {

    public SignOkDialog(Activity context,String money,int type,final SignOkDialogListener listener) {
        super(context, R.style.Ios_Hint_Dialog_Style);
        View view = getLayoutInflater().inflate(R.layout.m9_dialog_sign_ok,null);
        setContentView(view);
        ImageView ivBg = (ImageView) view.findViewById(R.id.iv_bg);
        ivBg.setImageResource(type==3?  R.mipmap.sign_hb_s : R.mipmap.sign_hb_b);
        TextView textView=((TextView) view.findViewById(R.id.tv_sum));
        SpannableString ss = new SpannableString(money);//金额文字
        // 75 dp is converted to pixels so the amount keeps the same physical size on any screen
        // density.
        ss.setSpan(new AbsoluteSizeSpan(AndroidUtils.dp2Px(context,75)), 0, money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        view.findViewById(R.id.tv_shake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // With a null listener the share button does nothing.
                    listener.signOkCallback(money);
                }
            }
        });
        view.findViewById(R.id.tv_getmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("_type",11);
                context.startActivity(intent);
                dismiss();
            }
        });
    }

    /**
     * Implemented by SignMainActivity; receives the amount string exactly as displayed.
     */
    public interface SignOkDialogListener{
    	public void signOkCallback(String count);
    }
}
