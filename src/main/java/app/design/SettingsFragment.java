/*
 * Edits the room settings held in AppGlobals.themeManager. onCreateView binds the views, fills
 * both spinners from array resources and wires the save button, and populateViews copies the
 * current settings into the views. Saving reads every view back into themeManager.title,
 * settings.options and settings.animation, turning switches into 1 or 0, and then calls
 * ChatUtils.sendSettings. populateViews is public but needs the views bound by onCreateView;
 * before that, the first setText hits the NullPointerException catch and nothing is set.
 */
package app.design;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.beltario.materialroundbutton.MaterialButton;

import app.chat4.RoomConfig;
import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import com.mirolio.mobile.R;

/**
 * Views here are bound by layout id; fields are named by the option the save code assigns them,
 * though three ids name another. populateViews and the click handler must pair each view with the same
 * option.
 */
public class SettingsFragment extends Fragment {
    private View rootView;
    private EditText textInput;
    private Switch autoResetHandSwitch;
    private Switch pingMeterSwitch;
    private Switch autoHdLockSwitch;
    private Switch groupChatSwitch;
    private EditText resetTimeInput;
    private Spinner whoCanJoinSpinner;
    private EditText hostInput;
    private EditText userInput;
    private Spinner languageSpinner;
    private EditText defaultRoomInput;
    private Switch showRoomTitleSwitch;
    private Switch allowMobileSwitch;
    private Switch allowDesktopSwitch;
    private Switch allowHtml5Switch;
    private MaterialButton saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.room_settings_layout, container, false);

        textInput = rootView.findViewById(R.id.roomNameField);

        autoResetHandSwitch = rootView.findViewById(R.id.autoResetHandSwitch);
        pingMeterSwitch = rootView.findViewById(R.id.pingMeterSwitch);
        autoHdLockSwitch = rootView.findViewById(R.id.autoHandLockSwitch);
        groupChatSwitch = rootView.findViewById(R.id.groupChatSwitch);

        resetTimeInput = rootView.findViewById(R.id.autoResetHandTimeInput);

        // The join-mode spinner and the two animation text fields use the generic settings_list
        // ids, so only the save and populate code fixes which option each one holds.
        whoCanJoinSpinner = rootView.findViewById(R.id.settings_list);
        hostInput = rootView.findViewById(R.id.settings_list_three);
        userInput = rootView.findViewById(R.id.settings_list_four);

        languageSpinner = rootView.findViewById(R.id.settings_list_two);
        defaultRoomInput = rootView.findViewById(R.id.settings_list_five);

        showRoomTitleSwitch = rootView.findViewById(R.id.showRoomTitleSwitch);
        // The three allow switches are bound crosswise: allowMobile reads the allowDesktopSwitch
        // view, allowDesktop reads the autoPrivateHandSwitch view and allowHtml5 reads the
        // allowMobileSwitch view, so pair options by these fields, not by the ids.
        allowMobileSwitch = rootView.findViewById(R.id.allowDesktopSwitch);

        allowDesktopSwitch = rootView.findViewById(R.id.autoPrivateHandSwitch);
        allowHtml5Switch = rootView.findViewById(R.id.allowMobileSwitch);

        saveButton = rootView.findViewById(R.id.save_settings);

        // create adapter
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.languages_array, R.layout.basic_item_layout);
        adapter.setDropDownViewResource(R.layout.basic_dropdown_item_layout);
        languageSpinner.setAdapter(adapter);

        adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.pmode_array, R.layout.basic_item_layout);
        adapter.setDropDownViewResource(R.layout.basic_dropdown_item_layout);
        // Join-mode spinner: its selected position is stored unchanged as whoCanJoin, so the
        // pmode_array order sets the stored numbers.
        whoCanJoinSpinner.setAdapter(adapter);

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save to room
                AppGlobals.themeManager.title = textInput.getText().toString();

                // Each switch is stored as 1 when checked and 0 otherwise; populateViews treats
                // only 1 as checked.
                AppGlobals.themeManager.settings.options.autoResetHand = (autoResetHandSwitch.isChecked()) ? 1 : 0;
                AppGlobals.themeManager.settings.options.pingMeter = (pingMeterSwitch.isChecked()) ? 1 : 0;
                AppGlobals.themeManager.settings.options.autoHdLock = (autoHdLockSwitch.isChecked()) ? 1 : 0;
                AppGlobals.themeManager.settings.options.groupChat = (groupChatSwitch.isChecked()) ? 1 : 0;
                // Passes 5 as the default for the reset time, and 100 below for the default room.
                AppGlobals.themeManager.settings.options.autoResetHandTime = ChatUtils.parseIntOrDefault(
                        resetTimeInput.getText().toString(), 5);

                // The animation list and folder are plain strings copied from the two text fields.
                AppGlobals.themeManager.settings.animation.list = hostInput.getText().toString();
                AppGlobals.themeManager.settings.animation.folder = userInput.getText().toString();

                AppGlobals.themeManager.settings.options.defaultRoom = ChatUtils.parseIntOrDefault(
                        defaultRoomInput.getText().toString(), 100);
                AppGlobals.themeManager.settings.options.showRoomTitle = (showRoomTitleSwitch.isChecked()) ? 1 : 0;
                AppGlobals.themeManager.settings.options.allowMobile = (allowMobileSwitch.isChecked()) ? 1 : 0;
                AppGlobals.themeManager.settings.options.allowDesktop = (allowDesktopSwitch.isChecked()) ? 1 : 0;
                AppGlobals.themeManager.settings.options.allowHtml5 = (allowHtml5Switch.isChecked()) ? 1 : 0;
                // Stores the raw spinner position, so the third item gives 2.
                AppGlobals.themeManager.settings.options.whoCanJoin = whoCanJoinSpinner.getSelectedItemPosition();

                // Starts from en, so any position other than 1 or 2 saves en.
                AppGlobals.themeManager.settings.options.language = "en";
                if (languageSpinner.getSelectedItemPosition() == 1) {
                    AppGlobals.themeManager.settings.options.language = "tr";
                }
                if (languageSpinner.getSelectedItemPosition() == 2) {
                    AppGlobals.themeManager.settings.options.language = "de";
                }
                // Called last, after every field above has been assigned.
                ChatUtils.sendSettings();
            }
        });

        // the settings may have come before this view, as its sibling tabs load theirs here too
        if (AppGlobals.isVisible) populateViews();
        return rootView;
    }

    public void populateViews() {
        // One try wraps every step, so a null anywhere, such as a missing options object or a null
        // language, stops at that step and leaves the later views unchanged.
        try {
            RoomConfig.RoomOptions room = AppGlobals.themeManager.settings.options;

            textInput.setText(AppGlobals.themeManager.title);

            autoResetHandSwitch.setChecked(room.autoResetHand == 1 ? true : false);
            pingMeterSwitch.setChecked(room.pingMeter == 1 ? true : false);
            autoHdLockSwitch.setChecked(room.autoHdLock == 1 ? true : false);
            groupChatSwitch.setChecked(room.groupChat == 1 ? true : false);

            resetTimeInput.setText(String.valueOf(room.autoResetHandTime));

            hostInput.setText(AppGlobals.themeManager.settings.animation.list);
            userInput.setText(AppGlobals.themeManager.settings.animation.folder);

            defaultRoomInput.setText(String.valueOf(AppGlobals.themeManager.settings.options.defaultRoom));

            showRoomTitleSwitch.setChecked(room.showRoomTitle == 1 ? true : false);
            allowMobileSwitch.setChecked(room.allowMobile == 1 ? true : false);

            // Resets to position 0 first, so a language other than tr or de shows the first item;
            // the comparison ignores case, so TR also selects position 1.
            languageSpinner.setSelection(0);
            String lang = AppGlobals.themeManager.settings.options.language;
            if (lang.equalsIgnoreCase("tr")) {
                languageSpinner.setSelection(1);
            } else if (lang.equalsIgnoreCase("de")) {
                languageSpinner.setSelection(2);
            }

            // setSelection takes whoCanJoin as a position, mirroring how save stores it.
            whoCanJoinSpinner.setSelection(room.whoCanJoin);

            allowDesktopSwitch.setChecked(room.allowDesktop == 1 ? true : false);
            allowHtml5Switch.setChecked(room.allowHtml5 == 1 ? true : false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }



}
