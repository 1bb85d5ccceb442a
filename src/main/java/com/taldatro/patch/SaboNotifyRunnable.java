/*
 * Refreshes a message list by telling the adapter its data changed. If the list view's adapter
 * then reports more than two rows, it selects the last row so the newest message is in view.
 * Nothing happens when the adapter is null.
 */
package com.taldatro.patch;

import android.widget.Adapter;
import android.widget.ListView;

import app.ui.MessageListAdapter;

public class SaboNotifyRunnable implements Runnable {
    MessageListAdapter adapter;
    ListView lv;

    public SaboNotifyRunnable(MessageListAdapter a, ListView l) {
        adapter = a;
        lv = l;
    }

    public void run() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (lv != null) {
                Adapter ladapter = lv.getAdapter();
                if (ladapter != null) {
                    int count = ladapter.getCount();
                    if (count > 2) {
                        lv.setSelection(count - 1);
                    }
                }
            }
        }
    }
}
