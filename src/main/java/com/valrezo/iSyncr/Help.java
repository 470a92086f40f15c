package com.valrezo.iSyncr;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Help extends ListActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(LayoutIds.help);

		setListAdapter(new SimpleAdapter(this, buildItems(""), android.R.layout.simple_list_item_1, new String[] { "title" }, new int[] { android.R.id.text1 }));

		// Lets typed text narrow the list through the adapter's filter.
		getListView().setTextFilterEnabled(true);
	}

	/**
	 * Entries are added in display order, with the changelog entry always last.
	 */
	protected List buildItems(String filter) {
		List list = new ArrayList();

		// iSyncr
		Intent isync = new Intent();
		isync.setComponent(new ComponentName(this.getPackageName(), "com.valrezo.iSyncr.ITunesSyncr"));
		addIntentItem(list, getString(StringIds.tutorialTitle), isync);

		// FAQ
		Intent qsfaq = new Intent();
		qsfaq.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		qsfaq.setComponent(new ComponentName(this.getPackageName(), "com.valrezo.iSyncr.FAQ"));
		addIntentItem(list, getString(StringIds.faqTitle), qsfaq);

		// Website FAQ
		Intent webfaq = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/faq"));
		addIntentItem(list, getString(StringIds.webFaqTitle), webfaq);
		// Blog
		Intent isyncrBlog = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://blog.appmaker.example/"));
		addIntentItem(list, getString(StringIds.blogTitle), isyncrBlog);

		// Email us
		if (getResources().getBoolean(ResourceIds3.idPrimary)) {
			// A zero id stands for no subject resource, in which case the email entry is left out
			// entirely.
			if (StringIds.emailSubject != 0) {
				Intent email = new Intent(android.content.Intent.ACTION_SEND);

				// Add data to the intent, the receiving app will decide
				// what to do with it.
				email.setType("text/html");
				email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@appmaker.example" });
				// The subject is the resource text, a space and the app's version name; if the
				// version lookup throws, the stack trace is printed and the subject keeps only the
				// text and its trailing space.
				String subject = new String(getString(StringIds.emailSubject)) + " ";
				try {
					subject += this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				email.putExtra(Intent.EXTRA_SUBJECT, subject);
				String msg = getString(StringIds.emailBody);

				String ver = Build.VERSION.RELEASE;
				// After a blank line, the body gains the device model, the upper-cased device name
				// and the Android release.
				String deviceStats = "\n\nDevice: " + Build.MODEL + " (" + Build.DEVICE.toUpperCase() + ") " + "on Android " + ver;

				msg += deviceStats;
				email.putExtra(Intent.EXTRA_TEXT, msg);
				addIntentItem(list, getString(StringIds.emailTitle), email);
			}
		}

		addTodoItem(list, getString(StringIds.changelogTitle), "Show Changelist");
		return list;
	}

	protected void addIntentItem(List list, String title, Intent intent) {
		Map item = new HashMap();
		item.put("title", title);
		item.put("intent", intent);
		list.add(item);
	}

	private void addTodoItem(List list, String title, String todo) {
		Map item = new HashMap();
		item.put("title", title);
		item.put("todo", todo);
		list.add(item);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			Map map = (Map) l.getItemAtPosition(position);
			if (map.containsKey("todo"))
				Launcher.showChangelog(this, true);
			else
				startActivity((Intent) map.get("intent"));

		} catch (Exception ex) {
			
		}
	}
}
