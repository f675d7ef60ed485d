// Stand-in for Android-PickerView's OptionsPickerView (not served by the Maven registry): a dialog
// with two NumberPicker wheels, the first list and the second-level list of the chosen first
// item, whose confirm button reports the two chosen positions.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        /** options3 is always 0: this picker has two wheels. */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(context, listener);
        }
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> firstItems = new ArrayList<>();
    private List<List<T>> secondItems = new ArrayList<>();
    private Dialog dialog;

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** secondItems.get(i) is the list shown in the second wheel while item i of the first is chosen. */
    public void setPicker(List<T> firstItems, List<List<T>> secondItems) {
        this.firstItems = firstItems == null ? new ArrayList<T>() : firstItems;
        this.secondItems = secondItems == null ? new ArrayList<List<T>>() : secondItems;
    }

    public void show() {
        final NumberPicker first = new NumberPicker(context);
        final NumberPicker second = new NumberPicker(context);
        fill(first, firstItems);
        fill(second, subList(0));
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(second, subList(newVal));
            }
        });

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        wheels.addView(first, half);
        wheels.addView(second, new LinearLayout.LayoutParams(half));

        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null && !firstItems.isEmpty()) {
                    listener.onOptionsSelect(first.getValue(), second.getValue(), 0, v);
                }
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dismiss();
        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    private List<T> subList(int firstPosition) {
        if (firstPosition < secondItems.size() && secondItems.get(firstPosition) != null) {
            return secondItems.get(firstPosition);
        }
        return new ArrayList<>();
    }

    /** Shows the items' toString() in the wheel and selects the first one; an empty list hides it. */
    private static void fill(NumberPicker wheel, List<?> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // The old labels must go before the range shrinks, or NumberPicker rejects the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        wheel.setDisplayedValues(labels.length == 0 ? null : labels);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
        wheel.setVisibility(labels.length == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
