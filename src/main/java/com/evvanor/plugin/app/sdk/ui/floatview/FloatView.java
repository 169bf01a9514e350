package com.evvanor.plugin.app.sdk.ui.floatview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvanor.framework.plugin.PluginApi;

import app.account.storage2.Logger2;
import app.account.storage2.ResourceHelper;
import app.oaid.PrefsHelper;

/**
 * Wraps the floating window's content view, inflated from the plugin's layout resources.
 */
public class FloatView {
    private Activity mContext;
    public View contentView;        //浮动窗口的内容视图
    private ImageView packageDot;
    private boolean packageDotShowed;
    private ImageView tweetDot;

    private boolean tweetDotShowed;


    private LinearLayout containerLayout;

    public FloatView(Activity context) {
        this.mContext = context;
        contentView = LayoutInflater.from(PluginApi.getInstance().getContext())
                .inflate(ResourceHelper.getResourceId("dalvotor_float_view", "layout"), null);

    }


    /**
     * A dot is shown only when requested and its view exists. Its shown state is also persisted
     * through PrefsHelper under "tweet_show" or "package_show". A false argument never hides a dot or
     * clears its flag.
     */
    public void displayRedDot(boolean showTweetDot, boolean showPackageDot) {
        Logger2.logObject("display red dot , showTweetDot:" + showTweetDot + ",showPackageDot:" + showPackageDot);
        if (showTweetDot && tweetDot != null) {
            tweetDotShowed = true;
            tweetDot.setVisibility(View.VISIBLE);
            PrefsHelper.putBoolean(mContext, "tweet_show", true);
        }
        if (showPackageDot && packageDot != null) {
            packageDotShowed = true;
            packageDot.setVisibility(View.VISIBLE);
            PrefsHelper.putBoolean(mContext, "package_show", true);
        }
    }


}
