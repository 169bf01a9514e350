/*
 * A LinearLayout that shows an underline image while any of its direct EditText children has
 * focus. The attribute constructor, used when inflating from XML, adds the hidden image centred
 * vertically. onFinishInflate then gives each EditText child a focus listener that shows the line
 * on focus and hides it on blur.
 */
package com.evvanor.plugin.app.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.account.storage2.ResourceIdResolver;

public class CustomLinearLayout extends LinearLayout {

    public ImageView line;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created only in the attribute constructor, so the single-argument constructor leaves
        // line null.
        line = new ImageView(context);
        line.setBackgroundResource(ResourceIdResolver.resolveId(context, "drawable","dalvotor_login_register_org_line"));
        line.setVisibility(INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Added in the constructor, before inflation appends the XML children, so the line is
        // child 0 and comes first in the row.
        addView(line, params);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Setting the listener replaces any focus listener the EditText already had.
            if (child instanceof EditText) {
                ((EditText)child).setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        line.setVisibility(hasFocus ? VISIBLE : INVISIBLE);
                    }
                });
            }
        }
    }
}
