/*
 * Backs the saved-account drop-down, showing at most the first four AccountItem names and marking
 * the first as frequently used. Each row's clear icon deletes that account from AccountStore and
 * then from items. notifyDataSetChanged then rebinds the rows, so later accounts move up into the
 * four-row window.
 */
package app.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;

import app.account.model.AccountItem;
import app.account.util.AccountStore;
import app.account.util.ResourceLookupImpl;

import java.util.List;

/**
 * 账户下拉列表adapter
 */
public class AccountSelectAdapter extends BaseAdapter {

	public List<AccountItem> items;

	public Context context = null;

	public AccountSelectAdapter(Context context, List<AccountItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list shows nothing, and more than four items are cut to four; for example, six
		// saved accounts show only positions 0 to 3.
		if (this.items == null) {
			return 0;
		} else if(this.items.size() > 4){
			return 4;
		}else{
			return this.items.size();	
		}
	}

	@Override
	public Object getItem(int i) {
		return this.items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		AccountItem item = this.items.get(position);

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(PluginApi
					.getInstance().getContext());
			convertView = inflater.inflate(
					ResourceLookupImpl.findResource(context, "layout", "dalvotor_login_select_item"), null);

			holder = new ViewHolder();
			holder.clearView = (ImageView) convertView
					.findViewById(ResourceLookupImpl.findResource(context, "id", "dalvotor_login_select_account_clear"));
			holder.nameView = (TextView) convertView
					.findViewById(ResourceLookupImpl.findResource(context, "id", "dalvotor_login_select_account_username"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Row 0 gets a suffix meaning frequently logged in, so the first item in the list is shown
		// as the most used account.
		if (position == 0) {
			holder.nameView.setText(item.getName()+" (经常登录)");
			
		} else {
			holder.nameView.setText(item.getName());
		}
		// position is captured per bind, and the listener is replaced on every bind, so after a
		// removal each rebound row deletes by its new index.
		holder.clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountStore.of(context).removeAccount(items.get(position),context);
				items.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public ImageView clearView;
		public TextView nameView;
	}

}
