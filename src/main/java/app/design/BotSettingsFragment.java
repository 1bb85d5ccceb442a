/*
 * Shows and edits the bot settings held in the shared AppGlobals.connectionTask. onCreateView
 * looks up the widgets and fills them from connectionTask, then attaches the listeners. The icon
 * spinner updates a preview image, and each color button opens a picker that writes the chosen
 * color into that button's text and background. The save button copies every widget back into
 * connectionTask and then calls ChatUtils.sendAdminEdit. Both spinners are tied to their backing
 * lists by position, so a saved class or icon comes from the selected index into classNames or
 * iconNames.
 */
package app.design;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import com.beltario.materialroundbutton.MaterialButton;

import java.util.ArrayList;

import app.colorpicker.style.ColorChangeListener;
import app.colorpicker.style.ColorPickerStyle;
import app.colorpicker.ColorPickedListener;
import app.colorpicker.ColorPickerBuilder;
import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import app.model.UserClass;
import com.mirolio.mobile.R;

public class BotSettingsFragment extends Fragment {

	private View rootView;

	/**
	 * Set once in onCreateView and null until then; the anonymous listeners reach them through the
	 * private getters at the end of the class.
	 */
	private EditText botNameField;
	private ImageView iconImage;
	private Spinner classSpinner;
	private MaterialButton saveButton;
	private Switch enabledSwitch;
	private Button textColorButton;
	private Spinner iconSpinner;
	private Button colorButton;
	private EditText welcomeField;

	// Spinner backing lists and adapters
	private ArrayList classNames;
	/**
	 * Position i of iconNames is position i of iconSpinner. The initial selection loop and the
	 * save handler both rely on this.
	 */
	private ArrayList iconNames;
	private ArrayAdapter classAdapter;
	private ArrayAdapter iconAdapter;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.bot_settings_fragment, container, false);

		botNameField = rootView.findViewById(R.id.bot_name);
		iconImage = rootView.findViewById(R.id.bot_icon_image);
		classSpinner = rootView.findViewById(R.id.bot_class_spin);
		saveButton = rootView.findViewById(R.id.bot_save_button);
		enabledSwitch = rootView.findViewById(R.id.bot_on);
		textColorButton = rootView.findViewById(R.id.bot_text_color_button);
		iconSpinner = rootView.findViewById(R.id.bot_icon_spin);
		colorButton = rootView.findViewById(R.id.bot_color_button);
		welcomeField = rootView.findViewById(R.id.bot_welcome);

		botNameField.setText(AppGlobals.connectionTask.botName);
		enabledSwitch.setChecked(AppGlobals.connectionTask.botEnabled == 1);

		// Generate class values
		classNames = new ArrayList();
		// Collects UserClass constants in declaration order and stops after adding Root, so
		// constants declared after Root are not offered. Each spinner position therefore matches
		// the constant's ordinal; if Root were the fourth constant, the list would hold four names
		// at positions 0 to 3.
		for (UserClass c : UserClass.values()) {
			classNames.add(c.toString());
			if (c == UserClass.Root) { break; }
		}
		// Register array with classSpinner
		classAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, classNames);
		classSpinner.setAdapter(classAdapter);

		// Set the current matching class
		int botClass = ChatUtils.parseIntOrDefault(AppGlobals.connectionTask.botClass, 0);
		// The stored class is a string index into classNames, written by the save handler below,
		// and parseIntOrDefault is handed 0 as its default.
		classSpinner.setSelection(botClass);

		// Generate icon list
		iconNames = ChatUtils.getIconKeys();

		// Register array with iconSpinner
		iconAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, iconNames);
		iconSpinner.setAdapter(iconAdapter);

		// Set the current matching icon
		int index = 0;
		// Compares ignoring case and does not break, so when several names match, the last
		// matching index is the one left selected. When none match, the spinner keeps the position
		// the adapter started on.
		for (Object s : iconNames) {
			if (((String)s).equalsIgnoreCase(AppGlobals.connectionTask.botIcon)) {
				iconSpinner.setSelection(index);
			}
			index++;
		}

		// Set icon image
		iconImage.setImageResource(
				ChatUtils.getIconResId(AppGlobals.connectionTask.botIcon));

		iconSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Reads the spinner's current position rather than the callback's i argument; both
				// index the same iconNames list.
				String stringName = (String) iconNames.get(iconSpinner.getSelectedItemPosition());
				Log.d("ICON", stringName);
				iconImage.setImageResource(
						ChatUtils.getIconResId(stringName));
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});

		// Set color button
		Log.d("BotColor", AppGlobals.connectionTask.botColor);
		// Both colors are shown exactly as stored, and on save both are taken back from the
		// button text as it is displayed.
		colorButton.setText(AppGlobals.connectionTask.botColor);
		// The background is parsed from the stored string through parseColorSafe, while the button
		// text keeps the string unchanged.
		colorButton.setBackgroundColor(
				ChatUtils.parseColorSafe(AppGlobals.connectionTask.botColor));

		// Set text color button
		textColorButton.setText(AppGlobals.connectionTask.botTextColor);
		Log.d("BotTextColor", AppGlobals.connectionTask.botTextColor);
		textColorButton.setBackgroundColor(
				ChatUtils.parseColorSafe(AppGlobals.connectionTask.botTextColor));

		// Set welcome field
		welcomeField.setText(AppGlobals.connectionTask.botWelcome);


		textColorButton.setOnClickListener(new View.OnClickListener() {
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

												// Masking with 0xFFFFFF drops the alpha byte before
												// formatting six uppercase hex digits, so 0xFF3366CC
												// becomes "#3366CC". The background still gets the
												// full int including alpha, and the save handler
												// later stores this text as botTextColor.
												String colorStr = String.format("#%06X", (0xFFFFFF & selectedColor));
												getTextColorButton()
														.setText(colorStr);
												getTextColorButton()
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

												// Same formatting as the text color picker; the
												// resulting text is what the save handler stores as
												// botColor.
												String colorStr = String.format("#%06X", (0xFFFFFF & selectedColor));
												getColorButton()
														.setText(colorStr);
												getColorButton()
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
			public void onClick(View view) {
				// The name and the welcome text pass through escapeHtml before being stored, while
				// the color strings and the icon name are stored as read from the widgets.
				AppGlobals.connectionTask.botName = ChatUtils.escapeHtml(
						BotSettingsFragment.this.getBotNameField().getText().toString());
				// Reset to 0 first so that an unchecked switch writes 0 and a checked one writes
				// 1, matching the == 1 test used when loading.
				AppGlobals.connectionTask.botEnabled = 0;
				if (BotSettingsFragment.this.getEnabledSwitch().isChecked()) {
					AppGlobals.connectionTask.botEnabled = 1;
				}
				AppGlobals.connectionTask.botColor =
						BotSettingsFragment.this.getColorButton().getText().toString();
				AppGlobals.connectionTask.botTextColor =
						BotSettingsFragment.this.getTextColorButton().getText().toString();

				Log.d("CLASS", String.valueOf(BotSettingsFragment.this.getClassSpinner().getSelectedItemPosition()));
				// getSelectedItemPosition returns -1 when nothing is selected, and in that case
				// "0" is kept. Otherwise the position is stored as its decimal string, so position
				// 2 gives "2".
				AppGlobals.connectionTask.botClass = "0";
				if (BotSettingsFragment.this.getClassSpinner().getSelectedItemPosition() > -1) {
					AppGlobals.connectionTask.botClass =
							String.valueOf(BotSettingsFragment.this.getClassSpinner().getSelectedItemPosition());
				}
				Log.d("CLASS", AppGlobals.connectionTask.botClass);
				AppGlobals.connectionTask.botWelcome = ChatUtils.escapeHtml(
						BotSettingsFragment.this.getWelcomeField().getText().toString());
				// The selected position indexes iconNames directly, so the saved name is the one
				// the adapter shows at that position.
				AppGlobals.connectionTask.botIcon =
						(String) BotSettingsFragment.this.getIconNames().get(
								BotSettingsFragment.this.getIconSpinner().getSelectedItemPosition());

				Log.d("BotWelcome", AppGlobals.connectionTask.botWelcome);
				Log.d("TextColor", BotSettingsFragment.this.getTextColorButton().getText().toString());

				Log.d("TextColor",BotSettingsFragment.this.getTextColorButton().getText().toString());
				// Called only after every field above has been written, so the edit it sends
				// carries the new values.
				ChatUtils.sendAdminEdit();
			}
		});

		return rootView;
	}

	/**
	 * Private accessors used by the anonymous listeners; each returns the field set in
	 * onCreateView.
	 */
	private ArrayList getIconNames() {
		return iconNames;
	}

	private Switch getEnabledSwitch() {
		return enabledSwitch;
	}

	private Spinner getClassSpinner() {
		return classSpinner;
	}

	private Button getColorButton() {
		return colorButton;
	}

	private Spinner getIconSpinner() {
		return iconSpinner;
	}

	private EditText getBotNameField() {
		return botNameField;
	}

	private Button getTextColorButton() {
		return textColorButton;
	}

	private EditText getWelcomeField() {
		return welcomeField;
	}
}
