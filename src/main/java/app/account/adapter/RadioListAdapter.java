/*
 * Lists strings as single-choice rows, each a name beside a radio button, where only the row at
 * selectedIndex is checked.
 */
package app.account.adapter;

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

public class RadioListAdapter extends BaseAdapter {
    public Context context;
    public List<String> names;
    public LayoutInflater inflater;
    /**
     * -1 matches no position, so no row starts checked.
     */
    public int selectedIndex = -1;

    public RadioListAdapter(Context context, List<String> names) {
        super();
        this.context = context;
        this.names = names;
        inflater = LayoutInflater.from(PluginApi.getInstance().getContext());
    }

    /**
     * Only stores the index, and rows change on their next getView, so the caller must refresh the
     * list (e.g. notifyDataSetChanged) to show it. An index outside 0 to size-1 leaves every row
     * unchecked.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The inflater comes from the plugin context, and views are looked up once per new
            // row; recycled rows reuse the holder stored in their tag.
            convertView = inflater.inflate(R.layout.dalvotor_dialog_list_item,
                    null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.textview);
            holder.radioButton = (RadioButton) convertView
                    .findViewById(R.id.rb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(names.get(position));
        // Set on every bind, true or false, so a recycled row cannot keep the check from its
        // earlier position.
        holder.radioButton.setChecked(selectedIndex == position);
        return convertView;
    }

    public class ViewHolder {
        public TextView nameView;
        public RadioButton radioButton;
    }
}
