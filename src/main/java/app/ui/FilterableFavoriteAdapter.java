/*
 * Shows ChatStatus entries as favourite rows that a text filter can narrow and a check button can
 * toggle. items keeps the list given to the constructor, while visibleItems is what getItem,
 * getCount and getView read. Both start as the same list, and each filter run replaces
 * visibleItems with a new list of matches or with items itself. The check listener flips the
 * status and adds it to, or removes it from, AppGlobals.userList and the cache store's favourites,
 * then asks the favourite rooms fragment to re-sort.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.chat3.AppGlobals;
import app.chat3.ChatStatus;
import app.chat3.ChatUtils;
import app.chat4.AppState;

import com.mirolio.mobile.classes.TMButton;

import java.util.ArrayList;
import com.mirolio.mobile.R;

public class FilterableFavoriteAdapter extends ArrayAdapter implements View.OnClickListener, Filterable {
    Context context;

    private ArrayList<ChatStatus> items;
    private ArrayList<ChatStatus> visibleItems;

    public FilterableFavoriteAdapter(ArrayList objects, Context context) {
        super(context, R.layout.named_count_item_view, objects);
        items = objects;
        visibleItems = objects;
        this.context = context;
    }

    /**
     * Positions refer to the filtered visibleItems, not to the base ArrayAdapter's list, so a
     * position must be below the current filtered count.
     */
    @Override
    public ChatStatus getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. As with the platform Filter class, performFiltering
        // runs on a worker thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                ArrayList<ChatStatus> tempList = new ArrayList<ChatStatus>();
                //constraint is the result from text you want to filter against.
                //items is the full data set you will filter from
                if (items == null) {
                    items = new ArrayList<ChatStatus>(visibleItems);
                }
                // The label is matched case-insensitively, and the room number by plain substring
                // of its text. With the filter "12", room number 3125 matches, and so does the
                // label "Room12". An empty or null filter returns items itself, which shows every
                // row.
                if (constraint != null && constraint.length() >= 1) {
                    String filterText = constraint.toString().toLowerCase();
                    //do the filtering itself
                    for (int i = 0; i < items.size(); i++) {
                        ChatStatus data = items.get(i);
                        if (data.getLabel().toLowerCase().contains(filterText.toString())
                                || data.getRoomNumber().toString().contains(filterText.toString())) {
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
                // The published list replaces visibleItems outright. The base ArrayAdapter's own
                // list is left unchanged, so only the overridden getItem and getCount reflect the
                // filter.
                visibleItems = (ArrayList<ChatStatus>) results.values;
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

        final ChatStatus item = getItem(position);
        FilterableFavoriteViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FilterableFavoriteViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.favorite_item_view, parent, false);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.title);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.count);
            viewHolder.checkButton = (TMButton) convertView.findViewById(R.id.check_person);

            viewHolder.checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The status comes from the button's tag, which getView sets on every bind,
                    // because this listener is created only once per inflated row.
                    ChatStatus status = (ChatStatus) view.getTag();
                    boolean isEnabled = status.getEnabled();
                    status.setEnabled(!isEnabled);
                    // Switching on adds the badge to cacheStore and the entry to userList, and
                    // switching off removes both. Either way favoriteRoomsFragment is refreshed. The
                    // row itself stays in this list.
                    if (!isEnabled) {
                        AppGlobals.cacheStore.addFavorite(status.getRoomNumber());
                        AppGlobals.userList.add(status);
                        String addPerson = AppGlobals.chatFragment.getString(R.string.add_person);
                        Toast.makeText(AppGlobals.chatFragment.getContext(), String.format(addPerson, status.getLabel()), Toast.LENGTH_SHORT).show();
                    } else {
                        AppGlobals.cacheStore.removeFavorite(status.getRoomNumber());
                        AppGlobals.userList.remove(status);
                        String deletePerson = AppGlobals.chatFragment.getString(R.string.delete_person);
                        Toast.makeText(AppGlobals.chatFragment.getContext(), String.format(deletePerson, status.getLabel()), Toast.LENGTH_SHORT).show();

                    }
                    AppGlobals.favoriteRoomsFragment.sortRooms();
                }
            });
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (FilterableFavoriteViewHolder) convertView.getTag();
        }
        String dateText = " ";
        String nameLabel = item.getLabel();
        // For a user count of -1 the field keeps a single space. Otherwise a count n becomes "n-1
        // to n+2", so 10 gives "9-12". Any count of 1 or less shows "0". The range is placed into
        // the post_count string.
        if (item.getUserCount().intValue() != -1) {
            Integer range = item.getUserCount();
            Integer min = range - 1;
            Integer max = range + 2;
            String rangeText = String.valueOf(min) + "-" + String.valueOf(max);
            if (min < 1) {
                rangeText = "0";
            }
            dateText = String.format(this.getContext().getString(R.string.post_count), rangeText);
        }
        if (nameLabel.length() > 40) {
            nameLabel = nameLabel.substring(0, 40) + "...";
        }
        viewHolder.dateText.setText(dateText);
        // The title shows the room number, a hyphen and the label, so 42 and "Lobby" give
        // "42-Lobby". Only the label part is cut at 40 characters, and the tag keeps the full
        // label.
        viewHolder.nameText.setText( item.getRoomNumber()+"-"+nameLabel);
        viewHolder.nameText.setTag(item.getLabel());
        if (item.isMode()) {
            viewHolder.iconView.setImageResource(R.drawable.silver_logo);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.ic_conversation);
        }
        // The check state is forced to true and then false around the colour setup, so the button
        // passes through both states with its new colours. The final call makes it match the
        // item's enabled flag.
        viewHolder.checkButton.setChecked(true);
        viewHolder.checkButton.setTag(item);
        // The colour pairing is the reverse of FavoriteListAdapter: unchecked uses textColor and
        // checked uses themeTextColor.
        viewHolder.checkButton.setColorUnchecked(ChatUtils.parseColorSafe(AppState.textColor));
        viewHolder.checkButton.setColorChecked(ChatUtils.parseColorSafe(AppState.themeTextColor));
        viewHolder.checkButton.setChecked(false);
        viewHolder.checkButton.setChecked(item.getEnabled());

        viewHolder.dateText.setTextColor(ChatUtils.parseColorSafe(AppState.textColor));
        viewHolder.nameText.setTextColor(ChatUtils.parseColorSafe(AppState.textColor));
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    private static class FilterableFavoriteViewHolder {
        TextView nameText;
        TextView dateText;
        ImageView iconView;
        TMButton checkButton;
    }
}
