/*
 * Shows the account center as a stack of views, with only the top one placed in a single content
 * container. onCreate reads the "bundle" extra, sizes the panel, builds the static UserInfo from
 * DalvotorService.session, starts the profile fetch, pushes the account page and may then open a
 * page chosen by "page_index". pushView2Stack and popView keep viewStack, currentView and the
 * container in step. The hardware back key and the back view both unwind in the same order: web
 * history first, then the direct-open modes finish, and otherwise the stack is popped. The static
 * instance, userInfo and isLandscape are shared with the views this activity hosts.
 */
package com.evvanor.plugin.app.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.ui.BaseAccountView;
import com.evvanor.plugin.app.sdk.ui.CustomerServiceView;
import com.evvanor.plugin.app.sdk.ui.UserInfoUpdateView;
import com.evvanor.plugin.app.sdk.ui.accountview.AccountPageView;

import app.account.callback.OnTextCallback;
import app.sdk.model.UserInfo;
import app.sdk.api.UserApi;
import com.evvanor.plugin.app.sdk.ui.picker.AreaPicker;
import app.account.storage2.ClickStatLogger;
import app.account.storage2.MessageDialogs;

import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends Activity implements View.OnClickListener {

	/**
	 * Read from the "open_view" extra in onCreate; applyOpenView acts on it only after a profile
	 * response arrives.
	 */
	public int openView; // 0个人中心页面;1实名认证;2限额弹窗;
	public static List<BaseAccountView.RefreshCallback> accountItems;
	public static int screenWidth, screenHeight;
	public static Boolean isLandscape;
	public static UserInfo userInfo;
	/**
	 * Set once applyOpenView has opened a direct page; from then on, back exits the activity
	 * instead of popping the stack.
	 */
	public boolean viewOpened = false;
	/**
	 * The bottom entry is the account page pushed by initAccountPage, and the top entry is always
	 * the view shown in contentContainer.
	 */
	public Stack<View> viewStack = new Stack<View>();
	public WindowManager windowManager;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so a
	 * newer instance is not cleared by an older one being destroyed.
	 */
	public static AccountActivity instance;
	public LinearLayout parentInnerLayout, backView;
	public RelativeLayout.LayoutParams contentLayoutParams;
	public View currentView;
	public RelativeLayout contentContainer;
	public UserInfoUpdateView userInfoView;
	public TextView titleView;
	public AccountPageView accountPageView;
	public String extendData;

	public static AccountPageView getPageView(AccountActivity context) {
		return context.accountPageView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 打开哪个页面
	 */
	public final void openPage(int pageIndex) {
		// Case 3 pushes the account page again on top of the entry already added by
		// initAccountPage and records click 3; other indices push nothing here.
		switch (pageIndex) {
			case 3:
				pushView2Stack(accountPageView);
				ClickStatLogger.recordClick(AccountActivity.this, 3);
				break;
			case 4: // 客服中心
				AccountActivity.this.titleView.setText("联系客服");
				CustomerServiceView customerServiceView = new CustomerServiceView(AccountActivity.this);
				pushView2Stack(customerServiceView.getprogressWebView());
				break;
		}
	}
	
	public static AccountActivity getInstance() {
		return instance;
	}

	public final void bindViews() {
		this.contentContainer = (RelativeLayout) findViewById(R.id.dalvotor_center_view);
		this.backView = (LinearLayout) findViewById(R.id.dalvotor_backView);
		this.titleView = (TextView) findViewById(R.id.dalvotor_account_title);
		
		this.backView.setOnClickListener(this);
	}

	/**
	 * Replies with RESULT_CANCELED even for success, so callers must read the "code" extra; the
	 * back paths pass 0 once real-name verification is done.
	 */
	public void finishWithCode(int code) {
		Intent data = new Intent();
		data.putExtra("code", code);
		setResult(Activity.RESULT_CANCELED, data);
		finish();
	}
	
	// 将dp值转换为px值
	public final int dpToPx(int dp) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// dpi=160的屏幕上1dp=1px
		return (dp * displayMetrics.densityDpi) / 160;
	}

	/**
	 * 获取用户信息
	 */
	public void loadUserInfo() {
		// If the result is null, an error is shown; a nonzero "code" shows the server "msg"; code
		// 0 copies the profile fields into the static userInfo and the session email.
		UserApi.getInstance2(this).getUserInfo(new OnTextCallback() {
			@Override
			public void onText(String result) {
				if (result == null) {
					MessageDialogs.showMessage(AccountActivity.this, "获取用户信息失败");
				} else {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						if (code != 0) {
							MessageDialogs.showMessage(AccountActivity.this, jsonObject.getString("msg"));
						} else {
							String data = UserApi.getInstance2(AccountActivity.this).parseJsonData(result);
							JSONObject jsonData = new JSONObject(data);

							userInfo.birthday = jsonData.getString("birthday");
							userInfo.tag = jsonData.getString("sex");
							userInfo.extraInfo = jsonData.getString("occupation");// 职业
							userInfo.extraData = jsonData.getString("province");// 省份
							userInfo.extraValue = jsonData.getString("city");// 地区
							userInfo.setEmail(jsonData.getString("email"));
							DalvotorService.session.email = jsonData.getString("email");
							// The update view is reloaded only when it is somewhere in the stack,
							// so a page that was never opened is not refreshed.
							if (getPageView(AccountActivity.this) != null && getPageView(AccountActivity.this).userInfoUpdateView != null) {
								if (viewStack.contains(getPageView(AccountActivity.this).userInfoUpdateView)) {
									getPageView(AccountActivity.this).userInfoUpdateView.reloadAccountInfo();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MessageDialogs.showMessage(AccountActivity.this, "获取用户信息失败");
						return;
					}
					// Reached after both the code 0 and the nonzero code branches; only a JSON
					// parse failure returns before it.
					applyOpenView();
				}
			}
		});
	}

	public void refreshPage() {
		if (accountPageView != null) {
			accountPageView.showPasswordAmendView();
		}
	}

	/**
	 * Must run after isLandscape is set; onCreate does that first from the "isLands" extra, which
	 * defaults to true.
	 */
	public final void initLayout() {
		this.windowManager = getWindowManager();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		this.screenWidth = displayMetrics.widthPixels;
		this.screenHeight = displayMetrics.heightPixels;
		this.parentInnerLayout = (LinearLayout) findViewById(R.id.dalvotor_account_parent_inner);

		Intent intent = getIntent();
		// This local shadows the field and holds "page_index", not "open_view".
		int openView = intent.getBundleExtra("bundle").getInt("page_index", 0);
		if (openView == 4) {
			if(isLandscape) {
				// With page_index 4 the panel is sized as a fraction of the screen; for example,
				// portrait 1080x1920 at 480 dpi gives 864+15 by 1152+15 px. Only the other branch
				// adds CENTER_IN_PARENT.
				this.contentLayoutParams = new RelativeLayout.LayoutParams((this.screenWidth*3)/5, (this.screenHeight * 4) / 5 + this.dpToPx(5));
			} else {
				this.contentLayoutParams = new RelativeLayout.LayoutParams((this.screenWidth * 4) / 5 + this.dpToPx(5), (this.screenHeight * 3) / 5 + this.dpToPx(5));
			}
		} else {
			if (isLandscape) {
				// Landscape uses a fixed 500x300 dp, which is 1500x900 px at 480 dpi.
				this.contentLayoutParams = new RelativeLayout.LayoutParams(this.dpToPx(500), this.dpToPx(300));
			} else {
				this.contentLayoutParams = new RelativeLayout.LayoutParams((this.screenWidth * 4) / 5 + this.dpToPx(25), this.dpToPx(300));
			}			
			this.contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		this.parentInnerLayout.setLayoutParams(this.contentLayoutParams);
		this.parentInnerLayout.setAlpha(0.95f);
	}

	/**
	 * 初始化账号管理页面
	 */
	public final void initAccountPage() {
		accountPageView = new AccountPageView(this, this);
		accountPageView.setActivity(this);
		currentView = accountPageView;
		this.pushView2Stack(accountPageView);
	}
	
	/**
	 * Runs at most once per activity because viewOpened is set before the switch; open_view 0 or
	 * any value other than 1 or 2 opens nothing.
	 */
	public void applyOpenView() {
		if (openView == 0) {
			return;
		}
		if (viewOpened) {
			return;
		}
		viewOpened = true;
		switch (openView) {
			case 1:
				// 实名认证
				if (accountPageView != null) {
					accountPageView.showRealNameView(extendData);
				}
				break;
			case 2:
				// 限额弹窗
				if (accountPageView != null) {
					accountPageView.showRechargeLimitView();
				}
				break;
		}
	}	
	
	/**
	 * With two or more entries, refreshes the outgoing BaseAccountView (its exceptions are only
	 * printed), pops it, shows the new top and sets the title for known views. With one entry or
	 * none, it finishes and returns null.
	 */
	public View popView() {
		if (viewStack.size() > 1) {
			try {
				if (currentView instanceof BaseAccountView) {
					((BaseAccountView) currentView).refreshAll();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			View root = viewStack.pop();
			root.clearFocus();
			View v = viewStack.peek();
			currentView = v;
											
			contentContainer.removeAllViews();
			contentContainer.addView(v);
			v.requestFocus();
			if (currentView instanceof UserInfoUpdateView) {
				this.titleView.setText("个人资料");
				userInfoView = (UserInfoUpdateView) currentView;
				// 重载当前用户信息
				userInfoView.reloadAccountInfo();
			}
			if (currentView == accountPageView) {
				titleView.setText("个人中心");
				accountPageView.refreshAll();
			}
			return v;
		} else {
			finish();
		}
		return null;
	}

	/**
	 * contentContainer must already be bound, so bindViews has to run before the first push.
	 */
	public void pushView2Stack(View v) {
		contentContainer.removeAllViews();
		if (viewStack.size() > 0) {
			View root = viewStack.peek();
			root.clearFocus();
		}
		viewStack.push(v);
		currentView = v;
		contentContainer.addView(v);
		v.requestFocus();
	}

	@Override
	public void onBackPressed() {
		// Order matters: page_index 4 exits at once, then web history, then direct-open mode, then
		// the account page takes default back. An open area picker is only closed. Anything else
		// pops one level.
		Intent intent = getIntent();
		int openView = intent.getBundleExtra("bundle").getInt("page_index", 0);
		if (openView == 4) {
			super.onBackPressed();
			finish();
			return;
		}
		// WEBVIEW页面返回
		if (BaseAccountView.webViewPage != null) {
			if ((currentView == BaseAccountView.webViewPage) && (BaseAccountView.webViewPage.webView.canGoBack())) {
				BaseAccountView.webViewPage.webView.goBack();
				return;
			}
		}

		if (viewOpened) {
			// Real-name mode with status 1 reports code 0; every other direct-open case just
			// finishes.
			if (this.openView == 1 && userInfo.getRealNameStatus() == 1) {
				// 实名成功
				finishWithCode(0);
			} else {
				finish();
			}
			return;
		}

		if (currentView == accountPageView) {
			super.onBackPressed();
			return;
		}
		UserInfoUpdateView userInfoUpdateView = accountPageView.userInfoUpdateView;
		if (userInfoUpdateView != null) {
			AreaPicker areaPicker = userInfoUpdateView.areaPicker;
			if (areaPicker != null && areaPicker.isShowing()) {
				areaPicker.close();
				return;
			}
		}

		if (accountPageView != null && accountPageView.initialized) {
			accountPageView.initialized = false;
		}
		// Leaving while the profile update view is on the stack fetches the profile again, so the
		// copied fields reflect any edits.
		if(viewStack.contains(accountPageView.userInfoUpdateView)) {
			loadUserInfo();
		}
		popView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		viewOpened = false;

		// Inflated with the context from PluginApi rather than with this activity.
		View v = LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(R.layout.dalvotor_account, null);
		setContentView(v);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Without a bundle, isLandscape keeps whatever value an earlier instance left in the
		// static field.
		if (bundle != null) {
			isLandscape = bundle.getBoolean("isLands", true);
		}
		initLayout();
		// Without a session the activity closes before userInfo is built.
		if (DalvotorService.session == null) {
			finish();
			return;
		}
		this.openView = bundle.getInt("open_view", 0);
		this.extendData = bundle.getString("extend", "");
		userInfo = new UserInfo();
		userInfo.setUserId(DalvotorService.session.sessionId);
		userInfo.setName(DalvotorService.session.userName);
		userInfo.setRemark(DalvotorService.session.mobile);
		userInfo.setChargeLimit(DalvotorService.session.chargeLimit);
		userInfo.setChargeLimitViewCfg(DalvotorService.session.chargeLimitViewCfg);
		userInfo.setRealNameStatus(DalvotorService.session.realNameStatus);
		// The profile fetch only reports through its callback; bindViews must come before
		// initAccountPage because pushing needs the container, and openPage comes last so its page
		// sits above the account page.
		loadUserInfo();
		bindViews();
		initAccountPage();
		openPage(bundle.getInt("page_index", 0));
	}

	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Mirrors onBackPressed, but on the account page it finishes outright and it neither
		// closes the area picker nor fetches the profile again.
		if (this.backView == v) {
			Intent intent = getIntent();				
			int openView = intent.getBundleExtra("bundle").getInt("page_index", 0);
			if (openView == 4) {
				finish();
				return;
			}
			// WEBVIEW页面返回
			if (BaseAccountView.webViewPage != null) {
				if ((currentView == BaseAccountView.webViewPage) && (BaseAccountView.webViewPage.webView.canGoBack())) {
					BaseAccountView.webViewPage.webView.goBack();
					return;
				}
			}
			
			if (viewOpened) {
				if (this.openView == 1 && userInfo.getRealNameStatus() == 1) {
					// 实名 成功
					finishWithCode(0);
				} else {
					finish();
				}
				return;
			}
			if (currentView == accountPageView) {
				finish();
				return;
			}
			popView();
		}
	}
}
