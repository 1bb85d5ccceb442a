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
 * Views here are bound by layout id, and several field names differ from the option their id and
 * the save code assign them. populateViews and the click handler must pair each view with the same
 * option.
 */
public class SettingsFragment extends Fragment {
    private View rootView;
    private EditText textInput;
    private Switch enableSwitch;
    private Switch debugSwitch;
    private Switch verboseSwitch;
    private Switch cacheSwitch;
    private EditText limitInput;
    private Spinner typeSpinner;
    private EditText hostInput;
    private EditText userInput;
    private Spinner languageSpinner;
    private EditText maxInput;
    private Switch proxySwitch;
    private Switch secureSwitch;
    private Switch compressSwitch;
    private Switch mobileSwitch;
    private MaterialButton saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.room_settings_layout, container, false);

        textInput = rootView.findViewById(R.id.roomNameField);

        enableSwitch = rootView.findViewById(R.id.autoResetHandSwitch);
        debugSwitch = rootView.findViewById(R.id.pingMeterSwitch);
        verboseSwitch = rootView.findViewById(R.id.autoHandLockSwitch);
        cacheSwitch = rootView.findViewById(R.id.groupChatSwitch);

        limitInput = rootView.findViewById(R.id.autoResetHandTimeInput);

        typeSpinner = rootView.findViewById(R.id.settings_list);
        hostInput = rootView.findViewById(R.id.settings_list_three);
        userInput = rootView.findViewById(R.id.settings_list_four);

        languageSpinner = rootView.findViewById(R.id.settings_list_two);
        maxInput = rootView.findViewById(R.id.settings_list_five);

        proxySwitch = rootView.findViewById(R.id.showRoomTitleSwitch);
        secureSwitch = rootView.findViewById(R.id.allowDesktopSwitch);

        compressSwitch = rootView.findViewById(R.id.autoPrivateHandSwitch);
        mobileSwitch = rootView.findViewById(R.id.allowMobileSwitch);

        saveButton = rootView.findViewById(R.id.save_settings);

        // create adapter
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.languages_array, R.layout.basic_item_layout);
        adapter.setDropDownViewResource(R.layout.basic_dropdown_item_layout);
        languageSpinner.setAdapter(adapter);

        adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.pmode_array, R.layout.basic_item_layout);
        adapter.setDropDownViewResource(R.layout.basic_dropdown_item_layout);
        typeSpinner.setAdapter(adapter);

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save to room
                AppGlobals.themeManager.title = textInput.getText().toString();

                // Switches are stored as 1 or 0. populateViews treats only 1 as checked.
                AppGlobals.themeManager.settings.options.autoResetHand = (enableSwitch.isChecked()) ? 1 : 0;
                AppGlobals.themeManager.settings.options.pingMeter = (debugSwitch.isChecked()) ? 1 : 0;
                AppGlobals.themeManager.settings.options.autoHdLock = (verboseSwitch.isChecked()) ? 1 : 0;
                AppGlobals.themeManager.settings.options.groupChat = (cacheSwitch.isChecked()) ? 1 : 0;
                // 5 is passed as the fallback for the reset-time text, and 100 for the defaultRoom
                // field below.
                AppGlobals.themeManager.settings.options.autoResetHandTime = ChatUtils.parseIntOrDefault(
                        limitInput.getText().toString(), 5);

                AppGlobals.themeManager.settings.animation.list = hostInput.getText().toString();
                AppGlobals.themeManager.settings.animation.folder = userInput.getText().toString();

                AppGlobals.themeManager.settings.options.defaultRoom = ChatUtils.parseIntOrDefault(
                        maxInput.getText().toString(), 100);
                // populateViews reads these same options into the same switches, so change both
                // places together.
                AppGlobals.themeManager.settings.options.showRoomTitle = (proxySwitch.isChecked()) ? 1 : 0;
                AppGlobals.themeManager.settings.options.allowMobile = (secureSwitch.isChecked()) ? 1 : 0;
                AppGlobals.themeManager.settings.options.allowDesktop = (compressSwitch.isChecked()) ? 1 : 0;
                AppGlobals.themeManager.settings.options.allowHtml5 = (mobileSwitch.isChecked()) ? 1 : 0;
                // The stored whoCanJoin is the spinner position, so the order of pmode_array
                // defines its values.
                AppGlobals.themeManager.settings.options.whoCanJoin = typeSpinner.getSelectedItemPosition();

                // Position 1 maps to "tr", 2 to "de", and any other position to "en". This must
                // follow the order of languages_array and the lookup in populateViews.
                AppGlobals.themeManager.settings.options.language = "en";
                if (languageSpinner.getSelectedItemPosition() == 1) {
                    AppGlobals.themeManager.settings.options.language = "tr";
                }
                if (languageSpinner.getSelectedItemPosition() == 2) {
                    AppGlobals.themeManager.settings.options.language = "de";
                }
                ChatUtils.sendSettings();
            }
        });

        // the settings may have come before this view, as its sibling tabs load theirs here too
        if (AppGlobals.isVisible) populateViews();
        return rootView;
    }

    /**
     * Copies the current settings into the views. A NullPointerException, such as one raised
     * before onCreateView or while settings are unset, is printed and leaves the remaining views
     * unchanged.
     */
    public void populateViews() {
        try {
            RoomConfig.RoomOptions room = AppGlobals.themeManager.settings.options;

            textInput.setText(AppGlobals.themeManager.title);

            enableSwitch.setChecked(room.autoResetHand == 1 ? true : false);
            debugSwitch.setChecked(room.pingMeter == 1 ? true : false);
            verboseSwitch.setChecked(room.autoHdLock == 1 ? true : false);
            cacheSwitch.setChecked(room.groupChat == 1 ? true : false);

            limitInput.setText(String.valueOf(room.autoResetHandTime));

            hostInput.setText(AppGlobals.themeManager.settings.animation.list);
            userInput.setText(AppGlobals.themeManager.settings.animation.folder);

            maxInput.setText(String.valueOf(AppGlobals.themeManager.settings.options.defaultRoom));

            proxySwitch.setChecked(room.showRoomTitle == 1 ? true : false);
            secureSwitch.setChecked(room.allowMobile == 1 ? true : false);

            // An unrecognised language code leaves the first entry selected.
            languageSpinner.setSelection(0);
            String lang = AppGlobals.themeManager.settings.options.language;
            if (lang.equalsIgnoreCase("tr")) {
                languageSpinner.setSelection(1);
            } else if (lang.equalsIgnoreCase("de")) {
                languageSpinner.setSelection(2);
            }

            typeSpinner.setSelection(room.whoCanJoin);

            compressSwitch.setChecked(room.allowDesktop == 1 ? true : false);
            mobileSwitch.setChecked(room.allowHtml5 == 1 ? true : false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }



}
