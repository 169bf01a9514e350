/*
 * Shows an update notice with a title, body text, an image button and a progress bar. The layout
 * is inflated from the PluginApi context, while resource ids are looked up by name in the passed
 * context's package. The title and body are fixed at construction. Button clicks go to whichever
 * listener setBtOnclickListener stored last, and callers move the bar through setProgress or
 * through the public fields.
 */
package com.evvanor.plugin.app.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;

/**
 * 软件更新弹框
 *
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private View mView;  //弹框的view
    private TextView tittle;//弹框标题
    private TextView content;//弹框内容
    public ImageView button;//弹框按钮
    public ProgressBar progressBar;
    private View.OnClickListener listener;//按钮监听


    public UpdateDialog(Context context, String tittleString, String contentString) {
        super(context);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  /**设置window背景，默认的背景会有Padding值，不能全屏。当然不一定要是透明，你可以设置其他背景，替换默认的背景即可*/
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);/**设置窗体无标题栏*/
        mView = getFatherView(context, "dalvotor_notice_action", "layout");//设置获取的视图view
        this.setContentView(mView);/** 将上面的布局设置到Dialog的界面，此方法在show之前调用*/
        tittle = (TextView) mView.findViewById(getId(context, "dalvotor_notice_action_title", "id"));
        content = (TextView) mView.findViewById(getId(context, "dalvotor_notice_action_content", "id"));
        button = (ImageView) mView.findViewById(getId(context, "dalvotor_notice_action_ok", "id"));
        progressBar = (ProgressBar) mView.findViewById(getId(context, "dalvotor_notice_action_progress", "id"));
        button.setOnClickListener(this);//设置按钮监听
        tittle.setText(tittleString);//设置文字
        content.setText(contentString);
    }

    /**
     * The value is passed straight to the ProgressBar, which clamps it to the range from 0 to its
     * max.
     */
    public void setProgress(int p) {
        progressBar.setProgress(p);
    }

    public void setBtOnclickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * When no listener has been set, clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        if (this.listener != null)
            this.listener.onClick(v);
    }

    /**
     * name and type select the layout through getId, so the resource is looked up in the passed
     * context's package but inflated with the PluginApi context.
     */
    public static View getFatherView(Context context, String name, String type) {
        return LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(getId(context, name, type), null);
    }

    /**
     * getIdentifier returns 0 when no resource matches the name and type. Inflating or finding a
     * view with id 0 then fails instead of producing a view.
     */
    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }


}
