/*
 * Hosts a single private chat, chosen by the "pmUserKey" extra from the shared map
 * AppGlobals.privateChats. On create it clears the blocked flag of every stored chat. It then
 * marks the chosen one blocked, zeroes its message count, publishes it and its recipient in
 * SaboAnimLoader's static fields and shows it in the pm_chat container. Leaving by back or by any
 * action bar item clears the flag, the count and those static fields again.
 */
package com.mirolio.mobile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;

import com.taldatro.patch.SaboAnimLoader;

import java.util.Map;

import app.chat3.AppGlobals;
import app.chat3.PrivateMessageFragment;

public class PrivateChatActivity extends AppCompatActivity {
    PrivateMessageFragment chatFragment = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_private_chat);

        String key = this.getIntent().getExtras().getString("pmUserKey");

        // Clearing every chat first leaves the opened one as the only chat marked blocked.
        for(Map.Entry<String, PrivateMessageFragment> entry : AppGlobals.privateChats.entrySet()) {
            chatFragment  = entry.getValue();
            chatFragment.blocked = false;
        }

        if (AppGlobals.privateChats.containsKey(key)) {
            chatFragment  = AppGlobals.privateChats.get(key);
            SaboAnimLoader.pmFragment = chatFragment;
            SaboAnimLoader.pmRecipient = chatFragment.recipient;
            chatFragment.blocked = true;
            chatFragment.messageCount = 0;
            setTitle(chatFragment.displayName);
            // replace swaps out whatever fragment the container already holds.
            getSupportFragmentManager().beginTransaction().replace(R.id.pm_chat, chatFragment).commit();
        }

    }


    /**
     * Every menu item, the home arrow included, takes the same path as the back button.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        onBackPressed();
        return true;
    }

    /** Leaving the window, by home or back, lets its messages count as unread again. */
    @Override
    public void onBackPressed() {
        if (chatFragment != null) {
            chatFragment.blocked = false;
            chatFragment.messageCount = 0;
            SaboAnimLoader.pmFragment = null;
            SaboAnimLoader.pmRecipient = null;
        }
        super.onBackPressed();
    }
}
