package com.evsafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screen helpers shared by the tests: idling the main looper, waiting, reading and finding views. */
public final class Screens {

    /** Runs the main looper's posted work once. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's posted work the given number of times (work that posts more work). */
    public static void idle(int times) {
        for (int i = 0; i < times; i++) {
            idle();
        }
    }

    /** Runs 50 ms of the main looper: with paused frames a pending traversal holds back dialog button messages until a frame runs. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Until done holds (10 s at most), settles the main looper and sleeps 50 ms. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(Screens::settle, done);
    }

    /** Until done holds (10 s at most), runs step (an idle of the main looper) and sleeps 50 ms. */
    public static void waitFor(Runnable step, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step.run();
            Thread.sleep(50);
        }
    }

    /** Robolectric draws no frames, and the drawer slides on draw passes: draws the window each step until the drawer is open or shut. */
    public static void waitForDrawer(JieUIActivity activity, boolean open) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            window.draw(canvas);
            return activity.isNavigetionOpen() == open;
        });
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks a button of the latest dialog, then settles the looper so its callback runs. */
    public static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    /** The text of the TextView id within parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the TextView id within dialog. */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The row of the screen's body list whose title is title, or null. */
    public static View row(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.bodyContentViewPager).findViewById(R.id.recyclerView);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (titleView != null && titleView.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Every view of the tree under root, root first, depth first. */
    public static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    /** The first view of the tree under root that matches, or null. */
    public static View find(View root, Predicate<View> match) {
        for (View view : views(root)) {
            if (match.test(view)) {
                return view;
            }
        }
        return null;
    }

    /** The first shown TextView under root whose text is label, or null. */
    public static View findText(View root, String label) {
        return find(root, view -> view instanceof TextView && view.isShown() && label.contentEquals(((TextView) view).getText()));
    }
}
