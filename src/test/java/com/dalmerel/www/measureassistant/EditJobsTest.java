package com.dalmerel.www.measureassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

/** The edit page, opened on the example record (640 x 480: white, a blue box at 120..520 x 90..390). */
public class EditJobsTest extends JobTestBase {
    MaPictureEntity pic;

    @Before
    public void openExample() {
        pic = activity.getPictures().get(0);
        openRow(0);
    }

    MaTag tags() {
        return page().mTag;
    }

    /** The screen point of an image point. */
    PointF screen(float x, float y) {
        MaImageView v = viewer();
        return MaGeomAlg.transform(new PointF(x, y), v.getImageTransX(), v.getImageTransY(), v.getImageScale());
    }

    /** Opens the menu over image point (x, y) and starts a line there, its handle 40 pixels off. */
    void startLine(float x, float y) {
        PointF p = screen(x, y);
        openMenu(p.x, p.y);
        tapMenu("添加");
    }

    void addLine(float x, float y) {
        startLine(x, y);
        tapMenu("完成");
    }

    /** Opens the menu over image point (x, y) and selects the tag there. */
    void select(float x, float y) {
        PointF p = screen(x, y);
        openMenu(p.x, p.y);
        tapMenu("选择");
    }

    Bitmap drawViewer() {
        MaImageView v = viewer();
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bm));
        return bm;
    }

    void back() {
        activity.onBackPressed();
        idle();
    }

    /** The picture on the edit page, its title and the up button; up returns to the list. */
    @Test
    public void openPicture() {
        assertEquals(MainActivity.MA_STAGE_IMAGEVIEW, activity.mCurrentStageId);
        assertEquals("应用示例", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(640, viewer().getImageWidth());
        assertEquals(viewer().getWidth(), 640 * viewer().getImageScale(), 1);
        PointF c = screen(320, 240);
        assertEquals(Color.BLUE & 0xff, drawViewer().getPixel((int) c.x, (int) c.y) & 0xff, 40);

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertEquals(MainActivity.MA_STAGE_MAIN, activity.mCurrentStageId);
        assertEquals("应用示例", rowText(0, R.id.tvTitle));
    }

    /** A line is saved to the tag file when the page pauses and comes back on reopening. */
    @Test
    public void lineIsSavedAndLoaded() throws Exception {
        addLine(40, 40);
        MaTagLine line = (MaTagLine) tags().mItems.get(0);
        assertEquals(40, line.mStart.x, 0.5);
        assertEquals(40 + 40 / viewer().getImageScale(), line.mEnd.y, 0.5);
        back();
        assertTrue(new String(Files.readAllBytes(new File(pic.getTagFn()).toPath())).startsWith("TAG V1.0\nLine="));
        // Saving leaves the file closed.
        String tagFile = new File(pic.getTagFn()).getCanonicalPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(tagFile.equals(fd.getCanonicalPath()));
        }

        openRow(0);
        line = (MaTagLine) tags().mItems.get(0);
        assertEquals(40, line.mStart.x, 0.5);
        assertEquals(40, line.mStart.y, 0.5);
    }

    /** A polyline closed with 封闭 drops the handle; select then move and delete it. */
    @Test
    public void polygonSelectMoveDelete() {
        startLine(200, 150);
        tapMenu("加点");
        drag(20, 20, 0, -60);
        tapMenu("加点");
        tapMenu("封闭");
        MaTagPoly poly = (MaTagPoly) tags().mItems.get(0);
        assertTrue(poly.isClosed());
        assertEquals(3, poly.count());
        PointF first = new PointF(poly.getPoint(0).x, poly.getPoint(0).y);

        // Inside the triangle: its centroid.
        float cx = (poly.getPoint(0).x + poly.getPoint(1).x + poly.getPoint(2).x) / 3;
        float cy = (poly.getPoint(0).y + poly.getPoint(1).y + poly.getPoint(2).y) / 3;
        select(cx, cy);
        assertTrue(poly.isSelected());
        tapMenu("移动");
        tapMenu("右移");
        tapMenu("下移");
        assertEquals(first.x + 10, poly.getPoint(0).x, 0.01);
        assertEquals(first.y + 10, poly.getPoint(0).y, 0.01);

        select(cx + 10, cy + 10);
        tapMenu("删除");
        assertTrue(tags().mItems.isEmpty());
    }

    /** A text label through 标注, its text changed through 改文字. */
    @Test
    public void textLabel() {
        PointF p = screen(60, 60);
        openMenu(p.x, p.y);
        tapMenu("标注");
        answerInput("长度3米", true);
        MaTagText text = (MaTagText) tags().mItems.get(0);
        assertEquals("长度3米", text.getText());
        assertEquals(60, text.mPos.x, 0.5);

        // The whole drawn box selects the label, up to its far corner.
        Rect box = text.calcTextBackgroundBox(tags());
        openMenu(p.x + box.right - 4, p.y + box.top + 4);
        tapMenu("选择");
        assertTrue(text.isSelected());
        tapMenu("改文字");
        answerInput("长度4米", true);
        assertEquals("长度4米", text.getText());
    }

    /** 改颜色 gives the selected tag the picked colour, and the view draws it so. */
    @Test
    public void changeColour() {
        addLine(40, 40);
        MaTagItem line = tags().mItems.get(0);
        PointF mid = screen(40, 40);
        mid.offset(20, 20);
        int before = drawViewer().getPixel((int) mid.x, (int) mid.y);
        assertTrue(Color.green(before) > Color.blue(before));

        // A tap a few screen pixels beside the line selects it.
        openMenu(mid.x + 4, mid.y - 4);
        tapMenu("选择");
        assertTrue(line.isSelected());
        tapMenu("改颜色");
        pickFromDialog(2);
        assertEquals(Color.BLUE, line.getColor());
        int after = drawViewer().getPixel((int) mid.x, (int) mid.y);
        assertTrue(Color.blue(after) > Color.green(after));
    }

    /** Rules: 完成 with one point adds no tag; 封闭 with three points or fewer closes nothing. */
    @Test
    public void tooFewPointsMakeNoTag() {
        startLine(200, 150);
        tapMenu("加点");
        tapMenu("封闭");
        assertTrue(tags().mItems.isEmpty());
        assertEquals(3, page().mMenuManager.mTmpPoly.count());
        tapMenu("减点");
        tapMenu("减点");
        tapMenu("完成");
        assertTrue(tags().mItems.isEmpty());
        assertEquals(null, page().mMenuManager.mCurrentMenu);
    }

    /** 放大 then 缩小 around the menu centre; a drag moves the handle of a line being drawn. */
    @Test
    public void zoomAndPan() {
        MaImageView v = viewer();
        float scale = v.getImageScale();
        PointF c = screen(300, 200);
        openMenu(c.x, c.y);
        tapMenu("放大");
        assertEquals(scale * 4, v.getImageScale(), 1e-4);
        assertEquals(300, MaGeomAlg.reverseTransform(c, v.getImageTransX(), v.getImageTransY(), v.getImageScale()).x, 0.5);
        tapMenu("缩小");
        assertEquals(scale, v.getImageScale(), 1e-4);

        tapMenu("添加");
        MaTagPoly handle = page().mMenuManager.mTmpPoly;
        float x = handle.getLastPoint().x;
        drag(20, 20, 30, 0);
        assertEquals(x - 30 / scale, handle.getLastPoint().x, 0.5);
        MaPopMenu.MaPopMenuItem centre = page().mMenuManager.mCurrentMenu.mRootItem;
        assertEquals(centre.centerX, screen(handle.getLastPoint().x, 0).x, 0.5);
    }

    /** 右转 turns the stored picture; 黑白 and 彩色 show it in grey and in colour. */
    @Test
    public void imageMenu() {
        PointF c = screen(320, 240);
        openMenu(c.x, c.y);
        tapMenu("图像");
        tapMenu("右转");
        BitmapFactory.Options o = bounds(pic.getImgFn());
        assertEquals(480, o.outWidth);
        assertEquals(640, o.outHeight);

        tapMenu("黑白");
        c = screen(150, 480);
        int grey = drawViewer().getPixel((int) c.x, (int) c.y);
        assertEquals(Color.red(grey), Color.blue(grey), 2);
        tapMenu("彩色");
        int colour = drawViewer().getPixel((int) c.x, (int) c.y);
        assertTrue(Color.blue(colour) > Color.red(colour) + 50);
    }

    /** 导出 writes the picture with its tags at image scale and hands it to ACTION_VIEW. */
    @Test
    public void export() {
        addLine(40, 40);
        MaTagLine line = (MaTagLine) tags().mItems.get(0);
        PointF p = screen(40, 40);
        openMenu(p.x - 60, p.y + 100);
        tapMenu("导出");

        String fn = FileSystemHelper.getExportFullPath(pic.getId());
        Bitmap out = BitmapFactory.decodeFile(fn);
        assertEquals(640, out.getWidth());
        assertEquals(480, out.getHeight());
        PointF mid = line.getCenter();
        int tagged = out.getPixel((int) mid.x, (int) mid.y);
        assertTrue(Color.green(tagged) > Color.red(tagged) + 50);
        int plain = out.getPixel(20, 400);
        assertEquals(Color.red(plain), Color.green(plain), 8);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(fn)), view.getData());
    }

    /** A new photo and a gallery image are each merged into the picture and saved. */
    @Test
    public void merge() throws Exception {
        click(R.id.action_take_photo);
        Intent toCamera = shadowOf(activity).getNextStartedActivityForResult().intent;
        String path = toCamera.getStringExtra("ImageFilePath");
        writeJpeg(new File(path), 200, 100, Color.RED);
        shadowOf(activity).receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("ImageFilePath", path));
        idle();
        assertEquals(840, bounds(pic.getImgFn()).outWidth);
        assertEquals(840, viewer().getImageWidth());

        assertTrue(activity.findViewById(R.id.action_take_photo).performLongClick());
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File src = writeJpeg(new File(activity.getCacheDir(), "g.jpg"), 100, 600, Color.GREEN);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        idle();
        BitmapFactory.Options o = bounds(pic.getImgFn());
        assertEquals(940, o.outWidth);
        assertEquals(600, o.outHeight);
        assertEquals(1, count(activity));
    }

    /** Recreated on the edit page, the activity keeps its stage and the page its picture. */
    @Test
    public void recreation() {
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals(MainActivity.MA_STAGE_IMAGEVIEW, activity.mCurrentStageId);
        assertEquals(pic.getId(), page().mPictureId);
        assertEquals(640, viewer().getImageWidth());
        assertFalse(activity.mCurrentFragment instanceof PicListFragment);
    }
}
