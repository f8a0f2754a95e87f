package com.dalmerel.www.measureassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class ListJobsTest extends JobTestBase {

    /** J1, and the start: the bar over the list with the example record; a screenshot under target/. */
    @Test
    public void j1StartShowsBarAndExampleRecord() throws Exception {
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_take_photo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_settings).getVisibility());
        assertEquals(1, list().getCount());
        assertEquals("应用示例", rowText(0, R.id.tvTitle));
        assertTrue(rowText(0, R.id.tvNote).startsWith("相机图标除了点击还可以长按"));
        MaPictureEntity pic = activity.getPictures().get(0);
        assertTrue(new File(pic.getImgFn()).length() > 0);
        assertTrue(new File(pic.getThumbFn()).length() > 0);

        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(shot));
        File png = new File(System.getProperty("user.dir"), "target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the started app: " + png.getAbsolutePath());
    }
}
