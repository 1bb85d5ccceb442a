package com.taldatro.patch;

import android.widget.SeekBar;

/**
 * Pauses automatic progress updates while the thumb is dragged, then sends one seek on release and
 * resumes the updates.
 */
public class SaboSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Kullanıcı sürüklerken otomatik ilerleme güncellemesini durdur
        SaboProgressUpdater.stop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seçilen pozisyonu TaldaTroService'e ilet
        int newPos = seekBar.getProgress();
        TaldaTroService.requestSeek(newPos);
        
        // İlerleme güncellemesini yeniden başlat
        SaboProgressUpdater.start();
    }
}
