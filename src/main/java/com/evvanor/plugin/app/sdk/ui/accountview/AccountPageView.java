/*
 * Builds the account-center menu: it inflates the page layout, shows the account name and ID from
 * the static AccountActivity.userInfo, and fills a grid with one title-to-icon entry per menu item
 * through AccountPageAdapter. The sub-screens (password change, real name, recharge limit, user
 * info update) are each created on first request, cached, and pushed onto the activity's view
 * stack. initView runs inside the constructor, but the constructor's activity argument is never
 * stored in the activity field. setActivity must therefore be called before onClick or any show
 * method. A long press on the image shows a toast with the device identity and the package id.
 */
package com.evvanor.plugin.app.sdk.ui.accountview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.AccountActivity;
import com.evvanor.plugin.app.sdk.ui.BaseAccountView;
import com.evvanor.plugin.app.sdk.ui.PasswordAmendView;
import com.evvanor.plugin.app.sdk.ui.RealNameView;
import com.evvanor.plugin.app.sdk.ui.RechargeLimitView;
import com.evvanor.plugin.app.sdk.ui.UserInfoUpdateView;

import app.account.view.AccountPageAdapter;
import app.sdk.model.UserInfo;
import app.account.storage2.AppUtils;
import app.account.storage2.MessageDialogs;
import app.oaid.device.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号中心菜单view
 *
 */
public class AccountPageView extends BaseAccountView implements View.OnClickListener {

	public TextView userInfoButton;
	/**
	 * Assigned only by setActivity; getRealNameView and getUserInfoUpdateView pass this field to
	 * the views they create.
	 */
	public AccountActivity activity;
	public PasswordAmendView passwordAmendView;
	public RechargeLimitView rechargeLimitView;
	public UserInfoUpdateView userInfoUpdateView;
	public RealNameView realNameView;

	/**
	 * titles and iconNames are parallel arrays: index i pairs a menu title with its icon name.
	 * loadLabels fills them.
	 */
	public String[] titles = null;
	public String[] iconNames = null;
	public Map<Integer, TextView> viewMap = null;
	/**
	 * One single-key map per grid cell, mapping a title to its icon name, in the order of titles.
	 */
	public List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	public AccountPageAdapter adapter;
	public boolean initialized;

	public AccountPageView(Context context, AccountActivity activity) {
		super(context);
		initView(context, activity);
	
	}

	/**
	 * Created on the first call and returned from the cache on every later call.
	 */
	public final View getPasswordAmendView() {
		if (passwordAmendView == null) {
			passwordAmendView = new PasswordAmendView(getContext());
		}
		return passwordAmendView;
	}

	/**
	 * idnumber is used only when the view is first created; later calls return the cached view and
	 * ignore the argument.
	 */
	public final View getRealNameView(String idnumber) {
		if (realNameView == null) {
			realNameView = new RealNameView(getContext(), activity, idnumber);
		}

		return realNameView;
	}

	public final View getRechargeLimitView() {
		if (rechargeLimitView == null) {
			rechargeLimitView = new RechargeLimitView(getContext());
		}
		return rechargeLimitView;
	}

	public final View getUserInfoUpdateView() {
		if (userInfoUpdateView == null) {
			userInfoUpdateView = new UserInfoUpdateView(getContext(), activity);
		}
		// Runs on every call, cached or not, so the returned view shows the current account data.
		userInfoUpdateView.reloadAccountInfo();
		return userInfoUpdateView;

	}

	@Override
	public void refreshAll() {
		// Only redraws the grid from the existing items list; titles and items are not rebuilt.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == userInfoButton) {
			// The screen title is changed before the user info view is pushed.
			activity.titleView.setText("个人资料");
			getUserInfoUpdateView();
			activity.pushView2Stack(getUserInfoUpdateView());
		}
	}

	@Override
	public void setActivity(AccountActivity account) {
		this.activity = account;

	}

	public void showRealNameView(String idnumber) {
		activity.pushView2Stack(getRealNameView(idnumber));
	}

	public void showRechargeLimitView() {
		// When the config value is 0, nothing is pushed and the call has no effect.
		if(AccountActivity.userInfo.getChargeLimitViewCfg() != 0){
			View view = getRechargeLimitView();
			activity.pushView2Stack(view);
		}
	}

	public void showPasswordAmendView() {
		activity.pushView2Stack(getPasswordAmendView());
	}

	public final void initView(final Context context, AccountActivity accountActivity) {
		// Inflates through the plugin's context rather than the passed one, and attaches the
		// layout to this view.
		View menuView = LayoutInflater.from(PluginApi.getInstance()
				.getContext()).inflate(R.layout.dalvotor_account_page, this);
		userInfoButton = (TextView) menuView.findViewById(R.id.dalvotor_user_info_update);
		TextView textViewAccount = (TextView) menuView
				.findViewById(R.id.dalvotor_tv_account);
		TextView textViewId = (TextView) menuView.findViewById(R.id.dalvotor_tv_id);
		ImageView imageView = (ImageView) menuView.findViewById(R.id.dalvotor_cat);
		GridView gridView = (GridView) menuView.findViewById(R.id.dalvotor_item_layout);
		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View paramView) {
				StringBuffer sb = new StringBuffer();
				sb.append("imei").append("：")
						.append(DeviceInfo.getDeviceIdentity(context));
				String packageId = AppUtils.getPackageId();
				String str = "包id为：" + packageId + " " + sb.toString();
				MessageDialogs.showToast(context, str, Toast.LENGTH_LONG);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		userInfoButton.setOnClickListener(this);
		// Reads the static userInfo directly, so it must be non-null here.
		textViewAccount.setText("账号:" + AccountActivity.userInfo.getName());
		textViewId.setText("ID:" + AccountActivity.userInfo.getUserId());
		// Must run before the loop, because titles is null until loadLabels sets it.
		loadLabels();

		for (int i = 0; i < titles.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put(titles[i], iconNames[i]);
			items.add(item);

			// Each pass builds a new adapter over the shared items list and sets it on the grid,
			// so the final pass's adapter holds every item. With an empty titles array, adapter
			// stays null.
			adapter = new AccountPageAdapter(context, items, accountActivity);
			gridView.setAdapter(adapter);
		}
	}

	public final void loadLabels() {
		UserInfo userInfo = AccountActivity.userInfo;
		if (userInfo != null) {
			// Six titles; each iconNames entry at the same index is that title's icon.
			titles = new String[] { "修改密码", "绑定手机", "绑定邮箱", "实名认证", "登录设备", "充值限额" };
			iconNames = new String[] { "dalvotor_icon_updatepwd",
					"dalvotor_icon_bind_phone", "dalvotor_icon_bind_email",
					"dalvotor_icon_real_name", "dalvotor_icon_myphone",
					"dalvotor_icon_quota" };
			
		} else {
			// iconNames stays null here; with an empty titles array, initView's loop never reads
			// it.
			titles = new String[] {};
		}
		// 绑定邮箱
		if (!TextUtils.isEmpty(userInfo.getEmail())) {
			// For example, with an email set, titles[2] becomes "解绑邮箱" while iconNames[2] keeps
			// dalvotor_icon_bind_email.
			for (int i = 0; i < titles.length; i++) {
				if (titles[i].equals("绑定邮箱")) {
					titles[i] = "解绑邮箱";
				}
			}
		}
	}
}
