/*
 * Binds a list of PrivateMessageFragment items into rows that show a display name and, when the
 * item has messages, a bracketed count. getView inflates message_item only when no recycled row is
 * offered. It keeps the row's two TextViews in a holder stored as the row's tag, so later binds
 * fetch them from the tag instead of searching the layout. getCount reads the list passed to the
 * constructor, the same list the ArrayAdapter base is given, so additions and removals made
 * through either are seen by both.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.chat3.ChatUtils;
import app.chat3.PrivateMessageFragment;
import app.chat4.AppState;

import java.util.ArrayList;
import com.mirolio.mobile.R;

public class CountedTitleAdapter extends ArrayAdapter implements View.OnClickListener {
    Context context;

    private ArrayList<PrivateMessageFragment> items;

    public CountedTitleAdapter(ArrayList objects, Context context) {
        super(context, R.layout.message_item, objects);
        this.items = objects;
        this.context = context;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id moves to a different item whenever rows are
        // inserted or removed above it.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PrivateMessageFragment item = (PrivateMessageFragment) getItem(position);
        CountedTitleViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CountedTitleViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.message_item, parent, false);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_title);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.unread);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CountedTitleViewHolder) convertView.getTag();
        }
        String title = item.displayName;
        viewHolder.titleText.setText(title);
        // A messageCount of 3 gives " (3)". Zero or a negative count leaves the field empty, so a
        // recycled row never keeps the count of the item it showed before.
        String count = "";
        if (item.messageCount > 0) {
            count = " (" + item.messageCount + ")";
        }
        viewHolder.countText.setText(count);
        // Colours are read from AppState.textColor on every bind, so a changed theme colour
        // reaches each row as it is redrawn.
        viewHolder.titleText.setTextColor(ChatUtils.parseColorSafe(AppState.textColor));
        viewHolder.countText.setTextColor(ChatUtils.parseColorSafe(AppState.textColor));

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    private static class CountedTitleViewHolder {
        TextView titleText;
        TextView countText;
    }
}
