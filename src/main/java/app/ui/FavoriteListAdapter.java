/*
 * Lists ChatStatus entries as favourite rows with an icon, a label cut to 40 characters, an
 * approximate user count and a check button that toggles the entry. Unchecking a row disables the
 * status, removes it from AppGlobals.userList and from the cache store's favourites, refreshes
 * this adapter and shows a toast. Checking a row only sets the flag. Either way the favourite
 * rooms fragment is asked to re-sort. The click listener is attached once per inflated row, and
 * each bind sets the button's tag to the current item.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

public class FavoriteListAdapter extends ArrayAdapter implements View.OnClickListener {
    Context context;

    private ArrayList<ChatStatus> items;

    public FavoriteListAdapter(ArrayList objects, Context context) {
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

        final ChatStatus item = (ChatStatus) getItem(position);
        FavoriteViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FavoriteViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.favorite_item_view, parent, false);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.title);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.count);
            viewHolder.checkButton = (TMButton) convertView.findViewById(R.id.check_person);
            viewHolder.checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The status is read from the button's tag, not captured from the item,
                    // because this listener is created once per inflated row while that row is
                    // reused for other positions.
                    ChatStatus status = (ChatStatus) view.getTag();
                    boolean isEnabled = status.getEnabled();
                    status.setEnabled(!isEnabled);
                    // isEnabled holds the value from before the toggle, so this branch runs when
                    // the entry has just been switched off.
                    if (isEnabled) {
                        AppGlobals.userList.remove(status);
                        AppGlobals.cacheStore.removeFavorite(status.getRoomNumber());
                        String deletePerson = AppGlobals.chatFragment.getString(R.string.delete_person);
                        FavoriteListAdapter.this.notifyDataSetChanged();
                        Toast.makeText(AppGlobals.chatFragment.getContext(), String.format(deletePerson, status.getLabel()), Toast.LENGTH_SHORT).show();
                    }
                    AppGlobals.favoriteRoomsFragment.sortRooms();
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FavoriteViewHolder) convertView.getTag();
        }
        String dateText = " ";
        String nameLabel = item.getLabel();
        // For a user count of -1 the count field holds a single space. Otherwise a count n is
        // shown as the range n-1 to n+2, so 5 gives "4-7". A count of 1 or less gives a minimum
        // below 1 and the text "0". The range text is then placed into the post_count string.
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
        // A label longer than 40 characters is cut to its first 40 followed by "...". The title
        // view's tag keeps the full label.
        if (nameLabel.length() > 40) {
            nameLabel = nameLabel.substring(0, 40) + "...";
        }
        viewHolder.dateText.setText(dateText);
        viewHolder.nameText.setText(nameLabel);
        viewHolder.nameText.setTag(item.getLabel());
        if (item.isMode()) {
            viewHolder.iconView.setImageResource(R.drawable.silver_logo);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.ic_conversation);
        }
        viewHolder.checkButton.setTag(item);
        // The button is set to true and later to false after its colours are applied, so it passes
        // through both states with the new colours. The last call leaves it matching the item's
        // enabled flag.
        viewHolder.checkButton.setChecked(true);
        // Unchecked uses themeTextColor and checked uses textColor. FilterableFavoriteAdapter pairs them
        // the other way round.
        viewHolder.checkButton.setColorUnchecked(ChatUtils.parseColorSafe(AppState.themeTextColor));
        viewHolder.checkButton.setColorChecked(ChatUtils.parseColorSafe(AppState.textColor));
        viewHolder.checkButton.setChecked(false);
        viewHolder.checkButton.setChecked(item.getEnabled());

        viewHolder.dateText.setTextColor(ChatUtils.parseColorSafe(AppState.textColor));
        viewHolder.nameText.setTextColor(ChatUtils.parseColorSafe(AppState.textColor));
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    private static class FavoriteViewHolder {
        TextView nameText;
        TextView dateText;
        ImageView iconView;
        TMButton checkButton;
    }
}
