/*
 * Activity that only inflates activity_test as its content view in onCreate and adds no behavior
 * of its own.
 */
package com.evvatec.lrtravel.lmc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvatec.lrtravel.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
