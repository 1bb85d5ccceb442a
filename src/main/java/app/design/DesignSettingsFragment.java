/*
 * Shows and edits a room's general settings: name, description, owner text, an optional message,
 * password, room type, the lowest user class allowed to join, and five on/off flags. On creation,
 * every widget is filled from the shared AppGlobals.connectionTask, except the message field,
 * which starts empty. Save checks the name and description lengths, trims, escapes and writes the
 * values back onto connectionTask, then calls ChatUtils.sendAdminEdit. A failed length check shows
 * a toast and returns before the flags, type, class and password are written or anything is sent.
 */
package app.design;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.beltario.materialroundbutton.MaterialButton;

import java.util.ArrayList;

import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import app.model.UserClass;
import com.mirolio.mobile.R;

public class DesignSettingsFragment extends android.support.v4.app.Fragment {
    private MaterialButton saveButton;
    private EditText extraField;
    private Switch deputySwitch;
    private EditText descriptionField;
    private Switch autoSwitch;
    private Spinner modeSpinner;
    private Switch searchableSwitch;
    private EditText titleField;
    private Switch memberSwitch;
    private Spinner typeSpinner;
    private EditText nameField;
    private Switch passwordSwitch;
    private EditText bodyField;
    /**
     * Holds UserClass names from the first constant up to and including Root, in declaration
     * order, so each spinner position equals that class's ordinal.
     */
    private ArrayList modeNames;
    private ArrayAdapter modeAdapter;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.design_settings_fragment, container, false);
        modeSpinner = rootView.findViewById(R.id.mode_spinner);
        typeSpinner = rootView.findViewById(R.id.type_spinner);
        deputySwitch = rootView.findViewById(R.id.deputy_switch);
        memberSwitch = rootView.findViewById(R.id.member_switch);
        descriptionField = rootView.findViewById(R.id.description_editText);
        autoSwitch = rootView.findViewById(R.id.auto_toggle);
        bodyField = rootView.findViewById(R.id.body_edittext);
        saveButton = rootView.findViewById(R.id.save_room_settings_button);
        searchableSwitch = rootView.findViewById(R.id.searchable_switch);
        extraField = rootView.findViewById(R.id.extras_edittext);
        passwordSwitch = rootView.findViewById(R.id.password_toggle);
        nameField = rootView.findViewById(R.id.name_edittext);
        titleField = rootView.findViewById(R.id.title_edittext);
        modeNames = new ArrayList();
        // Stops after adding Root, so any constants declared after Root are never offered.
        for (UserClass userClass : UserClass.values()) {
            modeNames.add(userClass.toString());
            if (userClass == UserClass.Root)
                break;
        }

        modeAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, modeNames);
        modeSpinner.setAdapter(modeAdapter);
        // Selected after setAdapter, which resets the selection to the first entry.
        if (AppGlobals.connectionTask.joinClass.ordinal() < modeNames.size())
            modeSpinner.setSelection(AppGlobals.connectionTask.joinClass.ordinal());
        // roomType is used directly as a typeSpinner position and is saved back the same way.
        typeSpinner.setSelection(AppGlobals.connectionTask.roomType);
        // Each flag is stored as an int, where 1 means on; any other value shows the switch as
        // off.
        deputySwitch.setChecked(AppGlobals.connectionTask.levelId == 1);
        memberSwitch.setChecked(AppGlobals.connectionTask.roomId == 1);
        autoSwitch.setChecked(AppGlobals.connectionTask.regionId == 1);
        searchableSwitch.setChecked(AppGlobals.connectionTask.userId == 1);
        passwordSwitch.setChecked(AppGlobals.connectionTask.hostId == 1);
        descriptionField.setText(AppGlobals.connectionTask.ownerName);
        bodyField.setText(AppGlobals.connectionTask.locale);
        // Always starts blank, so an empty field on save leaves the stored motd unchanged.
        extraField.setText("");
        nameField.setText(AppGlobals.connectionTask.roomName);
        titleField.setText(AppGlobals.connectionTask.password);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String name = nameField.getText().toString();
                // Checked before trimming and escaping. A two-character name is rejected with the
                // minimum of 3 shown in the toast.
                if (name.length() < 3) {
                    Toast.makeText(DesignSettingsFragment.this.getContext(), String.format(DesignSettingsFragment.this.getString(R.string.room_name_minimum), new Object[]{Integer.valueOf(3)}), Toast.LENGTH_SHORT).show();
                    return;
                }
                String trimmed = name;
                // Cut to 50 characters before escaping, so the escaped value stored on the next
                // line can be longer than 50.
                if (name.length() > 50)
                    trimmed = name.substring(0, 50);
                AppGlobals.connectionTask.roomName = ChatUtils.escapeHtml(trimmed);
                // motd changes only when the user's class ranks above motdClass or reaches Root,
                // and only if the field is non-empty.
                if ((AppGlobals.currentUser.rank.ordinal() > AppGlobals.connectionTask.motdClass.ordinal() || AppGlobals.currentUser.rank.ordinal() >= UserClass.Root.ordinal()) && DesignSettingsFragment.this.extraField.getText().toString().length() > 0)
                    AppGlobals.connectionTask.motd = ChatUtils.escapeHtml(DesignSettingsFragment.this.extraField.getText().toString());
                // Both length checks below apply to the escaped text. Under 15 characters stops
                // the save, and anything over 150 is cut to 150.
                AppGlobals.connectionTask.locale = ChatUtils.escapeHtml(DesignSettingsFragment.this.bodyField.getText().toString());
                if (AppGlobals.connectionTask.locale.length() < 15) {
                    Toast.makeText(DesignSettingsFragment.this.getContext(), String.format(DesignSettingsFragment.this.getString(R.string.description_minimum), new Object[]{Integer.valueOf(15)}), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AppGlobals.connectionTask.locale.length() > 150)
                    AppGlobals.connectionTask.locale = AppGlobals.connectionTask.locale.substring(0, 150);
                AppGlobals.connectionTask.ownerName = ChatUtils.escapeHtml(DesignSettingsFragment.this.descriptionField.getText().toString());
                if (AppGlobals.connectionTask.ownerName.length() > 50)
                    AppGlobals.connectionTask.ownerName = AppGlobals.connectionTask.ownerName.substring(0, 50);
                // Written back as 1 or 0, the same encoding the switches were loaded from.
                AppGlobals.connectionTask.roomId = memberSwitch.isChecked() ? 1 : 0;
                AppGlobals.connectionTask.userId = searchableSwitch.isChecked() ? 1 : 0;
                AppGlobals.connectionTask.hostId = passwordSwitch.isChecked() ? 1 : 0;
                AppGlobals.connectionTask.regionId = autoSwitch.isChecked() ? 1 : 0;
                AppGlobals.connectionTask.levelId = deputySwitch.isChecked() ? 1 : 0;
                AppGlobals.connectionTask.roomType = typeSpinner.getSelectedItemPosition();
                // The spinner position is used as a UserClass ordinal, which holds because
                // modeNames lists the constants from index 0 in declaration order.
                AppGlobals.connectionTask.joinClass = UserClass.values()[modeSpinner.getSelectedItemPosition()];
                // Stored without escaping, unlike the text fields above.
                AppGlobals.connectionTask.password = titleField.getText().toString();
                ChatUtils.sendAdminEdit();
            }
        });
        return rootView;
    }
}
