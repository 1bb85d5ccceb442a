/*
 * Displays the options screen by inflating its layout when created, with no further behaviour.
 */
package com.mirolio.mobile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class OptionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_options);
    }
}
