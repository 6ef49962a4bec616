/*
 * Reads and captures screens for the shell tests. collect walks a view tree for visible texts that
 * aren't blank, and show prints those texts and draws the root into a PNG. idle and waitFor drive
 * Robolectric's main looper. show idles before reading, so work already posted has updated the
 * views, and waitFor keeps idling until a condition holds.
 */
package com.hy.up91.android.edu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start command and the shell tests share: reading what a screen shows, writing it as a
 * PNG to target/screens/, and running the main looper until the Rx chains have delivered.
 */
public final class Screens {

    private Screens() {
    }

    /** The texts of the visible text views of the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that isn't VISIBLE (INVISIBLE or GONE) is skipped together with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and blank ones are left out.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen's texts and writes its PNG as target/screens/{name}.png; returns the file. */
    public static File show(String name, Activity activity) throws IOException {
        // Idles first so work posted on the main looper has updated the screen before it is read.
        idle();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        return show(name, activity.getWindow().getDecorView());
    }

    /** Prints a window's texts (a screen's or a dialog's) and writes its PNG as target/screens/{name}.png. */
    public static File show(String name, View root) throws IOException {
        idle();
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // A root that hasn't been laid out reports 0, so 480 by 800 is used and the root is
        // measured and laid out at that size before drawing. A root that is already laid out keeps
        // its own size.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first so that regions the view leaves transparent come out white in the
        // PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        // An existing file with the same name is overwritten.
        File file = new File(dir, name + ".png");
        OutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("   -> " + file.getPath());
        return file;
    }

    /** Draws one frame of the view into a throwaway bitmap (Robolectric draws none itself; software-drawn animations start on a draw). */
    public static void drawFrame(View view) {
        // The view must already have a positive width and height, because createBitmap rejects
        // zero sizes.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    public static void idle() {
        // Runs the tasks already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (about 30 s at most: a loaded machine is slow). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1200 rounds with a 25 ms sleep each give about 30 s plus idling time. The condition is
        // checked after each idle, so a condition already true returns after one idle. Exceptions
        // thrown by the condition propagate to the caller.
        for (int i = 0; i < 1200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
