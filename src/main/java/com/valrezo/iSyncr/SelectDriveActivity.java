/*
 * Lets the user pick drive type 1 to 4 from a radio group and stores the choice with
 * ReceiverPrefs. For type 4 it then shows the quit dialog; otherwise it checks the drive on a
 * DriveCheckTask thread. Dialogs are managed by id: 1 to 7 are alerts with their own listeners and
 * 8 is the checking-drive progress. All are requested by posting a DialogTask to the handler,
 * which was created on the UI thread. On resume the radio labels follow which storage is present,
 * a DriveStateLoader thread reports through the DriveSelectionListener methods, and the saved
 * choice is checked again. On Honeycomb or later the screen finishes at once and opens the
 * launcher.
 */
package com.valrezo.iSyncr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrezo.automount.MountSupport;
import com.valrezo.mediaWidget.ReceiverPrefs;
import com.valrezo.tools.StorageHelper;

public class SelectDriveActivity extends Activity implements View.OnClickListener,
RadioGroup.OnCheckedChangeListener, DriveSelectionListener {

	private RadioGroup driveGroup;
	private RadioButton radioDriveOne;
	private RadioButton radioDriveTwo;
	private TextView messageView;
	private Button okButton;

	DriveSelectionCallback driveCallback;

	Handler handler = new Handler();
	/**
	 * While true, checking a radio button no longer enables OK.
	 */
	boolean checkLocked = false;
	/**
	 * Message for dialog 7, read when that dialog is first built.
	 */
	String errorMessage = null;
	public static volatile boolean driveSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutIds.driveLayout);

		driveGroup = (RadioGroup) findViewById(ViewIds.driveGroupId);
		messageView = (TextView) findViewById(ViewIds.messageViewId);
		okButton = (Button) findViewById(ViewIds.okButtonId);
		radioDriveOne = (RadioButton) findViewById(ViewIds.radioDriveOneId);
		radioDriveTwo = (RadioButton) findViewById(ViewIds.radioDriveTwoId);

		driveGroup.setOnCheckedChangeListener(this);
		okButton.setOnClickListener(this);

		if (MountSupport.isHoneycombOrLater()) {
			this.finish();
			Launcher.launchLauncher(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Closes the checking-drive progress if it was left up. dismissDialog throws when
			// dialog 8 was never shown, and that is ignored.
			dismissDialog(8);
		} catch (Exception e) {

		}

		this.loadDriveState();

		Launcher.showChangelog(this, false);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// OK is enabled only when a known drive is checked. It is never disabled here, so clearing
		// the group leaves it as it was.
		if (!checkLocked && getSelectedDriveType() != -1) {
			okButton.setEnabled(true);
		}
	}

	// Maps the checked radio button to a drive type, or -1 if none is checked
	private int getSelectedDriveType() {
		return (driveGroup.getCheckedRadioButtonId() == ViewIds.radioDriveOneId ? 1
				: (driveGroup.getCheckedRadioButtonId() == ViewIds.radioDriveTwoId ? 2
						: (driveGroup.getCheckedRadioButtonId() == ViewIds.radioDriveThreeId ? 3
								: (driveGroup.getCheckedRadioButtonId() == ViewIds.radioDriveFourId ? 4
										: -1))));
	}

	@Override
	public void onClick(View v) {
		// The progress dialog is requested and OK is disabled first, so a second tap cannot start
		// another check while this one runs.
		handler.post(new DialogTask(this, 8));
		okButton.setEnabled(false);
		int drivetype = this.getSelectedDriveType();
		// Saved before branching, as -1 when nothing is checked, because finishSelection reads the
		// choice back from preferences.
		ReceiverPrefs.setInstallSelection(this, drivetype);
		switch (drivetype) {
		// Type 4 goes to the quit dialog instead of a drive check; -1 and types 1 to 3 start
		// DriveCheckTask.
		case 4:
			showAlertDialog();
			break;
		default:
			Thread thread = new Thread(new DriveCheckTask(this));
			thread.start();
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						this.getString(StringIds.retryMessage)).setTitle(
								StringIds.errorTitle).setNeutralButton(
										StringIds.neutralLabel,
										new DriveDialogRetryListener(this));
				dialog = builder.create();
			} catch (Exception e) {

			}
			break;
		case 2:
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Dialog 2 cannot be dismissed with Back; the user must pick Retry or Exit.
				builder.setTitle(
						StringIds.driveErrorTitle).setMessage(
								StringIds.driveErrorMessage).setCancelable(false)
								.setPositiveButton(StringIds.retryLabel,
										new DriveDialogDismissListener(this))
										.setCancelable(false).setNegativeButton(
												StringIds.exitLabel,
												new DriveDialogExitListener(this));
				dialog = builder.create();
			} catch (Exception e) {

			}
			break;
		case 3:
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(this.getString(StringIds.quitMessage))
				.setTitle(StringIds.quitTitle).setNeutralButton(
						StringIds.neutralLabel,
						new DriveDialogQuitListener(this));
				dialog = builder.create();
			} catch (Exception e) {

			}
			break;
		case 4:
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						this.getString(StringIds.retryFailedMessage)).setTitle(
								StringIds.retryFailedTitle)
								.setNeutralButton(StringIds.neutralLabel,
										new DriveRetryDialogListener(this));
				dialog = builder.create();
			} catch (Exception e) {

			}
			break;
		case 5:
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(this.getString(StringIds.closeMessage))
				.setTitle(StringIds.errorTitle).setNeutralButton(
						StringIds.neutralLabel,
						new DriveDialogCloseListener(this));
				dialog = builder.create();
			} catch (Exception e) {

			}
			break;
		case 6:
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(StringIds.exitMessage).setTitle(
						StringIds.errorTitle).setNeutralButton(
								StringIds.neutralLabel,
								new DriveDialogExitListener(this));
				dialog = builder.create();
			} catch (Exception e) {

			}
			break;
		case 7:
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(errorMessage).setTitle(
						StringIds.finishTitle).setNeutralButton(
								StringIds.neutralLabel,
								new DriveDialogFinishListener(this));
				dialog = builder.create();
			} catch (Exception e) {

			}
			break;

			// ------------Checking for drive dialog --------------------
		case 8:
			try {
				// Indeterminate and not cancelable, so it stays up until code dismisses it, as
				// onResume does.
				ProgressDialog progress = new ProgressDialog(this);
				String message = this.getString(StringIds.checkingDriveMessage);
				progress.setMessage(message);
				progress.setIndeterminate(true);
				progress.setCancelable(false);
				dialog = progress;
			} catch (Exception e) {

			}
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Labels and visibility are set first, then the loader thread starts, and then the saved
	 * choice is checked. Checking fires onCheckedChanged, which enables OK. A saved -1 disables
	 * OK, and any value outside -1 to 4 leaves the group unchanged.
	 */
	private void loadDriveState() {
		this.configureRadioButtons();
		Thread thread = new Thread(new DriveStateLoader(this, this));
		thread.start();

		switch (ReceiverPrefs.getInstallSelection(this)) {
		case -1:
			okButton.setEnabled(false);
			break;
		case 1:
			this.driveGroup.check(ViewIds.radioDriveOneId);
			break;
		case 2:
			this.driveGroup.check(ViewIds.radioDriveTwoId);
			break;
		case 3:
			this.driveGroup.check(ViewIds.radioDriveThreeId);
			break;
		case 4:
			this.driveGroup.check(ViewIds.radioDriveFourId);
			break;
		}
	}

	@Override
	public void onDriveReady() {
	}

	private void openPlayCountActivity() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Names the play-count screen by class within this package and starts it in a new task.
		ComponentName component = new ComponentName(this.getPackageName(),
		"com.valrezo.iSyncr.SelectPlayCountActivity");
		intent.setComponent(component);
		this.startActivity(intent);
	}

	private void showAlertDialog() {
		try {
			handler.post(new DialogTask(this, 3));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void finishSelection() {
		// Reads the choice saved in onClick: type 3 continues to play-count setup and any other
		// value to the startup screen. This screen finishes in both cases.
		switch (ReceiverPrefs.getInstallSelection(this)) {
		case 3:
			openPlayCountActivity();
			break;
		default:
			Launcher.launchStartup(this);
			break;
		}
		this.finish();
	}

	final void showErrorDialog() {
		try {
			handler.post(new DialogTask(this, 4));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// This sets the text of the two radio buttons
	// according to the state of the drives
	private void configureRadioButtons() {
		// There are four outcomes. With neither storage present, the whole group is hidden and a
		// message is shown. With both, drives one and two keep their own labels. With only local
		// storage, drives one and three are hidden and two is relabelled. With only the external
		// directory, drives two and three are hidden and one is relabelled. Drive four stays
		// visible whenever the group is shown.
		boolean doesBackupDriveExist = (StorageHelper.isExternalDirPresent());
		boolean doesLocalDriveExist = (StorageHelper.isExternalUsable(true));

		if (!doesLocalDriveExist && !doesBackupDriveExist) {
			this.driveGroup.setVisibility(View.GONE);
			messageView.setText(StringIds.noDriveMessage);
		} else {
			if (doesLocalDriveExist && doesBackupDriveExist) {
				this.radioDriveOne.setText(StringIds.driveOneLabel);
				this.radioDriveTwo.setText(StringIds.driveTwoLabel);
			} else {
				if (doesLocalDriveExist) {
					hideDriveOne();
					hideDriveThree();
					radioDriveTwo.setText(StringIds.singleDriveLabel);
				} else {
					hideDriveTwo();
					hideDriveThree();
					radioDriveOne.setText(StringIds.singleDriveLabel);
				}
			}
		}
	}

	@Override
	public void onDriveProgress(final int position) {
	}

	@Override
	public void onDriveError() {
		handler.post(new DialogTask(this, 15));
	}

	private void hideDriveOne() {
		// The null check lets the layout leave out this button.
		View driveOne = this.findViewById(ViewIds.radioDriveOneId);
		if (driveOne != null) {
			driveOne.setVisibility(View.GONE);
		}
	}

	private void hideDriveTwo() {
		View driveTwo = this.findViewById(ViewIds.radioDriveTwoId);
		if (driveTwo != null) {
			driveTwo.setVisibility(View.GONE);
		}
	}

	private void hideDriveThree() {
		View driveThree = this.findViewById(ViewIds.radioDriveThreeId);
		if (driveThree != null) {
			driveThree.setVisibility(View.GONE);
		}
	}
}
