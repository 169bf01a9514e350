/*
 * Provides an on/off toggle for a notice setting that is stored under "notice_state" through
 * PrefsHelper. initView inflates the layout, attaches this view as click listener to both the
 * button and its surrounding layout, loads the two icons and shows the one matching the stored
 * state. Each click flips noticeEnabled and calls updateIcon, which swaps the icon and writes the
 * new value back. This keeps the field, the icon and the stored value in step.
 */
package com.evvanor.plugin.app.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;

import app.oaid.PrefsHelper;

public class NoticeView extends RelativeLayout implements View.OnClickListener {
    public ImageButton toggleButton;
    public RelativeLayout noticeLayout;
    public Drawable voiceOnIcon;
    public Drawable voiceOffIcon;
    public boolean noticeEnabled;

    public NoticeView(Context context) {
        super(context);
        initView(context);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(PluginApi.getInstance().getContext());
        inflater.inflate(R.layout.dalvotor_hint_notify, this);
        toggleButton = (ImageButton)findViewById(R.id.ib_notice);
        noticeLayout = (RelativeLayout)findViewById(R.id.rl_notice);
        toggleButton.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);

        // The icons come from the constructor context's resources, while the layout was inflated
        // from the plugin context.
        voiceOnIcon = context.getResources().getDrawable(R.drawable.dalvotor_voice_on);
        voiceOffIcon = context.getResources().getDrawable(R.drawable.dalvotor_voice_off);
        noticeEnabled = getNoticeState(context);
        // updateIcon also writes the state, so initialising stores back the value it just read.
        updateIcon(noticeEnabled);
    }

    public final void updateIcon(boolean isNoticeEnabled){
        if(isNoticeEnabled){
            toggleButton.setImageDrawable(voiceOnIcon);
            setNoticeState(getContext(), true);
        }else{
            toggleButton.setImageDrawable(voiceOffIcon);
            setNoticeState(getContext(), false);
        }
    }

    public static boolean getNoticeState(Context context){
        // This key must stay identical to the one in setNoticeState, or reads would miss writes.
        return PrefsHelper.getBoolean(context, "notice_state");
    }

    public static void setNoticeState(Context context, boolean isNoticeEnabled){
        PrefsHelper.putBoolean(context, "notice_state", isNoticeEnabled);
    }

    @Override
    public void onClick(View v) {
        // The button and the whole layout act as one toggle. For example, with the state true, a
        // tap on either sets it to false, shows voiceOffIcon and stores false.
        if(v == toggleButton || noticeLayout == v){
            noticeEnabled = !noticeEnabled;
            updateIcon(noticeEnabled);
        }
    }
}
