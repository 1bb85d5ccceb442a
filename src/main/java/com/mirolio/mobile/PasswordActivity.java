/*
 * Shows the password prompt for the chat login, with AppConfig.nickname as its title and the tries
 * left taken from the shared counter AppGlobals.passwordAttempts. onCreate inflates the layout and
 * then calls initViews, because every lookup there needs the inflated views. After three failed
 * tries the screen stops the global socket client and leaves the button unwired and unthemed.
 * Otherwise a tap stores the typed password in AppConfig, saves it to the default shared
 * preferences when "remember" or "auto_login" is set, sends it as a Password command over
 * AppGlobals.socketClient and closes the screen without waiting for a reply.
 */
package com.mirolio.mobile;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.chat.MessageType;

import com.beltario.materialroundbutton.MaterialButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import font.FontLoader;

import app.chat3.AppConfig;
import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import app.chat3.BackgroundResources;
import app.chat3.SiteTheme;

public class PasswordActivity extends AppCompatActivity {

    private void initViews() {
        rootLayout = findViewById(R.id.rootlayout);
        loginButton = findViewById(R.id.button_login);
        titleView = findViewById(R.id.textView5);
        messageView = findViewById(R.id.login_desc);
        hintView = findViewById(R.id.password_hint);
        titleView.setText(AppConfig.nickname);

        Typeface face = FontLoader.loadFont(getApplicationContext(), R.font.space_font);
        messageView.setTypeface(face);

        attemptsView = findViewById(R.id.remaining_attempts);

        // The count shown is three minus the attempts used, so passwordAttempts 1 shows 2; from 3
        // up the branch below replaces this text.
        String remAttempts = String.format(getString(R.string.remaining_attempts), 3 - AppGlobals.passwordAttempts);
        attemptsView.setText(remAttempts);

        // After three failed attempts the login is disabled
        if(AppGlobals.passwordAttempts > 2){
            attemptsView.setText(getString(R.string.retry_internet));
            // The branch neither enables the button nor attaches a listener, so no password can be
            // sent from this screen.
            AppGlobals.socketClient.stop(false);
        }else{
            loginButton.setEnabled(true);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MaterialEditText password = findViewById(R.id.passwordTextBox);
                    // The global is written first so that the saved preference and the command
                    // below carry the same string.
                    AppConfig.password = password.getText().toString();
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // kept only for a user who asked the login screen to remember the login
                    if (sharedPreferences.getBoolean("remember", false) || sharedPreferences.getBoolean("auto_login", false)) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("password", AppConfig.password);
                        // commit writes synchronously, so the value is on disk before finish()
                        // runs.
                        editor.commit();
                    }
                    // The server receives the password as the only element of the command's
                    // parameter array.
                    String[] mParam = new String[]{AppConfig.password};
                    AppGlobals.socketClient.sendCommand(MessageType.Password, mParam);
                    finish();
                }
            });
            // The theme is applied only in this branch, so the locked-out screen keeps the
            // layout's own colors.
            applyTheme();
        }
    }


    /**
     * A background image is used only when useBackgroundImage equals 1; any other value paints the
     * root with linkColor. Each view takes its color from a SiteTheme field through
     * parseColorSafe, and the field chosen for a view does not follow its name, for example
     * backgroundColor tints the attempts and hint texts and fontColor fills the button.
     */
    private void applyTheme(){
        if(SiteTheme.useBackgroundImage == 1){
            rootLayout.setBackgroundResource(BackgroundResources.getBackgroundResource(SiteTheme.backgroundNumber));
        }else{
            rootLayout.setBackgroundColor(ChatUtils.parseColorSafe(SiteTheme.linkColor));

        }
        Log.d("NAME", SiteTheme.siteTitle);
        messageView.setText(SiteTheme.siteTitle);
        messageView.setTextColor(ChatUtils.parseColorSafe(SiteTheme.borderColor));
        titleView.setTextColor(ChatUtils.parseColorSafe(SiteTheme.tabColor));
        attemptsView.setTextColor(ChatUtils.parseColorSafe(SiteTheme.backgroundColor));
        hintView.setTextColor(ChatUtils.parseColorSafe(SiteTheme.backgroundColor));
        loginButton.setButtonColor(ChatUtils.parseColorSafe(SiteTheme.fontColor));
        loginButton.setRippleColor(ChatUtils.parseColorSafe(SiteTheme.fontColor));
        loginButton.setBorderColor(ChatUtils.parseColorSafe(SiteTheme.textColorDefault));
        loginButton.setTextColor(ChatUtils.parseColorSafe(SiteTheme.boxColor));
    }
    /**
     * The view fields are null until initViews runs from onCreate, and applyTheme relies on all of
     * them, attemptsView included, being bound first.
     */
    private MaterialButton loginButton = null;
    private ConstraintLayout rootLayout = null;
    private TextView messageView, titleView, attemptsView, hintView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_password);
        initViews();

    }



}
