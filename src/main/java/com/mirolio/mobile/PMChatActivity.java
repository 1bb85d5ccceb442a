/*
 * Runs one private conversation with the user named by the "pmUser" intent extra. onCreate binds
 * the input, emoji popup, send and attach buttons, then reuses or creates that user's PmSession in
 * the shared pmSessions map and points the session's window at this screen's adapter. onDestroy
 * clears that reference again. Sending escapes the text, replaces emoticon codes and passes the
 * result to the session, prefixed with the current user's key. The attach button hands the input
 * field and recipient to the animation screen through static fields.
 */
package com.mirolio.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import app.model.UserClass;

import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import codec.PmSession;

import com.taldatro.patch.SaboAnimLoader;

import app.emoji.EmojiPopup;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class PMChatActivity extends AppCompatActivity {

    private ArrayAdapter messageAdapter;
    /**
     * The adapter built over this list is handed to the session as its window.
     */
    private ArrayList<String> messages = new ArrayList();
    EmojiconEditText messageInput;
    EmojiPopup keyboardHelper;
    private View chatView;
    ImageView emojiButton;
    ImageView sendButton;
    ImageView attachButton;
    ListView messageList;
    String pmUser;
    PmSession pmSession;

    /**
     * Commas and periods are padded with spaces while codes are replaced, then unpadded.
     * "hello.world" is "hello . world" during replacement and "hello.world" afterwards. Entries
     * apply in map order, each to the previous result. Input that already held " , " also comes
     * out as ",".
     */
    private String replaceEmojiCodes(String str)
    {
        String value = str;
        value = value.replace(",", " , ").replace(".", " . ");
        for (Map.Entry<String, String> entry : AppGlobals.preferences.emoticons.entrySet()) {
            value = value.replace(entry.getKey(), entry.getValue());
        }
        value = value.replace(" , ", ",").replace(" . ", ".");
        return value;
    }

    private void bindViews() {
        chatView = findViewById(R.id.chatView);
        emojiButton = this.chatView.findViewById(R.id.emojiButton);
        sendButton = this.chatView.findViewById(R.id.sendButton);
        messageInput = this.chatView.findViewById(R.id.messageInput);

        // The popup is created and initialised before its listener is set.
        keyboardHelper = new EmojiPopup(this.chatView.getContext(), this.chatView, messageInput, emojiButton);
        keyboardHelper.init();
        keyboardHelper.setKeyboardListener(new EmojiPopup.KeyboardListener() {
            @Override
            public void onClose() {
                Log.e("PM Keyboard", "close");
            }

            @Override
            public void onOpen() {
                Log.e("PM Keyboard", "open");
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String msg = ChatUtils.escapeHtml(messageInput.getText().toString());
                msg = replaceEmojiCodes(msg);

                // Logs the message's default-charset bytes as one hex number.
                Log.d("hex" , String.format("%x", new BigInteger(1,msg.getBytes())));
                // Users of Root rank send nothing, though their input is still cleared.
                if(AppGlobals.currentUser.rank != UserClass.Root){
                    pmSession.send(AppGlobals.currentUser.userKey +": "+msg);
                }
                messageInput.setText("");

            }

        });

        messageList = this.chatView.findViewById(R.id.messageList);
        // Each string is drawn with the message_bubble layout.
        messageAdapter = new ArrayAdapter<String>(
                getLayoutInflater().getContext(),
                R.layout.message_bubble,
                messages
        );

        messageList.setAdapter(messageAdapter);

        attachButton = this.chatView.findViewById(R.id.attachButton);
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The input field and recipient are shared through static fields before
                // AnimationActivity starts; the recipient is "pm" when no user name was passed.
                SaboAnimLoader.pmEditText = messageInput;
                SaboAnimLoader.pmRecipient = "pm";
                if(pmUser!=null){
                    SaboAnimLoader.pmRecipient = pmUser;
                }
                Intent intent = new Intent(PMChatActivity.this, AnimationActivity.class);
                startActivity(intent);
            }

        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pm_chat);
        // The starting intent must carry extras, because getExtras returns null when it has none.
        pmUser = getIntent().getExtras().getString("pmUser");
        bindViews();

        // One session per user name is kept in the shared map and reused each time this screen
        // opens for that user.
        if(AppGlobals.pmSessions.containsKey(pmUser)){
            pmSession = AppGlobals.pmSessions.get(pmUser);
        } else {
            pmSession = new PmSession();
            AppGlobals.pmSessions.put(pmUser, pmSession);
        }
        // open runs on every creation, including for a reused session, and the window is set only
        // after bindViews has created the adapter.
        pmSession.open(pmUser);
        pmSession.window = messageAdapter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The session stays in the shared map but no longer refers to this screen's adapter.
        pmSession.window = null;
    }

    @ Override
    public boolean onOptionsItemSelected (MenuItem item){
        onBackPressed();
        return true;
    }


}
