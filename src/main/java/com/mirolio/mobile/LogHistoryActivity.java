/*
 * Shows the entries of the shared join log in a list and lets the current user gag or ban the
 * person behind an entry through a long-press menu. reloadUsers copies the log's values into the
 * list that the adapter reads, so the screen shows the log as it was at the last reload.
 * onCreateContextMenu stores the pressed entry in selectedUser and offers only the actions the
 * user's permissions allow. onContextItemSelected then turns the chosen menu id into a block type
 * and sends a ban command built from that entry over the shared socket client.
 */
package com.mirolio.mobile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.chat.MessageType;
import app.chat3.AppGlobals;
import app.chat3.ChatMessage;
import app.chat3.Permissions;
import app.model.BlockType;
import app.ui.ListItemAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class LogHistoryActivity extends AppCompatActivity {
    private ListView listView;
    public ListItemAdapter adapter;
    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled in place so the
     * adapter keeps reading the same list object.
     */
    public ArrayList<ChatMessage> users = new ArrayList<ChatMessage>();
    /**
     * Set by onCreateContextMenu before a menu is shown and read by onContextItemSelected; it
     * stays null until the first long-press on a valid row.
     */
    public ChatMessage selectedUser;

    /**
     * Rebuilds the list from the join log's values in the map's iteration order; the adapter null
     * check lets this run before onCreate has created the adapter.
     */
    public void reloadUsers() {
        users.clear();
        for (Map.Entry entry : (Set<Map.Entry>) AppGlobals.joinLog.entrySet()) {
            users.add((ChatMessage) entry.getValue());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        Log.i("BAN", "BAN 1");

        BlockType type = BlockType.None;
        Log.i("BAN", "BAN 2");

        // These ids match the ones given in onCreateContextMenu: 0 is Gag and 1 is Ban, and any
        // other id leaves None.
        switch (item.getItemId()) {
            case 1:
                type = BlockType.Ban;
                break;
            case 0:
                type = BlockType.Gag;
                break;
        }

        Log.i("BAN", "BAN 3");

        // Returning false hands unknown items on to other menu handlers.
        if (type == BlockType.None) {
            Log.i("BAN", "asdsadasd");

            return false;
        }

        // The payload carries the entry's icon, message, status and text colour plus the ordinals
        // of its rank and of the chosen block type as strings; with Ban, the fourth element is the
        // string form of BlockType.Ban's ordinal.
        String[] data = { selectedUser.icon, selectedUser.message, Integer.toString(selectedUser.rank.ordinal()), Integer.toString(type.ordinal()), "1", "AndroidProcess", "5", "4", selectedUser.status, selectedUser.textColor };
        AppGlobals.socketClient.sendCommand(MessageType.Ban, data);
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_history);

        this.setTitle(this.getString(R.string.lbl_message_log));

        listView = (ListView) findViewById(R.id.listView);
        adapter = new ListItemAdapter(users, getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                Log.d("HistoryUser clicked is ", users.get(position).roomName);
                adapter.notifyDataSetChanged();

            }
        });

        // Without this registration a long press would never reach onCreateContextMenu.
        registerForContextMenu(listView);

        reloadUsers();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        if (view.getId() == R.id.listView) {
            ListView lv = (ListView) view;
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            // Rejects a position past the end of the list, for example after a reload shrank it:
            // with 3 users lastIndex is 2, so position 3 returns and adds no items.
            int lastIndex = users.size() - 1;
            if (lastIndex < info.position) {
                Log.d("err", "Kullanıcı seçilemedi...");
                return;
            }

            selectedUser = users.get(info.position);

            // No action is offered for an entry whose icon equals the current user's key; the menu
            // then stays empty.
            if (!selectedUser.icon.equals(AppGlobals.currentUser.userKey)) {
                Permissions p = AppGlobals.preferences.permissions;
                // Ban ve gag yetkileri
                if (p.gag == 1) {
                    menu.add(0, 0, 0, "Gag");
                }

                if (p.ban == 1) {
                    menu.add(0, 1, 0, "Ban");
                }
            }

        }
    }
}
