package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.chat3.ChatMessage;

import com.mirolio.mobile.R;

import java.util.ArrayList;

/**
 * Shows the join log: each ChatMessage as the user's display name over the user's key code.
 */
public class ListItemAdapter extends BaseAdapter {
    Context context;

    private ArrayList<ChatMessage> items;

    public ListItemAdapter(ArrayList<ChatMessage> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage item = items.get(position);
        ListItemViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ListItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.highlight_item_view, parent, false);
            viewHolder.primaryText = (TextView) convertView.findViewById(R.id.text_primary);
            viewHolder.secondaryText = (TextView) convertView.findViewById(R.id.text_secondary);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListItemViewHolder) convertView.getTag();
        }
        viewHolder.primaryText.setText(item.roomName);
        viewHolder.secondaryText.setText(item.status);
        return convertView;
    }

    private static class ListItemViewHolder {
        TextView primaryText;
        TextView secondaryText;
    }
}
