/*
 * Backs a list of saved accounts, showing no more than four, with the first one marked as
 * frequently used. Each row's clear icon deletes that user through UserFileUtil, removes it from
 * the shared list, and redraws. The layout and view IDs are looked up by name through ResIdManger.
 */
package com.evvanor.plugin.app.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.sdk.entry.UserInfo;
import com.evvanor.plugin.app.sdk.util.ResIdManger;
import com.evvanor.plugin.app.sdk.util.UserFileUtil;

import java.util.List;

public class SelectItemAdapter extends BaseAdapter{

	private List<UserInfo> list;

	private Context context = null;
	
	public SelectItemAdapter(Context ctx,List<UserInfo> list)
	{
		this.context = ctx;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list gives 0 rows and more than four users gives 4. For example, six saved users
		// show only the first four.
		if(list==null)
		{
			return 0;
		}
		else if(list.size()>4)
		{
			return 4;
		}
		else
		{
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder
	{
		TextView username;

		ImageView clearAccount;


	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		final UserInfo mData = list.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(ResIdManger.getResId(context, "layout", "dalvotor_login_select_item"),null);
			holder = new ViewHolder();
			holder.clearAccount = convertView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_login_select_account_clear"));
			holder.username = convertView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_login_select_account_username"));
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the user at index 0 gets the 经常登录 suffix.
		if(position==0){
			holder.username.setText(mData.getUserName()+" (经常登录)");
		}else {
			holder.username.setText(mData.getUserName());
		}

		// The listener captures the position at bind time. After a removal, notifyDataSetChanged
		// rebinds every row, so the rows that moved up get their new positions.
		holder.clearAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user is deleted from storage first, then from memory. list.remove shifts
				// every later user up by one.
				UserFileUtil.getInstance(context).deleteUser(list.get(position), context);
				list.remove(position);
				SelectItemAdapter.this.notifyDataSetChanged();
			}
		});


		return convertView;
	}

}
