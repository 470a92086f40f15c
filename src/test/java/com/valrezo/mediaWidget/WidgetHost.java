package com.valrezo.mediaWidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.valrezo.AppHost;
import com.valrezo.MusicMonitor2.SongIdentifier;
import com.valrezo.iSyncr.StringIds;
import com.valrezo.iSyncr.TrackDatabase;
import com.valrezo.shared.Track;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/** The device around the widgets: the home screen, the system's service starts and other apps. */
final class WidgetHost {

    /**
     * The home screen's part of updateAppWidget(provider, views), which Robolectric leaves out: each
     * placed widget of the provider gets the views, applied on the main thread.
     */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            int[] ids = getAppWidgetIds(provider);
            new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(ids, views));
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
    private final Map<String, Service> services = new HashMap<>();
    private int startId;

    WidgetHost() {
        AppHost.setUp();
    }

    int place(Class<? extends AppWidgetProvider> provider, int layout) {
        return home.createWidget(provider, layout);
    }

    View widget(int id) {
        return home.getViewFor(id);
    }

    /**
     * Hands each of the app's started services its intent (one instance a service, as the system
     * does) and runs the main looper, until cond holds or 20 s pass.
     */
    boolean runUntil(Callable<Boolean> cond) throws Exception {
        return AppHost.idleUntil(20000, () -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                if (!app.getPackageName().equals(i.getComponent().getPackageName())) continue;
                String name = i.getComponent().getClassName();
                Service s = services.get(name);
                if (s == null) {
                    s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
                    services.put(name, s);
                }
                s.onStartCommand(i, 0, ++startId);
            }
            return cond.call();
        });
    }

    /** The now-playing broadcast for a song by "Artist" on "Album" at /Music/<title>.mp3. */
    void nowPlaying(String title, int songId, int state) {
        app.sendBroadcast(new Intent(app.getString(StringIds.service_action)).putExtras(Track.buildTrackBundle(
                title, "Artist", "Album", new SongIdentifier(songId, false), 3, 200000L, state, Track.DEFAULT_TYPE,
                "/Music/" + title + ".mp3")));
    }

    void storeRating(String title, int rating) {
        AppHost.addSong("_path", "/Music/" + title + ".mp3", "_name", title, "_artist", "Artist", "_album", "Album",
                "_rating", rating);
    }

    int storedRating(String title) {
        TrackDatabase.acquire();
        try {
            return TrackDatabase.getRatingByPath(app, "/Music/" + title + ".mp3");
        } finally {
            TrackDatabase.release();
        }
    }

    /** Installs a player app with a launcher activity <pkg>.Main and a media-button receiver <pkg>.MediaButtons. */
    void installPlayer(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName receiver = new ComponentName(pkg, pkg + ".MediaButtons");
        pm.addReceiverIfNotPresent(receiver);
        pm.addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image view was last given. */
    static int image(View widget, int id) {
        return ReflectionHelpers.getField(widget.findViewById(id), "mResource");
    }
}
