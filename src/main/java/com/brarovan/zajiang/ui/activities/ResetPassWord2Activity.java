/*
 * Sets a new password for the user id stored in shared preferences, then checks whether the worker
 * profile is complete. The commit button is enabled once both fields hold at least 6 characters.
 * On commit, the two entries must match and a stored userId must exist before the update is sent.
 * A status 100 reply refreshes the stored id, name, role, city and password. A follow-up profile
 * check then either opens ServeInputActivity or just closes the screen.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.WorkerInfo;
import com.brarovan.zajiang.bean.resp.UserInfoLoginByMobile;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.CommonService;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.CheckNetworkAvailable;
import com.brarovan.zajiang.utils.EditTextUtil;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

public class ResetPassWord2Activity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private LoadingDialog dialog;
    private EditText editText1;
    private EditText editText2;
    /**
     * Kept in a field because the success callback saves it as loginPwd after the server accepts
     * it.
     */
    private String newPassword = "";	//新密码
    private String confirmPassword = "";	//确认密码
    private Button button_resetpassword2_commit;
    /**
     * Read once in initView from the preferences; when it is empty, commit stops with a toast.
     */
    private String userId = "";
    private SharedPrefrencesHelper sharedPrefrencesHelper;
    private TextView tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass_word2);
        initView();
    }

    private void initView() {
    	TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// The title comes from the launching intent's title extra.
		tv_title.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.tv_back).setOnClickListener(this);
		
        dialog = new LoadingDialog(this);
        sharedPrefrencesHelper = SingleSharedPrefrences.getSharedPrefrencesHelper(ResetPassWord2Activity.this);
        editText1 = (EditText) findViewById(R.id.restpassword2_first);
        editText2 = (EditText) findViewById(R.id.restpassword2_seconde);
        editText1.addTextChangedListener(this);
        editText2.addTextChangedListener(this);
        button_resetpassword2_commit = (Button) findViewById(R.id.button_resetpassword2_commit);
        button_resetpassword2_commit.setOnClickListener(this);
        userId = sharedPrefrencesHelper.getString("userId");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.tv_back:
			finish();
			break;
        case R.id.button_resetpassword2_commit:
            // Checks run in order: network, matching entries, then a non-empty userId. Length is
            // not checked here because changeFouce only enables the button at 6 or more characters
            // in each field.
            newPassword = editText1.getText().toString();
            confirmPassword = editText2.getText().toString();
            if (!CheckNetworkAvailable.isNetworkAvailable(this)){
                ShowToast.showTost(this,"网络异常，请检查网络");
            }else if (!newPassword.equals(confirmPassword)){
                Toast.makeText(this,"2次输入的登录密码不一致，请重新输入",Toast.LENGTH_SHORT).show();
            }else if (userId.isEmpty()){
                ShowToast.showTost(this,"用户Id不能为空");
            }else {
            	Map<String, String> map = new HashMap<String, String>();
                map.put("userId",userId);
                map.put("newPassword",newPassword);
                map.put("confirmPassword",confirmPassword);
                dialog.setMessage("正在提交");
                dialog.show();
                requestupdatapwd(map);
            }
            break;
        }
    }

    /**
     * Sends the password update; xCallback2 handles the reply.
     */
    private void requestupdatapwd(Map<String,String> map){
        AppRequest request = new AppRequest();
        request.setUrl("https://api.repairapp.example//userInfo/json/updateUserPassword");
        request.setDataMap(map);
        request.setCallback(xCallback2);
        request.start();
    }

    /**
     * Closes the dialog first. On status 100 it saves the returned user fields and the entered
     * password, then reopens the same dialog for the profile check through CommonService, with
     * userRole fixed to worker. Any other status only shows a failure toast.
     */
    private XCallback<String, UserInfoLoginByMobile> xCallback2 = new XCallback<String, UserInfoLoginByMobile>(this) {
        @Override
        public UserInfoLoginByMobile prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, UserInfoLoginByMobile.class);
        }

        @Override
        public void onSuccess(UserInfoLoginByMobile result) {
            dialog.dismiss();
            if (result.getStatus().equals("100")){
                sharedPrefrencesHelper.saveString("userId",""+result.getResponseData().getId());
                sharedPrefrencesHelper.saveString("userName",result.getResponseData().getUserName());
                sharedPrefrencesHelper.saveString("userRole",result.getResponseData().getUserRole());
                sharedPrefrencesHelper.saveString("city_id",result.getResponseData().getCityId());
                sharedPrefrencesHelper.saveString("loginPwd",newPassword);	//保存登陆密码
                ShowToast.showTost(ResetPassWord2Activity.this,"提交成功");
                dialog.setMessage("正在检查用户信息...");
                dialog.show();
               
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", result.getResponseData().getId());
                map.put("userRole", "worker");
                CommonService.requestCheckUserinfo(map, xCallback4);
            }else {
                ShowToast.showTost(ResetPassWord2Activity.this,"提交失败");
            }
        }
    };
    
    /**
     * Closes the dialog, then checks four profile fields. If any one of them is null or empty, the
     * user is sent to ServeInputActivity with _from 1. The screen finishes in both cases.
     */
    private XCallback<String, WorkerInfo> xCallback4 = new XCallback<String, WorkerInfo>(this) {
    	@Override
    	public WorkerInfo prepare(String rawData) {
    		return RespDecoder.getRespResult(rawData, WorkerInfo.class);
    	}
    	
    	@Override
    	public void onSuccess(WorkerInfo info) {
    		dialog.dismiss();
    		
    		//调接口检查资料是否完善，如若未完善，跳到入驻页面，完善资料，已完善则关闭当前页面
    		if (info.getCityName() == null || info.getCityName().isEmpty()
    				||info.getServiceDistrictName() == null || info.getServiceDistrictName().isEmpty()
    				||info.getTrueName() == null || info.getTrueName().isEmpty()
    				||info.getWorkCateName() == null || info.getWorkCateName().isEmpty()){
        		Intent intent3 = new Intent(ResetPassWord2Activity.this, ServeInputActivity.class);
        		intent3.putExtra("_from", 1);
        		startActivity(intent3);
                finish();
    		} else {
    			finish();
    		}
    	}
    	
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Filters only the field that currently has focus through EditTextUtil.stringFilter. When the
     * filtered text differs, it is written back with the cursor at the end. Writing back re-enters
     * this watcher.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText1.hasFocus()){
            String temp2 = editText1.getText().toString();
            String pwdtemp = EditTextUtil.stringFilter(temp2.toString());
            if (!temp2.equals(pwdtemp)){
                editText1.setText(pwdtemp);
                editText1.setSelection(pwdtemp.length());
            }
        }
        if (editText2.hasFocus()){
            String temp2 = editText2.getText().toString();
            String pwdtemp = EditTextUtil.stringFilter(temp2.toString());
            if (!temp2.equals(pwdtemp)){
                editText2.setText(pwdtemp);
                editText2.setSelection(pwdtemp.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        changeFouce();
    }

    /**
     * Enables commit only when both fields have at least 6 characters. For example, lengths 6 and
     * 5 keep it disabled. Whether the two entries match is checked only on click.
     */
    private void changeFouce() {
        button_resetpassword2_commit.setEnabled(editText1.getText().toString().length() >= 6 && editText2.getText().toString().length() >= 6);
    }
    
    /**
     * Closes the loading dialog if it is still showing when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (dialog != null){
    		dialog.dismiss();
    	}
    }
}
