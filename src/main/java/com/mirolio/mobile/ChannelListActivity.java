/*
 * Lets the user pick a channel from AppGlobals.channelsByNumber and returns it to the caller.
 * onCreate binds a TitleCountAdapter to the channels list and fills that list through
 * refreshChannels. A tap stores the chosen PageState in AppGlobals.selectedChannel and finishes
 * with its count as the result.
 */
package com.mirolio.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import app.ui.TitleCountAdapter;

import app.chat3.AppGlobals;
import app.chat3.PageState;

public class ChannelListActivity extends AppCompatActivity {
    
    public ArrayList channels = new ArrayList();
    public TitleCountAdapter adapter;
    private ListView channelList;

    public void refreshChannels(CharSequence text) {
    
    	// The list is cleared and refilled in place because the adapter holds this same ArrayList
    	// object.
    	channels.clear();
    	Log.i("RoomListCount:", String.valueOf(AppGlobals.channelsByNumber.size()));
        // Every PageState in channelsByNumber is copied in map order. The text argument is not used.
        for (Map.Entry entry : AppGlobals.channelsByNumber.entrySet()) {
            channels.add((PageState) entry.getValue());
        }
        
        if (adapter != null)
        	adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the admin rooms layout and its list id instead of a layout of its own.
        setContentView(R.layout.activity_admin_rooms);
        setTitle(getString(R.string.channel_list_title));
        channelList = (ListView)findViewById(R.id.listAdminRooms);
        adapter = new TitleCountAdapter(channels,getApplicationContext());
        channelList.setAdapter(adapter);
        channelList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {

                        AppGlobals.selectedChannel = (PageState) channels.get(position);

                        Log.d("AdminRoom clicked is ", AppGlobals.selectedChannel.getText());

                        Intent intent = new Intent();
                        // The "room" extra carries getCount() of the chosen PageState and is
                        // returned to the caller with RESULT_OK.
                        intent.putExtra("room", AppGlobals.selectedChannel.getCount());
                        setResult(RESULT_OK, intent);
                        finish();

                        // finish only schedules the close, so this line still runs after it.
                        adapter.notifyDataSetChanged(); // notify your adapter that he data has changed

                    }
                });
        refreshChannels("");
        
    }
    
}
