// Stand-in for the outside licence library's result callback (stubs/: not this project's code).
// Called members only.
package com.valrezo.iSyncr;

public abstract class MessageCallback {
    public abstract void onMessage(int code, String data, String signature);
}
