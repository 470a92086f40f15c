/*
 * Drives the help list row by row and checks where each row leads. Of the six rows, the first five
 * start activities, whose intents are popped in order from the application's started-activity
 * queue. The sixth shows the change log in a dialog. The FAQ intent captured from row 1 is then
 * reused to build the FAQ screen, where one question is expanded and its answer is read from the
 * flattened list.
 */
package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrezo.AppHost;
import com.valrezo.automount.AutomountStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: the help rows open the tutorial, FAQ, web pages, e-mail and the change log; FAQ questions expand to answers. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void helpRowsOpenTheirTargetsAndFaqQuestionsExpandToAnswers() throws Exception {
        AppHost.setUp();
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        ListView rows = help.getListView();
        // Six rows: indices 0 to 4 start activities and index 5 opens a dialog, which is why the
        // loop below stops at five.
        assertEquals(6, rows.getAdapter().getCount());
        Intent[] opened = new Intent[5];
        for (int i = 0; i < opened.length; i++) {
            // A null view is enough because only the position and id reach the item click
            // listener.
            rows.performItemClick(null, i, i);
            // Each click is followed at once by a pop, so opened[i] holds the intent of row i
            // alone.
            opened[i] = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ITunesSyncr.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(FAQ.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opened[2].getAction());
        assertEquals(Intent.ACTION_VIEW, opened[3].getAction());
        assertEquals(Intent.ACTION_SEND, opened[4].getAction());
        // The subject must start with the e-mail subject string followed by " 1.0", so the help
        // row appends a version to it.
        assertTrue(opened[4].getStringExtra(Intent.EXTRA_SUBJECT).startsWith(app.getString(StringIds.emailSubject) + " 1.0"));

        rows.performItemClick(null, 5, 5);
        AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(log.isShowing());
        assertEquals(app.getString(AutomountStrings.changelogMessage), shadowOf(log).getMessage());

        FAQ faq = Robolectric.buildActivity(FAQ.class, opened[1]).setup().get();
        ExpandableListView list = faq.getExpandableListView();
        String[] questions = app.getResources().getStringArray(ResArrays.faqQuestions);
        String[] answers = app.getResources().getStringArray(ResArrays.faqAnswers);
        assertEquals(questions.length, list.getCount());
        // Without a layout pass the list has no child views, and getChildAt would return null.
        list.layout(0, 0, 480, 2000);
        assertEquals(questions[1], ((TextView) list.getChildAt(1)).getText().toString());
        // Clicking a group row toggles its expansion; the call returns true when the click was
        // handled.
        assertTrue(list.performItemClick(list.getChildAt(1), 1, 1));
        assertTrue(list.isGroupExpanded(1));
        // Expanding group 1 adds exactly one answer row, so the flat count grows by one and the
        // answer sits at flat position 2, right after question 1.
        assertEquals(questions.length + 1, list.getCount());
        assertEquals(answers[1], ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
    }
}
