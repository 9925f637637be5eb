/*
 * Stand-in for Android-PickerView 4.x: receives the indexes chosen in an OptionsPickerView (one
 * per column; unused columns are 0).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
