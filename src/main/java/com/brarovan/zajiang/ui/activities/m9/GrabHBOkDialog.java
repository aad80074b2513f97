/*
 * Shows the amount won from a red packet, with the number drawn large and followed by its unit.
 * The background depends on type: 0 is an ordinary share, and any other value uses the new-user
 * artwork. Its share button logs an analytics event and then opens sharing, passing on the
 * caller's type, page and callback.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.utils.AndroidUtils;
import com.brarovan.zajiang.utils.MobUtils;

import java.util.HashMap;

public class GrabHBOkDialog extends Dialog {

    public GrabHBOkDialog(final Activity context, final MobUtils.MobShareCallback callback, String mone, String  unit, final int type, final String page) {
        super(context, R.style.Ios_Hint_Dialog_Style);
        View view = getLayoutInflater().inflate(R.layout.m9_dialog_grab_hb_ok, null);
        setContentView(view);

        ImageView ivBg = (ImageView) view.findViewById(R.id.iv_bg);
        // Only type 0 gets the ordinary background; every other value gets the new-people image.
        ivBg.setImageResource(type == 0 ? R.mipmap.grab_hb_ok_dialog : R.mipmap.new_people_dialog_bg);
        //0: 普通分享  1：新人分享
        TextView textView = (TextView) view.findViewById(R.id.tv_sum);
        SpannableString spannableString = new SpannableString(mone + unit);
        // The size span covers only the first mone.length() characters. With mone "8.88" and unit
        // "元", the four amount characters are drawn at 75dp and the unit keeps the default size.
        spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtils.dp2Px(context, 75)), 0, mone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);

        findViewById(R.id.tv_shake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("platfrom","android");
                // The page label recorded for analytics follows the same type rule as the
                // background.
                map.put("page",type == 0 ? "OpenRedPacketActivity_GrabHBOkDialog" : "NewPeopleActivity_GrabHBOkDialog");
                MobclickAgent.onEvent(context, "invite_button", map);

                // type, page and callback are passed on unchanged, so the share result goes to the
                // caller's callback.
                MobUtils.openShare(context, type, page, callback);
            }
        });
    }


}
