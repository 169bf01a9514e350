/*
 * List adapter for the account page. Each row shows a name and a drawable taken from one map
 * entry, and tapping the row opens a matching sub-page in AccountActivity. Clicks are handled by
 * row position, not by label: positions 0 to 5 map to password change, phone binding, email
 * binding, real-name, login devices and recharge limit. Each sub-page view is built on its first
 * tap and cached in a field. Later taps push that same instance onto the activity's view stack
 * after setting the title.
 */
package app.account.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.AccountActivity;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.ui.BindEmailView;
import com.evvanor.plugin.app.sdk.ui.BindPhoneView;
import com.evvanor.plugin.app.sdk.ui.LoginDeviceView;
import com.evvanor.plugin.app.sdk.ui.PasswordAmendView;
import com.evvanor.plugin.app.sdk.ui.RealNameView;
import com.evvanor.plugin.app.sdk.ui.RechargeLimitView;

import app.account.storage2.ResourceHelper;

import java.util.List;
import java.util.Map;

public class AccountPageAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	private Context context;

	private BindEmailView bindEmailView;

	private boolean emailViewCreated; //邮箱绑定界面是否已经创建

	private LoginDeviceView loginDeviceView;

	private PasswordAmendView passwordAmendView;

	private BindPhoneView bindPhoneView;

	private RealNameView realNameView;

	private RechargeLimitView rechargeLimitView;

	private List<Map<String, String>> items;

	private AccountActivity activity;

	public AccountPageAdapter(Context context, List<Map<String, String>> items, AccountActivity activity) {
		this.context = context;
		this.items = items;
		// Inflation uses the context from PluginApi, not the context argument; that argument is
		// kept for building the sub-page views.
		layoutInflater = LayoutInflater.from(PluginApi.getInstance().getContext());
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> map = items.get(position);
		AccountItemHolder holder;
		// A new row is inflated and its child views are cached in a tag; recycled rows reuse the
		// cached holder.
		if (convertView == null) {
			holder = new AccountItemHolder();
			convertView = layoutInflater.inflate(R.layout.dalvotor_account_page_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.dalvotor_tv_item_name);
			holder.iconView = (ImageView) convertView.findViewById(R.id.dalvotor_icon);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.dalvotor_item_parent);
			convertView.setTag(holder);
		} else {
			holder = (AccountItemHolder) convertView.getTag();
		}

		// With several entries, each pass overwrites the same views, so the last entry in
		// iteration order is what shows.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			holder.nameText.setText(entry.getKey());
			// The map value names a drawable resource, which ResourceHelper looks up by name.
			holder.iconView.setImageResource(ResourceHelper.getResourceId(entry.getValue(), "drawable"));
			// Rows 1 and 2 replace the label with bind or unbind text. Row 1 checks whether
			// AccountActivity.userInfo's remark is empty, and row 2 checks whether its email is
			// empty.
			if (position == 1) {
				if (TextUtils.isEmpty(AccountActivity.userInfo.getRemark())) {
					holder.nameText.setText("" + "绑定手机");
				} else {
					holder.nameText.setText("" + "解绑手机");
				}
			}
			if (position == 2) {
				if (TextUtils.isEmpty(AccountActivity.userInfo.getEmail())) {
					holder.nameText.setText("" + "绑定邮箱");
				} else {
					holder.nameText.setText("" + "解绑邮箱");
				}
			}
			// A row keyed 充值限额 hides its text and icon, but its layout and click listener remain.
			// Visibility is set back to visible otherwise because rows are recycled.
			if ((entry.getKey().equals("充值限额"))) {
				holder.nameText.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.GONE);
			} else {
				holder.nameText.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.VISIBLE);
			}
			// Listeners are recreated on each bind, so a recycled row opens the page for its
			// current position.
			holder.nameText.setOnClickListener(new AccountItemClickListener(position));
			holder.iconView.setOnClickListener(new AccountItemClickListener(position));
			holder.itemLayout.setOnClickListener(new AccountItemClickListener(position));
		}
		return convertView;
	}

	public class AccountItemClickListener implements View.OnClickListener {

		private int position;

		public AccountItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Position, not label, selects the page; positions beyond 5 do nothing.
			switch (position) {
			case 0:
				activity.titleView.setText("修改密码");
				activity.pushView2Stack(getPasswordAmendView());
				break;
			case 1:
				pushPhoneBindingView();
				break;
			case 2:
				pushEmailBindingView();
				break;
			case 3:
				activity.titleView.setText("实名认证");
				activity.pushView2Stack(getRealNameView(null));
				break;
			case 4:
				activity.titleView.setText("登录设备");
				activity.pushView2Stack(getLoginDeviceView());
				break;
			case 5:
				activity.titleView.setText("充值限额");
				activity.pushView2Stack(getRechargeLimitView());
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 邮箱绑定
	 */
	private void pushEmailBindingView() {
		// The title shows bind when userInfo has no email and unbind otherwise.
		if (TextUtils.isEmpty(AccountActivity.userInfo.getEmail())) {
			activity.titleView.setText("" + "绑定邮箱");
		} else {
			activity.titleView.setText("" + "解绑邮箱");
		}
		activity.pushView2Stack(getEmailBindingView());
	}

	/**
	 * 切换到手机绑定界面
	 */
	private void pushPhoneBindingView() {
		// The title depends on whether the current session has a mobile number.
		if (TextUtils.isEmpty(DalvotorService.session.mobile)) {
			activity.titleView.setText("" + "绑定手机");
		} else {
			activity.titleView.setText("" + "解绑手机");
		}
		activity.pushView2Stack(getPhoneBindingView());
	}
	
	/**
	 * 获取邮箱绑定视图
	 */
	private View getEmailBindingView() {
		if (bindEmailView == null) {
			bindEmailView = new BindEmailView(context, activity);
			emailViewCreated = true;
		}
		return bindEmailView;
	}
	
	/**
	 * 获取手机绑定界面
	 */
	private View getPhoneBindingView() {
		if (bindPhoneView == null) {
			bindPhoneView = new BindPhoneView(context, activity);
		}
		// updateMode is called on every push, including when the cached view is reused.
		bindPhoneView.updateMode();
		return bindPhoneView;
	}

	/**
	 * 获取登录设备视图
	 */
	private View getLoginDeviceView() {
		if (loginDeviceView == null) {
			loginDeviceView = new LoginDeviceView(context);
		}
		return loginDeviceView;
	}

	/**
	 * 获取密码修改界面
	 */
	private View getPasswordAmendView() {
		if (passwordAmendView == null) {
			passwordAmendView = new PasswordAmendView(context);
		}
		return passwordAmendView;
	}

	/**
	 * 获取实名认证界面
	 */
	private View getRealNameView(String title) {
		// The title is used only when the view is first built; later calls return the cached view
		// unchanged.
		if (realNameView == null) {
			realNameView = new RealNameView(context, activity, title);
		}
		return realNameView;
	}

	/**
	 * 获取充值限额界面
	 */
	private View getRechargeLimitView() {
		if (rechargeLimitView == null) {
			rechargeLimitView = new RechargeLimitView(context);
		}
		return rechargeLimitView;
	}

	/**
	 * Caches a row's views so getView skips repeated findViewById calls on recycled rows.
	 */
	public class AccountItemHolder {
		public TextView nameText;

		public ImageView iconView;

		public LinearLayout itemLayout;
	}
}
