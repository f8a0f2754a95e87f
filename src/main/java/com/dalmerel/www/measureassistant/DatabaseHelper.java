package com.dalmerel.www.measureassistant;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The app's database, one instance for the app. On creation it holds the ta_pic table and the
 * example record, whose picture is the placeholder in res saved as a real image and thumbnail.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "measureassistant.db";
    static final int DB_VERSION = 1;

    private static DatabaseHelper sInstance = null;

    final Context mContext;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MaPictureEntity.getCreateTableSQLString());

        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.example_pic);
        String baseName = FileSystemHelper.getRandomName();
        String imgFn = FileSystemHelper.getOrigImgFullPath(baseName);
        ImageHelper.saveJpg(imgFn, bm);
        String thumbFn = FileSystemHelper.getThumbImgFullPath(baseName);
        ImageHelper.saveJpg(thumbFn, ImageHelper.createThumb(bm));
        MaPictureEntity.insertExampleSql(db, imgFn, thumbFn, FileSystemHelper.getTagFullPath(baseName));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
