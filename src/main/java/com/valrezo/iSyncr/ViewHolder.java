/*
 * Holds a list row's icon and label views, together with the adapter that owns them.
 */
package com.valrezo.iSyncr;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    final PlaylistAdapter adapter;
    ViewHolder(final PlaylistAdapter owner) { adapter = owner; }
    ImageView icon;
    TextView label;
}
