/*
 * Adapter for a recent-accounts list that shows at most the first four LoginRecord user names,
 * with the first one marked as the frequent login. Each row's clear button removes that account
 * from AccountStore and from the list passed in. It then refreshes the adapter so the next account
 * can move into view.
 */
package app.account.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;

import app.account.storage2.AccountStore;
import app.account.storage2.ResourceIdResolver;
import app.sdk.model.LoginRecord;

import java.util.List;

public class RecentAccountAdapter extends BaseAdapter {

	private Context context = null;

	private List<LoginRecord> accounts = null;

	public RecentAccountAdapter(Context context, List<LoginRecord> accounts) {
		this.context = context;
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		if (accounts == null)
			return 0;
		// The count is capped at 4, so 6 accounts show 4 rows; a null list shows none.
		return (accounts.size() > 4) ? 4 : accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return this.accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LoginRecord account = accounts.get(position);
		RecentAccountItemHolder holder;
		if (convertView == null) {
			// The layout and view ids are resolved by name through ResourceIdResolver, while
			// inflation uses the PluginApi context.
			convertView = LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(ResourceIdResolver.resolveId(context, "layout", "dalvotor_login_select_item"), null);
			holder = new RecentAccountItemHolder();
			holder.clearButton = (ImageView) convertView
					.findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_login_select_account_clear"));
			holder.usernameText = (TextView) convertView
					.findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_login_select_account_username"));
			convertView.setTag(holder);
		} else {
			holder = (RecentAccountItemHolder) convertView.getTag();
		}
		// Position 0 gets the 经常登录 suffix, so after a removal the new first entry takes that
		// label.
		holder.usernameText.setText(position == 0 ? account.getUserName() + " (经常登录)" : account.getUserName());
		holder.clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The record is removed from storage first and then from the same list object the
				// caller passed in; notifyDataSetChanged then redraws with the shorter list.
				AccountStore.getInstance(context).removeAccount(accounts.get(position), context);
				accounts.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public class RecentAccountItemHolder {
		public TextView usernameText;

		public ImageView clearButton;
	}
}
