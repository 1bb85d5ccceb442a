/*
 * Lets WebView JavaScript drive the five-band equalizer in SaboEqProcessor and persists its
 * settings in a private preferences file. The constructor pushes the stored on/off flag and gains
 * into the static processor, so the processor holds whatever the most recent bridge loaded or a
 * later call set. Every gain change rewrites all five band keys and records a preset name, which
 * getSavedPreset returns to the page.
 */
package com.taldatro.patch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

public class SaboEqBridge {

    private static final String PREFS_NAME = "sabo_eq_prefs";
    private static final String KEY_PRESET = "eq_preset";
    /**
     * Each band's key is this prefix plus its index, "eq_gain_0" to "eq_gain_4".
     */
    private static final String KEY_GAIN = "eq_gain_";
    private static final String KEY_ENABLED = "eq_enabled";

    private Activity activity;
    private SharedPreferences prefs;

    public SaboEqBridge(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        loadSavedSettings();
    }

    // Kaydedilmiş ayarları yükle
    private void loadSavedSettings() {
        // Defaults are enabled with every band at 0 dB, which setBandGain turns into pass-through
        // coefficients.
        boolean enabled = prefs.getBoolean(KEY_ENABLED, true);
        SaboEqProcessor.enabled = enabled;

        float[] gains = new float[SaboEqProcessor.BANDS];
        for (int i = 0; i < SaboEqProcessor.BANDS; i++) {
            gains[i] = prefs.getFloat(KEY_GAIN + i, 0f);
        }
        SaboEqProcessor.setAllBands(gains);
    }

    // Kazançları kaydet
    private void saveGains() {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < SaboEqProcessor.BANDS; i++) {
            editor.putFloat(KEY_GAIN + i, SaboEqProcessor.gains[i]);
        }
        editor.apply();
    }

    // Preset kaydet
    private void savePreset(String preset) {
        prefs.edit().putString(KEY_PRESET, preset).apply();
    }

    @JavascriptInterface
    public void onPreset(String preset) {
        float[] gains;
        // Gains are in dB for the 60, 230, 910, 3600 and 7000 Hz bands; "Bass" raises 60 Hz by 6
        // dB and lowers 7000 Hz by 2.
        switch (preset) {
            case "Standart":
                gains = new float[]{0f, 0f, 0f, 0f, 0f};
                break;
            case "Bass":
                gains = new float[]{6f, 4f, 0f, -1f, -2f};
                break;
            case "Vokal":
                gains = new float[]{-2f, 0f, 4f, 5f, 2f};
                break;
            case "Pop":
                gains = new float[]{3f, 2f, 0f, 2f, 3f};
                break;
            case "Elektronik":
                gains = new float[]{5f, 3f, -1f, 3f, 5f};
                break;
            // An unknown name gets flat gains but is still saved, so getSavedPreset returns that
            // name.
            default:
                gains = new float[]{0f, 0f, 0f, 0f, 0f};
                break;
        }
        SaboEqProcessor.setAllBands(gains);
        saveGains();
        savePreset(preset);
    }

    @JavascriptInterface
    public void onBandChange(int band, float gain) {
        SaboEqProcessor.setBandGain(band, gain);
        saveGains();
        // A single-band edit marks the settings as custom, so the page no longer shows a named
        // preset.
        savePreset("Ozel");
    }

    // Kaydedilmiş kazançları JS'e gönder
    @JavascriptInterface
    public String getGainsJson() {
        float[] gains = SaboEqProcessor.gains;
        // Reads indices 0 to 4 by hand, relying on BANDS being 5; float formatting such as "6.0"
        // or "-1.0" parses as JSON numbers.
        return "[" + gains[0] + "," + gains[1] + "," + gains[2] + "," + gains[3] + "," + gains[4] + "]";
    }

    // Kaydedilmiş preseti JS'e gönder
    @JavascriptInterface
    public String getSavedPreset() {
        return prefs.getString(KEY_PRESET, "Standart");
    }

    @JavascriptInterface
    public void setEnabled(boolean enabled) {
        SaboEqProcessor.enabled = enabled;
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    @JavascriptInterface
    public boolean isEnabled() {
        return SaboEqProcessor.enabled;
    }

    @JavascriptInterface
    public void onClose() {
        // JavaScript interface calls arrive on a WebView background thread, so finish is posted to
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() { activity.finish(); }
        });
    }
}
