/*
 * Shows TextItem messages, choosing a left or right bubble layout for each item and showing either
 * an animated image or copyable text. It extends BaseAdapter directly and reads only the list it
 * was given.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import app.chat3.TextItem;

import com.taldatro.patch.SaboImageLoader;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import com.mirolio.mobile.R;

public class MessageListAdapter extends BaseAdapter {
    Context context;

    private ArrayList<TextItem> messages;

    public MessageListAdapter(ArrayList messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextItem message = messages.get(position);
        View convertView1;
        // convertView is never reused. Every call inflates a new row from the left or right
        // layout, chosen by isVisible, so a row carries no state from another message. Because the
        // parent passed is null, the layout root's own layout parameters are not applied.
        LayoutInflater inflater = LayoutInflater.from(context);

        if (message.isVisible()) {
            convertView1 = inflater.inflate(R.layout.message_item_left, null);

        } else {
            convertView1 = inflater.inflate(R.layout.message_item_right, null);
        }

        EmojiconTextView name = (EmojiconTextView) convertView1.findViewById(R.id.name);

        // A non-null label is treated as an image URL: the text view is hidden, and the view
        // tagged "imgAnim" is shown and loaded if the layout has one. A null label sets the text
        // instead and adds a long press that copies it.
        String url = message.label;
        if(url!=null){
            name.setVisibility(View.GONE);
            View tmp = convertView1.findViewWithTag("imgAnim");
            if (tmp != null) {
                ImageView controlImage = (ImageView) tmp;
                controlImage.setVisibility(View.VISIBLE);

                SaboImageLoader.loadAnim(controlImage,url,context);
            }

        }else {
            name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String text = ((EmojiconTextView) view).getText().toString();
                    copyToClipboard(context,text);
                    Toast.makeText(context, "Content is copied!", Toast.LENGTH_LONG).show();
                    // Returning false leaves the long press unconsumed, so other long-click
                    // handling can still run.
                    return false;
                }
            });
            name.setText(message.getText());
        }
        return convertView1;
    }

    private void copyToClipboard(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("Copied Text", text));
    }

}
