/*
 * Base for the Robolectric tests. Before each test it clears the DatabaseHelper singleton by
 * reflection and builds a fresh MainActivity taken through its start-up lifecycle. The helpers
 * then drive the UI with clicks and MotionEvents. Every helper that acts ends by idling the main
 * looper, so posted work has run before the test asserts. The list helpers work on the visible
 * rows of R.id.listViewPic, and the viewer helpers send events to the MaImageView of the current
 * page. The dialog helpers act on the AlertDialog shown last, so they must follow the step that
 * opens it.
 */
package com.dalmerel.www.measureassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** Launches MainActivity as the launcher does and drives it as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /**
     * Kept so a test can move the activity through later lifecycle steps, such as pause and stop.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void launch() throws Exception {
        // One database helper for the app; each test runs a new app.
        Field f = DatabaseHelper.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        // Clearing the static field keeps the helper left by an earlier test from being reused by
        // the activity built next.
        f.set(null, null);
        // setup() runs create, start, postCreate, resume and visible, so the list is laid out and
        // its rows exist for getChildAt.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs tasks posted during start-up before any test looks at the views.
        idle();
    }

    static void idle() {
        // Runs every task on the main looper that is due now; tasks delayed into the future stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ListView list() {
        return (ListView) activity.findViewById(R.id.listViewPic);
    }

    /**
     * getChildAt counts laid-out children, so pos is a position on screen and matches the adapter
     * position only while the list sits at the top.
     */
    String rowText(int pos, int viewId) {
        return ((TextView) list().getChildAt(pos).findViewById(viewId)).getText().toString();
    }

    void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    /** Holds a finger on a row past the long-press timeout. */
    void longPressRow(int pos) {
        View row = list().getChildAt(pos);
        // The press lands at x 100, halfway down the row, in list coordinates, so the ListView
        // maps it to that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Advancing the clock two seconds while the finger is still down fires the pending
        // long-press check; an up event sent sooner would count as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, y, 0));
        idle();
    }

    /** Picks an item of the dialog list shown last (a context menu, the colour picker). */
    static void pickFromDialog(int index) {
        // The latest dialog is the one most recently shown, so this must come right after the step
        // that opens the menu or picker.
        ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
        lv.performItemClick(lv.getChildAt(index), index, index);
        idle();
    }

    /** Types text into the input dialog shown last and presses OK, or cancel. */
    static void answerInput(String text, boolean ok) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Assumes the view set on the dialog is the EditText itself, not a layout holding it;
        // otherwise the cast fails.
        EditText et = (EditText) shadowOf(d).getView();
        et.setText(text);
        d.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    void openRow(int pos) {
        ListView lv = list();
        // Passes the adapter's own item id, so a listener that looks records up by id sees the
        // real one.
        lv.performItemClick(lv.getChildAt(pos), pos, lv.getItemIdAtPosition(pos));
        idle();
    }

    MeasureFragment page() {
        // The cast assumes a measuring page is showing; on any other page it throws
        // ClassCastException.
        return (MeasureFragment) activity.mCurrentFragment;
    }

    MaImageView viewer() {
        return (MaImageView) activity.findViewById(R.id.imgViewer);
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0; x and y are in the viewer's own
        // coordinates.
        viewer().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The move arrives in two steps, halfway and at the end; for example drag(10, 10, 40, 0)
        // passes (30, 10) on its way to (50, 10).
        touch(MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    /** Taps the pop menu's item of that title, or its centre for "菜单" and "返回". */
    void tapMenu(String title) {
        MaPopMenu menu = page().mMenuManager.mCurrentMenu;
        // Starting from the root item means a title that matches no item, as "菜单" and "返回" are
        // used here, taps the menu's centre. If two items share a title, the last one wins.
        MaPopMenu.MaPopMenuItem it = menu.mRootItem;
        for (MaPopMenu.MaPopMenuItem i : menu.mItems) {
            if (title.equals(i.title)) {
                it = i;
            }
        }
        tap(it.centerX, it.centerY);
    }

    /** Opens the root menu at (x, y), then its options. */
    void openMenu(float x, float y) {
        tap(x, y);
        // The first tap opens the root menu at the point, and tapping its centre then shows its
        // options.
        tapMenu("菜单");
    }

    static Bitmap solid(int w, int h, int color) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bm).drawColor(color);
        return bm;
    }

    static File writeJpeg(File f, int w, int h, int color) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Parent folders are created first. Quality 95 can still shift a solid colour
            // slightly, so the tests check sizes rather than exact pixels of these files.
            solid(w, h, color).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    static BitmapFactory.Options bounds(String fn) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
        // outHeight without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fn, o);
        return o;
    }

    static int count(MainActivity a) {
        // Counts the records the activity holds, apart from what the list view has laid out.
        return a.getPictures().size();
    }
}
