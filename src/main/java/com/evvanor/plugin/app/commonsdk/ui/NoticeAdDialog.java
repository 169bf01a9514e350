/*
 * Shows a clickable advert image in a dialog whose layout is inflated from a named resource, with
 * one layout for portrait and another for every other orientation. The static factory sets the
 * cancel rules. The constructor wires the close icon, wires the image to open a link, and starts
 * loading the image from the network before setting the content view.
 */
package com.evvanor.plugin.app.commonsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evvanor.framework.plugin.PluginApi;

import app.sdk.api.ApiClient;

/**
 * 通用GUI控件
 */
public class NoticeAdDialog extends Dialog {

    public static Dialog newNoticeAdDialog(Context context, String noticeImageUrl, String noticeJumpUrl,
                                           String adTitle, String url_type) {
        NoticeAdDialog dialog = new NoticeAdDialog(context, noticeImageUrl, noticeJumpUrl, adTitle, url_type);
        // The back key cancels this dialog, but a tap outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public NoticeAdDialog(final Context context, String noticeImageUrl, final String noticeJumpUrl,
                                                          final String adTitle, final String url_type) {
        super(context);

        // The empty BitmapDrawable replaces the default dialog frame so only the inflated layout
        // is visible.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            //inflate对应的res/layout下对应的布局文件
            LayoutInflater mInflater = LayoutInflater.from(PluginApi.getInstance().getContext());
            // Layout ids come from the passed context's resources, while inflation uses the plugin
            // context; both must resolve the same named resources.
            contentView = mInflater.inflate(findViewID(context, "layout", "dalvotor_commonsdk_notice_ad"), null);
        } else { // 横屏
            LayoutInflater mInflater = LayoutInflater.from(PluginApi.getInstance().getContext());
            contentView = mInflater.inflate(findViewID(context, "layout", "dalvotor_commonsdk_notice_ad_land"), null);
        }
        //弹窗关闭按钮事件
        ImageView closeImageView = contentView.findViewById(findViewID(context, "id", "dalvotor_commonsdk_notice_ad_close"));
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoticeAdDialog.this.isShowing()) {
                    NoticeAdDialog.this.dismiss();
                }
            }
        });
        //公告广告图片点击
        ImageView adImageView = contentView.findViewById(findViewID(context, "id", "dalvotor_commonsdk_notice_ad_img"));
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first on any image tap, even when there is no link to follow.
                if (NoticeAdDialog.this.isShowing()) {
                    NoticeAdDialog.this.dismiss();
                }
                if (TextUtils.isEmpty(noticeJumpUrl)) {
                    return;
                }
                // Only url_type "1" opens the link, through ACTION_VIEW; any other value just
                // closes the dialog.
                if (url_type.equals("1")) {
                    Uri uri = Uri.parse(noticeJumpUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            }
        });
        try {
            // The image URL and the target view go to ApiClient for loading. Any exception is
            // printed and the dialog is still built without the image.
            ApiClient.getInstance(context).getNetBitmap(noticeImageUrl, adImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(contentView);
    }


    /**
     * 根据文字加载资源id
     *
     * @param context 上下文
     * @param type    类型
     * @param id      id名称
     * @return id值
     */
    private int findViewID(Context context, String type, String id) {
        // getIdentifier returns 0 when no resource of that name and type exists in the context's
        // package.
        return context.getResources().getIdentifier(id, type, context.getPackageName());
    }

}
