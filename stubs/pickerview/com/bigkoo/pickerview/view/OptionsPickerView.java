/*
 * Stand-in for Android-PickerView 4.x OptionsPickerView: one column for the first-level items and,
 * with setPicker(list, subLists), a second column showing the sub-list of the chosen first item.
 * Items are shown by toString(). returnData hands the chosen indexes to onOptionsSelect.
 */
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<List<T>> options2Items;
    private NumberPicker wheel1;
    private NumberPicker wheel2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        wheels.removeAllViews();
        wheel1 = addWheel();
        setItems(wheel1, options1Items, 0);
        if (options2Items != null) {
            wheel2 = addWheel();
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setItems(wheel2, OptionsPickerView.this.options2Items.get(newVal), 0);
                }
            });
            setItems(wheel2, options2Items.get(0), 0);
        } else {
            wheel2 = null;
        }
    }

    public void setSelectOptions(int option1, int option2) {
        wheel1.setValue(option1);
        if (wheel2 != null) {
            setItems(wheel2, options2Items.get(wheel1.getValue()), option2);
        }
    }

    @Override
    public void returnData() {
        int option2 = wheel2 == null ? 0 : wheel2.getValue();
        // In this stub v is always null. The library passes the view that was clicked.
        options.optionsSelectListener.onOptionsSelect(wheel1.getValue(), option2, 0, null);
    }

    private static void setItems(NumberPicker wheel, List<?> items, int selected) {
        String[] labels = new String[Math.max(1, items.size())];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // The old labels must go before the range changes, or NumberPicker indexes past them.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(selected);
        wheel.setWrapSelectorWheel(false);
    }
}
