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

import app.chat.MessageType;
import app.chat.Permission;
import app.chat3.AppGlobals;
import app.chat3.RoomConfig;

import app.ui.NamedCountAdapter;

public class AdminRoomsActivity extends AppCompatActivity {
    
    /**
     * This holds the RoomConfig values from AppGlobals.adminRooms. The adapter reads this same
     * list, so it is cleared and refilled in place, never replaced.
     */
    public ArrayList rooms = new ArrayList();
    public NamedCountAdapter adapter;
    private ListView roomList;

    public void refreshRooms(CharSequence text) {
    
    	rooms.clear();
    	
        // Rows follow the map's iteration order. The text argument is not used.
        for (Map.Entry entry : AppGlobals.adminRooms.entrySet()) {
            rooms.add((RoomConfig) entry.getValue());
        }
        
        if (adapter != null)
        	adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_rooms);
        setTitle(getString(R.string.admin_rooms_title));
        roomList = (ListView)findViewById(R.id.listAdminRooms);
        adapter = new NamedCountAdapter(rooms,getApplicationContext());
        roomList.setAdapter(adapter);
        roomList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				
				// The clicked room becomes the global that AdminRoomEditActivity reads to build
				// its title.
				AppGlobals.connectionTask = (RoomConfig) rooms.get(position);
	
            	Log.d("AdminRoom clicked is ", AppGlobals.connectionTask.roomName);
                Intent intent = new Intent(AdminRoomsActivity.this,AdminRoomEditActivity.class);
                startActivityForResult(intent,1);
                adapter.notifyDataSetChanged(); // notify your adapter that he data has changed
				
			}
          });
        // This is set after the adapter exists, so refreshRooms called through this reference also
        // notifies the list.
        AppGlobals.adminRoomsActivity = this;
        refreshRooms("");
        // ask for the rooms of this site; CommandHandler fills AppGlobals.adminRooms and refreshes this list
        AppGlobals.socketClient.sendCommand(MessageType.Admin, new String[]{String.valueOf(Permission.acRooms.ordinal()), "get"});
        
    }
    
}
