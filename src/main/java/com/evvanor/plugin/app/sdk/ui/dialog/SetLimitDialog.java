/*
 * Shows a modal dialog with a title, an editable field for a limit value, and either one action
 * button or a left/right button pair. Callers set texts and click listeners through the setters
 * and read the typed value with getLimit. showBottomAction switches from the single button to the
 * pair. The back key and outside touches never close it, so closing is left to the click listeners
 * the caller installs.
 */
package com.evvanor.plugin.app.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanor.plugin.app.R;

/**
 * 输入限额的Dialog，可切换为底部左右两个按钮
 *
 */

public class SetLimitDialog extends Dialog {


    public TextView tvTitleView;
    public EditText etContentView;
    public TextView tvActionView;
    private LinearLayout llActionView;
    public TextView bottomLeftView;
    public TextView bottomRightView;
    private ImageView closeView;


    public SetLimitDialog(Context context){
        super(context, R.style.dalvotor_gift_dialog);
        init(context);
    }

    /**
     * Runs once from the constructor. It binds every view the other methods use. It also hides the
     * close image until showCloseImage is called.
     */
    public void init(Context context) {
        setContentView(R.layout.dalvotor_set_limit_dialog);
        tvTitleView = (TextView) findViewById(R.id.tv_title);
        etContentView = (EditText) findViewById(R.id.tv_content);
        tvActionView = (TextView) findViewById(R.id.tv_action);
        closeView = (ImageView) findViewById(R.id.iv_close);
        llActionView = (LinearLayout) findViewById(R.id.ll_action);
        bottomLeftView = (TextView) findViewById(R.id.tv_left);
        bottomRightView = (TextView) findViewById(R.id.tv_right);
        closeView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
        // Returning true for the back key marks the event as handled, so the dialog's default
        // cancel on back never runs. All other keys return false and keep their normal handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
    }

    public void setTitle(String title) {
        tvTitleView.setText(title);
    }

    /**
     * Returns the raw field text without parsing or checking it, so the result may be empty or
     * non-numeric.
     */
    public String getLimit() {

        return etContentView.getText().toString();
    }

    public void setAction(String action) {
        tvActionView.setText(action);
    }

    /**
     * These texts only become visible after showBottomAction, because the pair's row is not shown
     * until then.
     */
    public void setAction(String left, String right) {
        bottomLeftView.setText(left);
        bottomRightView.setText(right);
    }

    public void showCloseImage(){
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Both visibility changes are needed: the single action is removed and the two-button row is
     * shown in its place.
     */
    public void showBottomAction(){
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }

    public void setActionClick(View.OnClickListener linListener) {
        tvActionView.setOnClickListener(linListener);
    }

    public void setBottomActionClick(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        bottomLeftView.setOnClickListener(leftListener);
        bottomRightView.setOnClickListener(rightListener);
    }
}
