/*
 * Shows a room's admin settings as five tabs and asks the server for the current values. onCreate
 * first sends an Admin command through AppGlobals.socketClient, carrying the acSettings permission
 * index and "get", and then builds the tabs. Selecting a tab sets the screen title to the tab
 * text. It also asks the matching shared fragment in AppGlobals to reload its view, but only while
 * AppGlobals.isVisible is set.
 */
package com.mirolio.mobile;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import app.chat.Permission;
import app.chat.MessageType;

import com.rahimlis.badgedtablayout.BadgedTabLayout;

import app.ui.TabPagerAdapter;

import app.chat3.AppGlobals;

public class AdminSettingsActivity extends AppCompatActivity
{
    public BadgedTabLayout tabLayout;
    private ViewPager pager;
    
    private void setupTabs() {
		
		pager = (ViewPager) findViewById(R.id.pagerSettings);
		tabLayout = (BadgedTabLayout) findViewById(R.id.tabRoomConfigLayout);
		
		tabLayout.setupWithViewPager(pager);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {}
	
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				
				// The title is only the tab text, unlike the room edit screen, which puts the room
				// name in front of it.
				setTitle(tab.getText().toString());
				
				// The case values follow the order of the addFragment calls in setupAdapter:
				// chatTab 0, roomTab 1, usersTab 2, adminsTab 3, bansTab 4.
				// Changing one side without the other refreshes the wrong page. A refresh runs
				// only while AppGlobals.isVisible is true.
				switch (tab.getPosition()) {
					case 0:
						if (AppGlobals.isVisible)
							AppGlobals.chatTab.populateViews();
						
					break;
					case 1:
						if (AppGlobals.isVisible)
							AppGlobals.roomTab.loadSettings();
						
					break;
					case 2:
						if (AppGlobals.isVisible)
							AppGlobals.usersTab.loadSettings();
						break;
					case 3:
						if (AppGlobals.isVisible)
							AppGlobals.adminsTab.restoreText();
					break;
					case 4:
						if (AppGlobals.isVisible)
							AppGlobals.bansTab.loadEntries();
					break;
				}
			}
		});
		setupAdapter(pager);
	}
   
	/**
	 * The fragments are held in AppGlobals, so the same instances serve every launch of this
	 * screen and the tab listener can call them directly.
	 */
	private void setupAdapter(ViewPager pager) {
		
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(AppGlobals.chatTab, getString(R.string.admin_tab_chat));
        adapter.addFragment(AppGlobals.roomTab, getString(R.string.admin_tab_room));
        adapter.addFragment(AppGlobals.usersTab, getString(R.string.admin_tab_users));
        adapter.addFragment(AppGlobals.adminsTab, getString(R.string.admin_tab_admins));
        adapter.addFragment(AppGlobals.bansTab, getString(R.string.admin_tab_bans));

        adapter.context = getApplicationContext();
		pager.setAdapter(adapter);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_settings);

        //ask for the settings of this room
        String[] data = new String[2];
        // The permission is sent as its enum ordinal in decimal text, so reordering Permission's
        // constants changes the number sent. If acSettings were the eighth constant, data[0] would
        // be "7".
        data[0] = String.valueOf(Permission.acSettings.ordinal());
        data[1] = "get";
    	AppGlobals.socketClient.sendCommand(MessageType.Admin,data);
        
        setupTabs();
        
    }
}
