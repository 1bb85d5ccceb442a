package app.design;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.beltario.materialroundbutton.MaterialButton;

import app.colorpicker.style.ColorChangeListener;
import app.colorpicker.style.ColorPickerStyle;
import app.colorpicker.ColorPickedListener;
import app.colorpicker.ColorPickerBuilder;
import app.chat4.RoomConfig;
import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import com.mirolio.mobile.R;

/**
 * Edits the guest rights held in the shared AppGlobals.themeManager.settings. Save copies every
 * widget into settings.guest and then sends it. loadSettings copies the other way.
 */
public class GuestSettingsFragment extends Fragment {


	private Switch autoReplySwitch;
	private Switch greetSwitch;
	private Switch logSwitch;
	private Switch pingSwitch;
	private Switch pollSwitch;
	private Switch muteSwitch;
	private Switch notifySwitch;
	private Switch alertSwitch;
	private EditText maxLengthField;
	private Switch hideSwitch;
	private Switch listenSwitch;
	private Button colorButton;
	private Switch trimSwitch;
	private EditText nameField;

	private MaterialButton saveButton;
	private boolean viewCreated = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.guest_settings_fragment, container, false);
		autoReplySwitch = v.findViewById(R.id.guest_auto_reply);
		greetSwitch = v.findViewById(R.id.guest_greet);
		logSwitch = v.findViewById(R.id.guest_log);
		pingSwitch = v.findViewById(R.id.guest_ping);
		pollSwitch = v.findViewById(R.id.guest_poll);
		muteSwitch = v.findViewById(R.id.guest_mute);
		notifySwitch = v.findViewById(R.id.guest_notifications);
		alertSwitch = v.findViewById(R.id.guest_alert);
		maxLengthField = v.findViewById(R.id.guest_msg_max_length);
		hideSwitch = v.findViewById(R.id.guest_hide);
		listenSwitch = v.findViewById(R.id.guest_listen_in);
		colorButton = v.findViewById(R.id.guest_color_button);
		trimSwitch = v.findViewById(R.id.guest_trim);
		nameField = v.findViewById(R.id.guest_dis_name);
		saveButton = v.findViewById(R.id.guest_save_button);

		Log.i("GUEST", "OnCreateView");
		colorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ColorPickerBuilder.with(getContext())
								  .setTitle("Choose color")
								  .setShape(ColorPickerStyle.ColorShape.FLOWER)
								  .setSteps(12)
								  .setOnColorChangedListener(new ColorChangeListener() {
										@Override
										public void onColorChanged(
												int selectedColor) {
										}
									  })
								  .setPositiveButton(getString(R.string.OK), new ColorPickedListener() {
										@Override
										public void onColorPicked(
												DialogInterface dialog,
												int selectedColor,
												Integer[] color) {

											// Masking with 0xFFFFFF drops the alpha byte, so the
											// text is always six uppercase hex digits. For
											// example, 0xFF336699 becomes "#336699". The save
											// handler stores this text as the color.
											String colorStr = String.format("#%06X", (0xFFFFFF & selectedColor));
											colorButton
													.setText(colorStr);
											colorButton
													.setBackgroundColor(selectedColor);
										}
									  })
								  .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}
									  })
								  .build()
								  .show();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Switch names do not match the rights fields they write. This pairing must stay
				// the same as the one in loadSettings. Each flag is stored as 1 for checked and 0
				// for unchecked.
				AppGlobals.themeManager.settings.guest.userList = autoReplySwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.privateChat = greetSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.microphone = logSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.oneToOneChat = pingSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.privateCamera = pollSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.animations = muteSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.camera = notifySwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.messages = alertSwitch
						.isChecked() ? 1 : 0;
				// Empty or non-numeric input falls back to 300.
				AppGlobals.themeManager.settings.guest.talkTime = ChatUtils.parseIntOrDefault(
						maxLengthField.getText().toString(), 300);
				AppGlobals.themeManager.settings.guest.editProfile = hideSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.showProfile = listenSwitch
						.isChecked() ? 1 : 0;
				// The color is read from the button text, so it is whatever loadSettings or the
				// picker last wrote there.
				AppGlobals.themeManager.settings.guest.color = colorButton
						.getText().toString();
				AppGlobals.themeManager.settings.guest.messageToAdmin = trimSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.sign = nameField
						.getText().toString();

				ChatUtils.sendSettings();
			}
		});

		// This flag must be set before loadSettings, because loadSettings returns early while it
		// is false.
		viewCreated = true;
		loadSettings();
		return v;
	}

	public void loadSettings() {
		// Returns before the views are bound, and while AppGlobals.isVisible is false. Calling it
		// before onCreateView is therefore harmless.
		if (!viewCreated || !AppGlobals.isVisible) { return; }
		Log.i("GUEST", "LOAD");

		try {
			RoomConfig.UserRights userRights = AppGlobals.themeManager.settings.guest;
			// The button shows the color with a leading '#'. The prefix is written back into the
			// shared config object itself.
			if (!userRights.color.contains("#")) {
				userRights.color = "#" + userRights.color;
			}
			// Any stored value other than 1, including 2 or -1, shows as unchecked.
			autoReplySwitch.setChecked(userRights.userList == 1);
			greetSwitch.setChecked(userRights.privateChat == 1);
			logSwitch.setChecked(userRights.microphone == 1);
			pingSwitch.setChecked(userRights.oneToOneChat == 1);
			pollSwitch.setChecked(userRights.privateCamera == 1);
			muteSwitch.setChecked(userRights.animations == 1);
			notifySwitch.setChecked(userRights.camera == 1);
			alertSwitch.setChecked(userRights.messages == 1);
			maxLengthField.setText(String.valueOf(userRights.talkTime));
			hideSwitch.setChecked(userRights.editProfile == 1);
			listenSwitch.setChecked(userRights.showProfile == 1);
			colorButton.setText(userRights.color);
			colorButton.setBackgroundColor(ChatUtils.parseColorSafe(userRights.color));
			trimSwitch.setChecked(userRights.messageToAdmin == 1);
			nameField.setText(userRights.sign);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

}
