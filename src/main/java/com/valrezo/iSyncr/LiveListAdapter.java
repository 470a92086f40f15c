package com.valrezo.iSyncr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Lists LiveListListActivity.liveLists by name, plus one last row that creates a new list. It is
 * built before the activity's onCreate, so the constructor only keeps the activity.
 */
class LiveListAdapter extends BaseAdapter {
    final LiveListListActivity activity;

    LiveListAdapter(LiveListListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return LiveListListActivity.liveLists.size() + 1;
    }

    /**
     * The extra last row has no list and gives null.
     */
    @Override
    public Object getItem(int position) {
        if (position < LiveListListActivity.liveLists.size())
            return LiveListListActivity.liveLists.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) convertView;
        if (v == null)
            v = (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);

        Playlist p = (Playlist) getItem(position);
        if (p != null)
            v.setText(p.name);
        else
            v.setText(StringIds.newListName);
        return v;
    }

    final void refresh() {
        notifyDataSetChanged();
    }
}
