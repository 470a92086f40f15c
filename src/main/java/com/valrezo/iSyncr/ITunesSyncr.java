/*
 * Paged walkthrough screen. Page image ids come from the DeviceProfile that DeviceMatcher selects,
 * and an ImageSwitcher fades between them as the prev, next and last-page buttons move through
 * goToPage. goToPage skips certain pages, updates the buttons and the auto-mount checkbox, and
 * saves the page in the "vprefs" preferences so that restorePage returns to it on create and on
 * resume. One step past the last image shows the profile's help text with the done button and
 * marks the tutorial as played.
 */
package com.valrezo.iSyncr;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valrezo.automount.DeviceMatcher;
import com.valrezo.automount.DeviceProfile;
import com.valrezo.automount.MountSupport;

public class ITunesSyncr extends Activity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	/**
	 * Static, so one id array is shared across instances; each onCreate replaces it.
	 */
	private static int pageImageIds[] = null;
	private static final String pageStateKey = new String("pageState2");
	private ImageSwitcher pageSwitcher = null;
	private Button prevButton = null;
	private Button nextButton = null;
	int currentPage = 0;
	private TextView messageView = null;
	private Button lastPageButton = null;
	private Button doneButton = null;
	CheckBox autoMountCheck = null;
	private Button helpButton = null;
	DeviceProfile mountHelper = null;
	
	private boolean lastPageEnabled = false;

	/**
	 * Shows the image at the selected position; any failure is ignored.
	 */
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		try {
			showPageImage(position);
		} catch (Exception ex) {
			
		}
	}

	public void onNothingSelected(AdapterView parent) {
	}

	/**
	 * Supplies the switcher's child views: a black background, image fitted to the center and
	 * filling the frame. It returns null if creation fails.
	 */
	public View makeView() {
		ImageView i = null;
		try {
			i = new ImageView(this);
			i.setBackgroundColor(Color.BLACK);
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		} catch (Exception ex) {
			i = null;
		}
		return i;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			mountHelper = DeviceMatcher.getProfile();
			pageImageIds = mountHelper.getResourceIds(this);

			setContentView(LayoutIds.tutorial);

			prevButton = (Button) findViewById(ViewIds.prevButton);
			nextButton = (Button) findViewById(ViewIds.nextButton);
			messageView = (TextView) findViewById(ViewIds.messageText);
			pageSwitcher = (ImageSwitcher) findViewById(ViewIds.pageSwitcher);
			
			// From SDK 4.0 on, the last image page is reachable and has its own button, which
			// stays hidden until that page. Below 4.0, goToPage skips the page.
			if (MountSupport.sdkVersion >= 4.0f) {
				lastPageEnabled = true;
				lastPageButton = (Button) findViewById(ViewIds.lastPageButton);
				lastPageButton.setVisibility(View.GONE);
			}
			
			autoMountCheck = (CheckBox) findViewById(ViewIds.autoMountCheck);

			// Initial visibility only; updateAutoMountCheck sets it again on every page change.
			if (!mountHelper.usesLegacyMount()) {
				autoMountCheck.setVisibility(View.GONE);
			} else {
				autoMountCheck.setVisibility(View.VISIBLE);
			}
			doneButton = (Button) findViewById(ViewIds.doneButton);

			pageSwitcher.setFactory(this);
			pageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			pageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

			helpButton = (Button) findViewById(ViewIds.helpButton);

			currentPage = 0;

			// restorePage calls goToPage, so every view it touches must already be looked up
			// above; listeners are attached afterwards.
			restorePage();
			helpButton.setOnClickListener(new ShareInstructionsClickListener(this));
			nextButton.setOnClickListener(new IncrementClickListener(this));
			prevButton.setOnClickListener(new DecrementClickListener(this));
			doneButton.setOnClickListener(new LaunchClickListener(this));
			autoMountCheck.setOnClickListener(new ToggleClickListener(this));
			if (lastPageButton != null) {
				lastPageButton.setOnClickListener(new IncrementClickListener(this));
			}
		} catch (Exception ex) {
			
		}
	}

	/**
	 * Writes the auto-mount choice through MountSupport.setUmsEnabled.
	 */
	void setAutoMount(boolean enable) {
		MountSupport.setUmsEnabled(this, enable);
	}

	final void goToPage(int pageNum, boolean forward) {
		if (pageNum < 0) {
			pageNum = 0;
		}

		// With auto-mount checked, page 6 is skipped in the direction of travel: forward 6 becomes
		// 7, backward 6 becomes 5.
		if (pageNum == 6 && autoMountCheck.isChecked()) {
			if (forward)
				pageNum++;
			else
				pageNum--;
		}

		// Without lastPageEnabled, the final image is skipped the same way. With 10 images, moving
		// forward from 8 lands on 10, the message step, and moving back from 10 lands on 8.
		if (pageNum == pageImageIds.length -1 && !lastPageEnabled) {
			if (forward)
				pageNum++;
			else
				pageNum--;
		}

		// A page number equal to the page count is one past the last image and shows the closing
		// message instead of an image.
		if (pageNum == getPageCount()) {
			showMessage();
		} else {
			showPages();
			showPageImage(pageNum);
		}

		updateAutoMountCheck(pageNum);
		updatePrevButton(pageNum);
		updateNextButton(pageNum);
		updateLastPageButton(pageNum);

		// The page is saved after every move, so leaving the screen and coming back resumes here.
		currentPage = pageNum;

		SharedPreferences sprefs = getSharedPreferences("vprefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = sprefs.edit();
		editor.putInt(pageStateKey, currentPage);
		editor.commit();
	}
	
	private void updateLastPageButton(int pageNum) {
		if (lastPageButton != null) {
			if (pageNum == pageImageIds.length - 1) {
				lastPageButton.setVisibility(View.VISIBLE);
			} else {
				lastPageButton.setVisibility(View.GONE);
			}
		}
	}


	private void updateNextButton(int pageNum) {
		if (pageNum == getPageCount()) {
			nextButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
		}
	}

	private void updatePrevButton(int pageNum) {
		if (pageNum == 0) {
			prevButton.setEnabled(false);
		} else {
			prevButton.setEnabled(true);
		}
	}

	/**
	 * The checkbox appears only on page 5, and there only for profiles that use legacy mount; its
	 * state drives the page 6 skip.
	 */
	private void updateAutoMountCheck(int pageNum) {
		if (pageNum == 5) {
			if (!mountHelper.usesLegacyMount()) {
				autoMountCheck.setVisibility(View.GONE);
			} else {
				autoMountCheck.setVisibility(View.VISIBLE);
			}
		} else {
			autoMountCheck.setVisibility(View.GONE);
		}
	}

	private void restorePage() {
		if (mountHelper.usesLegacyMount()) {
			// For legacy-mount profiles, the checkbox first takes the current UMS setting, so the
			// page skip rules see it.
			autoMountCheck.setChecked(MountSupport.isUmsEnabled(this));
		}

		SharedPreferences sprefs = getSharedPreferences("vprefs", MODE_PRIVATE);
		int page = sprefs.getInt(pageStateKey, 0);
		// An out-of-range saved page, including the message step equal to the page count, restarts
		// at 0.
		if (page >= getPageCount() || page < 0) {
			goToPage(0, true);
		} else {
			goToPage(page, true);
		}
	}

	private void showPages() {
		pageSwitcher.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
		doneButton.setVisibility(View.GONE);
		helpButton.setVisibility(View.GONE);
	}

	private void showMessage() {
		// The help button and text are set only for non-empty help text; otherwise they keep their
		// earlier state.
		String helpText = mountHelper.getHelpText(this);
		if (helpText != null && helpText.length() > 0) {
			helpButton.setVisibility(View.VISIBLE);
			messageView.setText(helpText);
		}
		pageSwitcher.setVisibility(View.GONE);
		messageView.setVisibility(View.VISIBLE);
		doneButton.setVisibility(View.VISIBLE);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		// Records in the default preferences that the closing step was reached.
		edit.putBoolean("tutorialeverplayed", true);
		edit.commit();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			restorePage();
		} catch (Exception ex) {
			
		}
	}

	private void showPageImage(int position) {
		// Negative positions are ignored.
		if (position >= 0) {
			pageSwitcher.setImageResource(pageImageIds[position]);
		}
	}

	private int getPageCount() {
		return pageImageIds.length;
	}
}
