/*
 * Lists the stored live lists and hands the chosen one, or a new default one, to
 * BuildLiveListActivity. The lists and the selection live in static fields shared by every
 * instance. reloadLists refills liveLists from LiveListsStore on each resume, a row click sets
 * selectedItem before the editor starts, and a context-menu choice records selectedIndex before
 * delete dialog 3 appears. A position equal to the list size is the row after the last stored
 * list, means "create new", and gets no delete menu.
 */
package com.valrezo.iSyncr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class LiveListListActivity extends ListActivity
{
    /**
     * Static hand-off slot, set just before BuildLiveListActivity is started.
     */
    public static Playlist selectedItem = null;
    /**
     * Raw list of Playlist objects. reloadLists clears and refills it, and a click on the trailing
     * row appends a new list to it.
     */
    static List liveLists = new ArrayList();
    /**
     * Position of the row whose context menu was used, recorded before dialog 3 is shown.
     */
    static int selectedIndex = 0;
    private static int noItemsDialogId = 2, contextDialogId = 3;
    /**
     * Decoded once in onCreate and, being static, reused by later instances.
     */
    static Bitmap backgroundBitmap = null;
    LiveListAdapter adapter = new LiveListAdapter(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (backgroundBitmap == null)
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), DefaultResources.backgroundImage);
        setContentView(LayoutIds.liveListLayout);
        setListAdapter(adapter);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads from LiveListsStore each time the screen comes back to the foreground, including
        // after returning from the editor.
        reloadLists();
        registerForContextMenu(getListView());
    }

    final void reloadLists()
    {
        try
        {
            // Cleared first so that loading does not append to the previous contents. An empty
            // result shows dialog 2, and any failure is ignored while the background is still
            // applied.
            liveLists.clear();
            LiveListsStore.loadLiveLists(this, liveLists);
            if (liveLists.size() == 0)
                showDialog(noItemsDialogId);
        }
        catch (Exception e)
        {

        }

        applyBackground();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        try
        {
            // Example: with 3 stored lists, positions 0 to 2 open existing lists and position 3
            // creates a new one with limit 1000, highest rating, sorted by artist ascending. The
            // new list is only added in memory; the next reloadLists replaces the contents with
            // what the store holds.
            if (position == liveLists.size())
            {
                Playlist p = new Playlist();
                p.limit = 1000;
                p.limitBy = "highestRating";
                p.sortBy = "artist";
                p.ascending = true;
                p.name = getString(StringIds.newListName);

                liveLists.add(p);
                selectedItem = p;
            }
            else
            {
                selectedItem = (Playlist) liveLists.get(position);
            }
            Intent i = new Intent();
            i.setComponent(new ComponentName(getPackageName(), "com.valrezo.iSyncr.BuildLiveListActivity"));
            startActivity(i);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        try
        {
            AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo)menuInfo;
            if (acmi.position != liveLists.size())
                menu.add(getString(StringIds.deleteLabel));
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        try
        {
            AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            
            // The chosen menu item itself is not examined; any selection leads to the delete
            // confirmation for that row. The method always returns true, so the event is consumed.
            selectedIndex = info.position;
            showDialog(contextDialogId);
        }
        catch (Exception e)
        {

        }
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Both dialogs are created once per id and then cached by the activity.
        if (id == noItemsDialogId)
        {
            return new AlertDialog.Builder(this)
                    .setTitle(StringIds.noListsTitle)
                    .setMessage(StringIds.noListsMessage)
                    .setCancelable(true)
                    .setPositiveButton(StringIds.confirmButton, new LiveListConfirmListener(this))
                    .setNegativeButton(StringIds.cancelButton, new ActivityCancelClickListener(this)).create();
        }
        else if (id == contextDialogId)
        {
            return new AlertDialog.Builder(this)
                    .setTitle(StringIds.deleteTitle)
                    .setMessage(StringIds.deleteMessage)
                    .setCancelable(true)
                    .setPositiveButton(StringIds.confirmButton, new RemoveItemClickListener(this))
                    .setNegativeButton(StringIds.cancelButton, new CancelDialogClickListener(this)).create();
        }
        return super.onCreateDialog(id);
    }

    final void applyBackground()
    {
        getListView().setBackgroundResource(BackgroundIds.listBackground);
        adapter.refresh();
    }
}
