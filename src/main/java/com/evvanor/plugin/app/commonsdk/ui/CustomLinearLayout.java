/*
 * Adds a shared focus marker to a layout inflated from XML: the attribute constructor places a
 * hidden image first, and after inflation every EditText child shows it on gaining focus and hides
 * it on losing focus.
 */
package com.evvanor.plugin.app.commonsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

    /**
     * Created only by the attribute constructor; the context-only constructor leaves it null.
     */
    public ImageView indicator;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new ImageView(context);
        // The drawable is looked up by name at runtime; an unknown name yields 0, which sets no
        // background.
        indicator.setBackgroundResource(context.getResources().getIdentifier
                ("dalvotor_login_register_org_line", "drawable", context
                        .getPackageName()));
        // INVISIBLE rather than GONE keeps its space reserved, so the children do not shift when
        // focus changes.
        indicator.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Added before inflation attaches the XML children, so it comes first in the row.
        addView(indicator, params);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof EditText) {
                // Show the indicator while the input has focus
                ((EditText) v).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        indicator.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);

                    }
                });
            }

        }
    }
}
