/*
 * Shows a searchable server list that can be reordered by listOrder, and starts login with the
 * chosen server. onCreateView creates the search box, a fresh servers list and the filterable
 * adapter over it. sortServers reorders that list and redraws it. A tap copies the chosen server's
 * account id, colours, title and address into static fields, opens LoginActivity and finishes the
 * hosting ServersActivity. setServersActivity must come first, because its context is used to
 * build the adapter.
 */
package app.chat2;

import android.content.Intent;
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

import com.mirolio.mobile.LoginActivity;
import com.mirolio.mobile.R;
import com.mirolio.mobile.ServersActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.ui.FilterableRoomAdapter;

import app.chat3.AppGlobals;
import app.chat3.SiteTheme;
import app.chat3.UserInfo;

public class SortedServerListFragment extends Fragment {
    /**
     * onCreateView swaps this for a new list before building the adapter, so anything added to it
     * earlier is not shown.
     */
    public ArrayList servers = new ArrayList();
    private ListView listView;
    private ServersActivity serversActivity;
    private EditText searchBox;
    private FilterableRoomAdapter adapter;
    private View rootView;

    public SortedServerListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.server_list_fragment, container, false);
        searchBox = (EditText) rootView.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence inputString, int arg1, int arg2,
                                          int arg3) {

            }
            // Every text change sends the whole box text to the adapter's filter.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filter your list from your input
                getAdapter().getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView = (ListView) rootView.findViewById(R.id.server_list);
        servers = new ArrayList();
        // Throws if setServersActivity has not been called yet.
        adapter = new FilterableRoomAdapter(servers, serversActivity.getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView adapter, View view, int position, long id) {
                // The click parameter is also called adapter and hides the field, which is why
                // getAdapter() is used. The position refers to the filtered rows.
                UserInfo item = getAdapter().getItem(position);
                Log.d("Server is ", item.getAccountId().toString());
                // These static values are what the next screen reads to show the chosen server.
                AppGlobals.accountId = item.getAccountId();
                SiteTheme.loadTheme(item.getMobileColors());
                SiteTheme.siteTitle = item.getName();
                SiteTheme.siteUrl = item.getRoomName();
                Log.d("HOBAAA",item.getRoomName());
                // Login starts before this activity finishes, so back from login leaves the app's
                // server screen rather than returning here.
                Intent intent = new Intent(getServersActivity(), LoginActivity.class);
                startActivity(intent);
                //close this activity
                getServersActivity().finish();
            }

        });
        onServersChanged();
        return rootView;
    }

    /**
     * Sorts the list in place. The adapter is notified only if onCreateView has already created
     * it.
     */
    public void sortServers(){
        Collections.sort(servers, new ServerRankComparator());
        if (adapter!=null)
            adapter.notifyDataSetInvalidated();
    }

    /**
     * Called at the end of onCreateView, once the adapter exists; its body is empty.
     */
    public void onServersChanged(){

    }

    public void setServersActivity(ServersActivity serversActivity) {
        this.serversActivity = serversActivity;
    }

    ServersActivity getServersActivity() {
        return this.serversActivity;
    }

    FilterableRoomAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Reads the adapter, so it may only be called after onCreateView; before that, adapter is
     * null.
     */
    public int getCount(){
        return adapter.getTotal();
    }

    public class ServerRankComparator implements Comparator {

        @Override
        public int compare(Object u1, Object u2) {
            return compareRank((UserInfo)u1, (UserInfo)u2);
        }

        // descending order
        public int compareRank(UserInfo u1, UserInfo u2) {
            // The arguments are swapped to give descending order, so listOrder values 1, 5, 3 sort
            // as 5, 3, 1. Integer.compare avoids subtraction overflow.
            return Integer.compare(u2.getListOrder(),u1.getListOrder());
        }
    }
}
