/*
 * Shows the edit screen for the room held in AppGlobals.connectionTask as three swipeable tabs.
 * onCreate sets the layout and then calls setupTabs. setupTabs binds the tab strip to the pager
 * and adds a listener that retitles the screen on each tab change. Last, setupAdapter fills the
 * pager with three fragment instances kept in AppGlobals.
 */
package com.mirolio.mobile;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.rahimlis.badgedtablayout.BadgedTabLayout;

import app.ui.TabPagerAdapter;

import app.chat3.AppGlobals;

public class AdminRoomEditActivity extends AppCompatActivity {
    public BadgedTabLayout tabLayout;
    private ViewPager pager;

    private void setupTabs() {
		
		pager = (ViewPager) findViewById(R.id.pager);
		tabLayout = (BadgedTabLayout) findViewById(R.id.tabAdminLayout);
		
		tabLayout.setupWithViewPager(pager);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {}
	
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
		    	// The title keeps at most the first 15 characters of the room name. A 20-character
		    	// name keeps 15, then a space, then tab.getText() as text. A null connectionTask or name
		    	// throws here.
		    	String name = AppGlobals.connectionTask.roomName;
		        String title;
		        if (name.length() > 15)
		        	title = name.substring(0,15);
		        else
		        	title = name;
		        setTitle(title + " " + tab.getText().toString());
			}
		});
		setupAdapter(pager);
		
	}
   
    
	/**
	 * The order of the addFragment calls sets the tab order: flood, pm, then server, with titles
	 * taken from string resources. The fragments come from AppGlobals, so every launch reuses the
	 * same fragment objects instead of creating new ones.
	 */
	private void setupAdapter(ViewPager pager) {
		
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(AppGlobals.designTab, getString(R.string.room_edit_tab_flood));
        adapter.addFragment(AppGlobals.botTab, getString(R.string.room_edit_tab_pm));
        adapter.addFragment(AppGlobals.coloursTab, getString(R.string.room_edit_tab_server));
		
        adapter.context = getApplicationContext();
		pager.setAdapter(adapter);
	}


	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_room_edit);
        
        // setupTabs must run after setContentView, because it looks up the pager and tab views in
        // that layout; before then findViewById returns null.
        setupTabs();
    }

}
