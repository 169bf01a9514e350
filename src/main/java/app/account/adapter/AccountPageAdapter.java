/*
 * Feeds the account-center list with one row per map in items and turns row taps into pages pushed
 * onto AccountActivity. getView fills each recycled row from its map's key (the title) and value
 * (a drawable name). It replaces the titles of rows 1 and 2 with bind or unbind wording read from
 * AccountActivity.userInfo, and attaches an ItemClickListener for that position. onClick maps
 * positions 0 to 5 to a page, sets activity.titleView and passes the page to pushView2Stack. Each
 * page view is built on first request and then reused for the adapter's lifetime.
 */
package app.account.adapter;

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
import com.evvanor.plugin.app.sdk.ui.accountview.CustomerView;

import app.account.util.ResourceIds;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 个人中心adapter
 */
public class AccountPageAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Each map is one row, with its entries read as title to drawable-name pairs; the row's
	 * position, not its content, decides which page it opens.
	 */
	public List<Map<String, String>> items;
	public LayoutInflater inflater;


	public CustomerView customerView;
	public BindEmailView emailView;
	public BindPhoneView phoneView;
	public AccountActivity activity;
	public RealNameView realNameView;
    public LoginDeviceView loginDeviceView ;
    public PasswordAmendView passwordAmendView;

	/**
	 * Set to true once getEmailView has built the email view, and never cleared here.
	 */
	public boolean emailViewCreated;

	public AccountPageAdapter(Context context, List<Map<String, String>> items,
			AccountActivity activity) {
		this.context = context;
		this.items = items;
		// Built from PluginApi's context rather than the context passed to the constructor.
		inflater = LayoutInflater.from(PluginApi.getInstance().getContext());
		this.activity = activity;
	}

	/**
	 * The id is used only when the view is first built; later calls return the cached view and
	 * ignore it, so whichever call comes first fixes the id.
	 */
	public final View getRealNameView(String id) {
		if (realNameView == null) {
			realNameView = new RealNameView(context, activity, id);
		}
		return realNameView;
	}
	
	public final void updateEmailEntry() {
		// 进入绑定邮箱页面
		if (TextUtils.isEmpty(AccountActivity.userInfo.getInstance())) {
			activity.titleView.setText("绑定邮箱");
		} else {
			activity.titleView.setText("解绑邮箱");
		}
		activity.pushView2Stack(getEmailView());
	}
	
	public final void updatePhoneEntry() {
		// 进入绑定手机页面
		if (TextUtils.isEmpty((DalvotorService.currentSession.mobile))) {
			activity.titleView.setText("绑定手机");
		} else {
			activity.titleView.setText("解绑手机");
		}
		activity.pushView2Stack(getPhoneView());
	}

	public final View getEmailView() {
		if (emailView == null) {
			emailView = new BindEmailView(context, activity);
			emailViewCreated = true;
		}
		return emailView;
	}
	
	public final View getPhoneView() {
		if (phoneView == null) {
			phoneView = new BindPhoneView(context, activity);
		}
		// Unlike the other getters, the cached phone view has resetState called on every request,
		// so each push starts from whatever resetState sets.
		phoneView.resetState();
		return phoneView;
	}

	public final View getCustomerView() {
		if (customerView == null) {
			customerView = new CustomerView(context);
		}
		return customerView;
	}
	
	public final View getLoginDeviceView() {
		if (loginDeviceView == null) {
		    loginDeviceView = new LoginDeviceView(context) ;
		}
		return loginDeviceView;
	}
	
	public final View getPasswordAmendView() {
		if (passwordAmendView == null) {
			passwordAmendView = new PasswordAmendView(context) ;
		}
		return passwordAmendView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Map<String, String> item = items.get(position);
		// Inflate and look up the child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// 这里使用的是固定布局
			convertView = inflater.inflate(R.layout.dalvotor_account_page_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.dalvotor_tv_item_name);
			holder.iconView = (ImageView) convertView.findViewById(R.id.dalvotor_icon);
			holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.dalvotor_item_parent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each entry overwrites the title and icon, so with several entries the last one iterated
		// wins. An empty map leaves the recycled row's old text and icon and attaches no new
		// listeners.
		for (Iterator<Map.Entry<String, String>> itor = item.entrySet()
				.iterator(); itor.hasNext();) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) itor
					.next();
			holder.titleView.setText(entry.getKey());
			holder.iconView.setImageResource(ResourceIds.getResId(entry.getValue(), "drawable"));
			
			// Rows 1 and 2 ignore the map key and show bind or unbind wording; for example, an
			// empty bound phone gives 绑定手机 (bind phone).
			if (position == 1) {
				if (TextUtils.isEmpty(AccountActivity.userInfo.getBoundPhone())) {
					holder.titleView.setText("绑定手机");
				} else {
					holder.titleView.setText("解绑手机");
				}
			}
			
			if (position == 2) {
				if (TextUtils.isEmpty(AccountActivity.userInfo.getInstance())) {
					holder.titleView.setText("绑定邮箱");
				} else {
					holder.titleView.setText("解绑邮箱");
				}
			}

			// Title, icon and layout each get a listener for the same position, so a tap anywhere
			// on the row opens the same page. Listeners are replaced on every bind, so a recycled
			// row follows its new position.
			holder.titleView.setOnClickListener(new ItemClickListener(position));
			holder.iconView.setOnClickListener(new ItemClickListener(position));
			holder.parentLayout.setOnClickListener(new ItemClickListener(position));
			
		}
		return convertView;
	}

	//由于设计UI时，每个item的图标以及文字都设计了click事件，所以这里将item及item图标的监听事件都设置为相同的点击监听事件
	public class ItemClickListener implements View.OnClickListener{
		
		public int position;
		
		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Positions are fixed: 0 password change, 1 phone, 2 email, 3 real-name, 4 login
			// devices, 5 customer service. Any other position does nothing, so the order of items
			// must match this mapping.
			switch (this.position) {
			case 0:
                activity.titleView.setText("修改密码");
				activity.pushView2Stack(getPasswordAmendView());
				break;
			case 1:
				updatePhoneEntry();
				break;
			case 2:
				updateEmailEntry();
				break;
			case 3:
				activity.titleView.setText("实名认证");
				activity.pushView2Stack(getRealNameView(null));
				break;
			case 4:
                activity.titleView.setText("登录设备");
				activity.pushView2Stack(getLoginDeviceView()); ;
				break;
			case 5:
				activity.titleView.setText("客服中心");
				activity.pushView2Stack(getCustomerView());
				break;
			default:
				break;
			}
		}
	}
	
	public class ViewHolder {
		public TextView titleView;
		public ImageView iconView;
		public LinearLayout parentLayout ;
	}

}
