package com.valrezo.iSyncr;

import static com.valrezo.AppHost.members;
import static com.valrezo.AppHost.read;
import static com.valrezo.iSyncr.LiveListFixture.fourTracks;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.valrezo.AppHost;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuildLiveListActivityTest {

    private Application app;

    /** Each case starts from an empty drive: StorageHelper keeps one folder for the whole class. */
    @Before
    public void emptyDrive() throws Exception {
        LibraryRefreshTest.freshDrive();
    }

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

    /** The editor of a new list with one rule; with the drive's syncr/ folder made as the home screen makes it, or without. */
    private BuildLiveListActivity newListEditor(boolean syncrFolder) {
        app = RuntimeEnvironment.getApplication();
        if (syncrFolder)
            new SyncFileManager(app).verifyFiles(true);
        ActivityController<LiveListListActivity> list = Robolectric.buildActivity(LiveListListActivity.class,
                new Intent().setComponent(new ComponentName(app, LiveListListActivity.class))).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        BuildLiveListActivity editor = openRow(list.get(), -1);
        editor.findViewById(ViewIds.addRuleButton).performClick();
        return editor;
    }

    /**
     * Job 9's dialog: a second dialog made for the editor works as the first did; a limit that is no
     * number keeps it open on the limit's page and says so, and the list is saved once the limit is a number.
     */
    @Test
    public void secondDialogAndALimitThatIsNoNumber() throws Exception {
        BuildLiveListActivity editor = newListEditor(true);
        editor.findViewById(ViewIds.createButton).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(ViewIds.CANCEL_BUTTON).performClick();
        editor.removeDialog(12);
        editor.findViewById(ViewIds.createButton).performClick();
        Dialog wizard = ShadowDialog.getLatestDialog();
        assertNotSame(first, wizard);
        ((EditText) wizard.findViewById(ViewIds.NAME)).setText("Short");
        Button action = (Button) wizard.findViewById(ViewIds.CREATE_BUTTON);
        action.performClick();
        ((EditText) wizard.findViewById(ViewIds.LIMIT)).setText("");
        action.performClick();
        action.performClick();
        assertFalse(editor.isFinishing());
        assertTrue(wizard.isShowing());
        assertEquals(app.getString(StringIds.limitNumberMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, wizard.findViewById(ViewIds.SECOND_PAGE).getVisibility());

        ((EditText) wizard.findViewById(ViewIds.LIMIT)).setText("25");
        action.performClick();
        action.performClick();
        assertTrue(editor.isFinishing());
        assertTrue(read(LiveListFixture.liveListsFile()).contains("<playlist name=\"Short\" limit=\"25\""));
    }

    /**
     * Job 9 when the list can't be saved (the drive has no syncr/ folder): the dialog stays open with
     * the edits and says so; once the folder is there, Create saves the list under its new name.
     */
    @Test
    public void aListThatCannotBeSavedKeepsItsEdits() throws Exception {
        BuildLiveListActivity editor = newListEditor(false);
        editor.findViewById(ViewIds.createButton).performClick();
        Dialog wizard = ShadowDialog.getLatestDialog();
        ((EditText) wizard.findViewById(ViewIds.NAME)).setText("Kept");
        Button action = (Button) wizard.findViewById(ViewIds.CREATE_BUTTON);
        action.performClick();
        action.performClick();
        action.performClick();
        assertFalse(editor.isFinishing());
        assertTrue(wizard.isShowing());
        assertEquals(app.getString(StringIds.saveFailedMessage), ShadowToast.getTextOfLatestToast());
        assertEquals("", read(LiveListFixture.liveListsFile()));

        new SyncFileManager(app).verifyFiles(true);
        action.performClick();
        assertTrue(editor.isFinishing());
        assertTrue(read(LiveListFixture.liveListsFile()).contains("<playlist name=\"Kept\""));
    }
}
