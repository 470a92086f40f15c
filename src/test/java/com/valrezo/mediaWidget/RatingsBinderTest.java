/*
 * Tests the ratings service's binder with raw Parcels, as another app would call it. A rating of 4
 * is stored for "Blue", a matching audio row is added, and the binder is taken from onBind.
 * Transaction code 2 reads a rating from title, artist and album, and code 1 sets one from the
 * same fields plus an int. Each request starts with the DESCRIPTOR token.
 */
package com.valrezo.mediaWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.valrezo.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingsBinderTest {
    /**
     * Written first in every request as the interface token that the receiving side reads before
     * the arguments.
     */
    private static final String DESCRIPTOR = "com.valrezo.mediaWidget.ISyncrServiceInterface";

    /** Job 17: another app binds the ratings service, reads a song's stored rating and sets a new one. */
    @Test
    public void otherAppsQueryAndSetRatingsOverTheBinder() throws Exception {
        WidgetHost host = new WidgetHost();
        host.storeRating("Blue", 4);
        AppHost.addAudio("_data", "/Music/Blue.mp3", "title", "Blue", "artist", "Artist", "album", "Album");
        IBinder binder = Robolectric.buildService(RatingsHandlerRetrieverService.class).create().get()
                .onBind(new Intent().setClassName(host.app, RatingsHandlerRetrieverService.class.getName()));

        assertEquals(4, queryRating(binder, "Blue"));
        // A title with no stored rating reads back as 0.
        assertEquals(0, queryRating(binder, "Unrated"));

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString("Blue");
        data.writeString("Artist");
        data.writeString("Album");
        data.writeInt(2);
        // transact returns true when the binder handled the code; the stored value is then checked
        // both in the database and over the binder.
        assertTrue(binder.transact(1, data, reply, 0));
        // readException rethrows any exception the service wrote into the reply, so a failing call
        // fails the test here.
        reply.readException();
        assertEquals(2, host.storedRating("Blue"));
        assertEquals(2, queryRating(binder, "Blue"));
    }

    private static int queryRating(IBinder binder, String title) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        // The argument order, title then artist then album, must match the order the service reads
        // them in.
        data.writeString(title);
        data.writeString("Artist");
        data.writeString("Album");
        assertTrue(binder.transact(2, data, reply, 0));
        reply.readException();
        return reply.readInt();
    }
}
