/*
 * Lists UserInfo rooms behind a text filter that matches the name, the room name or an
 * "s"-prefixed id. Each row shows the id, the name, and room and user counts, each coloured per
 * item. items holds the constructor's list and visibleItems the rows now shown. getItem, getCount,
 * getTotal and getView all read visibleItems. Each filter run sets visibleItems to a new list of
 * matches, or back to items when the filter is empty, and then notifies the list.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat3.UserInfo;

import java.util.ArrayList;
import com.mirolio.mobile.R;

public class FilterableRoomAdapter extends ArrayAdapter implements View.OnClickListener, Filterable {
    Context context;
    public Integer total = 0;

    private ArrayList<UserInfo> items;
    private ArrayList<UserInfo> visibleItems;

    public FilterableRoomAdapter(ArrayList objects, Context context) {
        super(context, R.layout.room_item_view, objects);
        items = objects;
        visibleItems = objects;
        this.context = context;
    }


    /**
     * Sums getUserCount over the visible rows only, so the total follows the current filter. An empty
     * list gives 0, and a null user count would throw on unboxing.
     */
    public Integer getTotal() {
        Integer result = 0;
        for (UserInfo item : visibleItems) {
            result += item.getUserCount();
        }
        return result;
    }

    /**
     * Positions index the filtered visibleItems, so they stay valid only up to the current
     * filtered count.
     */
    @Override
    public UserInfo getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                ArrayList<UserInfo> tempList = new ArrayList<UserInfo>();
                //constraint is the result from text you want to filter against.
                //items is the full data set you will filter from
                if (items == null) {
                    items = new ArrayList<UserInfo>(visibleItems);
                }
                // The typed text is lowercased before matching, so "S7" becomes "s7" and matches
                // ids 7, 70 or 712 through the "s" prefix. It also matches any name or room name
                // containing "s7" in any case. A null or empty filter shows items unchanged.
                if (constraint != null && constraint.length() >= 1) {
                    String filterText = constraint.toString().toLowerCase();
                    //do the filtering itself
                    for (int i = 0; i < items.size(); i++) {
                        UserInfo data = items.get(i);
                        if (data.getName().toLowerCase().contains(filterText.toString())
                                || data.getRoomName().toLowerCase().contains(filterText.toString())
                                || ("s" + data.getId().toString()).contains(filterText.toString())) {
                            tempList.add(items.get(i));
                        }
                    }
                    //following two lines is very important
                    //as publish result can only take FilterResults objects
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                } else {
                    filterResults.count = items.size();
                    filterResults.values = items;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                visibleItems = (ArrayList<UserInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final UserInfo item = getItem(position);
        RoomViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RoomViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.room_item_view, parent, false);
            viewHolder.floorText = (TextView) convertView.findViewById(R.id.text_floor);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.room_title);
            viewHolder.roomCountText = (TextView) convertView.findViewById(R.id.room_count);
            viewHolder.userCountText = (TextView) convertView.findViewById(R.id.user_count);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.room_icon);
            viewHolder.ratingText = (TextView) convertView.findViewById(R.id.rating);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RoomViewHolder) convertView.getTag();
        }
        // The id is displayed with an upper-case "S", and the filter lowercases what is typed
        // before comparing it with "s" plus the id. Typing "S12" therefore finds the row labelled
        // "S12".
        viewHolder.floorText.setText("S" + item.getId().toString());
        viewHolder.nameText.setText(item.getName());
        viewHolder.nameText.setTextColor(item.getNameColor());
        // The plural form is used from 2 upward: 1 gives "1 room", 0 gives "0 room" and 3 gives "3
        // rooms". The user count below follows the same rule.
        String formatText = "%s room";
        Integer count = item.getRoomCount();
        if (count.intValue() >= 2) {
            formatText = "%s rooms";
        }
        // setWidth takes pixels, so this column is 200 pixels wide whatever the screen density.
        // The width and gravity are reapplied on every bind.
        viewHolder.roomCountText.setWidth(200);
        viewHolder.roomCountText.setGravity(Gravity.LEFT);
        viewHolder.roomCountText.setText(String.format(formatText, count.toString()));
        viewHolder.roomCountText.setTextColor(item.getRoomColor());

        formatText = "%s user";
        count = item.getUserCount();
        if (count.intValue() >= 2) {
            formatText = "%s users";
        }
        viewHolder.userCountText.setText(String.format(formatText, count.toString()));
        viewHolder.userCountText.setTextColor(item.getUserColor());
        viewHolder.iconView.setBackgroundResource(item.getIconResId());
        // The view held as ratingText shows the room name, coloured with getDetailColor.
        viewHolder.ratingText.setText(item.getRoomName());
        viewHolder.ratingText.setTextColor(item.getDetailColor());


        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    private static class RoomViewHolder {
        TextView floorText;
        TextView nameText;
        TextView roomCountText;
        TextView userCountText;
        TextView ratingText;
        ImageView iconView;
    }
}
