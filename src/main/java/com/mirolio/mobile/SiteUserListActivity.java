/*
 * Shows the visible site users from AppGlobals.siteUsers in a list and turns long-press menu
 * choices into commands sent through AppGlobals.socketClient.sendCommand. onCreate asks for the
 * room list unless the caller is Root, builds the adapter over filteredUsers and stores the
 * activity in AppGlobals.userListActivity until onDestroy clears it. The search box refills
 * filteredUsers on every text change. Each action method runs its own chain of guards before
 * sending. The "Move To #" action instead opens ChannelListActivity and finishes in
 * onActivityResult, which reads the same selectedUser that was set when the menu opened.
 */
package com.mirolio.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import app.chat.MessageType;
import app.chat4.AppState;
import app.model.BlockType;
import app.model.KickType;
import app.model.UserClass;
import app.ui.DetailListAdapter;

import app.chat3.AppGlobals;
import app.chat3.ChatUser;
import app.chat3.ChatUtils;
import app.chat3.Permissions;
import app.chat3.PrivateMessageFragment;
import app.chat3.UserProfile;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists visible entries of AppGlobals.siteUsers, filtered by the search box, and offers moderation
 * actions through a long-press context menu built from AppGlobals.preferences.permissions.
 * selectedUser is set when that menu opens and every action reads it afterwards.
 */
public class SiteUserListActivity extends AppCompatActivity {
    private ListView userList;
    public DetailListAdapter adapter;
    /**
     * The adapter is built over this list in onCreate. filterUsers clears and refills it in place
     * and then notifies the adapter, so menu positions index into this list.
     */
    public ArrayList<UserProfile> filteredUsers = new ArrayList<>();
    EditText searchBox;
    /**
     * onActivityResult compares against this value to recognise the channel picker's result.
     */
    int requestCode = 1;
    /**
     * Set just before ChannelListActivity starts and cleared by any onActivityResult, so that
     * repeated "Move To #" taps start only one picker.
     */
    private boolean channelPickerPending;
    /**
     * Set in onCreateContextMenu from the pressed row. The action methods and onActivityResult
     * read it afterwards.
     */
    public UserProfile selectedUser;

    /**
     * Each guard returns silently except the sortOrder 1 check, which shows a Toast. The guards
     * are, in order: a user is selected, the caller's own block type is not past MsgBlock, the
     * caller is at least Moderator, the target is not the caller, the target's roomType passes
     * ChatUtils.isLowerRank, and a sortOrder 1 target needs a Root caller. After that, the
     * permission flag for the requested type must be non-zero.
     */
    private void applyPunishment(BlockType type) {
        ChatUser me = AppGlobals.currentUser;

        if (selectedUser == null)
            return;

        // This and the rank check compare enum ordinals, so they depend on the declaration order
        // of BlockType and UserClass. A caller whose block type is declared after MsgBlock cannot
        // punish.
        if (me.getBlockType().ordinal() > BlockType.MsgBlock.ordinal())
            return;

        if (me.rank.ordinal() < UserClass.Moderator.ordinal())
            return;

        if (selectedUser.userId==me.userKey)
            return;

        if (ChatUtils.isLowerRank(selectedUser.roomType) == false)
            return;

        if (selectedUser.sortOrder == 1) {
            // Avenger
            if (AppGlobals.currentUser.rank.ordinal() < UserClass.Root.ordinal()) {
                Toast.makeText(this, "Avenger user is untouchable!", Toast.LENGTH_LONG).show();
                return;
            }
        }

        Permissions permissions = AppGlobals.preferences.permissions;

        // A flag of 0 for the requested type aborts. None returns here whatever the flags hold.
        switch (type) {
            case CamBlock: {
                if (permissions.camBlock == 0)
                    return;
            }
            break;
            case MicBlock: {
                if (permissions.micBlock == 0)
                    return;
            }
            break;
            case MsgBlock: {
                if (permissions.msgBlock == 0)
                    return;
            }
            break;
            case Ban: {
                if (permissions.ban == 0)
                    return;
            }
            break;
            case Mute: {
                if (permissions.mute == 0)
                    return;
            }
            break;
            case Gag: {
                if (permissions.gag == 0)
                    return;
            }
            break;
            case None:
                return;
        }

        // The server reads these fields by position: target id, owner, the roomType ordinal and
        // the punishment ordinal as decimal strings, four fixed fields, then password and name.
        // Reordering them changes what the server receives.
        String[] cmds = new String[]{
                selectedUser.userId /* targetid */,
                selectedUser.owner,
                Integer.toString(selectedUser.roomType.ordinal()),
                Integer.toString(type.ordinal()) /* punishment */,
                "1",
                "AndroidProcess",
                "5",
                "4",
                selectedUser.password /* password */,
                selectedUser.name
        };
        AppGlobals.socketClient.sendCommand(MessageType.Ban, cmds);
    }

    /**
     * Unlike applyPunishment, there is no Moderator rank check here, and the self check ignores
     * case. A blocked caller is stopped only when their block type is past Mute and they are below
     * Root. The lower-rank test gates the send at the end instead of returning early.
     */
    private void kickUser(KickType type) {
        ChatUser me = AppGlobals.currentUser;

        if (selectedUser == null)
            return;

        // Both conditions must hold to abort, so a Root caller can kick whatever their own block
        // type is.
        if (me.getBlockType().ordinal() > BlockType.Mute.ordinal()
                && me.rank.ordinal() < UserClass.Root.ordinal())
            return;

        if (me.userKey.equalsIgnoreCase(selectedUser.userId)) {
            return;
        }

        if (AppGlobals.preferences.permissions.kick == 0)
            return;

        if (selectedUser.sortOrder == 1) {
            // Avenger
            if (AppGlobals.currentUser.rank.ordinal() < UserClass.Root.ordinal()) {
                Toast.makeText(this, "Avenger user is untouchable!", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (ChatUtils.isLowerRank(selectedUser.roomType)) {
            String[] cmds = new String[]{
                    selectedUser.userId,
                    Integer.toString(type.ordinal())
            };
            AppGlobals.socketClient.sendCommand(MessageType.Kick, cmds);
        }
    }

    /**
     * Runs the same guards as moveToMe, but instead of moving the user directly it opens
     * ChannelListActivity for a result. The chosen room is sent from onActivityResult.
     */
    private void openChannelPicker() {
        // While a picker is already open, further taps do nothing.
        if (channelPickerPending)
            return;

        ChatUser me = AppGlobals.currentUser;
        if (me.rank == UserClass.Root) {
            Toast.makeText(this, "You are invisible!", Toast.LENGTH_LONG).show();
            return;
        }

        if (me.getBlockType().ordinal() > BlockType.MsgBlock.ordinal())
            return;

        if (me.rank.ordinal() < UserClass.Moderator.ordinal())
            return;

        if (AppGlobals.preferences.permissions.moveToMe == 0)
            return;

        if (selectedUser == null || selectedUser.userId.equalsIgnoreCase(me.userKey))
            return;

        if (selectedUser.sortOrder == 1) {
            // Avenger
            if (AppGlobals.currentUser.rank.ordinal() < UserClass.Root.ordinal()) {
                Toast.makeText(this, "Avenger user is untouchable!", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (ChatUtils.isLowerRank(selectedUser.roomType)) {
            Intent intent = new Intent(this, ChannelListActivity.class);
            // The flag is raised before the activity starts, so a second tap that arrives before
            // the result is ignored.
            channelPickerPending = true;
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Uses the same guards as openChannelPicker. The target's roomId and AppState.roomId
     * become moveUserToRoom's userRoomId and targetRoomId.
     */
    private void moveToMe() {
        ChatUser me = AppGlobals.currentUser;
        if (me.rank == UserClass.Root) {
            Toast.makeText(this, "You are invisible!", Toast.LENGTH_LONG).show();
            return;
        }

        if (me.getBlockType().ordinal() > BlockType.MsgBlock.ordinal())
            return;

        if (me.rank.ordinal() < UserClass.Moderator.ordinal())
            return;

        if (AppGlobals.preferences.permissions.moveToMe == 0)
            return;

        if (selectedUser == null || selectedUser.userId.equalsIgnoreCase(me.userKey))
            return;

        if (selectedUser.sortOrder == 1) {
            // Avenger
            if (AppGlobals.currentUser.rank.ordinal() < UserClass.Root.ordinal()) {
                Toast.makeText(this, "Avenger user is untouchable!", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (ChatUtils.isLowerRank(selectedUser.roomType)) {
            moveUserToRoom(selectedUser.userId, selectedUser.roomId, AppState.roomId);
        }
    }

    /**
     * Same guards as moveToMe, except the moveToMeeting flag is checked before the rank. The
     * destination is AppGlobals.rankSilenced used as a room id, so through moveUserToRoom the
     * caller's own room also switches to it when it differs.
     */
    private void moveToMeeting() {
        ChatUser me = AppGlobals.currentUser;
        if (me.rank == UserClass.Root) {
            Toast.makeText(this, "You are invisible!", Toast.LENGTH_LONG).show();
            return;
        }

        if (me.getBlockType().ordinal() > BlockType.MsgBlock.ordinal())
            return;

        if (AppGlobals.preferences.permissions.moveToMeeting == 0)
            return;

        if (me.rank.ordinal() < UserClass.Moderator.ordinal())
            return;

        if (selectedUser == null || selectedUser.userId.equalsIgnoreCase(me.userKey))
            return;

        if (selectedUser.sortOrder == 1) {
            // Avenger
            if (AppGlobals.currentUser.rank.ordinal() < UserClass.Root.ordinal()) {
                Toast.makeText(this, "Avenger user is untouchable!", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (ChatUtils.isLowerRank(selectedUser.roomType))
            moveUserToRoom(selectedUser.userId, selectedUser.roomId, AppGlobals.rankSilenced);
    }

    /**
     * targetRoomId is the destination. The main activity first switches to it if AppState.roomId
     * differs. The move is sent only when the two ids differ: (7, 3) sends who and "3", while (3,
     * 3) sends nothing.
     */
    private void moveUserToRoom(String who, int userRoomId, int targetRoomId) {
        if (AppState.roomId.intValue() != targetRoomId) {
            AppGlobals.roomListFragment.mainActivity.switchRoom(targetRoomId);
        }

        if (userRoomId != targetRoomId) {
            String[] cmds = new String[]{
                    who,
                    Integer.toString(targetRoomId)
            };
            AppGlobals.socketClient.sendCommand(MessageType.MoveToRoom, cmds);
        }
    }

    /**
     * Sends the same MoveToRoom command as moveUserToRoom but never switches the caller's room.
     * For example, (user, 4, 9) sends user and "9", while (user, 9, 9) sends nothing.
     */
    private void sendMoveToRoom(String selectedUserId, int userRoomId, int targetRoomId) {
        if (userRoomId != targetRoomId) {
            String[] cmds = new String[]{
                    selectedUserId,
                    Integer.toString(targetRoomId)
            };
            AppGlobals.socketClient.sendCommand(MessageType.MoveToRoom, cmds);
        }
    }

    /**
     * Runs no guards; the menu offers this only when permissions.privateChat is 1. The chat is
     * opened in the main activity only when getOrCreatePrivateChat returns non-null, but the
     * private chat list is refreshed either way.
     */
    private void openPrivateChat() {
        PrivateMessageFragment user = ChatUtils.getOrCreatePrivateChat(selectedUser.userId,
                selectedUser.name,
                selectedUser.avatarUrl,
                selectedUser.status,
                selectedUser.roomType);

        if (user != null)
            ChatUtils.openPrivateChat(AppGlobals.roomListFragment.mainActivity, user.recipient);

        AppGlobals.privateChatListFragment.refreshList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_user_list);

        // Root callers skip the room-list request. Every other rank sends RoomList with a single
        // empty argument.
        if (AppGlobals.currentUser.rank.ordinal() != UserClass.Root.ordinal()) {
            // request the room list
            String[] cmds = new String[]{
                    ""
            };
            AppGlobals.socketClient.sendCommand(MessageType.RoomList, cmds);
        }

        setTitle(getString(R.string.site_user_list_label));
        userList = findViewById(R.id.lv_reg_list);
        searchBox = findViewById(R.id.txt_room_list_search);

        // The adapter is created before the first filterUsers call so that the initial fill is
        // followed by a notify.
        adapter = new DetailListAdapter(filteredUsers, getApplicationContext());


        userList.setAdapter(adapter);
        // A plain tap only logs the host and refreshes the list. Every action comes from the
        // long-press menu.
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SiteUser clicked is ", filteredUsers.get(i).host);
                adapter.notifyDataSetChanged();
            }
        });


        // Makes a long press call onCreateContextMenu for this list.
        registerForContextMenu(userList);

        // keep this activity in a global reference
        AppGlobals.userListActivity = this;

        // filter now
        filterUsers("");

        // Every keystroke reruns the filter over all site users using the full current text.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                filterUsers(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Rebuilds the list from scratch, in the map's iteration order. It skips the caller (ignoring
     * case) and users that ChatUtils.isVisibleTo rejects. An empty key keeps everyone else.
     * Otherwise a user is kept when the lowercased key is a substring of any of six lowercased
     * fields. For example, the key "ANK" becomes "ank" and matches a topic of "Blank".
     */
    public void filterUsers(CharSequence searchKey) {
        filteredUsers.clear();
        String myId = AppGlobals.currentUser.userKey;
        String key = searchKey.toString().toLowerCase();

        for (Map.Entry<String, UserProfile> entry : AppGlobals.siteUsers.entrySet()) {
            UserProfile u = entry.getValue();

            // skip ourselves and users that are not visible
            if (u.userId.equalsIgnoreCase(myId) || ChatUtils.isVisibleTo(entry.getValue().status, entry.getValue().roomType) == false)
                continue;

            // The empty test uses the raw text; only the comparison uses the lowercased key.
            if (searchKey.length() > 0) {
                if (u.host.toLowerCase().contains(key)
                        || u.name.toLowerCase().contains(key)
                        || u.topic.toLowerCase().contains(key)
                        || u.roomType.toString().toLowerCase().contains(key)
                        || u.lastSeen.toLowerCase().contains(key)
                        || u.description.toLowerCase().contains(key)) {
                    filteredUsers.add(entry.getValue());
                }
            } else {
                filteredUsers.add(entry.getValue());
            }
        }

        // Skips the notify when this runs before onCreate has built the adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for any result, including a cancel, so the picker can be opened again.
        channelPickerPending = false;

        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                // The room id comes from the "room" extra, which is 0 when absent. The move goes
                // to the user last chosen in the context menu.
                int roomId = data.getIntExtra("room", 0);
                sendMoveToRoom(selectedUser.userId, selectedUser.roomId, roomId);
            }
        }
    }

    /**
     * The item ids match those assigned in onCreateContextMenu. Any other id goes to the
     * superclass and returns its answer.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case 0: // Gag
                applyPunishment(BlockType.Gag);
                break;
            case 1: // Ban
                applyPunishment(BlockType.Ban);
                break;
            case 6: // Kick
                kickUser(KickType.Kick);
                break;
            case 15: // Move To Meeting
                moveToMeeting();
                break;
            case 26: // Private Chat
                openPrivateChat();
                break;
            case 33: // Move To Me
                moveToMe();
                break;
            case 34: // Move To #
                openChannelPicker();
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.lv_reg_list) {
            ListView lv = (ListView) v;
            AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;

            // When the pressed position is past the end of the list, for example because a filter
            // shrank it, the menu is left empty and selectedUser is not changed.
            if (filteredUsers.size() - 1 < acmi.position) {
                Log.d("err", "Kullanıcı seçilemedi...");
                return;
            }

            selectedUser = filteredUsers.get(acmi.position);

            if (selectedUser.userId == AppGlobals.currentUser.userKey) {
                return;
            }

            // Each item is added only when its flag equals exactly 1. Both move items depend on
            // moveToMe.
            Permissions permissions = AppGlobals.preferences.permissions;

            if (permissions.privateChat == 1)
                menu.add(0, 26, 0, "Private Chat");

            if (permissions.moveToMeeting == 1)
                menu.add(0, 15, 0, "Move To Meeting");

            if (permissions.moveToMe == 1)
                menu.add(0, 33, 0, "Move To Me");

            if (permissions.moveToMe == 1)
                menu.add(0, 34, 0, "Move To #");

            if (permissions.kick == 1)
                menu.add(0, 6, 0, "Kick");

            if (permissions.gag == 1)
                menu.add(0, 0, 0, "Gag");

            if (permissions.ban == 1)
                menu.add(0, 1, 0, "Ban");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the global reference so it does not point to a destroyed activity.
        AppGlobals.userListActivity = null;
    }
}
