/*
 * Constructs a Dialog with a fixed style from the plugin's R class, then passes the context to a
 * private init step.
 */
package com.evvanor.plugin.app.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evvanor.plugin.app.R;

/**
 * Dialog using the plugin's dalvotor_gift_dialog style.
 */
public class DatePickerDialog extends Dialog {

	public DatePickerDialog(Context context) {
		super(context, R.style.dalvotor_gift_dialog);
		init(context);
	}

	private void init(Context context) {
	
	}

	

	
}
