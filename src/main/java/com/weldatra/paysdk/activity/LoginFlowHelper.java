/*
 * Runs the SDK's login and registration dialogs on top of a host Activity. showLoginDialog
 * registers a package-change receiver, fills the login dialog from saved preferences and requests
 * channel info; the reply to that request shows or hides the social-login buttons. Dialog
 * callbacks check input locally, then post login, register, phone-register or SMS-code requests.
 * All of those replies arrive at loginResultHandler, which routes them to onLoginSuccess,
 * onRegisterResult or onPhoneCodeResult. The flags registerAndLogin and autoLogin are set by
 * whichever button was pressed and read when a result arrives. Each exit path unregisters
 * controlReceiver, and a completed login sends message 87 to sdkHandler.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weldatra.paysdk.core.ConfigManager;
import com.weldatra.paysdk.core.LoginManager;
import com.weldatra.paysdk.core.PhoneCodeResult;
import com.weldatra.paysdk.callback.LoginListener;
import com.weldatra.paysdk.callback.RegisterListener;
import com.weldatra.paysdk.callback.SmsListener;
import com.weldatra.paysdk.dialog.PlatformLoginDialog;
import com.weldatra.paysdk.dialog.PlatformQuickRegisterDialog;
import com.weldatra.paysdk.dialog.PlatformRegisterDialog;
import com.weldatra.paysdk.entity.LoginResult;
import com.weldatra.paysdk.entity.RegisterResult;
import com.weldatra.paysdk.http.request.ChannelInfoRequest;
import com.weldatra.paysdk.http.request.LoginRequest;
import com.weldatra.paysdk.http.request.PhoneRegisterRequest;
import com.weldatra.paysdk.http.request.RegisterRequest;
import com.weldatra.paysdk.http.request.SmsCodeRequest;
import com.weldatra.paysdk.http.NetworkCallback;
import com.weldatra.paysdk.http.process.SmsCodeSender;
import com.weldatra.paysdk.receive.MCHControlReceiver;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.utils.SpUtil;
import com.weldatra.paysdk.utils.StringUtil;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.util.ViewUtil;

public class LoginFlowHelper{
	private Context context;
	ProgressDialog loadingDialog;

	/**
	 * Static, so it is shared by every helper instance. It is overwritten by every login reply,
	 * taking the value of status "1", and so holds the outcome of the most recent login.
	 */
	public static boolean loginSuccess = false;

	//登陆控件
	Handler sdkHandler;
	private MCHControlReceiver controlReceiver;

	//注册控件

	private PlatformLoginDialog loginDialog;
	private PlatformRegisterDialog registerDialog;
	private PlatformQuickRegisterDialog quickRegisterDialog;

	/**
	 * When true, a successful registration logs in straight away with the returned credentials.
	 * Both register buttons set it, and showLoginDialog clears it.
	 */
	private boolean registerAndLogin;
	/**
	 * Passed to LoginManager.loginSuccess. The login button sets it from the save checkbox; the
	 * register, quick-register and cancel paths force it to true.
	 */
	private boolean autoLogin;
	/**
	 * The context must be an Activity, because every dialog is shown through ((Activity)
	 * context).getFragmentManager(). The single receiver created here is reused for every register
	 * and unregister call.
	 */
	public LoginFlowHelper(Context context,Handler sdkHandler) {
		this.context=context;
		this.sdkHandler=sdkHandler;
		controlReceiver=new MCHControlReceiver();
	}
	
	public void showLoginDialog() {
		// Without channel info, no receiver is registered and no dialog is shown; the user only
		// sees a toast.
		if (ConfigManager.getInstance().hasChannelInfo()) {
			// 监听应用的安装动作，启动一个广播接收机，关闭登录界面
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			intentFilter.addDataScheme("package");
			
			// This runs again each time the login dialog is reopened, for example when coming back
			// from a register screen. Every unregister call sits in a try/catch, so unregistering
			// a receiver that is not registered only logs the exception.
			context.registerReceiver(controlReceiver, intentFilter);
			String account = SpUtil.getString("account", context);
			String userPassword = SpUtil.getString("password", context);
			String userSave = SpUtil.getString("savepwd", context);
			// The password is prefilled only when savepwd is exactly "1". Any other value,
			// including a missing one, leaves the password field empty.
			if (!"1".equals(userSave)) {
				userPassword = "";
			}
			// Opening the login screen resets the flags, so a registration reply that arrives
			// later does not trigger an automatic login.
			registerAndLogin=false;
			autoLogin=true;
			loginDialog =
					new PlatformLoginDialog.Builder().setAccount(account).setPassword(userPassword).setLoginListener(loginCallback).setForgetClick(forgotPasswordListener).setRegisterClick(registerClickListener).setChannelClick(channelClickListener).setCancelClick(cancelClickListener).setKeyListener(dismissKeyListener).show(context, ((Activity) context).getFragmentManager());

			// The request is sent after the dialog exists, so the reply finds loginDialog non-null
			// and can toggle its buttons.
			requestChannelInfo();
		} else {
			Toast.makeText(context, "获取渠道信息异常", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	private void requestChannelInfo() {
		ChannelInfoRequest channelInfoRequest=new ChannelInfoRequest();
		channelInfoRequest.post(channelInfoHandler);
	}
	
	/**
	 * Matching is by case-sensitive substring. For example, "qq,wx" shows the QQ and WeChat
	 * buttons and hides Weibo and Baidu, while "QQ" enables none of them.
	 */
	private void updateSocialLoginButtons(String loginKey) {
		// WB微博，QQ登录QQ，WX微信，BD百度
		boolean wbLoginVisibility = loginKey.contains("wb");
		boolean qqLoginVisibility = loginKey.contains("qq");
		boolean wxLoginVisibility = loginKey.contains("wx");
		boolean bdLoginVisibility = loginKey.contains("bd");

		if (null != loginDialog){
			loginDialog.setLoginTypeVisibility(wbLoginVisibility, qqLoginVisibility,
					wxLoginVisibility, bdLoginVisibility);
		}
	}
	
	/**
	 * 取消登录
	 */
	private void cancelSession() {
		// Only the back-key listener calls this, after it has unregistered the receiver.
		LoginManager.getInstance().notifyLoginFailed();
	}

	/**
	 * The value must be exactly 11 digits and start with 1. For example, "13800000000" passes,
	 * "23800000000" fails, and the 10-digit "1380000000" fails. On failure it shows a toast and
	 * returns false.
	 */
	protected boolean validatePhone(String phone) {
		String pattern = "^1[0-9]{10}$";
		if (StringUtil.isEmpty(phone)){
			ToastUtil.show(context, "用户名不能为空");
			return false;
		} else if (!phone.matches(pattern)) {
			ToastUtil.show(context, "请输入正确的手机号码");
			return false;
		}
		return true;
	}

	/**
	 * One handler receives the replies to the login, register, phone-register and SMS-code
	 * requests, keyed by msg.what.
	 */
	private Handler loginResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				// 登录成功
				case 1:
					LoginResult obj = (LoginResult) msg.obj;
					// The static flag is set before onLoginSuccess runs, and onLoginSuccess checks
					// the same status again.
					loginSuccess="1".equals(obj.getStatus());
					onLoginSuccess(obj);
					break;

				// 登录失败
				case 2:
					String msgStr = (String) msg.obj;
					// An empty server message falls back to the default failure text.
					if (StringUtil.isEmpty(msgStr))
						msgStr = "登陆失败";
					LoginManager.getInstance().notifyLoginFailed();
					ToastUtil.show(context, msgStr);
					break;

				// 获取验证码失败
				case 50:
					ToastUtil.show(context, (String) msg.obj);
					if (null != registerDialog) {
						// Resets the get-code button so the user can ask for another code.
						registerDialog.resetGetCodeButton();
					}
					break;

				// 获取验证码成功
				case 49:
					onPhoneCodeResult((PhoneCodeResult) msg.obj);
					break;

				// 注册成功
				case 3:
					onRegisterResult((RegisterResult) msg.obj);
					break;

				// 注册失败
				case 4:
					String registerMsg = (String) msg.obj;
					if (StringUtil.isEmpty(registerMsg))
						registerMsg = "注册失败";

					ToastUtil.show(context, registerMsg);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Receives only the channel-info reply: 83 carries the login-key string used for the buttons,
	 * and 84 is only logged.
	 */
	private Handler channelInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 83:
					// 更新按钮信息
					updateSocialLoginButtons((String) msg.obj);
					break;

				case 84:
					LogUtil.i("LoginActivity", msg.obj + "");
					break;

				default:
					break;
			}
		}
	};

	private void onPhoneCodeResult(PhoneCodeResult result) {
		LogUtil.w("LoginActivity", "#getPhoneCodeSuccess  verifyCode= "
				+ result.toString());
		ToastUtil.show(context, "验证码发送成功　请注意查收");
		// The countdown lives on ViewUtil.getInstance(1), the same instance that onRegisterResult
		// cancels after a successful registration without login.
		ViewUtil.getInstance(1).startCountdown();
	}

	private void onRegisterResult(RegisterResult result) {
		LogUtil.w("LoginActivity", "fun#registerSuccess result= "
				+ result.getStatus());
		if (result.getStatus().equals("1")) {
			// Both the account and the password are required, because they are saved next and may
			// be used to log in immediately.
			if (StringUtil.isEmpty(result.getAccount())
					|| StringUtil.isEmpty(result.getPassword())) {
				ToastUtil.show(context, "登录失败");
				return;
			}

			// 注册成功后再进行登录请求并记录信息
			LoginManager.getInstance().saveAccount(true, result.getAccount(),
					result.getPassword());
			
			// If the user has already gone back to the login dialog, the flag is false, so a late
			// reply only saves the account and shows a toast.
			if (registerAndLogin) {
				submitLogin(result.getAccount(),
						result.getPassword());
			} else {
				ViewUtil.getInstance(1).cancelCountdown();
				ToastUtil.show(context, "注册成功");
			}
		} else {
			String resultMsg = result.getMessage();
			if (!StringUtil.isEmpty(resultMsg)) {
				// A message equal to the literal text "null" is shown as "account already
				// registered". An empty message produces no toast at all.
				if ("null".equals(resultMsg)) {
					ToastUtil.show(context, "账号已被注册");
					return;
				}
				ToastUtil.show(context, result.getMessage());
			}

		}
	}

	/**
	 * 点击注册
	 */
	private View.OnClickListener registerClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			System.out.println("点击注册按钮");
			registerAndLogin = true;// 注册完成后直接进行登录

			// A new dialog is built on every click and replaces the field, so dismissDialogs can
			// close only the latest one.
			registerDialog = new PlatformRegisterDialog.Builder().setBackClick(backToLoginListener).setKeyListener(dismissKeyListener).setRegisterListener(registerCallback).setQuickRegisterClick(quickRegisterClickListener).setPhoneFocusListener(phoneFocusListener).show(context, ((Activity) context).getFragmentManager());
		}
	};

	private View.OnClickListener backToLoginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returning to login rebuilds the login dialog, registers the receiver again and
			// clears registerAndLogin.
			showLoginDialog();
		}
	};

	/**
	 * 注册的回调
	 */
	private RegisterListener registerCallback = new RegisterListener() {


		/**
		 * 点击手机号注册
		 */
		@Override
		public void onRegister(String phone, String pwd, String confirmPwd, String code, String extra) {
			// The extra argument is not forwarded to submitPhoneRegister.
			if (validatePhoneRegister(phone, pwd, code)) {
				submitPhoneRegister(phone, pwd, code, extra);
			}
		}

		/**
		 * 点击获取验证码
		 * @param view
		 * @param phone
		 */
		@Override
		public void onGetCode(View view, String phone, SmsListener smsListener) {
			if (validatePhone(phone)) {
				SmsCodeRequest smsCodeRequest=new SmsCodeRequest();
				smsCodeRequest.setPhone(phone);
				smsCodeRequest.post(loginResultHandler);
			} else {
				// No request is sent when the phone number is invalid, so the button is re-enabled
				// and its background restored here. On the request path, a failed reply resets it
				// through resetGetCodeButton instead.
				view.setEnabled(true);
				view.setBackgroundResource(ResourceUtil.getId(context,
						"drawable", "mc_login_reg_phone_num"));
			}
		}
	};

	
	/**
	 * 验证手机注册输入
	 */
	public Boolean validatePhoneRegister(String phone, String pwd, String phoneCode) {
		// Only the first failing check shows a toast. A phone number that fails the pattern shows
		// the same text as an empty one.
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.show(context, "请输入手机号码");
		} else if (StringUtil.isEmpty(pwd)) {
			ToastUtil.show(context, "密码不能为空");
		} else if (StringUtil.isEmpty(phoneCode)) {
			ToastUtil.show(context, "验证码不能为空");
		} else {
			String phonePattern = "^1[0-9]{10}$";
			// Allows 6 to 15 letters, digits or underscores. For example, "abc_12" passes, "abc12"
			// fails as too short, and "abc-123" fails because of the hyphen.
			String passwordPattern = "^[a-zA-Z0-9_]{6,15}$";
			if (!phone.matches(phonePattern)) {
				ToastUtil.show(context, "请输入手机号码");
			} else if (!pwd.matches(passwordPattern)) {
				ToastUtil.show(context, "请输入6-15位数字或英文字母");
			} else {
				return true;
			}
		}
		return false;
	}

	private void submitPhoneRegister(String phone, String pwd, String code, String extra) {
		PhoneRegisterRequest phoneRegisterRequest=new PhoneRegisterRequest();
		phoneRegisterRequest.setPhone(phone);
		phoneRegisterRequest.setPassword(pwd);
		phoneRegisterRequest.setCode(code);
		// The reply comes back to loginResultHandler as case 3 or case 4, the same path as an
		// account registration.
		phoneRegisterRequest.post(loginResultHandler);
	}
	

	/**
	 * 点击快速注册，初始化界面
	 */
	private View.OnClickListener quickRegisterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both flags are set, so a successful quick registration logs in immediately and is
			// passed to loginSuccess with autoLogin true.
			registerAndLogin = true;
			autoLogin = true;

			quickRegisterDialog = new PlatformQuickRegisterDialog.Builder().setBackClick(backClickListener).setKeyListener(dismissKeyListener).setRegisterListener(quickRegisterCallback).setRegisterClick(registerClickListener).setAccountFocusListener(accountFocusListener).show(context, ((Activity) context).getFragmentManager());

		}
	};

	// 渠道点击
	View.OnClickListener channelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag carries the channel type string handed to channelLogin.
			String channelType = (String) v.getTag();

			// 打开等待框
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("正在加载,请稍等");
            loadingDialog.show();

			// The channel login continues through sdkHandler, and the package receiver is dropped
			// as soon as it starts.
			LoginManager.getInstance().channelLogin(channelType, context, sdkHandler);

			if (null != controlReceiver) {
				try {
					context.unregisterReceiver(controlReceiver);
				} catch (Exception e) {
					LogUtil.e("LoginActivity", e.toString());
				}
			}
		}
	};

	/**
	 * 手机号码输入框焦点改变
	 * */
	View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Acts only when the field loses focus.
			if (hasFocus) return;
			String number = ((EditText) v).getText().toString().trim();
			if (validatePhone(number)) {
				// A new sender is created on every focus loss and given the number that passed
				// validatePhone.
				SmsCodeSender sender = new SmsCodeSender();
				sender.callback = new NetworkCallback();
				sender.context = context;
				sender.send(number);
			}else{
				ToastUtil.show(context, "请输入手机号码");
			}

		}
	};

	/**
	 * 账号输入框焦点改变
	 * */
	View.OnFocusChangeListener accountFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) return;
			String account = ((EditText) v).getText().toString().trim();
			String pattern = "^[a-zA-Z0-9_]{6,15}$";
			// The account must match the same 6–15 character pattern used for passwords before it
			// is passed to a new SmsCodeSender.
			if (account.matches(pattern)) {
				SmsCodeSender sender = new SmsCodeSender();
				sender.callback = new NetworkCallback();
				sender.context = context;
				sender.send(account);
			}else{
				ToastUtil.show(context, "请输入6-15位数字或英文字母");
			}

		}
	};

	/**
	 * 切换登录
	 */
	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showLoginDialog();
		}
	};

	/**
	 * 快速注册的回调
	 */
	RegisterListener quickRegisterCallback = new RegisterListener() {

		/**
		 * 点击快速注册
		 */
		@Override
		public void onRegister(String name,String pwd,String confirmPwd,String phone,String phoneCode) {
			// Checks run in order, and each failing check shows its toast and stops.
			if(StringUtil.isEmpty(name)){
				ToastUtil.show(context, "请输入用户名");
				return;
			}
			if(StringUtil.isEmpty(pwd)){
				ToastUtil.show(context, "请输入密码");
				return;
			}

			if (StringUtil.isEmpty(confirmPwd)){
				ToastUtil.show(context, "请输入确认密码");
				return;
			}

			String pattern = "^[a-zA-Z0-9_]{6,15}$";
			// All three fields must match the pattern before the two passwords are compared. For
			// example, "abc123" and "abc124" both pass the pattern and then fail the equality
			// check.
			if (name.matches(pattern)&&pwd.matches(pattern)&&confirmPwd.matches(pattern)) {
				if (!confirmPwd.equals(pwd)){
					ToastUtil.show(context, "两次输入密码不一致");
					return;
				}

				// The reply reaches onRegisterResult through loginResultHandler. Because
				// registerAndLogin is true, a successful registration then calls submitLogin.
				submitRegister(name,pwd);
			}else{
				ToastUtil.show(context, "请输入6-15位数字或英文字母");
				return;
			}

		}

		@Override
		public void onGetCode(View view, String phone, SmsListener smsListener) {

		}
	};

	/**
	 * 忘记密码
	 */

	View.OnClickListener forgotPasswordListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, MCForgetPasswordActivity.class);
			// The forgot-password Activity opens on top of the current screen, and the login
			// dialog is left in place.
			context.startActivity(intent);
		}
	};

	/**
	 * 点击登录
	 */
	LoginListener loginCallback = new LoginListener() {


		@Override
		public void onLogin(String loginName,String pwd,boolean save) {

			if (validateLogin(loginName,pwd)) {
				// The save checkbox decides the autoLogin value passed to loginSuccess, but only
				// after validation passes.
				autoLogin = save;
				submitLogin(loginName,pwd);
			}
		}
	};
	/**
	 * 取消登录
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The flags go back to their defaults before LoginManager cancels the login through
			// sdkHandler.
			registerAndLogin = true;
			autoLogin = true;

			LoginManager.getInstance().cancelLogin(sdkHandler);
			
			if (null != controlReceiver) {
				try {
					context.unregisterReceiver(controlReceiver);
				} catch (Exception e) {
					LogUtil.e("LoginActivity", e.toString());
				}
			}
		}
	};

	
	/**
	 * 松开返回键时注销广播并取消登录
	 */
	DialogInterface.OnKeyListener dismissKeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the release of the back key is handled. Both branches return false, so the
			// dialog's own back handling still runs.
			if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
			if (null != controlReceiver) {
				try {
					context.unregisterReceiver(controlReceiver);
				} catch (Exception e) {
					LogUtil.e("LoginActivity", e.toString());
				}
			}
			cancelSession();
			return false;
		}
	};

	/**
	 * The user name and password use the same pattern. For example, "user_01" passes and "us"
	 * fails.
	 */
	public Boolean validateLogin(String name, String pwd) {
		if (StringUtil.isEmpty(name)) {
			ToastUtil.show(context, "用户名不能为空");
		} else if (StringUtil.isEmpty(pwd)) {
			ToastUtil.show(context, "密码不能为空");
		} else {
			String pattern = "^[a-zA-Z0-9_]{6,15}$";
			if (!name.matches(pattern)) {
				ToastUtil.show(context, "用户名请输入6-15位数字或英文字母");
			} else if (!pwd.matches(pattern)) {
				ToastUtil.show(context, "密码请输入6-15位数字或英文字母");
			} else {
				return true;
			}
		}
		return false;
	}


	/**
	 * 根据输入的用户名密码发起注册请求
	 */
	private void submitRegister(String name, String pwd) {
			RegisterRequest registerRequest=new RegisterRequest();
			registerRequest.setAccount(name);
			registerRequest.setPassword(pwd);
			// The reply is routed by loginResultHandler to onRegisterResult or to the
			// registration-failure toast.
			registerRequest.post(loginResultHandler);
	}


	/**
	 * 根据输入的用户名密码发起登录请求
	 */
	private void submitLogin(String name, String pwd) {
		// Both a direct login and the automatic login after registration go through this method.
		LogUtil.i("LoginActivity", "string_name = " + name);
		LoginRequest loginRequest=new LoginRequest();
		loginRequest.setAccount(name);
		loginRequest.setPassword(pwd);
		loginRequest.post(loginResultHandler);
	}

	/**
	 * 登陆成功处理
	 * @param result
     */
	protected void onLoginSuccess(LoginResult result) {
		LogUtil.i("LoginActivity", "Account = " + result.getAccount());
		// 登陆成功
		if ("1".equals(result.getStatus())) {
			// On success, LoginManager is notified first and then the dialogs close. Any other
			// status is reported as a failed login.
			LoginManager.getInstance().loginSuccess(true, autoLogin, result);
			dismissDialogs();
		} else {
			LoginManager.getInstance().notifyLoginFailed();
		}
	}

	public void dismissDialogs(){
		// The receiver is unregistered before the dialogs are dismissed. An exception in any
		// dismiss skips the remaining dismissals and the 87 message.
		if (null != controlReceiver) {
			try {
				context.unregisterReceiver(controlReceiver);
			} catch (Exception e) {
				LogUtil.e("LoginActivity", e.toString());
			}
		}
		try {
			if (loginDialog != null) {
				loginDialog.dismiss();
			}
			if (quickRegisterDialog != null) {
				quickRegisterDialog.dismiss();
			}
			if (registerDialog != null) {
				registerDialog.dismiss();
			}

			// 通知关闭透明Activity
			if (sdkHandler != null) {
				// Message 87 is what TransparencyActivity's handler uses to finish itself.
				sdkHandler.sendEmptyMessage(87);
			}
		}catch(Exception e){
			e.printStackTrace();
			LogUtil.w("LoginActivity","dismisDialog error:"+e.toString());
		}
	}


}
