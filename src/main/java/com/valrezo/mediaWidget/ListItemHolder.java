/*
 * Caches one player row's title and icon views so MusicListAdapter avoids repeated findViewById
 * lookups.
 */
package com.valrezo.mediaWidget;

import android.widget.ImageView;
import android.widget.TextView;

class ListItemHolder {

    TextView title;
    ImageView icon;

    final MusicListAdapter adapter;

    ListItemHolder(MusicListAdapter adapter) {
        this.adapter = adapter;
    }
}
