/*
 * Builds a centered, title-less hint dialog with a transparent window background and a half-dimmed
 * backdrop, then inflates one layout holding a title, content text, a single action button, a
 * hidden two-button bottom row and a hidden close icon. The two constructors differ in theme and
 * in how init finds resources: with isFormPlugin true, ids come from the generated R class;
 * otherwise each is looked up by name through GetResouesId. After construction, callers fill texts
 * and click listeners through the setters, one at a time or with setDialog, and may switch to the
 * two-button row with showBottomAction. The back key is swallowed and outside touches are ignored,
 * so the dialog closes through dismiss, from the close icon once shown or from a caller's
 * listener.
 */
package com.evvanor.plugin.app.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.util.GetResouesId;

/**
 * 自定义AlertDialog样式的类
 */
public class BaseHintDialog extends Dialog {
    /**
     * Root container of the inflated layout; only setRootView changes its gravity and layout
     * params.
     */
    private RelativeLayout rootView;
    /**
     * Public so callers can reach the views directly; they are assigned in init, which both
     * constructors run.
     */
    public TextView tvTitleView;
    public TextView tvContentView;
    public TextView tvActionView;
    public TextView bottomLeftView;
    public TextView bottomRightView;
    /**
     * Hidden in init and shown by showCloseImage; clicking it dismisses the dialog.
     */
    private ImageView closeView;
    /**
     * Row holding bottomLeftView and bottomRightView; made visible only by showBottomAction.
     */
    private LinearLayout llActionView;


    public BaseHintDialog(Context context) {
        // Theme is resolved by name at runtime; the window settings below then set size,
        // background, dim and gravity explicitly.
        super(context, GetResouesId.getPluginId("dalvotor_gift_dialog", "style"));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // WRAP_CONTENT in both directions lets the inflated layout decide the window size.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        ColorDrawable drawable = new ColorDrawable();
        drawable.setColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(drawable);
        // The string parses to 0.5f, a half-strength dim that takes effect because FLAG_DIM_BEHIND
        // is added next.
        getWindow().setDimAmount(Float.valueOf("0.5"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setGravity(Gravity.CENTER);
        // Must come before setContentView, which init calls, because the framework rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This constructor always takes the name-based lookup path.
        init(context, false);
    }

    /**
     * Uses the default dialog theme, unlike the one-argument constructor, and lets the caller pick
     * the resource lookup path.
     */
    public BaseHintDialog(Context context, boolean isFormPlugin) {
        super(context);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        ColorDrawable drawable = new ColorDrawable();
        drawable.setColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(drawable);
        getWindow().setDimAmount(Float.valueOf("0.5"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setGravity(Gravity.CENTER);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context, isFormPlugin);
    }

    public void init(Context context, boolean isFormPlugin) {
        View view;
        // Both branches inflate with PluginApi's context; they differ only in whether ids come
        // from compiled R constants or from lookup by name.
        if (isFormPlugin) {
            view = LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(R.layout.dalvotor_base_dialog, null);
            setContentView(view);
            tvTitleView = (TextView) findViewById(R.id.tv_title);
            tvContentView = (TextView) findViewById(R.id.tv_content);
            tvActionView = (TextView) findViewById(R.id.tv_action);
            closeView = (ImageView) findViewById(R.id.iv_close);
            llActionView = (LinearLayout) findViewById(R.id.ll_action);
            bottomLeftView = (TextView) findViewById(R.id.tv_left);
            bottomRightView = (TextView) findViewById(R.id.tv_right);
            rootView = (RelativeLayout) findViewById(R.id.dalvotor_base_dialog_parent);
        } else {
            view = LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(GetResouesId.getPluginId("dalvotor_base_dialog", "layout"), null);
            setContentView(view);
            tvTitleView = (TextView) findViewById(GetResouesId.getPluginId("tv_title", "id"));
            tvContentView = (TextView) findViewById(GetResouesId.getPluginId("tv_content", "id"));
            tvActionView = (TextView) findViewById(GetResouesId.getPluginId("tv_action", "id"));
            closeView = (ImageView) findViewById(GetResouesId.getPluginId("iv_close", "id"));
            llActionView = (LinearLayout) findViewById(GetResouesId.getPluginId("ll_action", "id"));
            bottomLeftView = (TextView) findViewById(GetResouesId.getPluginId("tv_left", "id"));
            bottomRightView = (TextView) findViewById(GetResouesId.getPluginId("tv_right", "id"));
            rootView = (RelativeLayout) findViewById(GetResouesId.getPluginId("dalvotor_base_dialog_parent", "id"));
        }
        closeView.setVisibility(View.GONE);
        // Taps outside the dialog leave it open.
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for KEYCODE_BACK consumes both its down and up events, so back
                // never cancels the dialog; any other key returns false and gets default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
     * to tvTitleView rather than the window title, which was removed with FEATURE_NO_TITLE.
     */
    public void setTitle(String title) {
        tvTitleView.setText(title);
    }

    public void setContent(String content) {
        tvContentView.setText(content);
    }

    public void setAction(String action) {
        tvActionView.setText(action);
    }

    /**
     * Sets the texts of the two-button row, which stays hidden until showBottomAction is called.
     */
    public void setAction(String left, String right) {
        bottomLeftView.setText(left);
        bottomRightView.setText(right);
    }

    public void showCloseImage() {
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the single action button for the two-button row; nothing here swaps back.
     */
    public void showBottomAction() {
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);

    }

    /**
     * Affects only the single action button and does not dismiss the dialog, so the listener must
     * call dismiss if the dialog should close.
     */
    public void setActionClick(View.OnClickListener linListener) {
        tvActionView.setOnClickListener(linListener);
    }

    /**
     * Either listener may be null, which clears that button's click handling.
     */
    public void setBottomActionClick(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        bottomLeftView.setOnClickListener(leftListener);
        bottomRightView.setOnClickListener(rightListener);
    }
    
    /**
     * Centers children horizontally and replaces the root's layout params with the given ones.
     */
    public void setRootView(LinearLayout.LayoutParams layoutParams) {
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * One-call setup for the single-button form: a null layoutParams leaves the root as inflated,
     * and the other arguments go straight to the title, content and action views.
     */
    public void setDialog(LinearLayout.LayoutParams layoutParams, String title, String content, String actionText, View.OnClickListener linListener) {
        if (layoutParams != null) {
            setRootView(layoutParams);
        }
        tvTitleView.setText(title);
        tvContentView.setText(content);
        tvActionView.setText(actionText);
        tvActionView.setOnClickListener(linListener);
    }


}
