/*
 * Shows a disconnected screen: an animated GIF from resources, a title string and an empty message
 * line.
 */
package com.mirolio.mobile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DisconnectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disconnect);
        TextView header =(TextView) findViewById(R.id.disconnect_title);
        TextView message = (TextView) findViewById(R.id.disconnect_text);
        GifImageView gifView = (GifImageView) findViewById(R.id.mr_no);

        GifDrawable gifFromResource = null;
        // If the GIF cannot be read, the stack trace is printed and null is set on the view, which
        // leaves it without an image.
        try {
            gifFromResource = new GifDrawable(getResources(), R.drawable.disconnected);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gifView.setImageDrawable(gifFromResource);
        header.setText(getString(R.string.disconnected_title));
        message.setText("");
    }
}
