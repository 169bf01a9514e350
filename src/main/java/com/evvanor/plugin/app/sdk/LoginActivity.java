/*
 * Runs the account login flow inside one activity. onCreate reads a reply Messenger, request code
 * and sequence number from the launching intent's "bundle" extra, then checks the SDK's dangerous
 * permissions and picks the first page. Pages are swapped into a single FrameLayout through
 * showPage, and each is built lazily, cached in its field and given loginCallback. loginCallback
 * turns the session outcome into a JSON string and sends it back through the Messenger with result
 * code 1001. Clicks from all pages come back to onClick, which dispatches on the integer tag of
 * the clicked view.
 */
package com.evvanor.plugin.app.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.framework.plugin.msg.model.ApiResult;
import com.evvanor.plugin.app.util.PermissionUtil;

import app.pay.guard.PayManager;
import app.account.callback.OnSessionCallback;
import app.ui.dialog.GiftDialog;
import app.dalvotor.ui.account.AutoLoginView;
import app.dalvotor.ui.account.LoginAccountView;
import app.dalvotor.ui.account.LoginBaseView;
import app.dalvotor.ui.account.PasswordForgetPanel;
import app.dalvotor.ui.account.PhoneLoginPanel;
import app.dalvotor.ui.account.PhoneRegisterPanel;
import app.dalvotor.ui.account.RealNameAddPanel;
import app.dalvotor.ui.account.RealNameRegisterPanel;
import app.dalvotor.ui.account.RealNameRegisterView;
import app.dalvotor.ui.account.RegisterAccountView;
import app.account.storage2.ClipboardHelper;
import app.ui.progress.DensityUtil;
import app.account.storage2.Logger2;
import app.account.storage2.MessageDialogs;
import app.account.storage2.PrefsHelper;
import app.account.storage2.ResourceIdResolver;
import app.account.storage2.StringCodec;
import app.util.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 登录管理
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener{

	public Activity context;
	/**
	 * Set in onCreate to the newest instance; showPage calls setContentView on it, so a later
	 * instance becomes the target for every page change.
	 */
	public static Activity activity;
	/**
	 * One parent for whichever page is current; showPage clears it before adding the next page's
	 * root view.
	 */
	public FrameLayout container;
	/**
	 * The page last passed to showPage; onBackPressed compares it with quickLoginPage.
	 */
	public LoginBaseView currentPage;
	/**
	 * Filled from the configuration orientation in onCreate and passed to reportAction by the
	 * logout click; an undefined orientation leaves it false.
	 */
	public boolean landscape = false;

	public AutoLoginView quickLoginPage; //自动登录界面
	public LoginAccountView loginPage; //登录界面
	public PhoneLoginPanel phoneLoginPage; //手机号登录界面
	public PhoneRegisterPanel registerPage; //用户注册界面
	public RegisterAccountView phonePage; //快捷注册界面
	public PasswordForgetPanel passwordForgetPage; //找回密码界面
    public RealNameRegisterView realNamePage; //实名注册界面
    public RealNameRegisterPanel registerRealNamePage; //登录页注册实名界面
	public RealNameAddPanel  agreementPage; // 实名登记界面
	public LoginBaseView realNameVerifyPage; //实名认证界面

	/***************************
	 * Messenger & ApiResult
	 */
	public long seq;
	public int requestCode;
	/**
	 * Filled from the launching bundle in onCreate; sendResult sends nothing while this is null or
	 * seq is 0, so without a bundle no result ever leaves the activity.
	 */
	public Messenger replyMessenger;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = LoginActivity.this;
		container = new FrameLayout(this);
		activity = this;
		// Only the two known orientation constants change the flag; any other value keeps the
		// default false.
		int degree = context.getResources().getConfiguration().orientation;
		if (degree == Configuration.ORIENTATION_LANDSCAPE) {
			landscape = true;
		} else if (degree == Configuration.ORIENTATION_PORTRAIT) {
			landscape = false;
		}

		// Reply channel data is read before the login flow starts so a callback fired from the
		// first page can already answer.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			replyMessenger = bundle.getParcelable("key_messager");
			requestCode = bundle.getInt("key_request_code", 0);
			seq = bundle.getLong("key_seq", 0);
		}
		// Shows the first page, or asks for permissions first, during onCreate.
		checkPermissionsAndLogin();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 执行登录流程, 包含权限检查
	 */
	public final void checkPermissionsAndLogin(){
		String[] permissions = PermissionUtil.getSdkDangerousPermissions();
		int mLoginType = getIntent().getIntExtra("type", 0);//登录类型，0代表走登录流程，1代表切换账号发起走登录流程，不自动登
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// A "type" inside the bundle overrides the top-level intent extra; if the bundle lacks it,
		// the value falls back to 0, not to the extra.
		if (bundle != null){
			mLoginType =  bundle.getInt("type", 0);
		}
		// When the permission check fails on API 23 or later, the request goes through
		// PayManager's activity with request code 0, and onRequestPermissionsResult shows the page
		// later. Below API 23 this branch shows no page at all.
		if(!PermissionUtil.checkPermissionResult(this, permissions)){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				PayManager.getInstance().activity.
						requestPermissions(permissions, 0);
			}
		} else {
			//权限已经授权，执行后续流程
			DalvotorService.initSession();
			// A stored session with a normal login shows the auto-login page. Without a session,
			// sdkReady is cleared and a fresh account login page is built each time. Type 1 shows
			// nothing in this block.
			if(DalvotorService.session != null && mLoginType != 1) {
				Logger2.logObject("自动登录");
				// The callback is placed on DalvotorService before the page is shown, in both
				// branches.
				DalvotorService.sessionStore = loginCallback;
				if(quickLoginPage == null) {
					quickLoginPage = new AutoLoginView(context, this, loginCallback);
				}
				showPage(quickLoginPage);
			} else if(DalvotorService.session == null && mLoginType != 1){
				Logger2.logObject("登录");
				DalvotorService.sdkReady = false;

				DalvotorService.sessionStore = loginCallback;
				incrementLogCount(PluginApi.getInstance().getStubContext(), 1);

				loginPage = new LoginAccountView(context, this, loginCallback);
				showPage(loginPage);
			}
		}

		// Runs whether or not the permission check passed. A switch-account request with an
		// existing session always gets a new LoginAccountView, replacing any cached loginPage.
		if (DalvotorService.session != null && mLoginType == 1){
			Logger2.logObject("切换账号登录");
			incrementLogCount(context, 1);
			loginPage = new LoginAccountView(context, this, loginCallback);
			showPage(loginPage);
		}
	}

	/**
	 * Increments the preference counter stored under "log2_" plus the index, so i = 3 reads
	 * "log2_3" and writes it back plus one. Callers use 1 for account login, 2 for phone quick
	 * login and real-name registration, 3 for phone login, 4 for registration, 5 for password
	 * reset, 6 for help and 7 for privacy.
	 */
	public final void incrementLogCount(Context mContext, int i) {
		int count = PrefsHelper.getInt(mContext, "log2_" + i);
		PrefsHelper.putInt(mContext, "log2_" + i, count + 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		int mLoginType = getIntent().getIntExtra("type", 0);
		// Only request code 0 from checkPermissionsAndLogin is handled. The type is read from the
		// top-level extra alone, and the login page is shown without looking at grantResults.
		if(requestCode == 0 && mLoginType != 1){
			DebugLog.log("获取授权后");
			DalvotorService.initSession();
			DalvotorService.sessionStore = loginCallback;
			if (loginPage == null) {
				loginPage = new LoginAccountView(context, this,loginCallback);
			}
			showPage(loginPage);
		}
	}

	/**
	 * The old page's views are removed before the new root is added, and the container is set as
	 * content again on each call.
	 */
	public final void showPage(LoginBaseView pageView){
		container.removeAllViews();
		container.addView(pageView.rootView);
		activity.setContentView(container);
		container.requestFocus();
		currentPage = pageView;
		// The auto-login, real-name registration and verification pages get a fully transparent
		// background. Nothing here sets it back for later pages.
		if(pageView == quickLoginPage || pageView == agreementPage
				|| pageView == realNameVerifyPage){
			container.setBackgroundColor(Color.parseColor("#00000000"));
		}
	}

	/**
	 * 向调用方返回结果;
	 */
	public void sendResult(String resultMsg, int resultCode){
		// Wraps an ApiResult that echoes seq and requestCode in a Bundle placed in msg.obj. A
		// RemoteException is only printed, so callers get no sign of a failed delivery.
		if(replyMessenger != null && 0 != seq) {
			ApiResult result = new ApiResult();
			result.seq = seq;
			result.requestCode = requestCode;
			result.resultCode = resultCode;
			result.resultMsg = resultMsg;

			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putSerializable("result", result);
			msg.obj = bundle;
			try {
				replyMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 登录回调
	 */
	public OnSessionCallback loginCallback = new OnSessionCallback() {
		@Override
		public void onSession(int result, String sessionId, String userName, String timeStamp, String sign) {
			JSONObject object  = new JSONObject();
			try {
				// On result 0 the four strings are stored in argument order: sessionId as "uid",
				// userName as "time", timeStamp as "sign" and sign as "message". Any other result
				// gives ret -1 and no user data. Both cases are sent with code 1001.
				if(result == 0){
					object.put("ret", 0);
					object.put("msg", "登录成功");
					object.put("uid", sessionId);
					object.put("time", userName);
					object.put("sign", timeStamp);
					object.put("message", sign);
				}
				else {
					object.put("ret", -1);
					object.put("msg", "登录失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DebugLog.log("插件中的登录回调:" + object.toString());
			sendResult(object.toString(),1001);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 with non-null data counts as real-name success and finishes the login on
		// the verification page. Anything else, including other request codes, shows the real-name
		// check again. resultCode is not read.
		if(requestCode == 0 && data != null){
			Logger2.logObject("实名验证成功");
			if (realNameVerifyPage == null) {
				realNameVerifyPage = new LoginBaseView(context);
			}
			showPage(realNameVerifyPage);
			realNameVerifyPage.finishLogin(context, this, loginCallback);
		}
		else {
			Logger2.logObject("实名验证失败");
			if (realNameVerifyPage == null) {
				realNameVerifyPage = new LoginBaseView(context);
			}
			showPage(realNameVerifyPage);
			realNameVerifyPage.showRealNameCheck(context, this, loginCallback);
		}
	}

	@Override
	public void onBackPressed() {
		// Back never reaches super, so the activity is not finished from here. It only cancels
		// login when the auto-login page is current.
		if(currentPage != null){
			if(quickLoginPage == null){
				return;
			}
			// 判断当前页面是否是快速登录页 如果是 则走取消登录流程
			if(currentPage == quickLoginPage) {
				quickLoginPage.cancelLogin();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every clickable view needs an Integer tag, since unboxing a missing tag throws.
		// Navigation cases build and cache their page on first use, while action cases call into
		// pages opened earlier.
		int id = (Integer) v.getTag();
		Intent intent;
		Bundle bundle;
		switch (id){
			case 1:
				//切换账号
				if(quickLoginPage != null){
					quickLoginPage.switchAccount(context);
				}
				break;
			case 2:
				incrementLogCount(context, 3);
				if(phoneLoginPage == null) {
					phoneLoginPage = new PhoneLoginPanel(context, this, loginCallback);
				}
				showPage(phoneLoginPage);
				break;
			case 3:
				//头像
				if(loginPage != null){
					loginPage.toggleAccountPopup(context);
				}
				break;
			case 4:
				//忘记密码
				incrementLogCount(context, 5);
				if(passwordForgetPage == null){
					passwordForgetPage = new PasswordForgetPanel(context, this, loginCallback);
				}
				showPage(passwordForgetPage);
				break;
			case 5:
				//登录
				if(loginPage != null) {
					loginPage.login(activity);
				}
				break;
			case 6:
				//手机号快捷登录
				incrementLogCount(context, 2);
				if(phonePage == null){
					phonePage = new RegisterAccountView(context,this, loginCallback);
				}
				showPage(phonePage);
				break;
			case 7:
				//客服帮助
				incrementLogCount(context, 6);
				// A help value starting with "http" opens WebviewPageActivity in the plugin
				// package with flag 1. Any other value is shown as text in a dialog 280 dp wide,
				// and its button copies the processed text and closes the dialog.
				if(DalvotorService.initResponse.getHelpUrl().startsWith("http")
						|| DalvotorService.initResponse.getHelpUrl().startsWith("https")) {
					Intent i = new Intent();
					i.setComponent(new ComponentName("com.evvanor.plugin.app", WebviewPageActivity.class.getName()));
					Bundle bundleqq = new Bundle();
					bundleqq.putString("webview_url", DalvotorService.initResponse.getHelpUrl());
					bundleqq.putInt("flag", 1);
					i.putExtra("bundle", bundleqq);
					startActivity(i);
				} else {
					final GiftDialog dialog = new GiftDialog(LoginActivity.this, true);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							DensityUtil.dpToPx(LoginActivity.activity, 280), LinearLayout.LayoutParams.MATCH_PARENT);
					dialog.setContentAndAction(params, "帮助", DalvotorService.initResponse.getHelpUrl(), "一键复制",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String remove = StringCodec.removeMatch(".*?qq：", DalvotorService.initResponse.getHelpUrl());
									ClipboardHelper.copyToClipboard(PluginApi.getInstance().getStubContext(), remove);
									MessageDialogs.showToast(LoginActivity.activity, "已复制到粘贴板", 1);
									dialog.dismiss();
								}
							}
					);
					dialog.show();
				}
				break;
			case 8:
				//快速注册
				incrementLogCount(context, 4);
				if(registerPage == null){
					registerPage = new PhoneRegisterPanel(context, this, loginCallback);
				}
				showPage(registerPage);
				break;
			case 9:
				//隐私协议
				incrementLogCount(context, 7);
				// Privacy and user agreement pages open the same web activity with flag 1,
				// differing only in the URL; only the privacy link is counted.
				intent = new Intent();
				intent.setComponent(new ComponentName("com.evvanor.plugin.app", WebviewPageActivity.class.getName()));
				bundle = new Bundle();
				bundle.putString("webview_url", DalvotorService.initResponse.getPrivacyUrl());
				bundle.putInt("flag", 1);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				break;
			case 91:
				//用户协议
				intent = new Intent();
				intent.setComponent(new ComponentName("com.evvanor.plugin.app", WebviewPageActivity.class.getName()));
				bundle = new Bundle();
				bundle.putString("webview_url", DalvotorService.initResponse.getXieyiUrl());
				bundle.putInt("flag", 1);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				break;
			case 10:
				//快捷注册界面注册
				if(phonePage != null){
					phonePage.register(activity);
				}
				break;
			case 11:
				//返回账号登录
				incrementLogCount(PluginApi.getInstance().getStubContext(), 1);
				if(loginPage == null){
					loginPage = new LoginAccountView(context, this, loginCallback);
				}
				showPage(loginPage);
				break;
			case 12:
				//获取验证码
				int getCodeId = v.getId();
				// All get-code buttons share tag 12, so the view id, resolved by resource name at
				// click time, picks the page whose sendCode runs. An id matching none of the four
				// does nothing.
				if(getCodeId == ResourceIdResolver.resolveId(context,"id","dalvotor_login_phone_get_code")){
					//快捷登录界面获取验证码
					phoneLoginPage.sendCode(context);
				}else if(getCodeId == ResourceIdResolver.resolveId(context,"id","dalvotor_register_phone_get_code")){
					//快捷注册界面获取验证码
					registerPage.sendCode(context);
				}else if(getCodeId == ResourceIdResolver.resolveId(context,"id","dalvotor_register_real_name_phone_get_code")){
					//登录页注册实名界面
					registerRealNamePage.sendCode(context);
				}else if(getCodeId == ResourceIdResolver.resolveId(context,"id","dalvotor_password_forget_get_code")){
					//忘记密码界面获取验证码
					passwordForgetPage.sendCode(context);
				}
				break;
			case 13:
				//登录界面
				if(phoneLoginPage != null){
					phoneLoginPage.loginWithAccount(context);
				}
				break;
			case 14:
				//注册用户
				if(registerPage != null){
					registerPage.registerAccount(context);
				}
				break;
            case 15:
                //注册界面实名注册
                incrementLogCount(context, 2);
                if(realNamePage == null){
					realNamePage = new RealNameRegisterView(context, this, loginCallback);
                }
                showPage(realNamePage);
                break;
            case 16:
                incrementLogCount(context, 4);
                if(registerRealNamePage == null){
					registerRealNamePage = new RealNameRegisterPanel(context, this, loginCallback);
                }
                showPage(registerRealNamePage);
                break;
            case 17:
                //实名注册
                if(realNamePage != null){
					realNamePage.register(context);
                }
                break;
            case 18:
                //实名注册提交
                if(registerRealNamePage != null){
					registerRealNamePage.registerRealName(context);
                }
                break;
			case 19:
				//创建实名，实名登记界面
				if(agreementPage == null){
					agreementPage = new RealNameAddPanel(context, this, loginCallback);
				}
				// requestType is reset to 1 on every open, including when the cached panel is
				// reused.
				agreementPage.requestType = 1;
				showPage(agreementPage);
				break;
			case 20:
				//退出登录
				PayManager.getInstance().reportAction(context, landscape, 3,1,"2");
				break;
			case 21:
			    //实名登记提交
				if (agreementPage!=null){
                  agreementPage.verifyRealName(context);
				}
				break;
			case 22:
				//停服警告
				if (realNameVerifyPage == null) {
					realNameVerifyPage = new LoginBaseView(context);
				}
				showPage(realNameVerifyPage);
				realNameVerifyPage.showWarningDialog(context);
				break;
			case 23:
				//实名认证弹窗
				if (realNameVerifyPage == null) {
					realNameVerifyPage = new LoginBaseView(context);
				}
				showPage(realNameVerifyPage);
				realNameVerifyPage.showRealNameCheck(context, this, loginCallback);
				break;
			case 24:
				if(loginPage != null){
					//微信登录
					loginPage.startWechatLogin(context);
				}
				break;
			case 25:
				if(passwordForgetPage != null) {
					passwordForgetPage.resetPassword(context);
				}
				break;
		}
	}
}
