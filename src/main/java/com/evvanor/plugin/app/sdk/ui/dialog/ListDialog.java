/*
 * Shows a styled dialog whose ListView rows come from ListDialogAdapter. setData appends to a
 * single backing list and creates the adapter only on its first call. Later data changes need
 * notifyDataSetChanged, and setSelectPosition passes a selected index to the adapter.
 */
package com.evvanor.plugin.app.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.adapter.ListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {
	private ListView listView;
	private Context mContext;
	private ListDialogAdapter adapter;
	private List<String> datas=null;
	/**
	 * Holds -1 until setSelectPosition is called.
	 */
	private int selectPosition=-1;

	public ListDialog(Context context) {
		super(context, R.style.dalvotor_gift_dialog);
		init(context);
	}

	private void init(Context context) {
		mContext=context;
		setContentView(R.layout.dalvotor_dialog_list);
		listView=(ListView)this.findViewById(R.id.listview);
		
	}

	public void setData(List<String> data){
		// Repeated calls append, so the same strings can appear more than once.
		if(datas==null){
			datas=new ArrayList<String>();
		}
		if(data!=null){
			datas.addAll(data);
		}
		// Later calls only extend datas and don't refresh the list; follow them with
		// notifyDataSetChanged.
		if(adapter==null){
			adapter=new ListDialogAdapter(mContext, datas);
			listView.setAdapter(adapter);
		}
		
	}
	
	public void notifyDataSetChanged(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * Call only after setData, because the adapter is created there and is not null-checked here.
	 */
	public void setSelectPosition(int position){
		this.selectPosition=position;
		adapter.setSelectPosition(selectPosition);
		adapter.notifyDataSetChanged();
	}
	
}
