/*
 * Shows the shared favourite-room list and switches rooms when a row is tapped. onCreateView
 * builds the ListView over AppGlobals.userList. After that, updateCounts, sortRooms and
 * refreshBackground change entry counts, order or colour and then notify the adapter so the rows
 * redraw. Because the user list is shared static state, any count or order change made here is
 * visible to every other reader of that list.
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

import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import app.ui.FavoriteListAdapter;

import app.chat3.AppGlobals;
import app.chat3.ChatStatus;
import app.chat3.ChatUtils;

import app.chat4.AppState;

/**
 * Shows AppGlobals.userList. Tapping a row passes that entry's badge to the main activity's
 * switchRoom. The flag ready becomes true only once the view, adapter and click listener exist.
 */
public class FavoriteRoomsFragment extends Fragment {

    /**
     * Receives room switches from the click handler, so setMainActivity must be called before any
     * row can be tapped.
     */
    public  MainActivity mainActivity;
    public  boolean ready = false;
    private ListView listView;
    private FavoriteListAdapter adapter;

    public FavoriteRoomsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FavoriteRooms", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorite_rooms, container, false);
        Log.d("FavoriteRooms", "onCreateView");
        listView = (ListView) view.findViewById(R.id.favorite_list);
        adapter = new FavoriteListAdapter(AppGlobals.userList, inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The row position indexes AppGlobals.userList directly, and that entry's room number
            // is the badge handed to switchRoom.
            ChatStatus item = AppGlobals.userList.get(position);
            Log.d("Favorite Room is ", item.getRoomNumber().toString());

            mainActivity.switchRoom(item.getRoomNumber());
            }

        });
        ready = true;
        refreshBackground();
        return view;
    }

    /**
     * Does nothing until onCreateView has created the list view. The first visible row is saved
     * before rows are rebuilt and restored with setSelection afterwards, so the scroll stays at
     * the same index.
     */
    public void updateCounts(String[] counts){
        if (this.listView != null) {
            //save scroll position
            int index = this.listView.getFirstVisiblePosition();

            // each entry is "id|value"
            for (String entry : counts) {
                // split takes a regex, so the bar is quoted; a bare | would split between every
                // character. For "12|5" this gives badge 12 and rank 5. An entry with no bar
                // throws on parts[1], and non-numeric parts throw from Integer.valueOf.
                String[] parts = entry.split(Pattern.quote("|"));
                int badge = Integer.valueOf(parts[0]);
                Integer rank = Integer.valueOf(parts[1]);
                // Every entry whose room number matches gets the count. A badge repeated in counts
                // keeps the value from its last entry.
                for (int i = 0; i < adapter.getCount(); i++) {
                    ChatStatus info = (ChatStatus)adapter.getItem(i);
                    if (info.getRoomNumber().intValue() == badge)
                        info.setUserCount(rank);
                }
            }
            if (adapter != null) adapter.notifyDataSetInvalidated();
            this.listView.setSelection(index);
        }

    }

    public void sortRooms(){
        // Sorts the shared list in place, so the adapter over that list must be notified
        // afterwards.
        Collections.sort(AppGlobals.userList, new FavoriteRoomsFragment.FavoriteOrderComparator());
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public class FavoriteOrderComparator implements Comparator {

        @Override
        public int compare(Object a, Object b) {
            return compareOrder((ChatStatus)a, (ChatStatus)b);
        }

        public int compareOrder(ChatStatus u1, ChatStatus u2) {
            // Sorts in ascending order of user count, so counts 3, 1, 2 come out as 1, 2, 3.
            // Integer.compare avoids the overflow that subtracting the two counts could cause.
            return Integer.compare(u1.getUserCount(), u2.getUserCount());
        }
    }

    public void refreshBackground(){
        if (listView!=null) {
            // Sets the list colour from AppState.backgroundColor, then invalidates the view and
            // the adapter so both the list and its rows repaint with it.
            listView.setBackgroundColor(ChatUtils.parseColorSafe(AppState.backgroundColor));
            listView.invalidate();
            if (adapter != null) adapter.notifyDataSetInvalidated();
        }
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
