/*
 * Collects nickname, password and gender, stores them in the shared AppConfig and in saved login
 * data, then posts a query to every configured server and moves to the main screen on the first
 * accepted answer. onCreate binds and fills the views, applies the site theme, installs the login
 * button listener and may press that button through autoLogin. The button handler checks the
 * account id, validates and saves input, and then login sends one POST per server URL. The shared
 * loginAnswered flag lets the first response with code 200 win, so later responses are ignored.
 * That response fills several AppGlobals fields and may still block the login when root tools or a
 * VPN are found. Every failure path goes through showError, which re-enables the button and closes
 * the progress dialog.
 */
package com.mirolio.mobile;

import settings.PreferenceStore;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.chat4.ErrorMapper;
import app.chat4.LoginInfo;
import app.model.ErrorCode;
import app.model.UserStatus;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import app.chat3.AppConfig;
import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import app.chat3.BackgroundResources;
import app.chat3.NetworkUtil;
import app.chat3.SiteTheme;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.taldatro.patch.SaboAnimLoader;
import com.beltario.materialroundbutton.MaterialButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import dialog.DialogBuilder;

import font.FontLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.scottyab.rootbeer.RootBeer;

public class LoginActivity extends AppCompatActivity {
    CheckBox rememberCheckBox;
    CheckBox autoLoginCheckBox;
    MaterialButton loginButton;
    MaterialEditText usernameField;
    MaterialEditText passwordField;
    TextView titleView;
    TextView nameView;
    TextView footerView;
    ConstraintLayout rootLayout;
    RadioRealButton maleButton;
    RadioRealButton femaleButton;
    RadioRealButtonGroup genderGroup;
    /**
     * Keeps a non-200 answer from several servers to a single error dialog per attempt; login
     * resets it.
     */
    private boolean errorShown = false;
    private ProgressDialog progressDialog;

    /**
     * Created in onCreate before bindViews, which reads it to pre-fill the form.
     */
    PreferenceStore savedLogin;
    /**
     * Dot limit used by isPathTooDeep and countDots.
     */
    int maxDepth = 2;

    /**
     * Reads the default shared preferences and only acts when auto_login is on and the stored
     * username has at least 3 characters, so "ab" does nothing. The button handler then calls
     * validateAndSave, which sets AppConfig again from the form fields, so the text in those
     * fields decides what is sent.
     */
    private Boolean autoLogin() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean autoLogin = p.getBoolean("auto_login", false);
        String icon = p.getString("gender", "F0");
        String nickName = p.getString("username", "");
        String pass = p.getString("password", "");

        if (autoLogin && nickName.length() >= 3) {
            AppConfig.nickname = nickName;
            AppConfig.password = pass;
            AppConfig.gender = icon;

            loginButton.performClick();
            return true;
        }
        return false;

    }

    private void bindViews() {
        rememberCheckBox = findViewById(R.id.rememberCheckBox);
        autoLoginCheckBox = findViewById(R.id.autologinCheckbox);
        loginButton = findViewById(R.id.loginButton);
        usernameField = findViewById(R.id.usernameField);
        passwordField = findViewById(R.id.passwordField);
        titleView = findViewById(R.id.titleView);

        nameView = findViewById(R.id.nameView);
        if (!AppGlobals.soundEnabled) {
            nameView.setTextSize(20);
        }
        footerView = findViewById(R.id.footerView);
        rootLayout = findViewById(R.id.rootLayout);
        Typeface typeFace = FontLoader.loadFont(getApplicationContext(), R.font.login_name_font);
        nameView.setTypeface(typeFace);

        maleButton = findViewById(R.id.radioButton);
        femaleButton = findViewById(R.id.radioButton2);
        genderGroup = findViewById(R.id.radioRealButtonGroup2);

        // Saved values are restored when either remember or auto-login was stored. Gender "F1"
        // selects position 0 and any other value selects position 1, the reverse of the mapping in
        // validateAndSave.
        boolean isRemember = savedLogin.remember;
        autoLoginCheckBox.setChecked(savedLogin.autoLogin);
        if (isRemember || savedLogin.autoLogin) {

            String gender = savedLogin.gender;
            String username = savedLogin.username;
            String password = savedLogin.password;

            usernameField.setText(username);
            passwordField.setText(password);

            rememberCheckBox.setChecked(isRemember);

            if (gender.equalsIgnoreCase("F1")) {
                genderGroup.setPosition(0);
            } else {
                genderGroup.setPosition(1);
            }
        }

        // Runs after the saved values, so while muted the temporary values replace them in both
        // fields.
        if (AppGlobals.isMuted) {
            usernameField.setText(AppGlobals.tempNick);
            passwordField.setText(AppGlobals.tempRoom);
        }


    }

    private void setupListeners() {

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // An account id shorter than 15 characters stops here with a toast; the button has
                // not been disabled yet, so it stays usable.
                if (AppGlobals.accountId.length() < 15) {
                    showToast("Please start application from your website");
                    return;
                }

                // The button is disabled before validation. validateAndSave re-enables it when
                // input is too short, and showError does so on later failures. Clearing
                // loginAnswered lets responses to this attempt be processed.
                loginButton.setEnabled(false);
                AppGlobals.loginAnswered = false;
                boolean valid = validateAndSave();
                if (valid) {
                    login();
                }
            }

        });


    }

    private void showToast(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the files directory's absolute path holds more dots than maxDepth; with maxDepth
     * 2, a path containing three dots gives a count of 3 and returns true.
     */
    private boolean isPathTooDeep() {
        String path = getFilesDir().getAbsolutePath(); // Get the file storage path

        int count = countDots(path); // Count the number of dots in the path

        return count > maxDepth; // Check if the path is too deep
    }

    private int countDots(String path) {
        int dotCount = 0;
        // The loop stops once the count passes maxDepth, so the result is at most maxDepth + 1,
        // which is all the comparison in isPathTooDeep needs.
        for (int i = 0; i < path.length() && dotCount <= maxDepth; i++) {
            if (path.charAt(i) == '.') {
                dotCount++;
            }
        }
        return dotCount;
    }

    private void applyTheme() {

        // A background image is used only when the flag is exactly 1; any other value uses the
        // plain background colour.
        if (SiteTheme.useBackgroundImage == 1) {
            rootLayout.setBackgroundResource(BackgroundResources.getBackgroundResource(SiteTheme.backgroundNumber));
        } else {
            rootLayout.setBackgroundColor(ChatUtils.parseColorSafe(SiteTheme.backgroundColor));
        }

        Log.d("NAME", SiteTheme.siteTitle);

        nameView.setText(SiteTheme.siteTitle);
        nameView.setTextColor(ChatUtils.parseColorSafe(SiteTheme.fontColor));
        titleView.setText(SiteTheme.siteUrl);
        titleView.setTextColor(ChatUtils.parseColorSafe(SiteTheme.linkColor));

        rememberCheckBox.setTextColor(ChatUtils.parseColorSafe(SiteTheme.linkColor));
        autoLoginCheckBox.setTextColor(ChatUtils.parseColorSafe(SiteTheme.linkColor));
        footerView.setTextColor(ChatUtils.parseColorSafe(SiteTheme.linkColor));

        usernameField.setPrimaryColor(ChatUtils.parseColorSafe(SiteTheme.accentColor));
        usernameField.setBaseColor(ChatUtils.parseColorSafe(SiteTheme.tabColor));
        usernameField.setMetTextColor(ChatUtils.parseColorSafe((SiteTheme.tabColor)));
        usernameField.setHintTextColor(ChatUtils.parseColorSafe((SiteTheme.tabColor)));

        passwordField.setPrimaryColor(ChatUtils.parseColorSafe(SiteTheme.accentColor));
        passwordField.setBaseColor(ChatUtils.parseColorSafe(SiteTheme.tabColor));
        passwordField.setMetTextColor(ChatUtils.parseColorSafe((SiteTheme.tabColor)));
        passwordField.setHintTextColor(ChatUtils.parseColorSafe((SiteTheme.tabColor)));

        loginButton.setButtonColor(ChatUtils.parseColorSafe(SiteTheme.boxColor));
        loginButton.setRippleColor(ChatUtils.parseColorSafe(SiteTheme.boxColor));
        loginButton.setBorderColor(ChatUtils.parseColorSafe(SiteTheme.textColorDefault));
        loginButton.setTextColor(ChatUtils.parseColorSafe(SiteTheme.fontColor));

        maleButton.setTextColor(ChatUtils.parseColorSafe(SiteTheme.linkColor));
        maleButton.setTextColorTo(ChatUtils.parseColorSafe(SiteTheme.tabColor));

        femaleButton.setTextColor(ChatUtils.parseColorSafe(SiteTheme.linkColor));
        femaleButton.setTextColorTo(ChatUtils.parseColorSafe(SiteTheme.tabColor));


    }

    private boolean validateAndSave() {
        // Position 1 gives "F2"; position 0 or any other position keeps "F1".
        AppConfig.gender = "F1";
        if (genderGroup.getPosition() == 1) {
            AppConfig.gender = "F2";
        }
        Log.d("gender", AppConfig.gender);
        // The length check below applies to the escaped nickname, not to the raw field text.
        AppConfig.nickname = ChatUtils.escapeHtml(usernameField.getText().toString());

        if (AppConfig.nickname.length() < 3) {
            showToast(getString(R.string.err_invalid));
            loginButton.setEnabled(true);
            return false;
        }
        AppConfig.password = passwordField.getText().toString();
        AppConfig.connectionMode = UserStatus.Online;

        // The remember flag is stored on every valid attempt. Username, password, gender and the
        // auto-login flag are written only when at least one box is checked, so with both
        // unchecked they keep their earlier stored values.
        savedLogin.remember = rememberCheckBox.isChecked();
        if (rememberCheckBox.isChecked() == true || autoLoginCheckBox.isChecked() == true) {
            savedLogin.username = usernameField.getText().toString();
            savedLogin.password = passwordField.getText().toString();
            savedLogin.gender = AppConfig.gender;

            savedLogin.autoLogin = autoLoginCheckBox.isChecked();

        }

        savedLogin.save();


        return true;
    }

    private void login() {
        loginButton.setEnabled(false);
        errorShown = false;
        // The dialog cannot be cancelled by the user; it is closed by showError or onDestroy.
        this.progressDialog = ChatUtils.createLoadingDialog(this, getString(R.string.lbl_authenticating), "", R.drawable.ic_demo_media_placeholder);
        progressDialog.setCancelable(false);
        progressDialog.show();

        System.currentTimeMillis();

        // The Android id is stored first and then replaced by the value ChatUtils.sha1Uuid derives
        // from it, which is the value sent as "unique".
        AppConfig.deviceId = ChatUtils.sha1Uuid(AppConfig.deviceId = ChatUtils.getAndroidId(this));
        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        // One request is queued per server URL, and all of them are in flight at the same time.
        for (String server : AppGlobals.serverUrls) {
            Log.e("Query Server", server);

            StringRequest jsonRequest = new StringRequest(Request.Method.POST, server,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //This code is executed if the server responds, whether or not the response contains data.
                            //The String 'response' contains the server's response.
                            Log.d("response", response);
                            // Once any server has answered with code 200, responses still arriving
                            // are dropped.
                            if (AppGlobals.loginAnswered) {
                                return;
                            }
                            try {

                                JSONObject objResponse = new JSONObject(response);
                                int code = objResponse.getInt("code");
                                if (code == 200) {
                                    String defaultAccount = objResponse.getString("default_account");
                                    // A default_account longer than 15 characters is adopted only
                                    // while the current id is shorter than 15.
                                    if (defaultAccount.length() > 15 && AppGlobals.accountId.length() < 15) {
                                        AppGlobals.accountId = defaultAccount;
                                    }

                                    AppGlobals.lastHost = objResponse.getString("rooms");
                                    AppGlobals.loginAnswered = true;
                                    String value = objResponse.getString("data");
                                    AppGlobals.sessionToken = objResponse.getString("ip");
                                    AppGlobals.accountId = objResponse.getString("account_id");
                                    SaboAnimLoader.load(LoginActivity.this);

                                    Log.d("data", value);
                                    // The pipe is quoted because split takes a regular expression.
                                    // The data string needs at least three parts, and each of the
                                    // second and third parts needs three colon-separated fields:
                                    // an enabled flag, a username and a password. For
                                    // "3|1:u:p|0:a:b", roomCount is 3 and totalCapacity is 6.
                                    String[] strArray = value.split(Pattern.quote("|"));
                                    AppGlobals.roomCount = Integer.parseInt(strArray[0]);
                                    // A room count below 1 becomes 2; for example, "0" gives a
                                    // room count of 2 and a capacity of 4.
                                    if (AppGlobals.roomCount < 1) {
                                        AppGlobals.roomCount = 2;
                                    }

                                    AppGlobals.totalCapacity = AppGlobals.roomCount * 2;
                                    String[] guestLoginProp = strArray[1].split(":");
                                    String[] insideLoginProp = strArray[2].split(":");


                                    AppGlobals.loginInfo = new LoginInfo();
                                    AppGlobals.pendingLoginInfo = new LoginInfo();

                                    AppGlobals.loginInfo.enabled = guestLoginProp[0].equals("1");
                                    // When already connected, the first login info takes the
                                    // default server host and port instead of the values sent by
                                    // the server.
                                    if (!AppGlobals.isConnected) {
                                        AppGlobals.loginInfo.username = guestLoginProp[1];
                                        AppGlobals.loginInfo.password = guestLoginProp[2];
                                    } else {
                                        AppGlobals.loginInfo.username = AppGlobals.defaultServerHost;
                                        AppGlobals.loginInfo.password = AppGlobals.defaultServerPort;

                                    }

                                    AppGlobals.pendingLoginInfo.enabled = insideLoginProp[0].equals("1");
                                    AppGlobals.pendingLoginInfo.username = insideLoginProp[1];
                                    AppGlobals.pendingLoginInfo.password = insideLoginProp[2];

                                    // Each flag counts as set only when its string is "1",
                                    // compared without regard to case.
                                    boolean br = objResponse.getString("br").equalsIgnoreCase("1") ? true : false;
                                    boolean bv = objResponse.getString("bv").equalsIgnoreCase("1") ? true : false;
                                    objResponse.getString("bc").equalsIgnoreCase("1");

                                    // Root and VPN checks run only when this is not a reconnect.
                                    if (!AppGlobals.isReconnecting) {

                                        // Installed package names are scanned for the listed
                                        // substrings; when none match, the RootBeer check decides.
                                        // Any hit shows the root error.
                                        if (br) {
                                            boolean found = false;
                                            List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                                            for (ApplicationInfo packageInfo : packages) {
                                                String pkgName = packageInfo.packageName.toLowerCase();
                                                if (pkgName.contains("topjohnwu") || pkgName.contains("magisk") || pkgName.contains("supersu") || pkgName.contains("superuser") || pkgName.contains("kingoroot") || pkgName.contains("busybox") || pkgName.contains("bin.mt.plus") || pkgName.equalsIgnoreCase("bin.mt.plus") || pkgName.contains("deviceidchanger")) {
                                                    found = true;
                                                }
                                            }

                                            if (!found) {
                                                RootBeer checker = new RootBeer(LoginActivity.this.getApplicationContext());
                                                boolean isRooted = checker.isRooted();
                                                if (!isRooted) {
                                                    if (found == true) {
                                                        return;
                                                    }
                                                } else {
                                                    found = true;
                                                }
                                            }
                                            // loginAnswered is already true at this point, so a
                                            // blocked login also makes responses from the other
                                            // servers get ignored.
                                            if (found) {
                                                showError(ErrorMapper.getErrorMessage(ErrorCode.RootBlock.ordinal()));
                                                return;
                                            }
                                        }

                                        // Either VPN check alone is enough to block the login.
                                        if (bv) {
                                            if (NetworkUtil.isVpnActive(LoginActivity.this.getApplicationContext())) {
                                                showError(ErrorMapper.getErrorMessage(ErrorCode.VPNBlock.ordinal()));
                                                return;
                                            } else if (NetworkUtil.isVpnActiveAllNetworks(LoginActivity.this.getApplicationContext())) {
                                                showError(ErrorMapper.getErrorMessage(ErrorCode.VPNBlock.ordinal()));
                                                return;
                                            }
                                        }

                                    }


                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    // Finishing here keeps the login screen out of the back stack.
                                    finish();
                                } else {

                                    // A non-200 code is mapped to a message, and only the first
                                    // such message per attempt is shown.
                                    if (!errorShown) {
                                        showError(ErrorMapper.getErrorMessage(code));
                                        errorShown = true;
                                    }

                                }

                            } catch (JSONException e) {
                                // A parse failure shows the query error followed by the exception
                                // text unless an error was already shown; this path does not set
                                // errorShown.
                                if (!errorShown) {
                                    showError(getString(R.string.err_query) + e.getMessage());
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //This code is executed if there is an error.
                            Log.e("Volly Error", error.toString());

                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null) {
                                int status = networkResponse.statusCode;
                                Log.e("Status code", String.valueOf(status));
                            }
                            // An empty message shows no dialog and only resets the button and the
                            // progress dialog.
                            showError("");

                        }
                    }
            ) {
                @Override
                protected Map getParams() {

                    Map params = new HashMap();
                    params.put("cmd", "query");
                    params.put("client", "android");
                    params.put("account_id", AppGlobals.accountId);
                    params.put("nickname", AppConfig.nickname);
                    params.put("unique", AppConfig.deviceId);
                    params.put("version", AppGlobals.appVersion);

                    return params;
                }
            };
            mRequestQueue.add(jsonRequest);

        }

    }

    public void showError(String message) {
        // Messages of 0 or 1 characters, or null, skip the dialog, but the reset below still runs.
        if (message != null && message.length() > 1) {
            new DialogBuilder(this)
                    .setDialogType(2)
                    .setDismissible(true)
                    .setHeading(getString(R.string.lbl_connection_error))
                    .setDescription(message)
                    .setPositiveButton(getString(R.string.lbl_close), new DialogBuilder.ButtonCallback() {
                        @Override
                        public void onClick(DialogBuilder dialog) {
                            dialog.dismiss();

                        }
                    })
                    .show();



        }


        loginButton.setEnabled(true);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the button and the progress dialog after the default back handling.
        showError("");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.d("DESING", "CREATE");

        savedLogin = new PreferenceStore(this);

        bindViews();
        applyTheme();
        setupListeners();
        // Link values are applied after bindViews, so they replace saved ones. Nickname and
        // password need more than 2 characters, and gender "0" selects position 0 while any other
        // non-empty value selects position 1.
        if (AppGlobals.linkNickname.length() > 2) {
            usernameField.setText(AppGlobals.linkNickname);
        }
        if (AppGlobals.linkPassword.length() > 2) {
            passwordField.setText(AppGlobals.linkPassword);
        }

        if (AppGlobals.linkGender.length() > 0) {
            if (AppGlobals.linkGender.equalsIgnoreCase("0")) {
                genderGroup.setPosition(0);
            } else {
                genderGroup.setPosition(1);
            }
        }

        ChatUtils.resetState();
        Log.d("DESING", "QUERY");
        // Runs last, so the button listener exists and the fields are already filled when it may
        // press the button.
        autoLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing so it does not outlive its window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
