/*
 * Adapts a list of RoomConfig entries into named_count_item_view rows. Each row's title and count
 * views are cached in a holder on its tag, so recycled rows skip findViewById.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.chat3.RoomConfig;

import java.util.ArrayList;
import com.mirolio.mobile.R;

/**
 * Shows each RoomConfig as its room name, with roomNumber as the count beside it.
 */
public class NamedCountAdapter extends ArrayAdapter implements View.OnClickListener {
    Context context;

    private ArrayList<RoomConfig> items;

    /**
     * The same list is read by getCount and handed to ArrayAdapter, whose getItem reads it. Both
     * must therefore keep seeing one list for positions to line up.
     */
    public NamedCountAdapter(ArrayList objects, Context context) {
        super(context, R.layout.named_count_item_view, objects);
        this.items = objects;
        this.context = context;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final RoomConfig item = (RoomConfig) getItem(position);
        NamedCountViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new NamedCountViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.named_count_item_view, parent, false);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NamedCountViewHolder) convertView.getTag();
        }
        viewHolder.titleText.setText(item.roomName);
        // Both fields are overwritten on every bind, so a reused row shows only the current entry.
        viewHolder.countText.setText(String.valueOf(item.roomNumber));
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    private static class NamedCountViewHolder {
        TextView titleText;
        TextView countText;
    }
}
