/*
 * Lists playlists and exports the one the user taps. Each resume empties the shared playlists
 * list, starts a PlaylistLoader thread and covers the screen with a progress dialog. The adapter
 * reads that same list, so refreshList only has to notify it. A tap, ignored while
 * ExportPlaylistService.exporting is set, removes the row and starts an export by playlist name.
 * showProgressDialog and dismissProgress share the activity's lock, so a background dismiss never
 * runs in the middle of swapping the dialog.
 */
package com.valrezo.iSyncr;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSelectorActivity extends ListActivity {
	/**
	 * Static, so every onCreate replaces it and all instances share the newest inflater. It is
	 * made from the application context, so it keeps no finished activity alive.
	 */
	static LayoutInflater inflater = null;

	/**
	 * Decoded once per process and shared by all instances; onCreate decodes it only while it is
	 * still null.
	 */
	static Bitmap placeholderBitmap = null;

	private PlaylistAdapter adapter = null;

	/**
	 * Backing list handed to the adapter. The loader fills it and taps shorten it, and the changes
	 * appear after refreshList.
	 */
	List playlists = new ArrayList();

	private ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (placeholderBitmap == null) {
			placeholderBitmap = BitmapFactory.decodeResource(getResources(),
					DefaultResources.placeholderDrawable);
		}

		Toast.makeText(this, getString(StringIds.loadingToast),
				Toast.LENGTH_SHORT).show();
		setContentView(LayoutIds.playlistSelectorLayout);

		inflater = LayoutInflater.from(getApplicationContext());

		this.adapter = new PlaylistAdapter(this,
				LayoutIds.playlistRowLayout,
				ViewIds.playlistNameId, playlists);
		this.setListAdapter(this.adapter);
		ListView lv = this.getListView();
		lv.setTextFilterEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		playlists.clear();
		Thread thread = new Thread(new PlaylistLoader(this));
		thread.start();
		this.showProgressDialog();

		// While an export runs, the progress display is dismissed again.
		if (ExportPlaylistService.exporting) {
			this.dismissProgressInBackground();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			if (!ExportPlaylistService.exporting) {
				this.showProgressDialog();
				this.dismissProgressInBackground();
				// The entry is read before the row is removed, because remove shifts later rows.
				// With rows A, B, C and position 1, B is exported and A and C remain.
				PlaylistEntry selectedEntry = (PlaylistEntry) playlists
						.get(position);				

				Toast.makeText(
						this,
						String.format(getString(StringIds.exportingFormat),
								selectedEntry.name), Toast.LENGTH_SHORT).show();
				playlists.remove(position);
				ExportPlaylistService.startExport(this,
						selectedEntry.name);
				this.refreshList();
			}
		} catch (Exception e) {

		}
	}

	private void dismissProgressInBackground() {
		Thread thread = new Thread(new ProgressDismissTask(this));
		thread.start();
	}

	/**
	 * Does nothing while an export runs or before any dialog exists, and a failure while
	 * dismissing is swallowed.
	 */
	final synchronized void dismissProgress() {
		try {
			if (!ExportPlaylistService.exporting && (progressDialog != null)) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			return;
		}
	}

	final void refreshList() {
		this.adapter.notifyDataSetChanged();
	}

	private synchronized void showProgressDialog() {
		// Any earlier dialog is closed first so that only one progress dialog is on screen.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		String loadingMessage = this.getString(StringIds.loadingMessage);
		progressDialog.setMessage(loadingMessage);
		progressDialog.setIndeterminate(true);
		progressDialog.setOnCancelListener(new PlaylistCancelListener(this));
		progressDialog.show();
	}
}
