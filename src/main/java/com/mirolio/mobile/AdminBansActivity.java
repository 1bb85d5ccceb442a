/*
 * Shows one fixed layout, chosen by a literal numeric id, when created, and has no other behavior.
 */
package com.mirolio.mobile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AdminBansActivity extends AppCompatActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(2131558428);
        
    }

  
}
