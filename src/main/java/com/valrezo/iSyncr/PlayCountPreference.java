package com.valrezo.iSyncr;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Dialog with a 0 to 100 slider whose value is stored as an int under the preference's key
 * (75 when nothing is stored yet, as in ReceiverPrefs.initDefaultPrefs).
 */
public class PlayCountPreference extends DialogPreference {
    private static final int defaultValue = 75;
    private SeekBar seekBar = null;

    public PlayCountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        seekBar = new SeekBar(getContext());
        seekBar.setMax(100);
        seekBar.setProgress(getPersistedInt(defaultValue));
        return seekBar;
    }

    /**
     * Only OK stores the slider's value; cancel keeps the stored one.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult && seekBar != null) {
            int value = seekBar.getProgress();
            if (callChangeListener(value))
                persistInt(value);
        }
    }
}
