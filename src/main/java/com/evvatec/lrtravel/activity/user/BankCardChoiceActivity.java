/*
 * Shows the bank card choice layout and holds no logic of its own.
 */
package com.evvatec.lrtravel.activity.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvatec.lrtravel.R;

public class BankCardChoiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_choice);
    }
}
