package com.dalmerel.www.measureassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class ListJobsTest extends JobTestBase {

    /** The start: the bar over the list with the example record; a screenshot under target/. */
    @Test
    public void startShowsBarAndExampleRecord() throws Exception {
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_take_photo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_settings).getVisibility());
        // A fresh app shows exactly one row, the example record.
        assertEquals(1, list().getCount());
        assertEquals("应用示例", rowText(0, R.id.tvTitle));
        assertTrue(rowText(0, R.id.tvNote).startsWith("相机图标除了点击还可以长按"));
        MaPictureEntity pic = activity.getPictures().get(0);
        // length() is 0 for a missing file, so these checks also prove both files exist.
        assertTrue(new File(pic.getImgFn()).length() > 0);
        assertTrue(new File(pic.getThumbFn()).length() > 0);

        View decor = activity.getWindow().getDecorView();
        // The decor view is drawn into a bitmap of its laid-out size. The PNG is written under
        // target/screenshots in the working directory.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(shot));
        File png = new File(System.getProperty("user.dir"), "target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the started app: " + png.getAbsolutePath());
    }

    /** The device's media scanner, which Android asks about a file:// camera output. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    View pageView() {
        // The first child of the fragment's root is the page's content: a WebView for the web
        // pages and a TextView for the about page, as the settings test casts it.
        return ((ViewGroup) activity.mCurrentFragment.getView()).getChildAt(0);
    }

    /** The camera button, UseCameraActivity and the camera's answer; a cancelled camera adds nothing. */
    @Test
    public void takePhoto() throws Exception {
        click(R.id.action_take_photo);
        // The list page's request for a photo; its ImageFilePath extra names where the picture
        // must end up.
        Intent toCamera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UseCameraActivity.class.getName(), toCamera.getComponent().getClassName());
        String path = toCamera.getStringExtra("ImageFilePath");

        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        // create(media) registers the provider under MediaStore.AUTHORITY, so a call
        // UseCameraActivity makes to that authority reaches MediaScanner.call.
        Robolectric.buildContentProvider(MediaScanner.class).create(media);
        // Built with the same intent it was started with, so it sees the same ImageFilePath.
        UseCameraActivity cam = Robolectric.buildActivity(UseCameraActivity.class, toCamera).setup().get();
        Intent capture = shadowOf(cam).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture request must target exactly the path the list page chose.
        assertEquals(path, out.getPath());
        // The camera app's part: a 200 x 100 photo taken with the phone turned.
        writeJpeg(new File(path), 200, 100, Color.BLUE);
        ExifInterface exif = new ExifInterface(path);
        // Orientation 90 marks the stored 200 x 100 picture as needing a quarter turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // After the camera reports success, UseCameraActivity must finish so that its result can
        // go back.
        assertTrue(cam.isFinishing());
        // Hands the camera activity's result code and data to the main activity as the answer to
        // its first request.
        shadowOf(activity).receiveResult(toCamera, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        idle();

        assertEquals(2, list().getCount());
        // New records go first: index 0 is the photo, and the example record is now second.
        MaPictureEntity pic = activity.getPictures().get(0);
        assertEquals(path, pic.getImgFn());
        // The saved file has been turned to match the EXIF tag: 200 wide by 100 high becomes 100
        // wide by 200 high.
        assertEquals(100, bounds(path).outWidth);
        assertEquals(200, bounds(path).outHeight);
        assertTrue(new File(pic.getThumbFn()).length() > 0);

        click(R.id.action_take_photo);
        // A second request answered with RESULT_CANCELED and no data must leave the two records as
        // they were.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(2, count(activity));
    }

    /** A long press on the camera button imports a gallery image, scaled within the bound. */
    @Test
    public void importFromGallery() throws Exception {
        // performLongClick returns true only if a long-click listener handled the press.
        assertTrue(activity.findViewById(R.id.action_take_photo).performLongClick());
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The 2048 x 1000 source is larger than the bound. An expected height of 500 with the
        // ratio kept means both sides are halved, the width down to the bound.
        File src = writeJpeg(new File(activity.getCacheDir(), "gallery.jpg"), 2048, 1000, Color.RED);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        idle();

        assertEquals(2, list().getCount());
        MaPictureEntity pic = activity.getPictures().get(0);
        BitmapFactory.Options o = bounds(pic.getImgFn());
        assertEquals(ImageHelper.MA_IMAGE_DEFAULT_SIZE, o.outWidth);
        assertEquals(500, o.outHeight);
        String base = new File(pic.getImgFn()).getName().replace(".jpg", "");
        assertTrue(new File(pic.getThumbFn()).length() > 0);
        // The image's base name, without .jpg, must appear in the thumbnail and tag file names,
        // tying a record's three files together.
        assertTrue(pic.getThumbFn().contains(base) && pic.getTagFn().contains(base));

        // Reusing the pick request with RESULT_CANCELED and null data must add no record.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(2, count(activity));
    }

    /** The row menu renames, changes note and address, deletes; a cancelled dialog changes nothing. */
    @Test
    public void rowMenu() throws Exception {
        // Menu items 0, 1 and 2 edit title, note and address, in the order of this array, and each
        // new value must show in its row right after OK.
        int[] views = {R.id.tvTitle, R.id.tvNote, R.id.tvAddress};
        for (int item = 0; item < 3; item++) {
            longPressRow(0);
            pickFromDialog(item);
            answerInput("新值" + item, true);
            assertEquals("新值" + item, rowText(0, views[item]));
        }
        // The stored record must agree with what the row shows.
        MaPictureEntity pic = activity.getPictures().get(0);
        assertEquals("新值0", pic.getTitle());
        assertEquals("新值1", pic.getNote());
        assertEquals("新值2", pic.getAddress());

        longPressRow(0);
        pickFromDialog(0);
        // Cancel, even with new text typed, must leave both the row and the record unchanged.
        answerInput("不要", false);
        assertEquals("新值0", rowText(0, R.id.tvTitle));
        assertEquals("新值0", activity.getPictures().get(0).getTitle());

        longPressRow(0);
        // Item 3 deletes at once, with no further dialog, and removes the image and thumbnail
        // files along with the record.
        pickFromDialog(3);
        assertEquals(0, list().getCount());
        assertEquals(0, count(activity));
        assertFalse(new File(pic.getImgFn()).exists());
        assertFalse(new File(pic.getThumbFn()).exists());
    }

    /** The settings page and the pages it opens; up returns to the list. */
    @Test
    public void settings() throws Exception {
        click(R.id.action_settings);
        assertEquals(MainActivity.MA_STAGE_SETTING, activity.mCurrentStageId);
        // The right-hand label of the new-version row shows the app's version.
        assertEquals("V1.0 >", ((TextView) activity.findViewById(R.id.tv_setting_newversion_right)).getText().toString());

        click(R.id.layoutNewVersion);
        assertEquals(MainActivity.MA_STAGE_SETTING_WEBVIEW, activity.mCurrentStageId);
        // The new-version page loads its URL with version_code=1 appended as a query parameter.
        assertEquals(activity.getString(R.string.new_version_url) + "?version_code=1",
                shadowOf((WebView) pageView()).getLastLoadedUrl());
        // While a sub-page shows, the action bar shows its up arrow. Back returns to settings
        // before the next row is tried.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        activity.onBackPressed();
        idle();
        click(R.id.layoutRecommend);
        assertEquals(activity.getString(R.string.recommend_url),
                shadowOf((WebView) pageView()).getLastLoadedUrl());
        activity.onBackPressed();
        idle();
        click(R.id.layoutAbout);
        assertTrue(activity.mCurrentFragment instanceof AboutFragment);
        assertTrue(((TextView) pageView()).getText().toString().contains("V1.0"));
        activity.onBackPressed();
        idle();

        click(R.id.layoutFeedback);
        // The feedback row is checked only by the toast it leaves.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        click(R.id.layoutDownload);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Download opens a dialog, dismissed here so it does not cover later steps.
        ShadowDialog.getLatestDialog().dismiss();

        // Stands for a tap on the action bar's up arrow, which must lead from settings straight
        // back to the main list with the arrow hidden.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertEquals(MainActivity.MA_STAGE_MAIN, activity.mCurrentStageId);
        assertEquals(1, list().getCount());
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0);
    }
}
