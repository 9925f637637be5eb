/*
 * Shows the cost screen by inflating its layout; it has no other logic.
 */
package com.evvatec.lrtravel.activity.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvatec.lrtravel.R;

/**
 * 我的花费
 */

public class MyCostActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cost);
    }
}
