package com.valrezo.iSyncr;

import static com.valrezo.AppHost.members;
import static com.valrezo.AppHost.read;
import static com.valrezo.iSyncr.LiveListFixture.fourTracks;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.valrezo.AppHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BuildLiveListActivityTest {

    private Application app;

    /** Taps a row of the list screen, and returns the editor it opens. */
    private BuildLiveListActivity openRow(LiveListListActivity screen, int row) {
        ListView rows = screen.getListView();
        shadowOf(rows).performItemClick(row < 0 ? rows.getAdapter().getCount() - 1 : row);
        return Robolectric.buildActivity(BuildLiveListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** The editor's Create button, then the dialog's Next, Next, Create; runs the service the save starts. */
    private void create(BuildLiveListActivity editor, String name, String sortBy, List<String> expect) throws Exception {
        editor.findViewById(ViewIds.createButton).performClick();
        Dialog wizard = ShadowDialog.getLatestDialog();
        Button action = (Button) wizard.findViewById(ViewIds.CREATE_BUTTON);
        if (name != null)
            ((EditText) wizard.findViewById(ViewIds.NAME)).setText(name);
        action.performClick();
        assertEquals("1000", ((EditText) wizard.findViewById(ViewIds.LIMIT)).getText().toString());
        action.performClick();
        if (sortBy != null)
            ((Spinner) wizard.findViewById(ViewIds.SORT_BY)).setSelection(asList(FilterCondition.getFieldKeys()).indexOf(sortBy));
        assertTrue(((CheckBox) wizard.findViewById(ViewIds.ASCENDING)).isChecked());
        action.performClick();
        assertTrue(editor.isFinishing());
        Intent rebuild = shadowOf(app).getNextStartedService();
        assertEquals("$$$", rebuild.getStringExtra("mountPath"));
        Robolectric.buildService(LiveListService.class, rebuild).create().startCommand(0, 1);
        AppHost.idleUntil(() -> expect.equals(members("Top rated")));
    }

    /** Job 9: a new list with the rule rating > 60, sorted by title, then its rule edited to > 90. */
    @Test
    public void createThenEditAListWithARule() throws Exception {
        AppHost.setUp();
        app = RuntimeEnvironment.getApplication();
        fourTracks(app);

        ActivityController<LiveListListActivity> list = Robolectric.buildActivity(LiveListListActivity.class,
                new Intent().setComponent(new ComponentName(app, LiveListListActivity.class))).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        BuildLiveListActivity editor = openRow(list.get(), -1); // the "new list" row
        assertFalse(editor.findViewById(ViewIds.createButton).isEnabled());
        editor.findViewById(ViewIds.addRuleButton).performClick();
        FilterCondition rule = editor.liveList.items.get(0);
        ((Spinner) rule.rootView.findViewById(ViewIds.fieldSpinner))
                .setSelection(asList(FilterCondition.getFieldKeys()).indexOf("rating"));
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) rule.rootView.findViewById(ViewIds.operationSpinner))
                .setSelection(asList(rule.operations).indexOf("isGreater"));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) rule.rootView.findViewById(ViewIds.valueText)).setText("60");
        create(editor, "Top rated", "title", asList("Alpha", "Beta"));
        assertTrue(read(LiveListFixture.liveListsFile()).contains("<playlist name=\"Top rated\" limit=\"1000\""
                + " limitby=\"highestRating\" sortby=\"title\" ascending=\"true\">"));
        assertTrue(read(LiveListFixture.liveListsFile()).contains(
                "<rule required=\"false\" field=\"rating\" operation=\"isGreater\" value=\"60\" />"));
        assertEquals(asList("Alpha", "Beta"), members("Top rated"));

        // Back on the list screen: tap the list, change its rule's value.
        list.pause().resume();
        editor = openRow(list.get(), 0);
        rule = editor.liveList.items.get(0);
        EditText value = (EditText) rule.rootView.findViewById(ViewIds.valueText);
        assertEquals("60", value.getText().toString());
        value.setText("90");
        create(editor, null, null, asList("Beta"));
        assertTrue(read(LiveListFixture.liveListsFile()).contains("operation=\"isGreater\" value=\"90\""));
        assertEquals(asList("Beta"), members("Top rated"));
    }
}
