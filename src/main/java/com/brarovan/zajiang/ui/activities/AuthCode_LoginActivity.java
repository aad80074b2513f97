/*
 * Logs a worker in with a mobile number and an SMS code. Getting a code takes two requests in a
 * row: checkMobileRegister must return a user with a positive id before sendCaptcha is called, and
 * a "100" reply from sendCaptcha starts a 60-second countdown on the get-code button. Login posts
 * the mobile and captcha, and a "100" reply stores the user id, role and login flag in shared
 * preferences. It then fetches the worker info, which decides the next screen. changeFouce sets
 * both buttons' enabled state from the field lengths and whether a countdown is running, and it
 * runs after every text edit and whenever the timer stops.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.bean.UserBean;
import com.brarovan.zajiang.bean.WorkerInfo;
import com.brarovan.zajiang.bean.resp.NoteLogin;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.CommonService;
import com.brarovan.zajiang.ui.activities.d201703.SubHintDialog;
import com.brarovan.zajiang.ui.activities.d201703.core.DialogService;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.CheckNetworkAvailable;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

public class AuthCode_LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher{

	private EditText editText_codelogin_inputtel,editText_codelogin_inputcode;
	private Button codelogin_getcode,codelogin_login;
	private String tel="",autocode="";
	/**
	 * Non-null only while a countdown is running, and changeFouce relies on that to keep the
	 * get-code button disabled.
	 */
	private CountDownTimer timer=null;
	/**
	 * Counts "200" (wrong code) login replies. It goes back to 0 only when a registered number
	 * requests a new code.
	 */
	private int conutNum=0;
	private LoadingDialog dialog;
	private SharedPrefrencesHelper sharedPrefrencesHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_code__login);
		
		queryAppVersion(null);
		initView();
	}
	
	private void initView(){
		dialog=new LoadingDialog(this);
		sharedPrefrencesHelper=SingleSharedPrefrences.getSharedPrefrencesHelper(this);
		editText_codelogin_inputtel=(EditText) findViewById(R.id.editText_codelogin_inputtel);
		// Both fields share this activity as their watcher, so any edit to either one recomputes
		// both buttons.
		editText_codelogin_inputtel.addTextChangedListener(this);
		editText_codelogin_inputcode=(EditText) findViewById(R.id.editText_codelogin_inputcode);
		editText_codelogin_inputcode.addTextChangedListener(this);
		codelogin_getcode=(Button) findViewById(R.id.codelogin_getcode);
		codelogin_login=(Button) findViewById(R.id.codelogin_login);
		
		codelogin_getcode.setOnClickListener(this);
		codelogin_login.setOnClickListener(this);
		
		findViewById(R.id.iv_return).setOnClickListener(this);
		
	}
	
	private void startTimer(){
		codelogin_getcode.setEnabled(false);
		// Counts down 60000 ms in 1000 ms ticks, and the label shows whole seconds left: with
		// 42500 ms remaining, 42500/1000 gives "(42)".
		timer=new CountDownTimer(60000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				codelogin_getcode.setText("("+millisUntilFinished/1000+")"+"重新获取");
			}
			
			@Override
			public void onFinish() {
				// Clears the timer and restores the label, and the button becomes clickable again
				// through changeFouce if the number still has 11 characters.
				stopTimer();
			}
		};
		timer.start();
	}
	
	private void stopTimer(){
		// The null check lets this run from onDestroy or the too-many-errors path even when no
		// countdown is active.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		codelogin_getcode.setText("获取验证码");
		changeFouce();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.codelogin_getcode:
			tel=editText_codelogin_inputtel.getText().toString();
			if(CheckNetworkAvailable.isNetworkAvailable(this)){
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("mobile", tel);
				requestJudgetel(map);
			}else{
				ShowToast.showTost(this, "网络异常，请检查网络");
			}
			
			break;
		case R.id.codelogin_login:
			tel=editText_codelogin_inputtel.getText().toString();
			autocode=editText_codelogin_inputcode.getText().toString();
			if(CheckNetworkAvailable.isNetworkAvailable(this)){
				// After two wrong-code replies the third attempt is refused locally. Stopping the
				// timer lets the user request a fresh code, which is the only thing that resets
				// the counter.
				if(conutNum>=2){
					ShowToast.showTost(this, "验证码输入错误次数过多，请重新申请验证码");
					stopTimer();
				}else{
					Map<String, Object> map=new HashMap<String, Object>();
					// The loading dialog stays up until xCallback2 dismisses it on a failure
					// status or error, or until xCallback4 finishes.
					dialog.setMessage("正在登录...");
					dialog.show();
					map.put("role", "worker");
					map.put("mobile", tel);
					map.put("captcha", autocode);
					requestlogin(map);
				}
				
			}else{
				ShowToast.showTost(this, "网络异常，请检查网络");
			}
			
			break;
		}
		
	}
	
	private void requestJudgetel(Map<String, Object> map){
		// Stays disabled through the whole check-then-send chain. The callbacks re-enable it on
		// error, or re-check it through changeFouce.
		codelogin_getcode.setEnabled(false);
		AppRequest request=new AppRequest();
		request.setUrl("https://api.app.example//userInfo/json/checkMobileRegister");
		request.setDataMap(map);
		request.setCallback(xCallback3);
		request.start();
	}
	
	/**
	 * Called only from xCallback3 once the number is known to be registered.
	 */
	private void requestgetCode(Map<String, Object> map){
		AppRequest request=new AppRequest();
		request.setUrl("https://api.app.example//sms/json/sendCaptcha");
		request.setDataMap(map);
		request.setCallback(xCallback);
		request.start();
	}
	
	private void requestlogin(Map<String, Object> map){
		AppRequest request=new AppRequest();
		request.setUrl("https://api.app.example//sms/json/login");
		request.setDataMap(map);
		request.setCallback(xCallback2);
		request.start();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		changeFouce();
	}
	
	private void changeFouce(){
		// Get-code needs an 11-character number and no running countdown. Login needs an
		// 11-character number and a 4-character code, so a 10-digit number disables both buttons.
		codelogin_getcode.setEnabled(editText_codelogin_inputtel.getText().length()==11&&timer==null?true:false);
		codelogin_login.setEnabled(editText_codelogin_inputtel.getText().length()==11&&editText_codelogin_inputcode.getText().toString().length()==4?true:false);
	}
	
	private XCallback<String, UserBean> xCallback3=new XCallback<String, UserBean>(this) {

		@Override
		public UserBean prepare(String rawData) {
			return RespDecoder.getRespResult(rawData, UserBean.class);
		}
		@Override
		public void onSuccess(UserBean result) {
			// A positive id means the number is registered. Any other id is treated as an unknown
			// user and the number field is cleared.
			if(result.getId()>0){
				Map<String, Object> map1=new HashMap<String, Object>();
				map1.put("mobile", tel);
				requestgetCode(map1);
				// The counter reset and the cleared code field happen right after sendCaptcha is
				// started, before its reply arrives.
				conutNum=0;
				editText_codelogin_inputcode.setText("");
				editText_codelogin_inputcode.requestFocus();
			}else{
				ShowToast.showTost(AuthCode_LoginActivity.this, "用户不存在，请先注册");
				editText_codelogin_inputtel.setText("");
				changeFouce();
			}
		}
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// Re-enables the button whatever the current number length is.
			codelogin_getcode.setEnabled(true);
		}
	};
	
	private XCallback<String, SuperBean> xCallback=new XCallback<String, SuperBean>(this) {

		@Override
		public SuperBean prepare(String rawData) {
			return RespDecoder.getRespResult(rawData, SuperBean.class);
		}

		@Override
		public void onSuccess(SuperBean result) {
			// Here "200" means the SMS failed and "100" means it was sent. Any other status does
			// neither and sets no button state.
			if(result.getStatus().equals("200")){
				ShowToast.showTost(AuthCode_LoginActivity.this, "短信发送失败");
				changeFouce();
			}else if(result.getStatus().equals("100")){
				startTimer();
			}
		}
		
	};
	
	private XCallback<String,NoteLogin> xCallback2=new XCallback<String, NoteLogin>(this) {

		@Override
		public NoteLogin prepare(String rawData) {
			LogUtil.i("=======短信登录数据========"+rawData);
			return RespDecoder.getRespResult(rawData, NoteLogin.class);
		}

		@Override
		public void onSuccess(NoteLogin result) {
			// On success the dialog is deliberately left showing, because the worker-info request
			// that follows dismisses it in its onFinished.
			if(result.getStatus().equals("100")){
				sharedPrefrencesHelper.saveString("userId", result.getUserId());
				sharedPrefrencesHelper.saveString("userRole", result.getUserRole());
				sharedPrefrencesHelper.saveBoolean("isLogin", true);
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("id", result.getUserId());
				map.put("userRole", "worker");
				CommonService.requestCheckUserinfo(map, xCallback4);
			}else if(result.getStatus().equals("200")){
				ShowToast.showTost(AuthCode_LoginActivity.this, "验证码错误，请重新输入");
				// Only this status counts toward the two-attempt limit. Expired, missing and other
				// failures leave conutNum unchanged.
				conutNum++;
				dismissDialog();
			}else if(result.getStatus().equals("201")){
				ShowToast.showTost(AuthCode_LoginActivity.this, "短信验证码验证失败，验证码已失效");
				dismissDialog();
			}else if(result.getStatus().equals("204")){
				ShowToast.showTost(AuthCode_LoginActivity.this, "短信验证码验证失败，找不到验证码");
				dismissDialog();
			}else if(result.getStatus().equals("400")){
				ShowToast.showTost(AuthCode_LoginActivity.this, "短信登录失败");
				dismissDialog();
			}else if(result.getStatus().equals("401")){
				ShowToast.showTost(AuthCode_LoginActivity.this, "用户不存在，请先注册");
				dismissDialog();
			}else{
				dismissDialog();
			}
		}
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			dismissDialog();
		}
		
	};
	
	private XCallback<String,WorkerInfo> xCallback4=new XCallback<String, WorkerInfo>(this) {

		@Override
		public void onFinished() {
			dismissDialog();
			super.onFinished();
		}

		@Override
		public WorkerInfo prepare(String rawData) {
			return RespDecoder.getRespResult(rawData, WorkerInfo.class);
		}

		@Override
		public void onSuccess(WorkerInfo result) {
			// A disabled account only shows a notice. The activity is not finished, so the user
			// stays on this screen.
			if ("disabled".equalsIgnoreCase(result.getAccountstate())) {
				new SubHintDialog(AuthCode_LoginActivity.this, null).hideCancel()
						.setContent("您的账户因违规被禁用，无法登录。").setConfirmText("知道了").show();
			} else {
				DialogService.setState(result.getAccountstate(),result.getState(),result.getAppraisalsstate(),result.getTmpstate());
				// A worker with no password set is sent to set one before reaching any other
				// screen.
				if (result.getPassword() == null || result.getPassword().isEmpty()) {
					Intent intent1 = new Intent(AuthCode_LoginActivity.this,ResetPassWord2Activity.class);
					intent1.putExtra("title", "重置登录密码");
					startActivity(intent1);
				} else {
					// Any missing profile value sends the worker to ServeInputActivity. That
					// covers a negative cityId, an empty city, district, skill, traffic, career or
					// emergency field, and an empty address or the literal text "null".
					if (result.getCityId()<0 || TextUtils.isEmpty(result.getCityName()) || TextUtils.isEmpty(result.getServiceDistrictIds()) ||
							TextUtils.isEmpty(result.getServiceDistrictName()) || TextUtils.isEmpty(result.getAddress())
							 ||result.getAddress().equalsIgnoreCase("null")
							|| TextUtils.isEmpty(result.getPrimaryskill())
							|| TextUtils.isEmpty(result.getTrafficType())
							|| TextUtils.isEmpty(result.getCareerCate())
							|| TextUtils.isEmpty(result.getEmergencyTel())) {
						Intent intent2 = new Intent(AuthCode_LoginActivity.this, ServeInputActivity.class);
						intent2.putExtra("_from", 1);
						// Marked as an old user when a positive city and both district fields are
						// present but the primary skill is empty.
						if (result.getCityId() > 0 && !TextUtils.isEmpty(result.getCityName())
							&& !TextUtils.isEmpty(result.getServiceDistrictIds()) && !TextUtils.isEmpty(result.getServiceDistrictName())
							&& TextUtils.isEmpty(result.getPrimaryskill())) {
							intent2.putExtra("_is_old_user", true);
						} else {
							intent2.putExtra("_is_old_user", false);
						}
						startActivity(intent2);
					} else {
						Intent intent3 = new Intent(AuthCode_LoginActivity.this, MainActivity.class);
						startActivity(intent3);
					}
				}
				// Each non-disabled branch removes LoginActivity by its simple class name and then
				// closes this screen.
				removeBy(LoginActivity.class.getSimpleName());
				finish();
			}
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so its ticks stop touching the button, and closes any open loading
		// dialog.
		stopTimer();
		dismissDialog();
	}
	private void dismissDialog(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
}
