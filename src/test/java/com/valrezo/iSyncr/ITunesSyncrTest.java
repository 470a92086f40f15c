/*
 * Walks the tutorial pages with Next and Prev, checking the image shown and the saved page index,
 * then opens the final message page. On that page Done and Help are checked: Done returns to the
 * home screen and Help shares the mount instructions. A fixed device profile is set in a static
 * cache so the expected pages can be read from the honeycomb layout array, and that cache is
 * cleared after the test.
 */
package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.valrezo.AppHost;
import com.valrezo.automount.DeviceMatcher;
import com.valrezo.automount.LayoutType;
import com.valrezo.automount.Ls670Profile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: the tutorial pages, the last page, Done, and Help sharing the mount instructions. */
@RunWith(RobolectricTestRunner.class)
public class ITunesSyncrTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The profile cache is static, so leaving the test profile in place would change the pages
        // later tests see.
        DeviceMatcher.cachedProfile = null;
    }

    /** The page image on show. Robolectric's ViewAnimator shadow keeps its own shown index, so the image may sit in the other view. */
    private static int shownPage(ITunesSyncr t) {
        // The shown image may sit in either child of the switcher, so the current view is tried
        // first and the next view is used when it has no drawable.
        ImageSwitcher switcher = (ImageSwitcher) t.findViewById(ViewIds.pageSwitcher);
        ImageView page = (ImageView) switcher.getCurrentView();
        if (page.getDrawable() == null) page = (ImageView) switcher.getNextView();
        return shadowOf(page.getDrawable()).getCreatedFromResId();
    }

    private int savedPage() {
        // Returns -1 when the tutorial has never saved a page.
        return app.getSharedPreferences("vprefs", Context.MODE_PRIVATE).getInt("pageState2", -1);
    }

    @Test
    public void pagesLeadToTheMessagePageWhoseHelpSharesTheInstructions() throws Exception {
        AppHost.setUp();
        // Pins the device profile so the tutorial shows the honeycomb page set read below.
        DeviceMatcher.cachedProfile = new Ls670Profile();
        TypedArray ta = app.getResources().obtainTypedArray(LayoutType.honeycombLayout);
        int[] pages = new int[ta.length()];
        // A default of 0 makes any entry that is not a resource show up as a mismatch.
        for (int i = 0; i < pages.length; i++) pages[i] = ta.getResourceId(i, 0);
        int last = pages.length - 1;

        ITunesSyncr t = Robolectric.buildActivity(ITunesSyncr.class,
                new Intent().setClassName(app, ITunesSyncr.class.getName())).setup().get();
        View prev = t.findViewById(ViewIds.prevButton), next = t.findViewById(ViewIds.nextButton);
        View lastPage = t.findViewById(ViewIds.lastPageButton), message = t.findViewById(ViewIds.messageText);
        // Prev starts disabled because the first page has nothing before it.
        assertFalse(prev.isEnabled());
        for (int i = 0; i <= last; i++) {
            assertEquals(pages[i], shownPage(t));
            // The last-page button is visible only on the final image; on any earlier page it must
            // be GONE.
            assertEquals(i == last ? View.VISIBLE : View.GONE, lastPage.getVisibility());
            if (i < last) next.performClick();
        }
        // After Next has reached the last image, the saved index is that image's index, last.
        assertEquals(last, savedPage());
        prev.performClick();
        assertEquals(pages[last - 1], shownPage(t));
        // The two images must differ, or the check that Prev moved back would pass without any
        // move.
        assertTrue(pages[last] != pages[last - 1]);
        next.performClick();
        // Reaching the last image is not enough; the tutorial counts as played only after the
        // message page is opened.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("tutorialeverplayed", false));

        lastPage.performClick();
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.VISIBLE, t.findViewById(ViewIds.doneButton).getVisibility());
        assertEquals(View.VISIBLE, t.findViewById(ViewIds.helpButton).getVisibility());
        assertFalse(next.isEnabled());
        // The message page is saved as index pages.length, one past the last image; for example,
        // with five images the index goes from 4 to 5.
        assertEquals(pages.length, savedPage());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("tutorialeverplayed", false));

        t.findViewById(ViewIds.doneButton).performClick();
        assertTrue(t.isFinishing());
        // Done must both finish the tutorial and start the home screen.
        assertEquals(Launcher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        t.findViewById(ViewIds.helpButton).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(com.valrezo.automount.R.string.title), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is passed as the failure message so a mismatch prints the whole shared text.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)
                .contains(" from http://drivers.example.com/usb-driver-02 and install it on your computer. Then "));
    }
}
