/*
 * Fetches the list of chat servers and shows it in a tabbed pager. onCreate runs the update and
 * disclaimer checks, then puts three new list fragments into AppGlobals, of which only
 * serverListTab is added to the pager. It starts a one-second timer for the user-count label and
 * POSTs a "servers" command to every URL in AppGlobals.serverUrls. The first reply that yields a
 * code sets responseReceived, so later replies are ignored; code 200 stores the "customers" JSON
 * in AppGlobals.serverSettings, and parseServers turns it into UserInfo entries, copies them into
 * serverListTab and sorts that list. The refresh button clears both lists and the flag, then
 * repeats the requests.
 */
package com.mirolio.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.model.ErrorCode;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.taldatro.patch.SaboDisclaimer;
import com.taldatro.patch.SaboUpdater;
import com.rahimlis.badgedtablayout.BadgedTabLayout;

import app.chat2.ServerListFragment;
import app.chat2.SortedServerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.TabPagerAdapter;

import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import app.chat3.UserInfo;

public class ServersActivity extends AppCompatActivity{

    private Random random = new Random();

    /**
     * Raw list of UserInfo entries that grows with each parse and is emptied only by the refresh
     * button.
     */
    public ArrayList servers = new ArrayList();
    private FloatingActionButton refreshButton;
    private Button rentButton;

    private TextView totalUsersView;
    /**
     * checkError is never reset, so a JSON error is logged at most once per activity;
     * responseReceived is reset by refresh so that a new round can be accepted.
     */
    private boolean checkError= false, responseReceived = false;

    /**
     * blinkState only takes the values 0 and 1 and picks which label the timer shows next.
     */
    private Integer blinkState = 0, totalUserCount = 0;

    public BadgedTabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * The fragments must exist before any reply arrives, because parseServers and the refresh
     * button write into serverListTab and spareServerList.
     */
    private void initTabs() {
        Log.d("InitTabs", "Tablar yükleniyor.");
        AppGlobals.serverListTab = new SortedServerListFragment();
        AppGlobals.spareServerList = new SortedServerListFragment();
        AppGlobals.chatRoomDialog = new ServerListFragment();
        AppGlobals.serverListTab.setServersActivity(this);
        AppGlobals.spareServerList.setServersActivity(this);
        AppGlobals.chatRoomDialog.setServersActivity(this);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(5);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }
        });
        setupPager(viewPager);
    }

    /**
     * A null or empty serverSettings leaves totalUserCount at zero and adds nothing. Each array
     * entry is read inside its own try, so a missing key, a bad number or an unparsable color logs
     * that entry and skips it without stopping the rest. The outer catch fires only when the
     * string is not a JSON array, and then nothing is copied or sorted.
     */
    private void parseServers() {
        String customers = AppGlobals.serverSettings != null ? AppGlobals.serverSettings : "";
        totalUserCount = 0;
        if (customers.length() < 1) {
            Log.d("Hata oluştu, lütfen tekrar deneyiniz.", "Hata oluştu, lütfen tekrar deneyiniz.");
            return;
        }

        try {
            JSONArray serversArray = new JSONArray(customers);
            int i = 0;
            // Declared outside the loop so the inner catch can log it.
            String accountId = "";
            while (i < serversArray.length()) {
                try {
                    JSONObject serverObject = serversArray.getJSONObject(i);
                    UserInfo currentServer = new UserInfo();
                    accountId = serverObject.getString("account_id");
                    currentServer.setAccountId(serverObject.getString("account_id"));
                    currentServer.setMobileColors(serverObject.getString("mobile_colors"));
                    currentServer.setRoomCount(Integer.parseInt(serverObject.getString("rooms")));
                    // list_opt arrives as a string holding JSON, so it is parsed a second time
                    // here.
                    JSONObject listMobObj = new JSONObject(serverObject.getString("list_opt"));
                    currentServer.setId(Long.parseLong(serverObject.getString("id")));
                    currentServer.setName(listMobObj.getString("name"));
                    currentServer.setNameColor(Color.parseColor(listMobObj.getString("name_color")));
                    currentServer.setRoomName(listMobObj.getString("detail"));
                    currentServer.setDetailColor(Color.parseColor(listMobObj.getString("detail_color")));
                    currentServer.setRoomColor(Color.parseColor(listMobObj.getString("room_color")));
                    currentServer.setUserColor(Color.parseColor(listMobObj.getString("user_color")));
                    String icon = listMobObj.getString("icon");
                    // The icon name is looked up as a drawable in this package; getIdentifier
                    // returns 0 when none matches.
                    int resID = getResources().getIdentifier(icon, "drawable", "com.mirolio.mobile");
                    currentServer.setIconResId(resID);
                    int userCount = Integer.parseInt(serverObject.getString("user_count"));
                    int onlyUserCount = Integer.parseInt(serverObject.getString("only_user_count"));

                    totalUserCount += userCount;
                    currentServer.setUserCount(userCount);
                    int position = Integer.parseInt(serverObject.getString("list_order"));
                    // Servers with a list order from 1 to 50 are pinned to the top
                    int listOrder = (position > 50) || (position <= 0) ? onlyUserCount : 100000 + -position;

                    Log.d("MAÖE", currentServer.getName() + " -- " + listOrder + " id " + currentServer.getId().toString());

                    currentServer.setListOrder(listOrder);
                    // While connected, the entry with id 16 gets 1000000, above any value from the
                    // rule above.
                    if (AppGlobals.isConnected && (Long.parseLong(serverObject.getString("id"))) == 16)
                        currentServer.setListOrder(1000000);
                     servers.add(currentServer);
                } catch (Exception ex) {
                    Log.d("ServerAdd Error", accountId + " " + ex.getMessage());
                }
                i++;
            }

            // The whole accumulated list is copied into the tab fragment, which then orders it by
            // its own rule.
            for (int j = 0; j < servers.size(); j++) {
                UserInfo userInfo = (UserInfo) servers.get(j);
                AppGlobals.serverListTab.servers.add(userInfo);
            }
            AppGlobals.serverListTab.sortServers();
        } catch (JSONException ignored) {

        }
    }


    int retryCount = 2;
    /**
     * A fresh request queue is built on each call, and one POST goes to every configured URL; all
     * of them share the responseReceived flag, so only the first usable reply is applied.
     */
    private void sendServerRequests() {

        RequestQueue queue = Volley.newRequestQueue(this);
        for (String url : AppGlobals.serverUrls) {
            Log.e("Servers Query Server", url);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    Log.d("response", ">>> " + response);
                    if (!responseReceived) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            int code = responseObject.getInt("code");
                            if (code == 200) {
                                responseReceived = true;
                                AppGlobals.serverSettings = responseObject.getString("customers");
                                parseServers();
                            } else {
                                responseReceived = true;
                                // A non-200 code is used as the index into ErrorCode's constants,
                                // so code 3 picks the fourth constant.
                                ErrorCode errorCode = ErrorCode.values()[code];
                                Toast.makeText(ServersActivity.this, ChatUtils.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
                                // Only UpdateRequired opens the app's store page after the toast.
                                if (errorCode == ErrorCode.UpdateRequired) {
                                    String url = "https://play.google.com/store/apps/details?id=com.mirolio.mobile";
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(i);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure leaves responseReceived false, so a reply from
                            // another URL can still be used.
                            String error = getString(R.string.error_while_checking_new_version) + e.getMessage().toString();
                            if (!checkError) {
                                Log.e("Checking Error", error);
                                checkError = true;
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.getStackTrace();
                    Log.e("Volly Error", error.toString());
                    NetworkResponse response = error.networkResponse;
                    if (response != null)
                        Log.e("Status code", String.valueOf(response.statusCode));
                }
            }) {
                @Override
                protected Map getParams() {

                    Map params = new HashMap();
                    params.put("cmd", "servers");
                    params.put("client", "android");
                    params.put("account_id", "none");
                    params.put("version", AppGlobals.appVersion);
                    return params;
                }
            };

            queue.add(stringRequest);
        }

    }
    /**
     * The adapter holds one page, serverListTab, under the user list title.
     */
    private void setupPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(this.getSupportFragmentManager());
        adapter.addFragment(AppGlobals.serverListTab, getResources().getString(R.string.user_list_title));
        adapter.context = getApplicationContext();

        viewPager.setAdapter(adapter);

    }

    private Timer timer;

    /**
     * The task runs at once and then every 1000 ms and posts its work to the UI thread, because
     * the views may only be touched there. Ticks alternate, so at 0 s the bare label shows and at
     * 1 s the label with serverListTab's count, then back again.
     */
    public void startUserCountUpdates() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() { // run on the main thread.
                    @Override
                    public void run() {
                        // Alternates between the bare label and the label with the user count
                        if (blinkState == 0) {
                            totalUsersView.setText("ChatHost - Total Users: ");
                            blinkState = 1;
                        } else {
                            int userCount = AppGlobals.serverListTab.getCount();
                            totalUsersView.setText("ChatHost - Total Users: " + String.valueOf(userCount));
                            blinkState = 0;
                        }
                    }
                });
            }
        },
                0,
                1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update and disclaimer checks run before the layout is set.
        SaboUpdater.check(this);
        SaboDisclaimer.showIfNeeded(this);
        setContentView(R.layout.activity_servers);

        AppGlobals.accountId = "none";
        initTabs();
        totalUsersView = findViewById(R.id.total_users);
        rentButton = findViewById(R.id.rent_button);
        rentButton.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {

             Intent browser = new Intent(  Intent.ACTION_VIEW , Uri.parse("http://d.chathost.example/mobile/rent.html"));
             startActivity(browser);
            }
        });

        // The field is reused for the second button; the first button keeps its listener, since
        // the listener is held by the view and not by the field.
        rentButton = findViewById(R.id.buy_button);

        rentButton.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {
                Intent browser = new Intent(  Intent.ACTION_VIEW , Uri.parse("https://patcher.example"));
                startActivity(browser);

            }
        });
        refreshButton = findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {

                // Both lists and the flag are cleared before new requests, so the reply that
                // arrives next is accepted and parsed into empty lists instead of being added to
                // the old entries.
                servers.clear();
                responseReceived = false;
                AppGlobals.serverListTab.servers.clear();
                AppGlobals.spareServerList.servers.clear();
                AppGlobals.serverListTab.sortServers();
                AppGlobals.spareServerList.sortServers();
                sendServerRequests();

            }
        });

        // The timer starts before any reply, so the label shows whatever serverListTab holds until
        // parsing fills it.
        startUserCountUpdates();
        sendServerRequests();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting work that touches this activity's views
        // after it is gone.
        timer.cancel();
    }
}
