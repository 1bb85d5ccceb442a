package com.mirolio.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.model.ErrorCode;

import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import app.chat3.SiteTheme;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.taldatro.patch.SaboUpdater;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * designReceived makes only the first parsed reply count, whether it reports success or an
     * error.
     */
    private boolean queryFailed = false, designReceived = false;
    private Timer timer;
    private Handler handler = new Handler();
    ProgressBar progressBar;
    LinearLayout progressContainer;
    TextView statusText;
    TextView titleText;
    /**
     * navigated guards launchLogin. serverError stops the timer fallback.
     */
    private boolean loaded = false, navigated = false, finishedLoading= false, serverError = false;

    /**
     * Hides the spinner and title and shows the message in their place.
     */
    private void showStatus(String message) {
        statusText.setText(message);
        progressBar.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.INVISIBLE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Queues one POST per server on a single queue, so the replies race and the first valid one
     * wins.
     */
    private void queryDesignServers() {
        long millis = System.currentTimeMillis();

        RequestQueue requestQueue = Volley.newRequestQueue(this);

        for (String url : AppGlobals.serverUrls) {
            Log.e("Design Query Server", url);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("splash response",response);

                            if( designReceived == true)
                                return;

                            try {
                                JSONObject object = new JSONObject(response);
                                int status = object.getInt("code");
                                if( status == 200) {
                                    String design = object.getString("design");
                                    designReceived = true;
                                    // A "customer" design stores the customers string, runs
                                    // SaboUpdater.check and launches with "none". Any other design
                                    // longer than 5 characters is passed on as the theme id, so
                                    // "abcdef" is used as is while "abc" becomes "1".
                                    if( design.equalsIgnoreCase("customer")) {
                                        Log.d("customers", object.getString("customers"));
                                        AppGlobals.serverSettings = object.getString("customers");
                                        SaboUpdater.check(SplashActivity.this);
                                        launchLogin("none");
                                    } else {
                                        if (design.length() > 5)
                                            launchLogin(design);
                                        else
                                            launchLogin("1");
                                    }
                                } else {
                                    // On a non-200 code, that code is used as an ErrorCode
                                    // ordinal, and setting serverError keeps the timer from
                                    // replacing the message with the login screen.
                                    serverError = true;
                                    designReceived = true;
                                    ErrorCode code = ErrorCode.values()[status];
                                    showStatus(ChatUtils.getErrorMessage(code));
                                }
                            } catch (JSONException ex) {
                                Log.d("ERR", ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors are only logged. The 5-second timer then decides.
                            StackTraceElement[] st = error.getStackTrace();
                            Log.e("Volly Error", error.toString());
                            NetworkResponse errorRes = error.networkResponse;
                            if (errorRes != null) {
                                Log.e("Status code", String.valueOf(errorRes.statusCode));
                            }
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("cmd", "design");
                    params.put("client", "android");
                    params.put("account_id",AppGlobals.accountId);
                    params.put("version",AppGlobals.appVersion);
                    return params;
                }

            };

            requestQueue.add(stringRequest);
        }

    }

    /**
     * navigated is set before anything else, so the timer and a late reply cannot both open
     * LoginActivity. The theme is loaded before LoginActivity starts, and finish removes the
     * splash from the back stack.
     */
    private void launchLogin(String designId) {
        if (navigated == true)
            return;

        navigated = true;

        SiteTheme.loadTheme(designId);

        Log.d("LoginActivity", "START");
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        titleText = findViewById(R.id.txt_powered);
        progressBar = findViewById(R.id.progressBarSplash);
        statusText = findViewById(R.id.txt_splash_status);
        progressContainer = findViewById(R.id.splash_container);

        String uri = getIntent().getDataString();
        if (uri != null) {
            try {
                // If decoding fails, the undecoded URI is kept and parsed as is.
                uri = URLDecoder.decode( uri, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (uri.contains("mirolio://")) {
                Log.d("args",uri);

                uri = uri.replace("mirolio://","");
                uri = uri.replace("%7B","{");
                uri = uri.replace("%7D","}");

                String[] words = uri.split(Pattern.quote("&"));
                try {
                    if (words[0] != null)
                        AppGlobals.accountId = words[0];
                } catch (Exception ex) {
                    AppGlobals.accountId = "";
                }

                try {
                    if (words[1] != null)
                        AppGlobals.linkGender = words[1];
                } catch (Exception ex) {
                }

                try {
                    if (words[2] != null)
                        AppGlobals.linkNickname = words[2];
                } catch (Exception ex) {
                }

                try {
                    if (words[3] != null)
                        AppGlobals.linkPassword = words[3];
                } catch (Exception ex) {
                }

                try {
                    // An empty gender leaves onCreate here, with no timer and no query, so the
                    // splash stays open.
                    if (AppGlobals.linkGender.length() < 1)
                        return;
                } catch (Exception e) {

                }

                Log.d("Load", AppGlobals.accountId);
            }

            Log.d("first",AppGlobals.accountId);

            // An account id shorter than 15 characters also stops here.
            if(AppGlobals.accountId.length() < 15)
                return;

            // fall back to the default design after 5 seconds unless the server reported an error
            TimerTask task = new TimerTask() {
                // The timer thread posts to the handler so that launchLogin runs on the thread
                // that created this activity.
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            if (serverError == false)
                                launchLogin("none");

                        }
                    });
                }
            };
            timer = new Timer();
            // Scheduled before the queries are sent, so the fallback fires 5 seconds after start
            // even if every server fails.
            timer.schedule(task, 5000);

            queryDesignServers();
        } else {
            // no param, go to server selection activity
            AppGlobals.soundEnabled = false;
            // finish removes the splash, so pressing back from ServersActivity does not return
            // here.
            startActivity(new Intent(this, ServersActivity.class));
            finish();
        }
    }
}
