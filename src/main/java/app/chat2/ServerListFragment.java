/*
 * Lets the user pick a server from a searchable list and hands off to login. onCreateView builds
 * the search box and the list, attaching a filterable adapter to a fresh servers list. A tap
 * stores the chosen account id and theme values in static fields, starts LoginActivity and
 * finishes the hosting ServersActivity. setServersActivity must be called before the view is
 * created, because that activity supplies the adapter's context.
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

import app.ui.FilterableRoomAdapter;

import app.chat3.AppGlobals;
import app.chat3.SiteTheme;
import app.chat3.UserInfo;

/**
 * Lists servers in a filterable list. Picking one sets AppGlobals.accountId and the SiteTheme
 * fields, starts LoginActivity and finishes the hosting ServersActivity.
 */
public class ServerListFragment extends Fragment {

    /**
     * Replaced with a new list in onCreateView, so entries added to the old list before that point
     * never reach the adapter.
     */
    public ArrayList servers = new ArrayList();
    private ListView listView;
    private ServersActivity serversActivity;

    private EditText searchBox;
    private FilterableRoomAdapter adapter;
    private View rootView;

    public ServerListFragment() {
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
            // Each change in the box passes the full text to the adapter's filter, which narrows
            // the visible rows.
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
        // Needs serversActivity to be set already, otherwise this line throws.
        adapter = new FilterableRoomAdapter(servers, serversActivity.getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView adapter, View view, int position, long id) {
                // The parameter named adapter hides the field, so the field is reached through
                // getAdapter(). Positions index the adapter's filtered items.
                UserInfo item = getAdapter().getItem(position);
                Log.d("Server is ", item.getAccountId().toString());
                // Stores the account id and the site theme, title and address in static state for
                // the login screen that starts next.
                AppGlobals.accountId = item.getAccountId();
                SiteTheme.loadTheme(item.getMobileColors());
                SiteTheme.siteTitle = item.getName();
                SiteTheme.siteUrl = item.getRoomName();
                Log.d("HOBAAA",item.getRoomName());
                Intent intent = new Intent(getServersActivity(), LoginActivity.class);
                startActivity(intent);
                //close this activity
                getServersActivity().finish();
            }

        });
        onDataChanged();
        return rootView;
    }

    /**
     * Runs at the end of onCreateView, once the adapter exists; its body is empty.
     */
    public void onDataChanged(){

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

}
