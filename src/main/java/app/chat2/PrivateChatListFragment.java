/*
 * Shows one row per open private conversation and opens the chat when a row is tapped. refreshList
 * copies the values of AppGlobals.privateChats into messages, which is the list the adapter reads.
 * onUserLeft adds a farewell message, drops the conversation from the map and rebuilds the list.
 * The main activity, set through setMainActivity, supplies the tab layout and the context for
 * opening a chat, so it must be set before a tap.
 */
package app.chat2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirolio.mobile.MainActivity;
import com.mirolio.mobile.R;

import java.util.ArrayList;
import java.util.Map;

import app.ui.CountedTitleAdapter;

import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import app.chat3.PrivateMessageFragment;

import app.chat4.AppState;

/**
 * Lists the private conversations held in AppGlobals.privateChats. The messages list is a snapshot
 * of the map's values, rebuilt by refreshList.
 */
public class PrivateChatListFragment extends Fragment {

    /**
     * This same list object is handed to the adapter, so refreshList clears and refills it rather
     * than replacing it.
     */
    public ArrayList messages = new ArrayList();
    public CountedTitleAdapter adapter;
    private View rootView;
    private ListView listView;
    private MainActivity mainActivity;

    public PrivateChatListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_server_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.private_chat_list);
        adapter = new CountedTitleAdapter(messages, inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                PrivateMessageFragment item = (PrivateMessageFragment) messages.get(position);
                Log.d("PM clicked is ", item.displayName);
                // Clears allowed on the tapped conversation and redraws the rows, then clears the
                // badge on tab 1 before opening the chat with that conversation's recipient.
                item.allowed = Boolean.FALSE;
                adapter.notifyDataSetChanged();
                getMainActivity().tabLayout.setBadgeText(1, null);
                ChatUtils.openPrivateChat(getMainActivity(), item.recipient);
            }

        });
        refreshList();
        return rootView;
    }

    public void onUserLeft(String userName){
        if (AppGlobals.privateChats.containsKey(userName)) {
            // The key may map to a null value, so the message is posted only when a conversation
            // is actually stored under it.
            PrivateMessageFragment p = AppGlobals.privateChats.get(userName);
            if (p!=null){
                // The message is added before the entry is removed from the map, while the
                // conversation is still reachable here.
                p.addMessage(p.displayName + " has leaved.", "", false, false);
            }
            AppGlobals.privateChats.remove(userName);
            // Rebuilds the list through the globally registered fragment instance, not through
            // this one.
            AppGlobals.privateChatListFragment.refreshList();
        }
    }

    public void refreshList(){
        messages.clear();
        // Rows follow the map's iteration order. Each call clears messages first, so calling it
        // twice never leaves duplicate rows.
        for (Object entry : AppGlobals.privateChats.entrySet()) {
            messages.add(((Map.Entry) entry).getValue());
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void applyTheme(){
        if (listView!=null) {
            // Background colour comes from AppState.backgroundColor. Invalidating both the view
            // and the adapter makes the list and every row repaint.
            listView.setBackgroundColor(ChatUtils.parseColorSafe(AppState.backgroundColor));
            listView.invalidate();
            if (adapter != null) adapter.notifyDataSetInvalidated();
        }
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    MainActivity getMainActivity() {
        return this.mainActivity;
    }

}
