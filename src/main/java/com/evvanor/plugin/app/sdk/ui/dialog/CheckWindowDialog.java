/*
 * Shows a title-less dialog with a title, an image button and a ListView of seven fixed check
 * steps rendered by CheckDialogAdapter. The layout is inflated with PluginApi's context, while
 * every id is resolved by name in the package of the context passed to the constructor. The item
 * list and the state map are handed to the adapter and are also public fields, so outside code
 * works on the same objects. Clicks on the button are forwarded to the listener given to
 * setBtOnclickListener.
 */
package com.evvanor.plugin.app.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.sdk.adapter.CheckDialogAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckWindowDialog extends Dialog implements View.OnClickListener {
    private View mView;
    private TextView tittle;
    private ListView listView;
    public List<String> mList;
    public Map<Integer, Boolean> stateMap;
    public ImageView button;
    public CheckDialogAdapter dialogAdapter;
    private View.OnClickListener listener;
    /**
     * Copied into mList in initView, so changing mList leaves this array as it was.
     */
    private String[] checkItem = {"初始化", "登录", "角色创建", "角色登录", "角色升级", "切换账号", "退出界面"};

    public CheckWindowDialog(Context context, String tittleString) {
        super(context);
        initView(context, tittleString);
    }


    private void initView(Context context, String tittleString) {
        // A ColorDrawable with color 0 is fully transparent, so only the layout itself is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Placed before setContentView, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = getFatherView(context, "dalvotor_check_dialog", "layout");
        setContentView(mView);
        tittle = (TextView) mView.findViewById(getId(context, "dalvotor_checkwindow_title", "id"));
        button = (ImageView) mView.findViewById(getId(context, "dalvotor_checkwindow_ok", "id"));
        button.setOnClickListener(this);

        tittle.setText(tittleString);
        listView = (ListView) mView.findViewById(getId(context, "dalvotor_check_lv", "id"));
        mList = new ArrayList<String>();
        for (String item : checkItem) {
            mList.add(item);
        }
        // Starts empty; this same map instance goes to the adapter.
        stateMap = new HashMap<Integer, Boolean>();

        dialogAdapter = new CheckDialogAdapter(context, mList, stateMap);

        listView.setAdapter(dialogAdapter);

    }


    public void setBtOnclickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click does nothing; the dialog never dismisses itself here.
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public static View getFatherView(Context context, String name, String type) {
        return LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(getId(context, name, type), null);
    }

    public static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in the context's
        // package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

}
