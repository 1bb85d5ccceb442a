/*
 * Binds StatusInfo items into two-line rows that show title and text. The rows are red when the
 * item's visible flag is set and black otherwise. Views are looked up once per inflated
 * highlight_item_view row and cached in a holder on the row's tag.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.chat3.StatusInfo;

import java.util.ArrayList;
import com.mirolio.mobile.R;

public class HighlightListAdapter extends ArrayAdapter implements View.OnClickListener {
    Context context;

    private ArrayList<StatusInfo> items;

    public HighlightListAdapter(ArrayList objects, Context context) {
        super(context, R.layout.highlight_item_view, objects);
        this.items = objects;
        this.context = context;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across insertions or removals.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final StatusInfo item = (StatusInfo) getItem(position);
        HighlightViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new HighlightViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.highlight_item_view, parent, false);
            viewHolder.primaryText = (TextView) convertView.findViewById(R.id.text_primary);
            viewHolder.secondaryText = (TextView) convertView.findViewById(R.id.text_secondary);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HighlightViewHolder) convertView.getTag();
        }
        // Both colours are set in each branch, so a recycled row that was red for an earlier item
        // returns to black.
        if (item.visible) {
            viewHolder.primaryText.setTextColor(Color.RED);
            viewHolder.secondaryText.setTextColor(Color.RED);
        } else {
            viewHolder.primaryText.setTextColor(Color.BLACK);
            viewHolder.secondaryText.setTextColor(Color.BLACK);
        }
        viewHolder.primaryText.setText(item.title);
        viewHolder.secondaryText.setText(item.text);

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    private static class HighlightViewHolder {
        TextView primaryText;
        TextView secondaryText;
    }
}
