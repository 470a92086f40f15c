package com.valrezo.iSyncr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows PlaylistEntry items, with each row holding the playlist's name and the placeholder icon.
 */
class PlaylistAdapter extends ArrayAdapter {

    PlaylistAdapter(Context context, int resource, int textViewResourceId, List items) {
        super(context, resource, textViewResourceId, items);
    }

    /**
     * Rows are recycled through a ViewHolder kept in the view tag. Any failure returns null
     * instead of a view.
     */
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v;

        try {
            final PlaylistEntry entry = (PlaylistEntry) getItem(pos);

            ViewHolder holder;
            if (convertView == null) {
                // Depends on PlaylistSelectorActivity.inflater being set before the list is shown.
                v = PlaylistSelectorActivity.inflater.inflate(LayoutIds.playlistRowLayout, null);

                holder = new ViewHolder(this);
                holder.label = (TextView) v.findViewById(ViewIds.playlistNameId);
                holder.icon = (ImageView) v.findViewById(ViewIds.playlistIconId);

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            holder.label.setText(entry.name);
            holder.icon.setImageBitmap(PlaylistSelectorActivity.placeholderBitmap);
        } catch (Exception e) {
            v = null;
        }

        return v;
    }
}
