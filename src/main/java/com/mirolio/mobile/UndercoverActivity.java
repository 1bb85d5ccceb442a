/*
 * Shows a themed login choice screen with two buttons. initViews looks up the views and applies
 * SiteTheme colors to them, then setupListeners wires the buttons. Each button writes static
 * SessionKeys fields and then calls LoginRequest.sendLogin with no arguments and finishes.
 * SessionKeys is therefore the only channel between this screen and the login request, and its
 * fields must be set before sendLogin is called.
 */
package com.mirolio.mobile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.chat.LoginRequest;
import app.chat4.SessionKeys;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import app.chat3.ChatUtils;
import app.chat3.BackgroundResources;
import app.chat3.SiteTheme;

import com.rengwuxian.materialedittext.MaterialEditText;

import font.FontLoader;

public class UndercoverActivity extends AppCompatActivity {
    private Button normalButton, advancedButton;
    private MaterialEditText nameInput;
    RadioRealButton advancedOption, normalOption;
    RadioRealButtonGroup modeGroup;
    private CheckBox confirmCheck;
    private TextView titleText, footerText, descriptionText;
    private ConstraintLayout rootLayout;

    private boolean initialized = false;

    /**
     * The views must be looked up before applyTheme runs, because applyTheme writes colors to each
     * of them. Only the title gets the loaded typeface.
     */
    private void initViews() {
        normalButton = findViewById(R.id.btn_normal_profile);
        advancedButton = findViewById(R.id.btn_advanced_profile);
        nameInput = findViewById(R.id.txt_name);
        advancedOption = findViewById(R.id.rb_advanced_option);
        normalOption = findViewById(R.id.rb_normal_option);
        modeGroup = findViewById(R.id.rb_mode_group);
        confirmCheck = findViewById(R.id.confirm_check);
        titleText = findViewById(R.id.txt_title);
        rootLayout = findViewById(R.id.root_layout);
        descriptionText = findViewById(R.id.txt_desc);
        footerText = findViewById(R.id.txt_footer);

        Typeface typeface = FontLoader.loadFont(getApplicationContext(),R.font.roboto_regular);
        titleText.setTypeface(typeface);

        applyTheme();
    }

    private void setupListeners() {
        normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normal mode sets only loginMode. The other SessionKeys keep whatever values
                // they already held.
                SessionKeys.loginMode = "normal";
                LoginRequest.sendLogin();
                finish();
            }
        });

        advancedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optionCode defaults to F0 and becomes F1 when the group's position 1 is selected.
                SessionKeys.optionCode = "F0";

                if( modeGroup.getPosition() == 1)
                    SessionKeys.optionCode = "F1";

                SessionKeys.loginMode = "adv";
                // The nickname is HTML-escaped before it is stored. confirmFlag is reset to "0" on
                // every press and becomes "1" only while the checkbox is checked.
                SessionKeys.nickname = ChatUtils.escapeHtml(nameInput.getText().toString());
                SessionKeys.confirmFlag = "0";

                if (confirmCheck.isChecked()) {
                    SessionKeys.confirmFlag = "1";
                }

                LoginRequest.sendLogin();
                finish();
            }
        });
    }
    
   /**
    * When useBackgroundImage is 1, the background is a resource chosen from backgroundNumber; otherwise it is a
    * color from linkColor. descriptionText, the checkbox and the footer share one color.
    */
   private void applyTheme() {
        if (SiteTheme.useBackgroundImage.intValue() == 1) {
            rootLayout.setBackgroundResource(BackgroundResources.getBackgroundResource(SiteTheme.backgroundNumber));
        } else {
            rootLayout.setBackgroundColor(ChatUtils.parseColorSafe(SiteTheme.linkColor));
        }

        Log.d("NAME", SiteTheme.siteTitle);

        titleText.setText(SiteTheme.siteTitle);
        // The title's text color comes from SiteTheme.borderColor. Every color in this method goes
        // through ChatUtils.parseColorSafe.
        titleText.setTextColor(ChatUtils.parseColorSafe(SiteTheme.borderColor));

        descriptionText.setText(SiteTheme.siteUrl);
        int color = ChatUtils.parseColorSafe(SiteTheme.backgroundColor);
        descriptionText.setTextColor(color);
            
        confirmCheck.setTextColor(color);
        footerText.setTextColor(color);

        // The input takes its primary color from accentColor, and its base, text and hint colors
        // from tabColor.
        nameInput.setPrimaryColor(ChatUtils.parseColorSafe(SiteTheme.accentColor));

        nameInput.setBaseColor(ChatUtils.parseColorSafe(SiteTheme.tabColor));
        nameInput.setMetTextColor(ChatUtils.parseColorSafe(SiteTheme.tabColor));
        nameInput.setHintTextColor(ChatUtils.parseColorSafe(SiteTheme.tabColor));

        // Both buttons share one background color, taken from fontColor.
        normalButton.setBackgroundColor(ChatUtils.parseColorSafe(SiteTheme.fontColor));
        advancedButton.setBackgroundColor(ChatUtils.parseColorSafe(SiteTheme.fontColor));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because initViews looks up views in it, and setupListeners
        // needs the buttons initViews found.
        setContentView(R.layout.activity_undercover);

        initViews();
        setupListeners();
    }
}
