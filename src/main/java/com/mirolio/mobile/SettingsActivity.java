/*
 * Lets the user edit chat preferences held in AppGlobals.cacheStore. onCreate sets up the action
 * bar and calls initViews. initViews binds nine switches, a color button and a font size spinner,
 * seeds each from cacheStore and attaches listeners that write the new value back and call save()
 * at once, so each change is stored on its own. The color button opens a picker whose choice is
 * stored as "#RRGGBB". The spinner maps positions 0 to 8 onto sizes 12 to 20, and each selection
 * also sets AppGlobals.isRoomLocked.
 */
package com.mirolio.mobile;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import app.colorpicker.ColorPickedListener;
import app.colorpicker.ColorPickerBuilder;
import app.colorpicker.style.ColorChangeListener;
import app.colorpicker.style.ColorPickerStyle;

import app.chat3.AppGlobals;

public class SettingsActivity extends AppCompatActivity{

    private Switch showTimestamps;
    private Switch showAnimations;
    private Switch blockRinging;
    private Switch blockPrivateChat;
    private Switch autoLogin;
    private Switch blockNudges;
    private Switch rememberMe;
    private Switch hidePmInChat;
    private Switch hideExitMessages;
    private Button textColorButton;
    private Spinner fontSizeSpinner;
     /**
      * The initial states are set before any listener is attached, so seeding the switches writes
      * nothing back to the store.
      */
     private void initViews() {
        showTimestamps = findViewById(R.id.switch1);
        showAnimations = findViewById(R.id.switch2);
        blockRinging = findViewById(R.id.switch3);
        blockPrivateChat = findViewById(R.id.switch4);
        autoLogin = findViewById(R.id.switch5);
        blockNudges = findViewById(R.id.switch6);
        rememberMe = findViewById(R.id.switch7);
        hidePmInChat = findViewById(R.id.switch8);
        hideExitMessages = findViewById(R.id.switch9);
        textColorButton = findViewById(R.id.textColorPickButton);
        showTimestamps.setChecked(AppGlobals.cacheStore.addTimeToMessage);
        blockRinging.setChecked(AppGlobals.cacheStore.blockRing);
        blockPrivateChat.setChecked(AppGlobals.cacheStore.blockPrivateChat);
        autoLogin.setChecked(AppGlobals.cacheStore.autoLogin);
        blockNudges.setChecked(AppGlobals.cacheStore.blockNudge);
        rememberMe.setChecked(AppGlobals.cacheStore.remember);
        hidePmInChat.setChecked(AppGlobals.cacheStore.doNotShowPmMessageOnChat);
        showAnimations.setChecked(AppGlobals.cacheStore.displayAnimations);
        hideExitMessages.setChecked(AppGlobals.cacheStore.dontShowExitMessage);
        fontSizeSpinner = findViewById(R.id.fontSpinner);
        // Each switch listener follows the same pattern: assign one cacheStore field and save
        // immediately, so a later crash cannot lose an earlier toggle.
        showAnimations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppGlobals.cacheStore.displayAnimations = isChecked;
                AppGlobals.cacheStore.save();
            }
        });
        hideExitMessages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppGlobals.cacheStore.dontShowExitMessage = isChecked;
                AppGlobals.cacheStore.save();
            }
        });
        showTimestamps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppGlobals.cacheStore.addTimeToMessage = isChecked;
                AppGlobals.cacheStore.save();

            }
        });
        blockRinging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppGlobals.cacheStore.blockRing = isChecked;
                AppGlobals.cacheStore.save();
            }
        });
        blockPrivateChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppGlobals.cacheStore.blockPrivateChat = isChecked;
                AppGlobals.cacheStore.save();
            }
        });
        autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppGlobals.cacheStore.autoLogin = isChecked;
                AppGlobals.cacheStore.save();
            }
        });
        blockNudges.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppGlobals.cacheStore.blockNudge = isChecked;
                AppGlobals.cacheStore.save();
            }
        });
        rememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppGlobals.cacheStore.remember = isChecked;
                AppGlobals.cacheStore.save();
            }
        });
        hidePmInChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppGlobals.cacheStore.doNotShowPmMessageOnChat = isChecked;
                AppGlobals.cacheStore.save();
            }
        });
        Log.d("ChatTextColor", AppGlobals.cacheStore.chatTextColor);
         textColorButton.setText(AppGlobals.cacheStore.chatTextColor);
         // The stored string must be a form Color.parseColor accepts; the picker below always
         // writes "#RRGGBB".
         textColorButton.setBackgroundColor(Color.parseColor(AppGlobals.cacheStore.chatTextColor));
         textColorButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Builds a flower-shaped picker with 12 steps; live changes are ignored, so only
                 // a color confirmed with the positive button is stored.
                 ColorPickerBuilder.with(SettingsActivity.this)
                         .setTitle("Choose Text color")
                         .setShape(ColorPickerStyle.ColorShape.FLOWER) //change color picker shape style
                         .setSteps(12) // set color picker steps
                         .setOnColorChangedListener(new ColorChangeListener() {
                             @Override
                             public void onColorChanged(int color) {
                                 // selected color listener
                             }
                         })
                         .setPositiveButton(getString(R.string.select), new ColorPickedListener() {
                             @Override
                             public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                 // The mask drops the alpha byte, so a selected 0xFF3366CC is
                                 // stored as "#3366CC".
                                 String color = String.format("#%06X", (0xFFFFFF & selectedColor));
                                 AppGlobals.cacheStore.chatTextColor = color;
                                 AppGlobals.cacheStore.save();
                                 textColorButton.setText(color);
                                 textColorButton.setBackgroundColor(selectedColor);
                             }
                         })
                         .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int i) {

                             }
                         })
                         .build()
                         .show();
             }
         });

        // The listener is registered before the adapter and the initial selection are set.
        fontSizeSpinner.setOnItemSelectedListener(fontSizeListener);
        String[] sizes = new String[]{"12", "13", "14", "15", "16", "17", "18", "19", "20"};
        // fontSize is stored as a string; "16" gives index 4, the fifth entry of the size list.
        Integer defaultSize = Integer.valueOf(AppGlobals.cacheStore.fontSize);
        int i = defaultSize - 12;
         ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, sizes);
         dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         fontSizeSpinner.setAdapter(dataAdapter);
         fontSizeSpinner.setSelection(i);

    }

    /**
     * The field is built with the activity, and it reads fontSizeSpinner only when a selection
     * arrives, by which time initViews has bound it.
     */
    AdapterView.OnItemSelectedListener fontSizeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner lists the sizes starting at 12
            Long i = fontSizeSpinner.getSelectedItemId();
            // An ArrayAdapter's item id equals its position, so position 4 becomes 16.
            i += 12L;
            AppGlobals.cacheStore.fontSize = String.valueOf(i);
            Log.d("FNTSIZE", "" + AppGlobals.cacheStore.fontSize);
            // Every size change sets the flag before the store is saved.
            AppGlobals.isRoomLocked = true;
            AppGlobals.cacheStore.save();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.settings);
        // The title color comes from the White color resource.
        setTitleColor(getResources().getColor(R.color.White));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
    }
}
