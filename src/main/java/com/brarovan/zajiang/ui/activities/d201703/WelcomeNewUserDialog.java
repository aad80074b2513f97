/*
 * Shows the welcome dialog built from dialog_welcome_new_user. The constructor inflates the
 * layout, lets xUtils fill the three annotated views and wires each of them to onClick. onClick
 * may start one screen and then dismisses the dialog.
 */
package com.brarovan.zajiang.ui.activities.d201703;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.CertificationActivity;
import com.brarovan.zajiang.ui.activities.WebViewActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Welcome for a new worker who has neither passed the service exam nor been certified: "去考核"
 * opens the exam page (WebViewActivity type 9), "实名认证" the certification screen, and the close
 * icon only closes.
 */
public class WelcomeNewUserDialog extends Dialog implements View.OnClickListener {

    @ViewInject(R.id.iv_close)
    View ivClose;
    @ViewInject(R.id.btn_exam)
    View btnExam;
    @ViewInject(R.id.btn_auth)
    View btnAuth;

    public WelcomeNewUserDialog(Context context) {
        super(context, R.style.Ios_Hint_Dialog_Style);
        View view = getLayoutInflater().inflate(R.layout.dialog_welcome_new_user, null);
        setContentView(view);
        // Injection must run after setContentView and before the listeners are set, because
        // ivClose, btnExam and btnAuth stay null until x.view().inject fills them from view.
        x.view().inject(this, view);
        setCanceledOnTouchOutside(false);
        ivClose.setOnClickListener(this);
        btnExam.setOnClickListener(this);
        btnAuth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exam:
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("_type", 9);
                getContext().startActivity(intent);
                break;
            case R.id.btn_auth:
                getContext().startActivity(new Intent(getContext(), CertificationActivity.class));
                break;
        }
        // Every click reaches this line, including iv_close, which matches no case, so each button
        // closes the dialog after any launch.
        dismiss();
    }
}
