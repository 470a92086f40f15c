// Stand-in for the outside licence library's per-check listener (stubs/: not this project's
// code). Called members only.
package com.valrezo.iSyncr;

import android.content.Context;

public interface ResultListener {
    void update(Context context, int code, String data, String signature);
}
