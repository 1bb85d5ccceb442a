/*
 * Lets the user edit a room's color design and background image through seven color swatches, a
 * URL field and a set of preview widgets. After the views are looked up, every swatch is wired to
 * a color-picker dialog and the swatches and previews are filled from the hex fields held on
 * AppGlobals.connectionTask. Each swatch's button text is the value the save handler reads, so the
 * pickers, the reset handler and the loader must all keep that text in "#RRGGBB" form. Reset only
 * repaints the widgets. Save validates the URL, joins the swatch texts and URL into one
 * pipe-separated design string on connectionTask, then calls parseExtras and sendAdminEdit.
 */
package app.design;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.beltario.materialroundbutton.MaterialButton;

import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import app.colorpicker.ColorPickedListener;
import app.colorpicker.ColorPickerBuilder;
import app.colorpicker.style.ColorPickerStyle;
import com.mirolio.mobile.R;

public class ColorSettingsFragment extends android.support.v4.app.Fragment {
    /**
     * Preview button whose background follows the sixth swatch and whose text color follows the
     * seventh.
     */
    private Button primaryTextButton;
    /**
     * Swatch for statusA; a picked color also paints headerButton's background.
     */
    private Button firstColorButton;
    /**
     * Swatch for statusB; a picked color also sets the text color of titleButton and accentButton.
     */
    private Button secondColorButton;
    /**
     * Restores the built-in palette in the widgets only; nothing is stored until save is pressed.
     */
    private MaterialButton resetButton;
    /**
     * Swatch for extraB; a picked color also sets subtitleButton's text color.
     */
    private Button fifthColorButton;
    /**
     * Builds the design string from the swatch texts and sends it.
     */
    private MaterialButton saveButton;
    /**
     * Preview only; painted from the first swatch.
     */
    private Button headerButton;
    /**
     * Swatch for extraC; it comes before the sixth swatch in the saved string.
     */
    private Button seventhColorButton;
    /**
     * Preview button sharing title's colors: text from the second swatch, background from the
     * third.
     */
    private Button accentButton;
    /**
     * Preview button with background from the fourth swatch and text from the fifth.
     */
    private Button subtitleButton;
    /**
     * Swatch for extraD; it is the last color in the saved string, after the seventh swatch.
     */
    private Button sixthColorButton;
    /**
     * Preview button with text from the second swatch and background from the third.
     */
    private Button titleButton;
    /**
     * Preview container whose background follows the third swatch, together with titleButton and
     * accentButton.
     */
    private ConstraintLayout previewLayout;
    /**
     * Swatch for statusC; it drives the background of the whole preview area.
     */
    private Button thirdColorButton;
    /**
     * Swatch for extraA; a picked color also paints subtitleButton's background.
     */
    private Button fourthColorButton;
    /**
     * Background image URL; it may be left empty and is saved as the eighth segment of the design
     * string.
     */
    private EditText urlEditText;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.color_settings_fragment, container, false);
        primaryTextButton = rootView.findViewById(R.id.primary_text_button);
        fifthColorButton = rootView.findViewById(R.id.colorButton5);
        secondColorButton = rootView.findViewById(R.id.colorButton2);
        resetButton = rootView.findViewById(R.id.reset_default_button);
        thirdColorButton = rootView.findViewById(R.id.colorButton3);
        urlEditText = rootView.findViewById(R.id.background_url_text);
        sixthColorButton = rootView.findViewById(R.id.colorButton6);
        fourthColorButton = rootView.findViewById(R.id.colorButton4);
        headerButton = rootView.findViewById(R.id.header_color_button);
        primaryTextButton = rootView.findViewById(R.id.primary_text_button);
        titleButton = rootView.findViewById(R.id.title_button);
        saveButton = rootView.findViewById(R.id.save_color_settings_button);
        seventhColorButton = rootView.findViewById(R.id.colorButton7);
        previewLayout = rootView.findViewById(R.id.preview_linear_layout);
        subtitleButton = rootView.findViewById(R.id.subtitle_button);
        accentButton = rootView.findViewById(R.id.accent_button);
        firstColorButton = rootView.findViewById(R.id.colorButton1);

        // Both calls dereference the fields assigned above, so they must run after every
        // findViewById; applySavedColors also seeds the swatch texts that the save handler reads
        // later.
        setupColorPickers();
        applySavedColors();

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Overwrites the current swatch texts, so a following save sends the default
                // palette.
                applyDefaultColors();
            }

        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty URL skips validation and is saved as an empty segment. A non-empty
                // value such as "abc" fails URLUtil.isValidUrl, shows the toast and returns before
                // anything is changed.
                if(urlEditText.getText().toString().length() > 0) {
                    if (!URLUtil.isValidUrl(urlEditText.getText().toString())) {
                        Toast.makeText(getContext(), getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Room designs are on only while the site does not force its default theme;
                // otherwise pressing save does nothing and shows no message.
                if (AppGlobals.preferences.settings.useDefaultTheme == 0) {
                    // The segment order (first, second, third, fourth, fifth, seventh, sixth, URL)
                    // matches the statusA, statusB, statusC, extraA, extraB, extraC, extraD,
                    // extraE order that applySavedColors reads. With the defaults this builds
                    // "#CED6EC|#000000|#E7EBF5|#EFEFF8|#6B70BF|#000000|#FFFFFF||", with an empty
                    // URL and a trailing pipe.
                    AppGlobals.connectionTask.design = firstColorButton.getText().toString() + "|" + secondColorButton.getText().toString() + "|" + thirdColorButton.getText().toString() + "|" + fourthColorButton.getText().toString() + "|" + fifthColorButton.getText().toString() + "|" + seventhColorButton.getText().toString() + "|" + sixthColorButton.getText().toString() + "|" + urlEditText.getText().toString() + "|";
                    // Strips every '#', including any inside the URL, so the defaults become
                    // "CED6EC|000000|E7EBF5|EFEFF8|6B70BF|000000|FFFFFF||". This is the same
                    // bare-hex form that applySavedColors expects when it prefixes '#'.
                    AppGlobals.connectionTask.design = AppGlobals.connectionTask.design.replace("#", "");
                    Log.d("Design", AppGlobals.connectionTask.design);
                    // Runs after design is assigned, so it works on the string just built, and
                    // before sendAdminEdit.
                    AppGlobals.connectionTask.parseExtras();
                    ChatUtils.sendAdminEdit();
                }
            }

        });

        return rootView;
    }

    /**
     * Attaches one color-picker dialog to each of the seven swatches. Every dialog is configured
     * the same way (title, flower shape, 12 steps, confirm and cancel buttons), and only the
     * confirm callback differs, in which preview widgets it recolors. Confirm writes the hex text
     * that save reads; cancel leaves the swatch unchanged.
     */
    private void setupColorPickers() {
        firstColorButton.setOnClickListener(new View.OnClickListener(){
                                                @Override
                                                public void onClick(View v) {
                                                    // initialize the color picker
                                                    ColorPickerBuilder.with(getContext()).setTitle("Choose color")
                                                            .setShape(ColorPickerStyle.ColorShape.FLOWER)
                                                            .setSteps(12)
                                                            .setPositiveButton(getString(R.string.confirm), new ColorPickedListener() {
                                                                @Override
                                                                public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                                                    // Masking with 0xFFFFFF drops the alpha byte and
                                                                    // %06X zero-pads to six uppercase digits. For
                                                                    // example, 0xFF0000FF becomes "#0000FF". The
                                                                    // background below still uses the full color with
                                                                    // its alpha, but only this text is saved.
                                                                    String selectedHex = String.format("#%06X", (0xFFFFFF & selectedColor));
                                                                    firstColorButton.setText(selectedHex);
                                                                    firstColorButton.setBackgroundColor(selectedColor);
                                                                    // The first swatch recolors only the header preview.
                                                                    headerButton.setBackgroundColor(selectedColor);
                                                                }
                                                            })
                                                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                                // Empty handler: cancelling changes neither the
                                                                // swatch nor the previews.
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int selectedColor) {
                                                                }
                                                            })
                                                            .build()
                                                            .show();
                                                }
                                            }
        );
        secondColorButton.setOnClickListener(new View.OnClickListener(){
                                                 @Override
                                                 public void onClick(View v) {
                                                     // initialize the color picker
                                                     ColorPickerBuilder.with(getContext()).setTitle("Choose color")
                                                             .setShape(ColorPickerStyle.ColorShape.FLOWER)
                                                             .setSteps(12)
                                                             .setPositiveButton(getString(R.string.confirm), new ColorPickedListener() {
                                                                 @Override
                                                                 public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                                                     String selectedHex = String.format("#%06X", (0xFFFFFF & selectedColor));
                                                                     secondColorButton.setText(selectedHex);
                                                                     secondColorButton.setBackgroundColor(selectedColor);
                                                                     // The second swatch is a text color, applied to both
                                                                     // title and accent together.
                                                                     titleButton.setTextColor(selectedColor);
                                                                     accentButton.setTextColor(selectedColor);
                                                                 }
                                                             })
                                                             .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(DialogInterface dialog, int selectedColor) {
                                                                 }
                                                             })
                                                             .build()
                                                             .show();
                                                 }
                                             }
        );
        thirdColorButton.setOnClickListener(new View.OnClickListener(){
                                                @Override
                                                public void onClick(View v) {
                                                    // initialize the color picker
                                                    ColorPickerBuilder.with(getContext()).setTitle("Choose color")
                                                            .setShape(ColorPickerStyle.ColorShape.FLOWER)
                                                            .setSteps(12)
                                                            .setPositiveButton(getString(R.string.confirm), new ColorPickedListener() {
                                                                @Override
                                                                public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                                                    String selectedHex = String.format("#%06X", (0xFFFFFF & selectedColor));
                                                                    thirdColorButton.setText(selectedHex);
                                                                    thirdColorButton.setBackgroundColor(selectedColor);
                                                                    // The third swatch is the shared background of
                                                                    // title, accent and the whole preview layout.
                                                                    titleButton.setBackgroundColor(selectedColor);
                                                                    accentButton.setBackgroundColor(selectedColor);
                                                                    previewLayout.setBackgroundColor(selectedColor);
                                                                }
                                                            })
                                                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int selectedColor) {
                                                                }
                                                            })
                                                            .build()
                                                            .show();
                                                }
                                            }
        );
        fourthColorButton.setOnClickListener(new View.OnClickListener(){
                                                 @Override
                                                 public void onClick(View v) {
                                                     // initialize the color picker
                                                     ColorPickerBuilder.with(getContext()).setTitle("Choose color")
                                                             .setShape(ColorPickerStyle.ColorShape.FLOWER)
                                                             .setSteps(12)
                                                             .setPositiveButton(getString(R.string.confirm), new ColorPickedListener() {
                                                                 @Override
                                                                 public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                                                     String selectedHex = String.format("#%06X", (0xFFFFFF & selectedColor));
                                                                     fourthColorButton.setText(selectedHex);
                                                                     fourthColorButton.setBackgroundColor(selectedColor);
                                                                     // The fourth swatch sets the subtitle background and
                                                                     // the fifth sets its text, so both swatches are
                                                                     // needed to preview the subtitle.
                                                                     subtitleButton.setBackgroundColor(selectedColor);
                                                                 }
                                                             })
                                                             .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(DialogInterface dialog, int selectedColor) {
                                                                 }
                                                             })
                                                             .build()
                                                             .show();
                                                 }
                                             }
        );
        fifthColorButton.setOnClickListener(new View.OnClickListener(){
                                                @Override
                                                public void onClick(View v) {
                                                    // initialize the color picker
                                                    ColorPickerBuilder.with(getContext()).setTitle("Choose color")
                                                            .setShape(ColorPickerStyle.ColorShape.FLOWER)
                                                            .setSteps(12)
                                                            .setPositiveButton(getString(R.string.confirm), new ColorPickedListener() {
                                                                @Override
                                                                public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                                                    String selectedHex = String.format("#%06X", (0xFFFFFF & selectedColor));
                                                                    fifthColorButton.setText(selectedHex);
                                                                    fifthColorButton.setBackgroundColor(selectedColor);
                                                                    subtitleButton.setTextColor(selectedColor);
                                                                }
                                                            })
                                                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int selectedColor) {
                                                                }
                                                            })
                                                            .build()
                                                            .show();
                                                }
                                            }
        );
        sixthColorButton.setOnClickListener(new View.OnClickListener(){
                                                @Override
                                                public void onClick(View v) {
                                                    // initialize the color picker
                                                    ColorPickerBuilder.with(getContext()).setTitle("Choose color")
                                                            .setShape(ColorPickerStyle.ColorShape.FLOWER)
                                                            .setSteps(12)
                                                            .setPositiveButton(getString(R.string.confirm), new ColorPickedListener() {
                                                                @Override
                                                                public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                                                    String selectedHex = String.format("#%06X", (0xFFFFFF & selectedColor));
                                                                    sixthColorButton.setText(selectedHex);
                                                                    sixthColorButton.setBackgroundColor(selectedColor);
                                                                    // The sixth swatch sets the primary text background
                                                                    // and the seventh sets its text color.
                                                                    primaryTextButton.setBackgroundColor(selectedColor);
                                                                }
                                                            })
                                                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int selectedColor) {
                                                                }
                                                            })
                                                            .build()
                                                            .show();
                                                }
                                            }
        );
        seventhColorButton.setOnClickListener(new View.OnClickListener(){
                                                  @Override
                                                  public void onClick(View v) {
                                                      // initialize the color picker
                                                      ColorPickerBuilder.with(getContext()).setTitle("Choose color")
                                                              .setShape(ColorPickerStyle.ColorShape.FLOWER)
                                                              .setSteps(12)
                                                              .setPositiveButton(getString(R.string.confirm), new ColorPickedListener() {
                                                                  @Override
                                                                  public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                                                      String selectedHex = String.format("#%06X", (0xFFFFFF & selectedColor));
                                                                      seventhColorButton.setText(selectedHex);
                                                                      seventhColorButton.setBackgroundColor(selectedColor);
                                                                      // The seventh swatch sets the primary preview's text
                                                                      // color, matching the extraC field that
                                                                      // applySavedColors loads into this swatch.
                                                                      primaryTextButton.setTextColor(selectedColor);
                                                                  }
                                                              })
                                                              .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(DialogInterface dialog, int selectedColor) {
                                                                  }
                                                              })
                                                              .build()
                                                              .show();
                                                  }
                                              }
        );
    }

    /**
     * Paints previews and swatches from the stored connectionTask fields and writes each swatch's
     * text as "#" plus the stored value. Every color field must hold bare hex that
     * Color.parseColor accepts once '#' is prefixed (six or eight digits); an empty or malformed
     * value makes parseColor throw IllegalArgumentException while the view is being created.
     */
    private void applySavedColors() {
        headerButton.setBackgroundColor(Color.parseColor("#" + AppGlobals.connectionTask.statusA));
        titleButton.setBackgroundColor(Color.parseColor("#" + AppGlobals.connectionTask.statusC));
        previewLayout.setBackgroundColor(Color.parseColor("#" + AppGlobals.connectionTask.statusC));
        accentButton.setBackgroundColor(Color.parseColor("#" + AppGlobals.connectionTask.statusC));
        subtitleButton.setTextColor(Color.parseColor("#" + AppGlobals.connectionTask.extraB));
        subtitleButton.setBackgroundColor(Color.parseColor("#" + AppGlobals.connectionTask.extraA));
        primaryTextButton.setTextColor(Color.parseColor("#" + AppGlobals.connectionTask.extraC));
        primaryTextButton.setBackgroundColor(Color.parseColor("#" + AppGlobals.connectionTask.extraD));
        titleButton.setTextColor(Color.parseColor("#" + AppGlobals.connectionTask.statusB));
        accentButton.setTextColor(Color.parseColor("#" + AppGlobals.connectionTask.statusB));
        // The URL is copied as stored, with no '#' added, matching how save appends it.
        urlEditText.setText(AppGlobals.connectionTask.extraE);
        firstColorButton.setBackgroundColor(Color.parseColor("#" + AppGlobals.connectionTask.statusA));
        secondColorButton.setBackgroundColor(Color.parseColor("#" + AppGlobals.connectionTask.statusB));
        thirdColorButton.setBackgroundColor(Color.parseColor("#" + AppGlobals.connectionTask.statusC));
        fourthColorButton.setBackgroundColor(Color.parseColor("#" + AppGlobals.connectionTask.extraA));
        fifthColorButton.setBackgroundColor(Color.parseColor("#" + AppGlobals.connectionTask.extraB));
        seventhColorButton.setBackgroundColor(Color.parseColor("#" + AppGlobals.connectionTask.extraC));
        sixthColorButton.setBackgroundColor(Color.parseColor("#" + AppGlobals.connectionTask.extraD));
        // The texts are written with a leading '#', so they match what the pickers produce and
        // what save strips.
        firstColorButton.setText("#" + AppGlobals.connectionTask.statusA);
        secondColorButton.setText("#" + AppGlobals.connectionTask.statusB);
        thirdColorButton.setText("#" + AppGlobals.connectionTask.statusC);
        fourthColorButton.setText("#" + AppGlobals.connectionTask.extraA);
        fifthColorButton.setText("#" + AppGlobals.connectionTask.extraB);
        seventhColorButton.setText("#" + AppGlobals.connectionTask.extraC);
        sixthColorButton.setText("#" + AppGlobals.connectionTask.extraD);
    }

    /**
     * Writes a fixed palette into the previews, the swatch backgrounds and the swatch texts.
     * Color.BLACK and "#000000" are the same value, so the second swatch's text "#000000" agrees
     * with its background. The URL is cleared, which a save then sends as an empty segment.
     */
    private void applyDefaultColors() {
        headerButton.setBackgroundColor(Color.parseColor("#CED6EC"));
        titleButton.setTextColor(Color.BLACK);
        titleButton.setBackgroundColor(Color.parseColor("#E7EBF5"));
        subtitleButton.setTextColor(Color.parseColor("#6B70BF"));
        subtitleButton.setBackgroundColor(Color.parseColor("#EFEFF8"));
        primaryTextButton.setTextColor(Color.parseColor("#000000"));
        primaryTextButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        previewLayout.setBackgroundColor(Color.parseColor("#E7EBF5"));
        accentButton.setTextColor(Color.parseColor("#000000"));
        accentButton.setBackgroundColor(Color.parseColor("#E7EBF5"));
        urlEditText.setText("");
        firstColorButton.setBackgroundColor(Color.parseColor("#CED6EC"));
        secondColorButton.setBackgroundColor(Color.BLACK);
        thirdColorButton.setBackgroundColor(Color.parseColor("#E7EBF5"));
        fourthColorButton.setBackgroundColor(Color.parseColor("#EFEFF8"));
        fifthColorButton.setBackgroundColor(Color.parseColor("#6B70BF"));
        seventhColorButton.setBackgroundColor(Color.parseColor("#000000"));
        sixthColorButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The texts must stay in step with the backgrounds above, because save reads only these
        // texts.
        firstColorButton.setText("#CED6EC");
        secondColorButton.setText("#000000");
        thirdColorButton.setText("#E7EBF5");
        fourthColorButton.setText("#EFEFF8");
        fifthColorButton.setText("#6B70BF");
        seventhColorButton.setText("#000000");
        sixthColorButton.setText("#FFFFFF");
    }
}
