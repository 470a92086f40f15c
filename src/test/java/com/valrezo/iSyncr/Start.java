package com.valrezo.iSyncr;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: runs the app in Robolectric (see StartRun). mvn -q test-compile exec:java@start */
public final class Start {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(StartRun.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        // Robolectric's main thread is not a daemon: exit, or the JVM waits for ever.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
