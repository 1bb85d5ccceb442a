/*
 * Builds, entirely in code, and shows a dialog that edits SaboVoiceFX's static pitch settings
 * live, with a checkbox for pitchEnabled, a slider and label for pitchRatio, five preset buttons
 * and a close button. The controls are seeded from the current static values when show runs. Every
 * change is written straight back through the setters, so audio processed afterwards picks it up
 * with no apply step, and closing the dialog only dismisses it. The slider maps progress 0..150 to
 * ratios 0.5..2.0 in steps of 0.01. The presets, slider and checkbox also update one another, and
 * listeners are attached after the seeding, so the initial values do not trigger writes.
 */
package com.taldatro.patch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class SaboVoiceFXDialog {

    public static void show(final Context context) {
        try {
            // requestWindowFeature has to come before setContentView, which is called near the
            // end.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            
            // Sizes below are given in dp and multiplied by density to get pixels; for example, 18
            // dp at density 2.0 gives 36 px of padding.
            float density = context.getResources().getDisplayMetrics().density;

            // Ana Dikey Düzen (Beyaz düz modern arka plan)
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            int p = (int) (18 * density);
            root.setPadding(p, p, p, p);
            
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#FFFFFF"));
            bg.setCornerRadius(14 * density);
            bg.setStroke((int)(1.2f * density), Color.parseColor("#E5E5EA"));
            root.setBackground(bg);

            // Başlık
            TextView title = new TextView(context);
            title.setText("🎙️ Ses Değiştirici (Voice Changer)");
            title.setTextColor(Color.parseColor("#1C1C1E"));
            title.setTextSize(17);
            title.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams pTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pTitle.bottomMargin = (int)(14 * density);
            title.setLayoutParams(pTitle);
            root.addView(title);

            // Aktif Et Checkbox
            final CheckBox enableCheck = new CheckBox(context);
            enableCheck.setText("Ses Efektini Aktifleştir");
            enableCheck.setTextColor(Color.parseColor("#1C1C1E"));
            // Only pitchEnabled is shown here; the echo's enabled flag has no control in this
            // dialog.
            enableCheck.setChecked(SaboVoiceFX.pitchEnabled);
            LinearLayout.LayoutParams pCheck = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pCheck.bottomMargin = (int)(14 * density);
            enableCheck.setLayoutParams(pCheck);
            root.addView(enableCheck);

            // Ton / Perde Değeri Etiketi
            final TextView pitchLabel = new TextView(context);
            pitchLabel.setText(String.format("Ton Derecesi: %.2fx", SaboVoiceFX.pitchRatio));
            pitchLabel.setTextColor(Color.parseColor("#007AFF"));
            pitchLabel.setTextSize(15);
            pitchLabel.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams pLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pLabel.bottomMargin = (int)(8 * density);
            pitchLabel.setLayoutParams(pLabel);
            root.addView(pitchLabel);

            // Ton Kaydırıcısı (SeekBar)
            final SeekBar pitchSeekBar = new SeekBar(context);
            // The 150 steps of 0.01 cover 0.5x to 2.0x.
            pitchSeekBar.setMax(150); 
            // This inverts the slider mapping: 1.25 gives about 75, and the int cast truncates.
            // The clamp keeps a ratio set elsewhere outside 0.5..2.0 on a valid position.
            int initialProgress = (int) ((SaboVoiceFX.pitchRatio - 0.5f) * 100);
            if (initialProgress < 0) initialProgress = 0;
            if (initialProgress > 150) initialProgress = 150;
            pitchSeekBar.setProgress(initialProgress);
            LinearLayout.LayoutParams pSeek = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pSeek.bottomMargin = (int)(18 * density);
            pitchSeekBar.setLayoutParams(pSeek);
            root.addView(pitchSeekBar);

            // Ön Ayar (Presets) Butonları Satırı
            LinearLayout presetsRow = new LinearLayout(context);
            presetsRow.setOrientation(LinearLayout.HORIZONTAL);
            presetsRow.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams pPresets = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pPresets.bottomMargin = (int)(20 * density);
            presetsRow.setLayoutParams(pPresets);

            String[] pNames = {"Normal", "Çocuk", "Kadın", "Erkek", "Kalın"};
            // Indexed in step with pNames, and the loop runs to pNames.length, so both arrays must
            // keep the same length.
            final float[] pRatios = {1.00f, 1.50f, 1.25f, 0.85f, 0.70f};

            for (int i = 0; i < pNames.length; i++) {
                final String name = pNames[i];
                // Each value is copied into a final variable per iteration, so every click
                // listener captures its own preset.
                final float ratioVal = pRatios[i];
                
                Button pBtn = new Button(context);
                pBtn.setText(name);
                pBtn.setTextSize(11);
                pBtn.setTextColor(Color.parseColor("#1C1C1E"));
                pBtn.setSingleLine(true);
                pBtn.setPadding(0, 0, 0, 0);
                
                GradientDrawable btnBg = new GradientDrawable();
                btnBg.setColor(Color.parseColor("#F2F2F7"));
                btnBg.setCornerRadius(6 * density);
                btnBg.setStroke((int)(1 * density), Color.parseColor("#E5E5EA"));
                pBtn.setBackground(btnBg);
                
                // A width of 0 with weight 1 gives the five buttons equal shares of the row.
                LinearLayout.LayoutParams pBtnLayout = new LinearLayout.LayoutParams(0, (int)(38 * density), 1f);
                pBtnLayout.leftMargin = (int)(3 * density);
                pBtnLayout.rightMargin = (int)(3 * density);
                pBtn.setLayoutParams(pBtnLayout);
                
                pBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SaboVoiceFX.setPitchRatio(ratioVal);
                        // Normal (1.0) turns pitch off, which matches SaboVoiceFX skipping the
                        // stage at 1.0 anyway; every other preset turns it on.
                        if (ratioVal == 1.0f) {
                            SaboVoiceFX.setPitchEnabled(false);
                            // setChecked also fires the checkbox listener when the state changes,
                            // which repeats the same setPitchEnabled value rather than conflicting
                            // with it.
                            enableCheck.setChecked(false);
                        } else {
                            SaboVoiceFX.setPitchEnabled(true);
                            enableCheck.setChecked(true);
                        }
                        // This is a programmatic setProgress, so the slider listener sees fromUser
                        // false and does not write the ratio a second time; for example, 1.50
                        // gives 100 and 0.70 gives 20.
                        int simulatedProgress = (int) ((ratioVal - 0.5f) * 100);
                        pitchSeekBar.setProgress(simulatedProgress);
                        pitchLabel.setText(String.format("Ton Derecesi: %.2fx", ratioVal));
                        Toast.makeText(context, name + " Ses Modu Aktif", Toast.LENGTH_SHORT).show();
                    }
                });
                presetsRow.addView(pBtn);
            }
            root.addView(presetsRow);

            // Listeners
            enableCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                    // Unchecking leaves pitchRatio unchanged, so checking the box again restores
                    // the previous shift.
                    SaboVoiceFX.setPitchEnabled(isChecked);
                }
            });

            pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                    // Only user drags change the settings. Moving the slider always enables pitch,
                    // even back to 1.0, where the audio stage skips itself.
                    if (fromUser) {
                        // For example, progress 35 gives 0.85 and progress 150 gives 2.0.
                        float newRatio = 0.5f + (progress / 100.0f);
                        SaboVoiceFX.setPitchRatio(newRatio);
                        SaboVoiceFX.setPitchEnabled(true);
                        enableCheck.setChecked(true);
                        pitchLabel.setText(String.format("Ton Derecesi: %.2fx", newRatio));
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            // Kapat Butonu
            Button closeBtn = new Button(context);
            closeBtn.setText("Tamam");
            closeBtn.setTextColor(Color.WHITE);
            GradientDrawable closeBg = new GradientDrawable();
            closeBg.setColor(Color.parseColor("#007AFF"));
            closeBg.setCornerRadius(8 * density);
            closeBtn.setBackground(closeBg);
            LinearLayout.LayoutParams pClose = new LinearLayout.LayoutParams((int)(140*density), (int)(40*density));
            closeBtn.setLayoutParams(pClose);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            root.addView(closeBtn);

            dialog.setContentView(root);
            // The transparent window background lets the rounded corners and stroke of root's
            // GradientDrawable show instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            final Window win = dialog.getWindow();
            if (win != null) {
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                // The width is 92% of the screen width in pixels, so 1080 gives 993, and the
                // height follows the content.
                win.setLayout((int)(screenWidth * 0.92f), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            // Any failure while building is only logged, and the caller gets no signal.
            e.printStackTrace();
        }
    }
}
