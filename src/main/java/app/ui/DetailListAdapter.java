/*
 * Fills a user_profile_view row for each UserProfile, with host as title, topic as footer,
 * description plus a platform name as subtitle, and region or room type in the body. The flag icon
 * and the platform name both come from ChatUtils lookups on lastSeen, and the type icon from a
 * lookup on lastMessage. Views are found once per inflated row and kept in a holder on the row's
 * tag, so recycled rows are rebound without searching the layout again.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat3.ChatUtils;
import app.chat3.UserProfile;

import java.util.ArrayList;
import com.mirolio.mobile.R;

public class DetailListAdapter extends ArrayAdapter implements View.OnClickListener {
    Context context;

    private ArrayList<UserProfile> items;

    public DetailListAdapter(ArrayList userProfiles, Context context) {
        super(context, R.layout.user_profile_view, userProfiles);
        items = userProfiles;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are added or removed above.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final UserProfile item = (UserProfile) getItem(position);
        DetailViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DetailViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.user_profile_view, parent, false);
            viewHolder.flagIcon = (ImageView) convertView.findViewById(R.id.icon_flag);
            viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.icon_picture);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_title);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_title);
            viewHolder.subtitleText = (TextView) convertView.findViewById(R.id.subtitle);
            viewHolder.bodyText = (TextView) convertView.findViewById(R.id.text_body);
            viewHolder.footerText = (TextView) convertView.findViewById(R.id.text_footer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so a recycled row shows nothing left over from the
        // profile it held before.
        viewHolder.flagIcon.setImageResource(ChatUtils.getPlatformIcon(item.lastSeen));
        viewHolder.subtitleText.setText(item.description + " / " + ChatUtils.getPlatformName(item.lastSeen));
        int iconId = ChatUtils.getIconResId(item.lastMessage);
        viewHolder.typeIcon.setImageResource(iconId);

        viewHolder.titleText.setText(item.host);
        viewHolder.footerText.setText(item.topic);
        // The region is shown only when it has at least two characters. An empty or one-character
        // region falls back to roomType's text, and a null region would throw here.
        if (item.region.length() > 1) {
            viewHolder.bodyText.setText(item.region);
        } else {
            viewHolder.bodyText.setText(item.roomType.toString());
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    private static class DetailViewHolder {
        ImageView flagIcon;
        ImageView typeIcon;
        TextView titleText;
        TextView bodyText;
        TextView subtitleText;
        TextView footerText;
    }
}
