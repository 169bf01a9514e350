/*
 * Shows the current device's model with a phone-type icon, plus a list of devices that have logged
 * in, fetched through UserApi. Construction inflates the layout, looks up the child views and both
 * icons, fills in the current device and then calls loadDevices. loadDevices passes a callback
 * that parses the reply text into DeviceItem records and inflates one row per record into
 * deviceList. When the reply text is null or empty, the callback hides the "more" container and
 * its divider line instead. Both the header icon and the row icons are chosen through isIphone,
 * and the callback reaches the view's fields through the static accessors.
 */
package com.evvanor.plugin.app.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;

import app.account.callback.OnTextCallback;
import app.sdk.api.UserApi;
import app.oaid.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LoginDeviceView extends RelativeLayout {
    public TextView currentDevice;
    public LinearLayout deviceList;
    public Context context;
    public Drawable iphoneIcon;
    public Drawable androidIcon;
    public int itemCount=0;
    public LinearLayout moreContainer;
    public LayoutInflater inflater;

    public LoginDeviceView(Context context) {
        super(context);
        init(context);
    }

    public LoginDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginDeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context){
        this.context = context;
        // The inflater comes from the plugin context, not the constructor's context, and is kept
        // in a field because the callback in loadDevices reuses it for every row.
        inflater =LayoutInflater.from(PluginApi.getInstance().getContext());
        inflater.inflate(R.layout.dalvotor_login_device, this);
        currentDevice = (TextView)findViewById(R.id.dalvotor_current_device);
        deviceList = (LinearLayout)findViewById(R.id.dalvotor_parent);
        moreContainer = (LinearLayout)findViewById(R.id.dalvotor_ll_more);

        iphoneIcon =  PluginApi.getInstance().getResource().getDrawable(R.drawable.dalvotor_login_device_iphone);
        androidIcon =  PluginApi.getInstance().getResource().getDrawable(R.drawable.dalvotor_login_device_android);
        ImageView icon = (ImageView)findViewById(R.id.dalvotor_drvice_icon);
        String self = DeviceInfo.getModel();
        // The model string picks the icon: a model containing "iPhone" gets iphoneIcon, and
        // anything else gets androidIcon.
        icon.setImageDrawable(isIphone(self)?iphoneIcon:androidIcon);
        currentDevice.setText(self);
        // Every constructor ends here, so each instance starts its own request. All fields must
        // already be set, because the callback reads them.
        loadDevices();
    }

    public final boolean isIphone(String device){
        // The match is case-sensitive and accepts only these two spellings: "iPhone 12" is true,
        // but "IPHONE" is false.
        return device.contains("iphone")|| device.contains("iPhone");
    }

    /**
     * Holds one parsed entry. optString fills in an empty string when the "device" or "time" key
     * is missing.
     */
    public class DeviceItem{
        public String deviceName;
        public String loginTime;
    }

    /**
     * Rows are added only when onText is invoked, not when this method returns.
     */
    public void loadDevices(){
        UserApi.getInstance2(context).loginDevice(new OnTextCallback() {
            @Override
            public void onText(String txt) {
                List<DeviceItem> items = new ArrayList<>();
                try {
                    // The reply is passed through parseJsonData before being read as an array. A
                    // parse failure is caught below and keeps whatever items were added before it.
                    JSONArray array = new JSONArray(UserApi.getInstance2(context).parseJsonData(txt));
                    for (int i = 0; i < array.length(); i++) {
                        DeviceItem item = new DeviceItem();
                        item.deviceName = array.getJSONObject(i).optString("device");
                        item.loginTime = array.getJSONObject(i).optString("time");
                        items.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The branch depends on the raw text, not on items. Non-empty text that yields no
                // items adds no rows but leaves the "more" section visible.
                if(txt != null && !txt.isEmpty()) {
                    for(int i=0; i<items.size();i++){
                        // The row is inflated with no parent and attached to deviceList at the end
                        // of the loop body.
                        View view = inflater.inflate(R.layout.dalvotor_login_device_item, null);
                        TextView hintDevice = (TextView)view.findViewById(R.id.dalvotor_hint_device);
                        TextView hintTime = (TextView)view.findViewById(R.id.dalvotor_hint_time);
                        // This id is resolved by name at run time against the view context's
                        // package, while the other row views use compiled R.id values.
                        ImageView icon = (ImageView)view.findViewById(getResources().getIdentifier("dalvotor_icon", "id", getContext().getPackageName()));
                        hintDevice.setText(items.get(i).deviceName);
                        hintTime.setText(items.get(i).loginTime);
                        icon.setImageDrawable(checkIphone(LoginDeviceView.this, items.get(i).deviceName)?getIphoneIcon(LoginDeviceView.this):getAndroidIcon(LoginDeviceView.this));
                        getDeviceList(LoginDeviceView.this).addView(view);
                    }
                    // Returning here keeps the "more" section visible whenever the text was
                    // non-empty.
                    return;
                }
                // Reached only for null or empty text. It hides both the container and the divider
                // line.
                getMoreContainer(LoginDeviceView.this).setVisibility(GONE);
                findViewById(R.id.dalvotor_line_more).setVisibility(GONE);
            }
        });

    }

    /**
     * These static helpers only forward to the instance's method and fields.
     */
    public static boolean checkIphone(LoginDeviceView view, String device){
        return view.isIphone(device);
    }

    public static Drawable getIphoneIcon(LoginDeviceView view){
        return view.iphoneIcon;
    }

    public static Drawable getAndroidIcon(LoginDeviceView view){
        return view.androidIcon;
    }

    public static LinearLayout getDeviceList(LoginDeviceView view){
        return view.deviceList;
    }

    public static LinearLayout getMoreContainer(LoginDeviceView view){
        return view.moreContainer;
    }
}
