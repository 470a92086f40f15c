/*
 * Renders a list of PlayerInfo items as rows showing each player's label and icon, reusing
 * recycled row views through a ListItemHolder stored in the view's tag.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrezo.iSyncr.LayoutIds;
import com.valrezo.iSyncr.ViewIds;
import com.valrezo.mediaWidget.players.PlayerInfo;

import java.util.List;

class MusicListAdapter extends ArrayAdapter {

    // Constructor
    MusicListAdapter(Context context, int resource, int textViewResourceId, List items) {
        super(context, resource, textViewResourceId, items);
    }

    private MusicListAdapter() {
        super(null, 0);
        // CAn't call this
    }

    /**
     * Any exception, such as an item that is not a PlayerInfo or
     * SelectMusicPlayerActivity.inflater still being null, makes this return null for the row
     * instead of propagating.
     */
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v;

        try {
            Context mContext = getContext();

            final PlayerInfo playerInfo = (PlayerInfo) getItem(pos);

            ListItemHolder holder;
            // A fresh row is inflated and its holder attached as tag; a recycled row already
            // carries one, so its views are not looked up again.
            if (convertView == null) {
                v = SelectMusicPlayerActivity.inflater.inflate(LayoutIds.player_list_item, null);

                holder = new ListItemHolder(this);
                holder.title = (TextView) v.findViewById(ViewIds.player_name);
                holder.icon = (ImageView) v.findViewById(ViewIds.player_icon);

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ListItemHolder) v.getTag();
            }


            holder.title.setText(playerInfo.getLabel(mContext));
            // Set every time, since a recycled row keeps whatever state its previous use left.
            holder.icon.setVisibility(View.VISIBLE);
            Drawable drawable = playerInfo.getIcon(mContext);
            holder.icon.setImageDrawable(drawable);

        } catch (Exception e) {
            v = null;
        }

        return v;
    }
}
