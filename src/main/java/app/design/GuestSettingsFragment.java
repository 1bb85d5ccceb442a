/*
 * Lets the user view and change the guest rights in the shared settings. onCreateView binds the
 * widgets and wires a color picker to the color button and a save handler to the save button. It
 * then marks the view as created and fills the widgets through loadSettings. loadSettings is
 * public and does nothing until the view exists and AppGlobals.isVisible is true.
 */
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


	/**
	 * Each switch is written as 1 or 0 on save and is checked on load when its rights field equals
	 * 1.
	 */
	private Switch userListSwitch;
	private Switch privateChatSwitch;
	private Switch microphoneSwitch;
	private Switch oneToOneChatSwitch;
	private Switch privateCameraSwitch;
	private Switch animationsSwitch;
	private Switch cameraSwitch;
	private Switch messagesSwitch;
	/**
	 * Holds talkTime as decimal text; on save it is parsed with 300 handed to parseIntOrDefault as
	 * the default.
	 */
	private EditText maxLengthField;
	private Switch editProfileSwitch;
	private Switch showProfileSwitch;
	private Button colorButton;
	private Switch messageToAdminSwitch;
	private EditText nameField;

	private MaterialButton saveButton;
	/**
	 * Set in onCreateView just before loadSettings. While it is false, loadSettings returns at
	 * once, because the widget fields are still null.
	 */
	private boolean viewCreated = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.guest_settings_fragment, container, false);
		userListSwitch = v.findViewById(R.id.guest_auto_reply);
		privateChatSwitch = v.findViewById(R.id.guest_greet);
		microphoneSwitch = v.findViewById(R.id.guest_log);
		oneToOneChatSwitch = v.findViewById(R.id.guest_ping);
		privateCameraSwitch = v.findViewById(R.id.guest_poll);
		animationsSwitch = v.findViewById(R.id.guest_mute);
		cameraSwitch = v.findViewById(R.id.guest_notifications);
		messagesSwitch = v.findViewById(R.id.guest_alert);
		maxLengthField = v.findViewById(R.id.guest_msg_max_length);
		editProfileSwitch = v.findViewById(R.id.guest_hide);
		showProfileSwitch = v.findViewById(R.id.guest_listen_in);
		colorButton = v.findViewById(R.id.guest_color_button);
		messageToAdminSwitch = v.findViewById(R.id.guest_trim);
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

											// Keeps only the low 24 bits, so 0x80FF0000 shows as
											// "#FF0000" while the background uses the full int
											// with its alpha. The save handler stores this text as
											// guest.color.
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

				// Each switch is named by the rights field it writes. This pairing must stay
				// the same as the one in loadSettings. Each flag is stored as 1 for checked and 0
				// for unchecked.
				AppGlobals.themeManager.settings.guest.userList = userListSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.privateChat = privateChatSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.microphone = microphoneSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.oneToOneChat = oneToOneChatSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.privateCamera = privateCameraSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.animations = animationsSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.camera = cameraSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.messages = messagesSwitch
						.isChecked() ? 1 : 0;
				// parseIntOrDefault is handed 300 as its default for the field text.
				AppGlobals.themeManager.settings.guest.talkTime = ChatUtils.parseIntOrDefault(
						maxLengthField.getText().toString(), 300);
				AppGlobals.themeManager.settings.guest.editProfile = editProfileSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.showProfile = showProfileSwitch
						.isChecked() ? 1 : 0;
				// The color is read back from the button text, which loadSettings and the picker
				// fill with a '#'-prefixed value.
				AppGlobals.themeManager.settings.guest.color = colorButton
						.getText().toString();
				AppGlobals.themeManager.settings.guest.messageToAdmin = messageToAdminSwitch
						.isChecked() ? 1 : 0;
				AppGlobals.themeManager.settings.guest.sign = nameField
						.getText().toString();

				// Sent only after every guest field above has been updated.
				ChatUtils.sendSettings();
			}
		});

		// Must be set before loadSettings runs, because loadSettings checks this flag first.
		viewCreated = true;
		loadSettings();
		return v;
	}

	public void loadSettings() {
		if (!viewCreated || !AppGlobals.isVisible) { return; }
		Log.i("GUEST", "LOAD");

		// A NullPointerException anywhere in the chain (themeManager, settings, guest or a null
		// color) stops the load at the failing statement, and its trace is printed. With a null
		// color, the contains call throws before any widget is touched.
		try {
			RoomConfig.UserRights userRights = AppGlobals.themeManager.settings.guest;
			// The button shows the color with a leading '#'. The prefix is written back into the
			// shared config object itself.
			if (!userRights.color.contains("#")) {
				// For example, "3366CC" becomes "#3366CC"; a value that already contains '#'
				// anywhere is left unchanged.
				userRights.color = "#" + userRights.color;
			}
			userListSwitch.setChecked(userRights.userList == 1);
			privateChatSwitch.setChecked(userRights.privateChat == 1);
			microphoneSwitch.setChecked(userRights.microphone == 1);
			oneToOneChatSwitch.setChecked(userRights.oneToOneChat == 1);
			privateCameraSwitch.setChecked(userRights.privateCamera == 1);
			animationsSwitch.setChecked(userRights.animations == 1);
			cameraSwitch.setChecked(userRights.camera == 1);
			messagesSwitch.setChecked(userRights.messages == 1);
			maxLengthField.setText(String.valueOf(userRights.talkTime));
			editProfileSwitch.setChecked(userRights.editProfile == 1);
			showProfileSwitch.setChecked(userRights.showProfile == 1);
			colorButton.setText(userRights.color);
			// Text and background both come from the same prefixed string, with the background
			// going through parseColorSafe.
			colorButton.setBackgroundColor(ChatUtils.parseColorSafe(userRights.color));
			messageToAdminSwitch.setChecked(userRights.messageToAdmin == 1);
			nameField.setText(userRights.sign);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

}
