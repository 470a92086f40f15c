/*
 * Keeps the media home-screen widgets in step with playback. handleIntent loads the stored track
 * into a shared NowPlayingState and dispatches on the intent's action to the refresh,
 * playback-state, rating, shuffle or repeat handler; each path that redraws ends in updateWidgets.
 * updateWidgets chooses widget types 0, 1 and 2 (one-by-four, normal, big), builds RemoteViews for
 * each by chaining bind methods, pushes them through AppWidgetManager and saves the track back.
 * The playing flag, the shuffle and repeat modes, the error flag and NowPlayingState are static,
 * so they carry across instances, and the playing and error flags are also kept in default
 * SharedPreferences.
 */
package com.valrezo.mediaWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.valrezo.iSyncr.DefaultResources;
import com.valrezo.iSyncr.LayoutIds;
import com.valrezo.iSyncr.StringIds;
import com.valrezo.iSyncr.ViewIds;
import com.valrezo.shared.Track;
import com.valrezo.tools.StorageHelper;

import java.util.ArrayList;
import java.util.List;

public class WidgetUpdater
{
    /*
     * Refresh the appwidget's content
     */
    private static NowPlayingState ratingStore = new NowPlayingState();
    /**
     * Chooses the pause or play icon in bindPlayPause; restored from the "areweplayingkey"
     * preference when an instance is built and rewritten on each playback-state change.
     */
    private static boolean isPlaying = false;
    /**
     * -1 means unknown and hides the shuffle button; 0 is off, while 1 and 2 both show the on
     * icon.
     */
    protected static int shuffleMode = -1;
    /**
     * -1 means unknown and hides the repeat button; 0 is off, 2 shows repeat-all and 1 shows
     * repeat-current.
     */
    protected static int repeatMode = -1;
    /**
     * Set by bindErrorState; while true, refresh skips the rating lookup, so no fresh shuffle or
     * repeat query happens either.
     */
    private static boolean lastErrored = false;
    /**
     * Supplies the context, strings and player calls used by every method; set once by the
     * constructor.
     */
    private RatingsHandlerRetrieverService service = null;

    /**
     * Saves the shared artwork state through this instance's service when the garbage collector
     * finalizes the object, which may happen late or not at all.
     */
    @Override
    public void finalize()
    {
        // Save the artwork state before this object is collected
        ratingStore.saveArtworkFile(service);
    }

    public WidgetUpdater(RatingsHandlerRetrieverService newService)
    {
        // Because the flags are static, each new instance overwrites them from preferences; if
        // anything here throws, the flags keep their previous values.
        try
        {
            service = newService;

            // Try to load the is playing bit
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
            isPlaying = prefs.getBoolean("areweplayingkey", false);
            lastErrored = prefs.getBoolean("lasterroredkey", false);

            // Try to load the artwork file into memory
            ratingStore.loadArtworkFile(service);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Synchronized on this instance, so calls through one updater run one at a time.
     */
    public synchronized void handleIntent(Intent in)
    {
        String action = in.getAction();
        // The stored track is loaded before dispatch so each handler works on the persisted track;
        // an action that matches no case does only this load.
        ratingStore.loadStoredTrack(service);

        // A null action is treated as a plain refresh.
        if (action == null)
            refresh(in);
        else if (action.equals(service.getString(StringIds.playStateChangedAction)))
            handlePlaybackState(in);
        else if (action.equals("com.valrezo.rating.Set_Rating"))
            setRating(in);
        else if (action.equals("com.valrezo.rating.Toggle_Shuffle"))
            toggleShuffle(in);
        else if (action.equals("com.valrezo.rating.Toggle_Repeat"))
            toggleRepeat(in);

    }

    private void toggleShuffle(Intent in)
    {
        // Example: 0 becomes 1, and 1 or 2 becomes 0; an unknown -1 is left as it is but still
        // pushed to the service.
        if (shuffleMode == 0)
        {
            shuffleMode = 1;
        }
        else if (shuffleMode == 1)
        {
            shuffleMode = 0;
        }
        else if (shuffleMode == 2)
        {
            shuffleMode = 0;
        }
        // The widgets are redrawn with hasSpecialAttrs true, so bindShuffle and bindRepeat ask the
        // service again and its answer replaces the value set here.
        service.pushShuffleMode(shuffleMode);
        updateWidgets(in, true);
    }

    private void toggleRepeat(Intent in)
    {

        // Cycles 0 (off) to 2 (all) to 1 (current) and back to 0; -1 stays -1.
        if (repeatMode == 0)
        {
            repeatMode = 2;
        }
        else if (repeatMode == 2)
        {
            repeatMode = 1;
        }
        else if (repeatMode == 1)
        {
            repeatMode = 0;
        }
        service.pushRepeatMode(repeatMode);
        updateWidgets(in, true);
    }

    private void setRating(Intent in)
    {
        // The rating comes from the "ratingValue" extra, and is 0 when that extra is absent.
        final long rt = in.getLongExtra("ratingValue", 0);
        // Tapping one star on a track already rated 1 clears it: current 1 and rt 1 give 0, while
        // current 3 and rt 1 give 1.
        if (rt == 1 && ratingStore.getRatingOrDefault(0) == 1)
            ratingStore.setRating(service, 0);
        else
            ratingStore.setRating(service, rt);

        // The stored value, not rt, is sent to the service; the redraw then uses the cached
        // shuffle and repeat modes without querying the player.
        service.setTrackRating(ratingStore.getTrackCopy(), ratingStore.getRatingOrDefault(0));
        updateWidgets(in, false);
    }

    private void handlePlaybackState(Intent in)
    {
        // Try updating the in memory rating, if we update the in memory rating then update it
        if (!ratingStore.updateFromIntent(service, in))
        {
            // This runs only when updateFromIntent returns false: resume, start and playing states
            // count as playing, and any other state as stopped.
            switch (ratingStore.getTrackState())
            {
            case Track.PLAYSTATE_RESUME:
            case Track.PLAYSTATE_START:
            case Track.PLAYSTATE_PLAYING:
                isPlaying = true;
                break;
            default:
                isPlaying = false;
                break;
            }

            // The flag is committed so a later instance restores it in its constructor, and
            // refresh then redraws the widgets.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("areweplayingkey", isPlaying);
            ed.commit();
            refresh(in);
        }
    }

    private void refresh(Intent in)
    {
        // hasSpecialAttrs becomes true only when a rating lookup is attempted, even if that lookup
        // throws, and it is what makes bindShuffle and bindRepeat query the service for fresh
        // modes.
        boolean hasSpecialAttrs = false;
        // Skip the rating lookup if the last update errored
        if (ratingStore.isRatingPending() && !lastErrored)
        {
            hasSpecialAttrs = true;
            try
            {
                // A failed lookup leaves the stored rating unchanged.
                long ratingVal = service.getTrackRating(ratingStore.getTrackCopy());
                ratingStore.setRating(service, ratingVal);
            }
            catch (Exception e)
            {

            }
        }
        updateWidgets(in, hasSpecialAttrs);
    }

    private void updateWidgets(Intent intent, boolean hasSpecialAttrs)
    {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(service);
        int[] wids = null;
        // A "whichWidget" extra targets one widget type directly; a value that is not an int falls
        // back to 2, the big layout.
        if (intent.hasExtra("whichWidget"))
        {
            wids = new int[1];
            wids[0] = intent.getIntExtra("whichWidget", 2);
        }
        else
        {
            List<Integer> widgetIds = new ArrayList<Integer>();

            // Otherwise each provider class with at least one installed widget adds its type
            // index: 0 for one-by-four, 1 for normal, 2 for big.
            int appWidgetId[] = appWidgetManager.getAppWidgetIds(new ComponentName(service.getPackageName(),
                    MediaAppWidgetProviderOneByFour.class.getName()));
            if (appWidgetId != null && appWidgetId.length > 0)
                widgetIds.add(0);

            appWidgetId = appWidgetManager.getAppWidgetIds(new ComponentName(service.getPackageName(),
                    MediaAppWidgetProviderNormal.class.getName()));
            if (appWidgetId != null && appWidgetId.length > 0)
                widgetIds.add(1);

            appWidgetId = appWidgetManager.getAppWidgetIds(new ComponentName(service.getPackageName(),
                    MediaAppWidgetProviderBig.class.getName()));
            if (appWidgetId != null && appWidgetId.length > 0)
                widgetIds.add(2);

            // With no installed widgets the method returns before saving the stored track.
            if (widgetIds.size() == 0)
                return;

            wids = new int[widgetIds.size()];
            int idnum = 0;
            for (Integer i : widgetIds)
            {
                wids[idnum] = i;
                idnum++;
            }
        }

        // Build the widget updates
        RemoteViews updateViews = null;

        ComponentName thisWidget = null;
        String whichCalss = null;
        // Each type is updated through its provider's ComponentName, so all instances of that type
        // get the same views; any index other than 0 or 1 gets the big layout.
        for (int w : wids)
        {
            switch (w)
            {
            // The one-by-four layout gets no album art or text, so bindErrorState never runs for
            // it and lastErrored stays unchanged by this redraw.
            case 0:
                whichCalss = MediaAppWidgetProviderOneByFour.class.getName();
                updateViews = new RemoteViews(service.getPackageName(), LayoutIds.oneByFourLayout);

                bindLaunchIntent(updateViews);
                bindPlayPause(updateViews);
                bindNext(updateViews);
                bindPrevious(updateViews);
                bindRatingStars(updateViews, whichCalss);

                thisWidget = new ComponentName(service.getPackageName(), whichCalss);
                break;
            case 1:
                whichCalss = MediaAppWidgetProviderNormal.class.getName();
                updateViews = new RemoteViews(service.getPackageName(), LayoutIds.normalLayout);

                bindLaunchIntent(updateViews);
                bindPlayPause(updateViews);
                bindNext(updateViews);
                bindPrevious(updateViews);
                bindRatingStars(updateViews, whichCalss);
                bindAlbumArt(updateViews);

                thisWidget = new ComponentName(service.getPackageName(), whichCalss);
                break;
            default:
                whichCalss = MediaAppWidgetProviderBig.class.getName();
                updateViews = new RemoteViews(service.getPackageName(), LayoutIds.bigLayout);

                bindLaunchIntent(updateViews);
                bindPlayPause(updateViews);
                bindNext(updateViews);
                bindPrevious(updateViews);
                bindRatingStars(updateViews, whichCalss);
                bindAlbumArt(updateViews);
                // Only the big layout shows shuffle and repeat, and only it uses hasSpecialAttrs.
                bindShuffle(updateViews, hasSpecialAttrs);
                bindRepeat(updateViews, hasSpecialAttrs);

                thisWidget = new ComponentName(service.getPackageName(), whichCalss);
                break;
            }

            // Push the build widget
            appWidgetManager.updateAppWidget(thisWidget, updateViews);
        }

        // Store the track we are currently playing
        ratingStore.saveStoredTrack(service);
    }

    private void bindLaunchIntent(RemoteViews views)
    {
        // Build the intent call to launch the app
        Intent ri = new Intent(service, WidgetBroadcastReciever.class);
        ri.setAction("com.valrezo.action.LAUNCH_MUSIC_APP");
        // Request code 0 is shared by several broadcasts in this class; they stay separate
        // PendingIntents because their actions differ.
        PendingIntent launchApp = PendingIntent.getBroadcast(service, 0, ri, 0);

        // Link the entire widget to the app launch
        views.setOnClickPendingIntent(ViewIds.widgetRoot, launchApp);
    }

    private void bindPlayPause(RemoteViews views)
    {
        // Build the intent call to toggle play/pause in the music player
        Intent pauseIntent = new Intent(service, WidgetBroadcastReciever.class);
        pauseIntent.setAction("com.valrezo.action.PAUSE_PLAY_PLEASE");
        PendingIntent paplayIntent = PendingIntent.getBroadcast(service, 0, pauseIntent, 0);
        // The click goes to WidgetBroadcastReciever, and the icon below follows the static
        // isPlaying flag, set by the last playback-state intent rather than by a query of the
        // player.
        views.setOnClickPendingIntent(ViewIds.playPauseButton, paplayIntent);

        // Update the play/pause button in the widget
        if (isPlaying)
            views.setImageViewResource(ViewIds.playPauseButton, DefaultResources.pauseIcon);
        else
            views.setImageViewResource(ViewIds.playPauseButton, DefaultResources.playIcon);

        views.setViewVisibility(ViewIds.playPauseButton, View.VISIBLE);
    }

    private void bindNext(RemoteViews views)
    {
        // Next and previous are bound the same way, each with its own action, and the button is
        // forced visible.
        if (views != null)
        {
            Intent nxtIntent = new Intent(service, WidgetBroadcastReciever.class);
            nxtIntent.setAction("com.valrezo.action.NEXT_PLEASE");
            PendingIntent nxt = PendingIntent.getBroadcast(service, 0, nxtIntent, 0);
            views.setViewVisibility(ViewIds.nextButton, View.VISIBLE);
            views.setOnClickPendingIntent(ViewIds.nextButton, nxt);
        }
    }

    private void bindPrevious(RemoteViews views)
    {
        if (views != null)
        {
            Intent prevIntent = new Intent(service, WidgetBroadcastReciever.class);
            prevIntent.setAction("com.valrezo.action.PREVIOUS_PLEASE");
            PendingIntent prev = PendingIntent.getBroadcast(service, 0, prevIntent, 0);
            views.setViewVisibility(ViewIds.previousButton, View.VISIBLE);
            views.setOnClickPendingIntent(ViewIds.previousButton, prev);
        }
    }

    private void bindShuffle(RemoteViews views, boolean hasSpecialAttrs)
    {
        if (views != null)
        {
            // Shuffle is shown only when NowPlayingState reports isSpecialType for the track;
            // otherwise the button is hidden.
            if (ratingStore.isSpecialType())
            {
                if (hasSpecialAttrs)
                {
                    // A null from the service hides the button and returns before any click is
                    // bound; a value replaces the cached mode.
                    Integer ret = service.getShuffleMode();
                    if (ret == null)
                    {
                        views.setViewVisibility(ViewIds.shuffleButton, View.GONE);
                        return;
                    }
                    else
                    {
                        shuffleMode = ret;
                    }
                }
                // Tell the player to toggle the shuffle mode.
                Intent shuffleIntent = new Intent("com.valrezo.rating.Toggle_Shuffle");
                // Unlike the star intents, this broadcast names no component, only the
                // Toggle_Shuffle action that handleIntent dispatches.
                PendingIntent toggleShuffle = PendingIntent.getBroadcast(service, 0, shuffleIntent, 0);
                views.setOnClickPendingIntent(ViewIds.shuffleButton, toggleShuffle);

                // With -1 the button is hidden although the click was bound; a mode outside 0 to 2
                // is made visible with whatever image the layout already has.
                if (shuffleMode != -1)
                {
                    if (shuffleMode == 0)
                    {
                        views.setImageViewResource(ViewIds.shuffleButton, DefaultResources.shuffleOffIcon);
                    }
                    else if (shuffleMode == 1)
                    {
                        views.setImageViewResource(ViewIds.shuffleButton, DefaultResources.shuffleOnIcon);
                    }
                    else if (shuffleMode == 2)
                    {
                        views.setImageViewResource(ViewIds.shuffleButton, DefaultResources.shuffleOnIcon);
                    }
                    views.setViewVisibility(ViewIds.shuffleButton, View.VISIBLE);
                }
                else
                {
                    views.setViewVisibility(ViewIds.shuffleButton, View.GONE);
                }
            }
            else
            {
                views.setViewVisibility(ViewIds.shuffleButton, View.GONE);
            }
        }
    }

    private void bindRepeat(RemoteViews views, boolean hasSpecialAttrs)
    {
        if (views != null)
        {
            if (ratingStore.isSpecialType())
            {
                // Same rules as bindShuffle: a fresh query only when hasSpecialAttrs is true, and
                // a null result hides the button without binding a click.
                if (hasSpecialAttrs)
                {
                    Integer ret = service.getRepeatMode();
                    if (ret == null)
                    {
                        views.setViewVisibility(ViewIds.repeatButton, View.GONE);
                        return;
                    }
                    else
                    {
                        repeatMode = ret;
                    }
                }
                // Tell the player to toggle repeat mode.
                Intent repeatIntent = new Intent("com.valrezo.rating.Toggle_Repeat");
                PendingIntent toggleRepeat = PendingIntent.getBroadcast(service, 0, repeatIntent, 0);
                views.setOnClickPendingIntent(ViewIds.repeatButton, toggleRepeat);

                if (repeatMode != -1)
                {
                    if (repeatMode == 0)
                    {
                        views.setImageViewResource(ViewIds.repeatButton, DefaultResources.repeatOffIcon);
                    }
                    else if (repeatMode == 2)
                    {
                        views.setImageViewResource(ViewIds.repeatButton, DefaultResources.repeatAllIcon);
                    }
                    else if (repeatMode == 1)
                    {
                        views.setImageViewResource(ViewIds.repeatButton, DefaultResources.repeatCurrentIcon);
                    }
                    views.setViewVisibility(ViewIds.repeatButton, View.VISIBLE);
                }
                else
                {
                    views.setViewVisibility(ViewIds.repeatButton, View.GONE);
                }
            }
            else
            {
                views.setViewVisibility(ViewIds.repeatButton, View.GONE);
            }
        }
    }

    private void bindRatingStars(RemoteViews views, String whichCalss)
    {
        // Don't bother trying to process if we don't have enough to try to process
        if (service == null || views == null)
            return;

        // Get the last known value of the rating
        long starCount = ratingStore.getRatingOrDefault(0);

        // Comonent name for this widget is being used to launch the intent in the correct class
        ComponentName thisWidget = new ComponentName(service.getPackageName(), whichCalss);

        // Star 1 uses request code 0 and stars 2 to 5 use 1; the distinct actions still keep all
        // five PendingIntents separate, and the component sends each tap to this widget's
        // provider.
        Intent star1 = new Intent("com.valrezo.rating.Star1");
        star1.setComponent(thisWidget);
        PendingIntent star1P = PendingIntent.getBroadcast(service, 0, star1, 0);
        views.setOnClickPendingIntent(ViewIds.star1, star1P);

        Intent star2 = new Intent("com.valrezo.rating.Star2");
        star2.setComponent(thisWidget);
        PendingIntent star2P = PendingIntent.getBroadcast(service, 1, star2, 0);
        views.setOnClickPendingIntent(ViewIds.star2, star2P);

        Intent star3 = new Intent("com.valrezo.rating.Star3");
        star3.setComponent(thisWidget);
        PendingIntent star3P = PendingIntent.getBroadcast(service, 1, star3, 0);
        views.setOnClickPendingIntent(ViewIds.star3, star3P);

        Intent star4 = new Intent("com.valrezo.rating.Star4");
        star4.setComponent(thisWidget);
        PendingIntent star4P = PendingIntent.getBroadcast(service, 1, star4, 0);
        views.setOnClickPendingIntent(ViewIds.star4, star4P);

        Intent star5 = new Intent("com.valrezo.rating.Star5");
        star5.setComponent(thisWidget);
        PendingIntent star5P = PendingIntent.getBroadcast(service, 1, star5, 0);
        views.setOnClickPendingIntent(ViewIds.star5, star5P);

        // Fill in the stars up to the current rating
        if (1 <= starCount)
            views.setImageViewResource(ViewIds.star1, DefaultResources.starFilled);
        else
            views.setImageViewResource(ViewIds.star1, DefaultResources.starEmpty);
        // Example: a rating of 3 fills stars 1 to 3 and empties 4 and 5; 0 empties all five and
        // any value above 5 fills all five.
        if (2 <= starCount)
            views.setImageViewResource(ViewIds.star2, DefaultResources.starFilled);
        else
            views.setImageViewResource(ViewIds.star2, DefaultResources.starEmpty);
        if (3 <= starCount)
            views.setImageViewResource(ViewIds.star3, DefaultResources.starFilled);
        else
            views.setImageViewResource(ViewIds.star3, DefaultResources.starEmpty);
        if (4 <= starCount)
            views.setImageViewResource(ViewIds.star4, DefaultResources.starFilled);
        else
            views.setImageViewResource(ViewIds.star4, DefaultResources.starEmpty);
        if (5 <= starCount)
            views.setImageViewResource(ViewIds.star5, DefaultResources.starFilled);
        else
            views.setImageViewResource(ViewIds.star5, DefaultResources.starEmpty);
    }

    private void bindAlbumArt(RemoteViews views)
    {
        // Don't bother trying to process if we don't have enough to try to process
        if (service == null || views == null)
            return;

        // If we have no track, we must be dealing with an error state
        if (!ratingStore.hasCurrentTrack())
        {
            // With no track, bindErrorState always finds an error and shows its message; otherwise
            // its return value decides whether the track details are drawn.
            bindErrorState(views);
        }
        else if (bindErrorState(views))
        {
            // No error, means we can show the actual UI
            views.setViewVisibility(ViewIds.trackTitle, View.VISIBLE);
            views.setViewVisibility(ViewIds.albumTitle, View.VISIBLE);
            views.setViewVisibility(ViewIds.artistText, View.VISIBLE);
            views.setTextViewText(ViewIds.trackTitle, ratingStore.getTrackName());
            views.setTextViewText(ViewIds.artistText, ratingStore.getArtist());
            views.setTextViewText(ViewIds.albumTitle, ratingStore.getAlbumName());

            try
            {
                // The artwork URI is the artworkUriBase string with the track's toString appended
                // as one path segment; any exception, including from updateArtwork, falls back to
                // the default art.
                ratingStore.updateArtwork(service);
                Uri imUri = Uri.withAppendedPath(Uri.parse(service.getString(StringIds.artworkUriBase)), ratingStore
                        .getTrackCopy().toString());
                views.setImageViewUri(ViewIds.albumArt, imUri);
            }
            catch (Exception e)
            {
                Resources res = service.getResources();
                // The fallback builds an android.resource URI from the default art's package, type
                // and entry names.
                Uri mUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + res.getResourcePackageName(DefaultResources.defaultAlbumArt)
                        + '/' + res.getResourceTypeName(DefaultResources.defaultAlbumArt) + '/'
                        + res.getResourceEntryName(DefaultResources.defaultAlbumArt));
                views.setImageViewUri(ViewIds.albumArt, mUri);
            }
        }
    }

    private boolean bindErrorState(RemoteViews views)
    {
        CharSequence message = null;

        // Check if we need to bind an error
        if (!StorageHelper.isStorageAvailable(true))
        {
            // Unavailable storage takes precedence over a missing track, so it shows even while a
            // track is loaded.
            message = service.getText(StringIds.storageUnavailableText);
        }
        else if (!ratingStore.hasCurrentTrack())
        {
            message = service.getText(StringIds.noTrackText);
        }

        // If we have a message, set that in the UI
        if (message != null)
        {
            // The error flag is set in memory only; only the cleared value is written to
            // preferences below, so a new instance restores whatever value was last stored there.
            lastErrored = true;
            views.setImageViewResource(ViewIds.albumArt, DefaultResources.defaultAlbumArt);
            views.setTextViewText(ViewIds.trackTitle, "");
            views.setTextViewText(ViewIds.albumTitle, "");
            views.setTextViewText(ViewIds.artistText, message);
            // False tells bindAlbumArt to leave the track fields as set here.
            return false;
        }
        else
        {
            // Clear the error flag and store it
            lastErrored = false;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("lasterroredkey", lastErrored);
            ed.commit();
        }

        return true;
    }
}
