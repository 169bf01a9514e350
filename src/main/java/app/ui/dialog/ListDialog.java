/*
 * Shows a ListView in a dialog, binds it to an AccountSelectAdapter built from a list of strings,
 * and tracks which row is marked as selected.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvanor.plugin.app.R;
import app.account.view.AccountSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog{  
    public ListView listView;
	public AccountSelectAdapter adapter;
    public Context context;
    public List<String> items = null;
	/**
	 * -1 means no row has been marked through setSelectedPosition yet.
	 */
	public int selectedPosition = -1;

	public ListDialog(Context context) {
		  super(context, R.style.dalvotor_gift_dialog); 
		  initView(context);
	}

	 public final void initView(Context context) {
		 this.context = context;
		 setContentView(R.layout.dalvotor_dialog_list);
		  listView = (ListView) findViewById(R.id.listview);
	  
	  } 


	 /**
	  * Appends rather than replaces. The backing list is created on the first call, and the
	  * adapter is built and attached only once, around that same list. A null argument still
	  * creates the empty list and the adapter.
	  */
	 public void setItems(List<String> items){
		 if(this.items == null){
			 this.items = new ArrayList<String>();
		 }
		 if(items!=null){
			 this.items.addAll(items); 
		 }
		 if(adapter == null){
				  adapter = new AccountSelectAdapter(context, this.items);
				  listView.setAdapter(adapter);	
				} 
	 }
	 
	 public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		 listView.setOnItemClickListener(listener); 
	 }
	 

	 /**
	  * Requires setItems to have run first, since the adapter is created there; the notify call
	  * redraws the rows with the new index.
	  */
	 public void setSelectedPosition(int position) {
		 selectedPosition = position;
				adapter.setSelectedIndex(position); 
				 adapter.notifyDataSetChanged(); 
	 }
	 
}
