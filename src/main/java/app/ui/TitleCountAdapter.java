/*
 * Adapts PageState entries into named_count_item_view rows, with getText as the title and getCount
 * as the number beside it. Each inflated row keeps its two TextViews in a holder on its tag, so
 * recycled rows are rebound without another lookup.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.chat3.PageState;

import java.util.ArrayList;
import com.mirolio.mobile.R;

public class TitleCountAdapter extends ArrayAdapter implements View.OnClickListener {
    Context context;

    private ArrayList<PageState> items;

    public TitleCountAdapter(ArrayList objects, Context context) {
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
        // Ids are positions, so they change when rows move.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PageState item = (PageState) getItem(position);
        TitleCountViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TitleCountViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.named_count_item_view, parent, false);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TitleCountViewHolder) convertView.getTag();
        }
        viewHolder.titleText.setText(item.getText());
        // The count goes through String.valueOf, so setText receives text rather than a number.
        viewHolder.countText.setText(String.valueOf(item.getCount()));

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    private static class TitleCountViewHolder {
        TextView titleText;
        TextView countText;
    }
}
