/*
 * Collects a six-digit verification code on a full-window dialog anchored at the bottom, using its
 * own number pad, and passes the code with an id to a SignInListener. Pad presses append to or
 * trim the shared StringBuilder, and buildCode mirrors that buffer into six TextViews. The confirm
 * handler checks the length before closing the dialog and calling doSignIn. Cancel and confirm
 * both act 250 ms after the tap.
 */
package com.brarovan.zajiang.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.utils.ShowToast;

public class SignInDialog extends Dialog implements View.OnClickListener {

    private SignInListener listener;
    private long id;

    public SignInDialog(Context context, long id, SignInListener listener) {
        super(context, R.style.Bottom_Dialog_Style);
        this.listener = listener;
        this.id = id;
    }

    /**
     * Holds the typed digits, and the keypad listener keeps its length between 0 and 6.
     */
    private StringBuilder sb = new StringBuilder();

    TextView[] tvs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.dialog_sign_in, null);
        setContentView(view);
        // The window is stretched to full width and height at the bottom and its decor padding is
        // cleared, so the layout rather than the default dialog frame decides the size.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);

        // The order of this array is the display order, so cell i shows the i-th typed digit.
        tvs = new TextView[] {
                (TextView) view.findViewById(R.id.text1),
                (TextView) view.findViewById(R.id.text2),
                (TextView) view.findViewById(R.id.text3),
                (TextView) view.findViewById(R.id.text4),
                (TextView) view.findViewById(R.id.text5),
                (TextView) view.findViewById(R.id.text6)
        };

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        view.findViewById(R.id.btn_0).setOnClickListener(keyboardListener);
        view.findViewById(R.id.btn_1).setOnClickListener(keyboardListener);
        view.findViewById(R.id.btn_2).setOnClickListener(keyboardListener);
        view.findViewById(R.id.btn_3).setOnClickListener(keyboardListener);
        view.findViewById(R.id.btn_4).setOnClickListener(keyboardListener);
        view.findViewById(R.id.btn_5).setOnClickListener(keyboardListener);
        view.findViewById(R.id.btn_6).setOnClickListener(keyboardListener);
        view.findViewById(R.id.btn_7).setOnClickListener(keyboardListener);
        view.findViewById(R.id.btn_8).setOnClickListener(keyboardListener);
        view.findViewById(R.id.btn_9).setOnClickListener(keyboardListener);
        view.findViewById(R.id.ib_del).setOnClickListener(keyboardListener);
    }

    /**
     * Created as a field initializer during construction, so it already exists when onCreate
     * attaches it to the keys. Any Button appends its own label, so the digit keys' text must be
     * the digit itself. The delete key is recognised as an ImageButton tagged "del", so every
     * ImageButton wired to this listener must carry a tag.
     */
    private View.OnClickListener keyboardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof Button) {
                // Once six digits are in, further presses are ignored: with 123456 entered,
                // pressing 7 changes nothing.
                if (sb.length() < 6) {
                    sb.append(((Button) v).getText().toString());
                    buildCode();
                }
            } else if (v instanceof ImageButton) {
                if (v.getTag().toString().equalsIgnoreCase("del")) {
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                        buildCode();
                    }
                }
            }
        }
    };

    /**
     * Rewrites all six cells each time. With the buffer "12", cells 0 and 1 show 1 and 2 and cells
     * 2 to 5 are cleared, which is how a deletion blanks the last filled cell.
     */
    private void buildCode() {
        char[] strs = sb.toString().toCharArray();
        for (int i = 0; i < tvs.length; i++) {
            if (i < strs.length) {
                tvs[i].setText(String.valueOf(strs[i]));
            } else {
                tvs[i].setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm :
                // The code is copied out before the delay, so the Runnable delivers exactly what
                // was entered at the moment of the tap.
                final String code = sb.toString();
                if (sb.length() == 0) {
                    ShowToast.showTost(getContext(), "请输入验证码");
                    return;
                }
                // The keypad caps the buffer at six, so this check passes only for exactly six
                // digits.
                if (code.length() < 6) {
                    ShowToast.showTost(getContext(), "输入验证码格式不正确");
                    return;
                }

                // Dismissal and the sign-in call run 250 ms later on the button's message queue.
                // The listener is called without a null check, so it must be non-null.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        listener.doSignIn(id, code);
                    }
                }, 250);
                break;
            case R.id.btn_cancel :
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 250);
                break;
        }
    }

    public interface SignInListener {
        void doSignIn(long id, String code);
    }
}
