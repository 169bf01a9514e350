package com.evvanor.plugin.app.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;
import java.util.Map;

/**
 * 检查项列表的适配器：每行一个复选框，勾选状态按行号记在 stateMap 中
 */
public class CheckDialogAdapter extends BaseAdapter {
    public Context context;
    public List<String> list;
    public Map<Integer, Boolean> stateMap;

    public CheckDialogAdapter(Context context, List<String> list, Map<Integer, Boolean> stateMap) {
        this.context = context;
        this.list = list;
        this.stateMap = stateMap;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckBox checkBox = convertView == null ? new CheckBox(context) : (CheckBox) convertView;
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(list.get(position));
        checkBox.setChecked(Boolean.TRUE.equals(stateMap.get(position)));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                stateMap.put(position, isChecked);
            }
        });
        return checkBox;
    }
}
