/*
 * Stand-in for Android-PickerView 4.x: handed the app's own top layout (setLayoutRes) once it is
 * inflated into the picker, so the app can wire its buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
