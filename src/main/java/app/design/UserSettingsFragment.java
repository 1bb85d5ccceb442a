/*
 * Shows and edits the user rights held in the shared AppGlobals.themeManager.settings.user object.
 * onCreateView binds every view, wires the color picker and save button, marks the view ready and
 * then calls loadSettings, which copies each rights field into its switch or text box. The picker
 * only changes the color button. The rights object is rewritten from the views only when save is
 * pressed, after which ChatUtils.sendSettings is called. Flags are stored as ints where 1 means on
 * and any other value shows as off.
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

import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import app.chat4.RoomConfig;
import app.colorpicker.style.ColorPickerStyle;
import app.colorpicker.style.ColorChangeListener;
import app.colorpicker.ColorPickedListener;
import app.colorpicker.ColorPickerBuilder;
import com.mirolio.mobile.R;

/**
 * Edits the shared AppGlobals.themeManager.settings.user object. Each switch mirrors one int
 * flag, and saving writes every field back before sending.
 */
public class UserSettingsFragment extends Fragment {
    /**
     * Bound to the about_edit view; carries the rights' sign text.
     */
    private EditText noteEdit;

    /**
     * Shows talkTime as decimal text, for example 300 as "300".
     */
    private EditText limitEdit;
    /**
     * Switch numbers don't follow field order: load and save pair option1 with microphone, option4
     * with userList and option11 with camera, so both must change together.
     */
    private Switch option1Switch;
    private Switch option2Switch;
    private Switch option3Switch;
    private Switch option4Switch;
    private Switch option5Switch;
    private Switch option6Switch;
    private Switch option7Switch;
    private Switch option8Switch;
    private Switch option9Switch;
    private Switch option10Switch;
    private Switch option11Switch;
    /**
     * Its label doubles as the pending color value that save copies into the rights, so changing
     * how the label is set changes what gets saved.
     */
    private Button colorButton;
    private View rootView;

    private MaterialButton saveButton;

    /**
     * Flipped to true only after every view field is assigned, which is what makes the view access
     * in loadSettings possible.
     */
    private boolean viewReady = false; // Флаг для проверки готовности


    // Метод для загрузки настроек
    public void loadSettings() {
        // Проверяем, что View готов и фрагмент видим
        if (!viewReady || !AppGlobals.isVisible) {
            // onCreateView calls this before views could exist only after binding them. Without the
            // viewReady guard, an earlier call would touch null fields. It is also skipped while
            // AppGlobals.isVisible is false.
            return;
        }

        Log.i("USER","LOAD");
        // Получаем данные из RoomConfig
        RoomConfig.UserRights rules = AppGlobals.themeManager.settings.user;

        // The button shows the color with a leading '#', so "FF0000" becomes "#FF0000". Any value already
        // containing '#' is left unchanged. This also changes the shared rights object, not just
        // the display.
        if(!rules.color.contains("#"))
        {
            rules.color = "#"+rules.color;
        }

        // Обновляем переключатели

        option4Switch.setChecked(rules.userList==1);
        option9Switch.setChecked(rules.privateChat==1);
        option1Switch.setChecked(rules.microphone==1);
        option8Switch.setChecked(rules.oneToOneChat==1);
        option7Switch.setChecked(rules.privateCamera==1);
        option5Switch.setChecked(rules.animations==1);
        option11Switch.setChecked(rules.camera==1);
        option6Switch.setChecked(rules.messages==1);

        // talkTime is an int, so it is converted to text here and parsed back on save.
        limitEdit.setText(String.valueOf(rules.talkTime));
        option2Switch.setChecked(rules.editProfile==1);
        option10Switch.setChecked(rules.showProfile==1);

        // Text and background both come from the same normalized color, which save later reads
        // back from this text.
        colorButton.setText(rules.color);
        // A stored color that is empty or not a valid "#RRGGBB" shows as black.
        colorButton.setBackgroundColor(ChatUtils.parseColorSafe(rules.color));

        option3Switch.setChecked(rules.messageToAdmin==1);
        noteEdit.setText(rules.sign);

    }
    

    // Создаёт View фрагмента настроек
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Инфлейтим макет
        rootView = inflater.inflate(R.layout.settings, container, false);

        // Инициализация переключателей
        option1Switch = rootView.findViewById(R.id.option1_switch);
        noteEdit = rootView.findViewById(R.id.about_edit);
        option2Switch = rootView.findViewById(R.id.option2_switch);
        option3Switch = rootView.findViewById(R.id.option3_switch);
        option4Switch = rootView.findViewById(R.id.option4_switch);
        option5Switch = rootView.findViewById(R.id.option5_switch);
        option6Switch = rootView.findViewById(R.id.option6_switch);
        option7Switch = rootView.findViewById(R.id.option7_switch);
        option8Switch = rootView.findViewById(R.id.option8_switch);
        option9Switch = rootView.findViewById(R.id.option9_switch);
        option10Switch = rootView.findViewById(R.id.option10_switch);

        limitEdit = rootView.findViewById(R.id.limit_edit);
        colorButton = rootView.findViewById(R.id.color_button);
        option11Switch = rootView.findViewById(R.id.option11_switch);

        saveButton =  rootView.findViewById(R.id.save_button);



        Log.i("USER","OnCreateView");

        // Обработчик для кнопки color_button
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new builder and dialog are made on every click, so no picker state is kept
                // between clicks.
                final ColorPickerBuilder builder = ColorPickerBuilder.with(getContext());
                builder.setTitle("Choose color")
                        .setShape(ColorPickerStyle.ColorShape.FLOWER)
                        .setSteps(12)
                        .setOnColorChangedListener(new ColorChangeListener() {
                            // Left empty: colors previewed while dragging change neither the
                            // button nor the rights.
                            @Override
                            public void onColorChanged(int color) {

                                // Обработчик изменения цвета
                            }
                        })
                        .setPositiveButton(getString(R.string.ok), new ColorPickedListener() {
                            @Override
                            public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // Обработчик выбора цвета
                                String hexColor = String.format("#%06X", (0xFFFFFF & selectedColor));
                                // Only the low 24 bits are kept, with alpha dropped: 0xFFFF8000
                                // becomes "#FF8000" and 0xFF0000FF becomes "#0000FF" thanks to the
                                // six-digit zero padding. Nothing is saved until the save button
                                // is pressed.
                                colorButton.setText(hexColor); // Изменяем текст на выбранный цвет
                                colorButton.setBackgroundColor(selectedColor); // Устанавливаем цвет фона кнопки
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            // Cancel leaves the button's text and color, and so the value save
                            // would use, as they were.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Закрываем диалог без изменений
                            }
                        })
                        .build()
                        .show();
            }
        });

        saveButton.setOnClickListener(v -> {
            // Each switch writes 1 when checked and 0 otherwise straight into the shared rights
            // object, using the same pairs loadSettings reads.
            AppGlobals.themeManager.settings.user.userList = option4Switch.isChecked() ? 1 : 0;
            AppGlobals.themeManager.settings.user.privateChat = option9Switch.isChecked() ? 1 : 0;
            AppGlobals.themeManager.settings.user.microphone = option1Switch.isChecked() ? 1 : 0;
            AppGlobals.themeManager.settings.user.oneToOneChat = option8Switch.isChecked() ? 1 : 0;
            AppGlobals.themeManager.settings.user.privateCamera = option7Switch.isChecked() ? 1 : 0;
            AppGlobals.themeManager.settings.user.animations = option5Switch.isChecked() ? 1 : 0;
            AppGlobals.themeManager.settings.user.camera = option11Switch.isChecked() ? 1 : 0;
            AppGlobals.themeManager.settings.user.messages = option6Switch.isChecked() ? 1 : 0;
            // The text is handed to ChatUtils.parseIntOrDefault with 300 as the default.
            AppGlobals.themeManager.settings.user.talkTime = ChatUtils.parseIntOrDefault(limitEdit.getText().toString(), 300);
            AppGlobals.themeManager.settings.user.editProfile = option2Switch.isChecked() ? 1 : 0;
            AppGlobals.themeManager.settings.user.showProfile = option10Switch.isChecked() ? 1 : 0;
            // Saves the button label, which loadSettings sets to the stored color with its '#', or
            // the picker sets to the chosen hex value.
            AppGlobals.themeManager.settings.user.color = colorButton.getText().toString();
            AppGlobals.themeManager.settings.user.messageToAdmin = option3Switch.isChecked() ? 1 : 0;
            AppGlobals.themeManager.settings.user.sign = noteEdit.getText().toString();
            // Called only after every field above is assigned, so it runs with the complete
            // updated object.
            ChatUtils.sendSettings();
        });

        // Устанавливаем флаг готовности
        viewReady = true;


        // Runs after viewReady is set so the guard lets it through; if AppGlobals.isVisible is
        // false now, the views keep their layout defaults.
        loadSettings();

        return rootView;
    }

}
