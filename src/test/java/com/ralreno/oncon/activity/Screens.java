/*
 * Helpers for the Robolectric screen tests. layout gives the activity's decor view a fixed pixel
 * size, and save draws that laid-out tree into a bitmap of the same size, so layout has to run
 * before save. collectTexts walks the view tree and gathers what a user could read. waitFor lets
 * worker threads and the main looper make progress until a condition holds, and it fails the test
 * if the condition never does.
 */
package com.ralreno.oncon.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Lays a screen out at 480x800, collects its visible texts and saves it as a PNG. */
public class Screens {

    /**
     * Both measure specs are EXACTLY, so the decor view is 480 by 800 whatever its content asks
     * for. The layout call then puts it at the origin with that size, which matches the bitmap
     * that save allocates.
     */
    public static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    /**
     * The tree is drawn into a 480x800 ARGB_8888 bitmap, which is 480 × 800 × 4 = 1,536,000 bytes
     * in memory, and the result is written losslessly as a PNG. The path must have a parent
     * directory, because getParentFile is dereferenced before mkdirs creates any missing
     * directories.
     */
    public static void save(View root, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(path);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Makes sure the compress call actually wrote bytes, rather than trusting that the stream
        // was opened.
        assertTrue(png.length() > 0);
    }

    /**
     * Depth-first and in child order, so texts come out in the order the views sit in the tree;
     * the results are appended to the caller's list.
     */
    public static void collectTexts(View view, List<String> texts) {
        // A GONE or INVISIBLE view ends the walk for its whole subtree, so text inside a hidden
        // container is never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped; non-empty text is converted with toString, which drops any
        // spans.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lets background work and the main looper run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds with a 20 ms sleep each, so about 5 seconds of wall time plus the
        // idles. The sleep gives worker threads time, and the idle runs whatever they posted to
        // the main looper.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks the condition once more after the loop, so a timeout shows up as an assertion
        // failure.
        assertTrue(condition.getAsBoolean());
    }
}
