/*
 * List adapter for a single-choice dialog. Each row shows one string with a radio button, and only
 * the row at selectedIndex is checked. Callers change the selection through setSelectedIndex and
 * must refresh the list themselves, since that setter does not notify observers.
 */
package app.account.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;

import java.util.List;

public class AccountSelectAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater layoutInflater;

	private List<String> items;

	/**
	 * -1 leaves every row unchecked, since positions start at 0.
	 */
	private int selectedIndex = -1;
	
	public AccountSelectAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		layoutInflater = LayoutInflater.from(PluginApi.getInstance().getContext());
	}
	
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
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
		SelectItemHolder holder;
		if (convertView == null) {
			holder = new SelectItemHolder();
			// New rows inflate with the PluginApi context taken in the constructor and cache their
			// text view and radio button in a holder tag.
			convertView = layoutInflater.inflate(R.layout.dalvotor_dialog_list_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.textview);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb);
			convertView.setTag(holder);
		} else {
			holder = (SelectItemHolder) convertView.getTag();
		}
		
		holder.textView.setText(items.get(position));
		// The checked state is set on every bind because recycled rows keep the previous row's
		// state.
		holder.radioButton.setChecked(selectedIndex == position ? true : false);
		return convertView;
	}
	
	public class SelectItemHolder {
		public TextView textView;
		
		public RadioButton radioButton;
	}

}
