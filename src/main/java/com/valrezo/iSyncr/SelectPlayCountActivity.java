/*
 * Asks which of two places play counts come from, using a radio group whose buttons reuse the
 * drive ids. It saves the answer as 1 or 2 with ReceiverPrefs and then goes on to the startup
 * screen. Each resume checks the stored source again. Any other stored value leaves the group
 * empty and OK disabled until the user picks one.
 */
package com.valrezo.iSyncr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.valrezo.mediaWidget.ReceiverPrefs;

public class SelectPlayCountActivity extends Activity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup playCountGroup;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.playCountLayout);

        playCountGroup = (RadioGroup) findViewById(ViewIds.playCountGroupId);
        okButton = (Button) findViewById(ViewIds.okButtonId);

        playCountGroup.setOnCheckedChangeListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePlayCountSelection();
    }

    private void updatePlayCountSelection() {
        // Checking a button here fires onCheckedChanged, which enables OK.
        switch (ReceiverPrefs.resolvePlayCountSource(this)) {
            case 1:
                playCountGroup.check(ViewIds.radioDriveOneId);
                break;

            case 2:
                playCountGroup.check(ViewIds.radioDriveTwoId);
                break;

            default:
                okButton.setEnabled(false);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        try {
            int playCountDrive = (playCountGroup.getCheckedRadioButtonId() == ViewIds.radioDriveOneId ? 1
                    : (playCountGroup.getCheckedRadioButtonId() == ViewIds.radioDriveTwoId ? 2
                            : -1));

            // OK is only ever enabled here, never disabled.
            if (playCountDrive != -1) {
                okButton.setEnabled(true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        try {
            int playCountDrive = (playCountGroup.getCheckedRadioButtonId() == ViewIds.radioDriveOneId ? 1
                    : (playCountGroup.getCheckedRadioButtonId() == ViewIds.radioDriveTwoId ? 2
                            : -1));
            // The choice is saved before finishing. The startup screen still launches afterwards
            // because finish only schedules the close.
            ReceiverPrefs.setPlayCountLocation(this, playCountDrive);

            finish();
            Launcher.launchStartup(this);
        } catch (Exception e) {

        }
    }
}
