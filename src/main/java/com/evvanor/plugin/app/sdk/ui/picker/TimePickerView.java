package com.evvanor.plugin.app.sdk.ui.picker;

import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.evvanor.plugin.app.sdk.ui.dialog.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog: a DatePicker and a confirm button; the chosen day goes to the listener.
 */
public class TimePickerView extends DatePickerDialog {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public DatePicker datePicker;
    public OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        datePicker = new DatePicker(context);
        layout.addView(datePicker);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dismiss();
            if (timeSelectListener != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                timeSelectListener.onTimeSelect(calendar.getTime());
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** The DatePicker's wheels have no non-cyclic mode. */
    public void setCyclic(boolean cyclic) {
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }
}
