/*
 * Hosts the app's pages in one fragment container and handles the two ways a picture is added. A
 * short tap on the camera button starts UseCameraActivity with a newly generated file path. A long
 * press opens a system image picker. onActivityResult sends each RESULT_OK reply to
 * actionTakePhoto or actionOpenGalleryImage, and what happens to the new image depends on
 * mCurrentStageId, which fragments set through setCurrentFragment: on the list page it is saved
 * with a thumbnail and inserted into the database, and on the edit page it is merged into the
 * MeasureFragment's image. Every picture query or edit gets its database from getDb.
 */
package com.dalmerel.www.measureassistant;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 应用的activity.<br>
 * 管理三块内容：<br>
 * 1.相机启动与返回<br>
 * 2.相册启动与返回<br>
 * 3.各子页面展现，子页面包括：PicListFragment，SettingFragment，MeasureFragment，AboutFragment
 * 等，每个子页面由本类的mCurrentStageId标记对应的actionbar内容<br>
 * 
 * @see com.dalmerel.www.measureassistant.MaImageView
 * @see com.dalmerel.www.measureassistant.PicListFragment
 * @see com.dalmerel.www.measureassistant.SettingFragment
 * @see com.dalmerel.www.measureassistant.MeasureFragment
 * @see com.dalmerel.www.measureassistant.AboutFragment
 */
public class MainActivity extends FragmentActivity {

	/**
	 * 1.标识属于主列表页
	 */
	static final int MA_STAGE_MAIN = 1;

	/**
	 * 2.标识属于设置页
	 */
	static final int MA_STAGE_SETTING = 2;

	/**
	 * 3.标识属于编辑页
	 */
	static final int MA_STAGE_IMAGEVIEW = 3;

	/**
	 * 4.标识属于关于页
	 */
	static final int MA_STAGE_SETTING_ABOUT = 4;

	/**
	 * 5.标识属于服务协议页
	 */
	static final int MA_STAGE_SERVICE_LICENSE = 5;

	/**
	 * 6.标识属于设置中的网页页
	 */
	static final int MA_STAGE_SETTING_WEBVIEW = 6;

	/** 标识属于拍照操作 */
	final static int MA_ACTION_TAKE_PHOTO = 1;

	/** 标识属于从相册选取照片的操作 */
	final static int MA_ACTION_OPEN_GALLERY = 2;

	/** the TAG for this class */
	final String TAG = "MainActivity";

	/**
	 * 标示当前页面的Id，取值为上面的MA_STAGE_*常量  
	 * 1：主列表页  
	 * 2：设置页  
	 * 3：编辑页  
	 * 4：关于页  
	 * 5：服务协议页  
	 * 6：设置中的网页页
	 */
	int mCurrentStageId = 0;

	/**
	 * 目前的子页面
	 */
	Fragment mCurrentFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Replaces the stock action bar contents with the given layout; the title and buttons that
		// setCurrentFragment later looks up by id are expected to come from this view.
		setActionBarLayout(R.layout.actionbar_custom);

		// A long press on the camera button picks an existing image instead of taking a photo; the
		// reply comes back to onActivityResult under MA_ACTION_OPEN_GALLERY.
		findViewById(R.id.action_take_photo).setOnLongClickListener(
				new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// 让Android返回原始图(可能是png/gif等)
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, MA_ACTION_OPEN_GALLERY);
						Log.i(TAG, "take camera long clicked");
						return true; // 长按事件不要连带短按事件
					}
				});

		// On recreation the FragmentManager restores the fragment that was showing, so adding
		// PicListFragment again would put a second page in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PicListFragment()).commit();
		}
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; this call is paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 载入actionbar的样式
	 *
	 * @param layoutId the layout id
	 */
	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			// Hides the home icon and turns on the custom view so that only the inflated layout
			// fills the bar.
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);

			// MATCH_PARENT in both directions stretches the custom view over the whole action bar.
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);

			actionBar.setCustomView(v, layout);
		}

	}

	/**
	 * 将stageId和对应的fragment记录在mCurrentStageId中，并且根据stageId修改actionbar
	 *
	 * @param f the fragment to be saved
	 * @param id the id
	 * @param actionBarTitle the action bar title
	 */
	public void setCurrentFragment(Fragment f, int id, String actionBarTitle) {
		Log.d(TAG, "setCurrentFragment " + id + " " + actionBarTitle);
		// Fragments call this to register themselves. The stage id stored here later decides what
		// actionTakePhoto, actionOpenGalleryImage and insertNewPic do with a new image.
		mCurrentFragment = f;
		mCurrentStageId = id;

		TextView tvTitle = findViewById(R.id.actionbar_title);
		ImageButton ibCam = findViewById(R.id.action_take_photo);
		ImageButton ibSet = findViewById(R.id.action_settings);
		ActionBar ab = getActionBar();

		tvTitle.setText(actionBarTitle);
		// The list page shows both buttons and no up arrow. The edit page keeps the camera so a
		// new photo can be merged, and removes settings with GONE. Every other known stage hides
		// both with INVISIBLE, which keeps their space. An unknown id changes only the title.
		switch (id) {
		case MA_STAGE_MAIN:
			ibCam.setVisibility(View.VISIBLE);
			ibSet.setVisibility(View.VISIBLE);
			ab.setHomeButtonEnabled(false);
			ab.setDisplayHomeAsUpEnabled(false); // hide back button
			break;
		case MA_STAGE_SETTING:
			ibCam.setVisibility(View.INVISIBLE);
			ibSet.setVisibility(View.INVISIBLE);
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true); // show back button

			break;
		case MA_STAGE_IMAGEVIEW:
			ibCam.setVisibility(View.VISIBLE);
			ibSet.setVisibility(View.GONE);
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true); // show back button
			break;
		case MA_STAGE_SETTING_ABOUT:
			ibCam.setVisibility(View.INVISIBLE);
			ibSet.setVisibility(View.INVISIBLE);
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true); // show back button
			break;

		case MA_STAGE_SERVICE_LICENSE:
			ibCam.setVisibility(View.INVISIBLE);
			ibSet.setVisibility(View.INVISIBLE);
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true); // show back button
			break;

		case MA_STAGE_SETTING_WEBVIEW:
			ibCam.setVisibility(View.INVISIBLE);
			ibSet.setVisibility(View.INVISIBLE);
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true); // show back button
			break;
		default:
			break;
		}
	}

	/**
	 * 从数据库中读取所有图片信息  
	 *
	 * @return 包含所有图片信息的MaPictureEntity组成的ArrayList
	 */
	public ArrayList<MaPictureEntity> getPictures() {
		SQLiteDatabase db = this.getDb();
		ArrayList<MaPictureEntity> data = null;
		if (null == db) {
			return data;
		}

		// Returns null only when no database is available; an empty table gives an empty list.
		data = new ArrayList<MaPictureEntity>();
		Cursor result = db.rawQuery(MaPictureEntity.queryStringForAll(), null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		result.moveToFirst();
		while (!result.isAfterLast()) {
			MaPictureEntity pic = new MaPictureEntity();
			pic.parseFrom(result);
			data.add(pic);
			result.moveToNext();
		}
		result.close();

		return data;
	}

	/**
	 * 根据id取得图片内容  
	 *
	 * @param id the id
	 * @return 对应的对象
	 */
	public MaPictureEntity getPictureById(int id) {
		SQLiteDatabase db = this.getDb();
		MaPictureEntity ma = null;
		if (null == db) {
			return ma;
		}

		// A fresh entity is filled by queryFrom; what it holds when no row has this id depends on
		// MaPictureEntity.
		ma = new MaPictureEntity();
		ma.queryFrom(db, id);
		return ma;
	}

	/**
	 * 修改图片标题  
	 *
	 * @param ma ma
	 * @param newTitle the new give picture title
	 */
	public void changePictureTitle(MaPictureEntity ma, String newTitle) {
		SQLiteDatabase db = this.getDb();
		// The change methods here and below do nothing when no database is available.
		if (null != db) {
			ma.changeTitle(db, newTitle);
		}
	}

	/**
	 * 修改图片地址
	 *
	 * @param ma ma
	 * @param newAddress the new address
	 */
	public void changePictureAddress(MaPictureEntity ma, String newAddress) {
		SQLiteDatabase db = this.getDb();
		if (null != db) {
			ma.changeAddress(db, newAddress);
		}
	}

	/**
	 * 修改图片备注
	 *
	 * @param ma ma
	 * @param newNote the new note
	 */
	public void changePictureNote(MaPictureEntity ma, String newNote) {
		SQLiteDatabase db = this.getDb();
		if (null != db) {
			ma.changeNote(db, newNote);
		}
	}

	/**
	 * 删除图片记录  
	 *
	 * @param ma 要删除的图片记录
	 */
	public void deletePicture(MaPictureEntity ma) {
		SQLiteDatabase db = this.getDb();
		if (null != db) {
			ma.delete(db);
		}
	}

	/**
	 * Chang actionBar title
	 *
	 * @param title the new actionBar title
	 */
	public void changeActionBarTitle(String title) {
		TextView tvTitle = findViewById(R.id.actionbar_title);
		tvTitle.setText(title);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_take_photo:
			this.startToTakePhoto();
			break;
		case R.id.action_settings:
			FragmentManager fmg = getSupportFragmentManager();
			FragmentTransaction ft = fmg.beginTransaction();

			ft.replace(R.id.container, new SettingFragment());
			// Adding the replace to the back stack lets Back or the up arrow return to the
			// previous page.
			ft.addToBackStack(null);
			ft.commit();
			break;
		}
	}

	// ActionBar 的返回按钮
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow is treated exactly like the system Back key, so it pops the fragment
			// back stack.
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 开始拍照  
	 */

	protected void startToTakePhoto() {
		// The target path is chosen before the camera starts. The camera activity receives it
		// under "ImageFilePath", and actionTakePhoto reads the same key back from the result.
		String fn = FileSystemHelper.getOrigImgFullPath(FileSystemHelper
				.getRandomName());
		Intent openCameraIntent = new Intent(this, UseCameraActivity.class);

		openCameraIntent.putExtra("ImageFilePath", fn);
		Log.i(TAG, "camera file name=" + fn);
		startActivityForResult(openCameraIntent, MA_ACTION_TAKE_PHOTO);

		MobclickAgent.onEvent(this, "startToTakePhoto");

	}

	/**
	 * 拍照后自动调用 编辑页：将照片旋转矫正并合并至当前要编辑图片 列表页：将照片旋转矫正和做缩略图后插入数据库
	 *
	 * @param data the new take photo
	 */

	protected void actionTakePhoto(Intent data) {
		String origFn = data.getStringExtra("ImageFilePath");
		Log.i(TAG, "get return= " + origFn);
		// On the list page the photo file is rewritten in place so that it is stored upright. It
		// is loaded within the default size bound and rotated only when the recorded degree is
		// non-zero.
		if (mCurrentStageId == MA_STAGE_MAIN) {
			// do rotation
			int degree = ImageHelper.readPictureDegree(origFn);
			Bitmap bitmap = ImageHelper.loadJpgWithDefaultUpperBound(origFn);
			if (degree != 0)
				bitmap = ImageHelper.rotateImage(bitmap, degree);
			ImageHelper.saveJpg(origFn, bitmap);

			// save to thumb
			Bitmap thumbBitmap = ImageHelper.createThumb(bitmap);
			// The full bitmap is recycled once the thumbnail exists; it must not be used after
			// this line.
			bitmap.recycle();
			// The thumbnail and tag paths each get their own random name, unlike the gallery path,
			// where all three files share one base name.
			String thumbFn = FileSystemHelper.getThumbImgFullPath(FileSystemHelper.getRandomName());
			ImageHelper.saveJpg(thumbFn, thumbBitmap);
			String tagFn = FileSystemHelper.getTagFullPath(FileSystemHelper
					.getRandomName());

			insertNewPic(origFn, thumbFn, tagFn);
		} else if (mCurrentStageId == MA_STAGE_IMAGEVIEW) {
			if (null != mCurrentFragment) {
				MeasureFragment f = (MeasureFragment) mCurrentFragment;
				f.mergeWithNewPic(origFn);
			}
		}
	}

	/**
	 * 取得db
	 *
	 * @return an opened db object
	 */
	public SQLiteDatabase getDb() {
		// Each call asks the DatabaseHelper singleton for a writable database; no caller here
		// closes it.
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		return dbHelper.getWritableDatabase();
	}

	/**
	 * 将新的图片信息写入数据库
	 *
	 * @param imgFn the img fn
	 * @param thumbFn the thumb fn
	 * @param tagFn the tag fn
	 */

	public void insertNewPic(String imgFn, String thumbFn, String tagFn) {
		MaPictureEntity.insertNew(getDb(), imgFn, thumbFn, tagFn);
		// Only the list page is refreshed after the insert. On other stages the new row shows up
		// the next time the list reads the database.
		if (mCurrentStageId == MA_STAGE_MAIN) {
			PicListFragment f = (PicListFragment) mCurrentFragment;
			if (null != f) {
				f.updateDataFromDb();
			}else{
				Log.d(TAG, "main fragment is null");
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	void actionOpenGalleryImage(Intent data) {
		MobclickAgent.onEvent(this, "actionOpenGalleryImage");

		// The picker returns a content Uri, so the image is read through the ContentResolver
		// rather than as a file path.
		Uri uri = data.getData();
		Log.e("uri", uri.toString());
		ContentResolver cr = this.getContentResolver();
		try {
			InputStream in = cr.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (mCurrentStageId == MA_STAGE_MAIN) {
				// On the list page the image is scaled to fit a MA_IMAGE_DEFAULT_SIZE square box
				// before it is saved. On the edit page the Bitmap form of mergeWithNewPic does its
				// own scaling.
				bitmap = ImageHelper.scaleBitmapWithUpperBound(bitmap,
						ImageHelper.MA_IMAGE_DEFAULT_SIZE,
						ImageHelper.MA_IMAGE_DEFAULT_SIZE);

				// save random name
				String baseName = FileSystemHelper.getRandomName();
				String origFn = FileSystemHelper.getOrigImgFullPath(baseName);
				ImageHelper.saveJpg(origFn, bitmap);

				// save thumb
				Bitmap thumbBitmap = ImageHelper.createThumb(bitmap);
				bitmap.recycle();
				String thumbFn = FileSystemHelper.getThumbImgFullPath(baseName);
				ImageHelper.saveJpg(thumbFn, thumbBitmap);
				String tagFn = FileSystemHelper.getTagFullPath(baseName);
				insertNewPic(origFn, thumbFn, tagFn);
			} else if (mCurrentStageId == MA_STAGE_IMAGEVIEW) {
				MeasureFragment f = (MeasureFragment) mCurrentFragment;
				f.mergeWithNewPic(bitmap);
			}
		} catch (IOException e) {
			Log.e("Exception", e.getMessage(), e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Replies with any other request code, and cancelled replies, are ignored.
		if (requestCode == MA_ACTION_TAKE_PHOTO) {
			// take photo
			if (resultCode == RESULT_OK) {
				actionTakePhoto(data);
			}
		} else if (requestCode == MA_ACTION_OPEN_GALLERY) {
			// get img from gallery
			if (resultCode == RESULT_OK) {
				actionOpenGalleryImage(data);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
		// Only the stage id is kept across recreation. mCurrentFragment starts as null until a
		// fragment calls setCurrentFragment again.
		outState.putInt("mCurrentStageId", mCurrentStageId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurrentStageId = savedInstanceState.getInt("mCurrentStageId");
		Log.i(TAG, "onRestoreInstanceState=" + mCurrentStageId);
	}
}
