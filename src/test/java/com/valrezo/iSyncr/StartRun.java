/*
 * Prints and screenshots the app's screens from launch onward. The launcher activity is resolved
 * from the package manager. Then, for at most five steps, each activity is built with the intent
 * that started it and the looper is idled. Unless the activity finished at once, its view tree is
 * printed and saved as a PNG. Each dialog not yet reported is handled the same way. The next step
 * follows the intent that the activity, or failing that the application, started last. seen is
 * shared across all steps, so a dialog is reported once even though ShadowDialog keeps every
 * dialog shown in the run.
 */
package com.valrezo.iSyncr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrezo.AppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from its MAIN/LAUNCHER intent, follows the activities it starts, prints each
 * screen's views and each dialog it shows, and saves a PNG of each under target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    /**
     * Its size after each add also numbers the dialog screenshots, e.g. the third new dialog on
     * any screen becomes <Screen>-dialog3.png.
     */
    private final List<Dialog> seen = new ArrayList<Dialog>();

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        AppHost.setUp();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(next, 0);
        // Takes the first launcher match and makes the intent explicit, so getComponent() is not
        // null on the first pass of the loop.
        next.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        // The cap of five stops the walk if screens keep handing on to each other.
        for (int n = 0; next != null && n < 5; n++) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, next).setup().get();
            AppHost.idleFor(1000);
            System.out.println("== screen " + cls.getSimpleName() + (a.isFinishing() ? " (finished at once)" : ""));
            if (!a.isFinishing()) {
                View root = a.getWindow().getDecorView();
                dump(root, "  ");
                save(root, cls.getSimpleName());
            }
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (seen.contains(d)) continue;
                seen.add(d);
                System.out.println("== dialog on " + cls.getSimpleName() + (d.isShowing() ? "" : " (closed)"));
                if (d instanceof AlertDialog) {
                    System.out.println("  title: " + shadowOf((AlertDialog) d).getTitle());
                    System.out.println("  message: " + shadowOf((AlertDialog) d).getMessage());
                }
                View root = d.getWindow().getDecorView();
                dump(root, "  ");
                save(root, cls.getSimpleName() + "-dialog" + seen.size());
            }
            next = shadowOf(a).getNextStartedActivity();
            // Starts made through the activity are looked for first; if none is queued there, the
            // application's queue is checked, where starts made with the application context land.
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) System.out.println("-> starts " + next);
        }
    }

    private static void save(View root, String name) throws Exception {
        // A root that was never laid out has zero width or height, and Bitmap.createBitmap rejects
        // zero sizes, so such a view is skipped and no file is written.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The screens.dir system property overrides the output folder.
        File dir = new File(System.getProperty("screens.dir", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("  screenshot: " + out.getPath());
    }

    private static void dump(View v, String indent) {
        String s = indent + v.getClass().getSimpleName();
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids with no entry in the resource table, such as
                // generated ids; those are printed as hex instead.
                s += " @" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                s += " #" + Integer.toHexString(v.getId());
            }
        }
        // Also matches TextView subclasses such as Button and EditText, so their text is printed
        // too.
        if (v instanceof TextView) s += " \"" + ((TextView) v).getText() + "\"";
        if (v.getVisibility() != View.VISIBLE) s += " (hidden)";
        System.out.println(s);
        if (v instanceof ViewGroup) {
            // Depth-first recursion with two more spaces per level, so the printout shows the view
            // hierarchy by indentation.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
