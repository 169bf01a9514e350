package com.evvanor.plugin.app.sdk.pull.listview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import app.ui.progress.DensityUtil;

/**
 * 下拉刷新的头部 view，按刷新状态显示提示文字
 * 0:常态、1:释放刷新、2:正在刷新
 */
public class RefreshHeader extends TextView {
    public static final String[] STATE_TEXT = {"下拉刷新", "释放刷新", "正在刷新"};

    public RefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setState(0);
    }

    public int getHeaderHeight() {
        return DensityUtil.dpToPx(getContext(), 50f);
    }

    public void setState(int state) {
        setText(STATE_TEXT[state]);
    }
}
