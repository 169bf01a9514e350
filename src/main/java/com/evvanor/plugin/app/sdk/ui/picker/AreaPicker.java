package com.evvanor.plugin.app.sdk.ui.picker;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.evvanor.plugin.app.sdk.ui.dialog.DatePickerDialog;

import java.util.ArrayList;

/**
 * Two linked wheels (province, city) and a confirm button; items show their toString().
 */
public class AreaPicker extends DatePickerDialog {

    public interface OnSelectListener {
        void onSelect(int option1, int option2, int option3);
    }

    public NumberPicker firstWheel, secondWheel;
    public ArrayList<?> firstItems = new ArrayList<>();
    public ArrayList<? extends ArrayList<?>> secondItems = new ArrayList<>();
    public OnSelectListener selectListener;

    public AreaPicker(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        LinearLayout wheels = new LinearLayout(context);
        firstWheel = new NumberPicker(context);
        secondWheel = new NumberPicker(context);
        wheels.addView(firstWheel);
        wheels.addView(secondWheel);
        layout.addView(wheels);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            close();
            if (selectListener != null) {
                selectListener.onSelect(firstWheel.getValue(), secondWheel.getValue(), 0);
            }
        });
        layout.addView(confirm);
        setContentView(layout);
        firstWheel.setOnValueChangedListener((picker, oldVal, newVal) -> fill(secondWheel, secondItems.get(newVal), 0));
    }

    public void setPicker(ArrayList<?> options1, ArrayList<? extends ArrayList<?>> options2, boolean linkage) {
        firstItems = options1;
        secondItems = options2;
        setSelectOptions(0, 0, 0);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        firstWheel.setWrapSelectorWheel(cyclic1);
        secondWheel.setWrapSelectorWheel(cyclic2);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        fill(firstWheel, firstItems, option1);
        if (option1 < secondItems.size()) {
            fill(secondWheel, secondItems.get(option1), option2);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void close() {
        dismiss();
    }

    private static void fill(NumberPicker wheel, ArrayList<?> items, int selected) {
        String[] names = new String[Math.max(items.size(), 1)];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(selected, names.length - 1));
    }
}
