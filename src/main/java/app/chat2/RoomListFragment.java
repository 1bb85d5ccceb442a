/*
 * Shows AppGlobals.roomList in a list that narrows as the user types in a search box. Tapping a
 * row switches to that room through the main activity. updateCounts writes user counts from
 * "id|value" entries into the matching rooms, sorts the shared list by room number, redraws the
 * rows and restores the scroll position. The search box, the list and the adapter are all created
 * in onCreateView, and every other method waits until the list view exists.
 */
package app.chat2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mirolio.mobile.MainActivity;
import com.mirolio.mobile.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import app.ui.FilterableFavoriteAdapter;

import app.chat3.AppGlobals;
import app.chat3.ChatStatus;
import app.chat3.ChatUtils;

import app.chat4.AppState;

/**
 * Filterable list over AppGlobals.roomList. Tapping a row passes its badge to switchRoom.
 * updateCounts sets ranks and then keeps the list ordered by badge.
 */
public class RoomListFragment extends Fragment {

    private ListView listView;
    private EditText searchBox;
    private FilterableFavoriteAdapter adapter;
    public MainActivity mainActivity;
    /**
     * Set true only after the search box, adapter and click listener have been attached.
     */
    public boolean ready = false;

    public RoomListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_favorite_rooms, container, false);
        searchBox = (EditText) rootView.findViewById(R.id.room_search_box);
        listView = (ListView) rootView.findViewById(R.id.favorite_list);
        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence inputString, int arg1, int arg2,
                                          int arg3) {

            }
            // Each edit passes the full box text to the adapter's Filter. Android runs that
            // filtering asynchronously and then updates the visible rows.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filter your list from your input
                getAdapter().getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        adapter = new FilterableFavoriteAdapter(AppGlobals.roomList, inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The position indexes the adapter's filtered items, so the room is taken from it.
            ChatStatus item = adapter.getItem(position);
            Log.d("Room is ", item.getRoomNumber().toString());

            // Requires setMainActivity to have been called first, since the field is read
            // directly.
            mainActivity.switchRoom(item.getRoomNumber());
            }

        });
        ready = true;
        refreshBackground();
        return rootView;
    }

    FilterableFavoriteAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Has no effect before onCreateView. The scroll position is saved before the rows change and
     * restored after they are invalidated.
     */
    public void updateCounts(String[] counts){
        if (this.listView != null) {
            //save scroll position
            int index = this.listView.getFirstVisiblePosition();

            // each entry is "id|value"
            for (String entry : counts) {
                // The bar is quoted because split treats its argument as a regex. For "7|20", room
                // 7 gets user count 20. An entry without a bar, or with a non-integer part,
                // throws.
                String[] parts = entry.split(Pattern.quote("|"));
                int badge = Integer.valueOf(parts[0]);
                Integer rank = Integer.valueOf(parts[1]);
                // Walks the adapter's items, so a room hidden by the current filter may not
                // receive its count.
                for (int i = 0; i < adapter.getCount(); i++) {
                    ChatStatus info = adapter.getItem(i);
                    if (info.getRoomNumber().intValue() == badge)
                        info.setUserCount(rank);
                }
            }
            // The shared list is re-sorted by room number after the counts are applied, so count
            // updates never change the row order.
            Collections.sort(AppGlobals.roomList, new RoomListFragment.RoomIdComparator());
            if (adapter != null) adapter.notifyDataSetInvalidated();
            this.listView.setSelection(index);
        }

    }

    public void refreshBackground(){
        if (listView!=null) {
            listView.setBackgroundColor(ChatUtils.parseColorSafe(AppState.backgroundColor));
            listView.invalidate();
            if (adapter != null) adapter.notifyDataSetInvalidated();
        }
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public class RoomIdComparator implements Comparator {

        @Override
        public int compare(Object a, Object b) {
            return compareById((ChatStatus)a, (ChatStatus)b);
        }

        public int compareById(ChatStatus u1, ChatStatus u2) {
            // Sorts in ascending order of room number, so rooms 30, 4 and 12 come out as 4, 12,
            // 30.
            return Integer.compare(u1.getRoomNumber(), u2.getRoomNumber());
        }
    }
}
