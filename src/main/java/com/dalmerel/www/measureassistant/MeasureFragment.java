/*
 * Shows one stored picture for measuring and keeps its image and tag files up to date.
 * onActivityCreated looks the picture up by mPictureId through MainActivity and registers itself
 * as the edit stage. It then hands the viewer a MaPopMenuManager and the image, and loads the
 * MaTag data using the bitmap's size. setParameters must be called before onActivityCreated; after
 * recreation, the "picId" saved in onSaveInstanceState supplies the id instead. Tags are written
 * back on every onPause, while merges and rotation overwrite the image file at once. exportGallery
 * draws the tags onto a copy of the image and opens the copy in a viewer.
 */
package com.dalmerel.www.measureassistant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 量尺工具主页面，负责整合全部操作,MeasureFragment管理每张图片的编辑.<br>
 * 1.初始化时会接受传入的id值并取得对应的MaPictuereEntity（一张图片一个信息表对象）.<br>
 * 2.创建时候会取得对应的MaTag，并且将此对象传递给MaImageView用于图片的绘制.<br>
 * 3.创建时候会取得对应的MaPopMenuManager，并且将此对象传递给MaImageView供调用子函数<br>
 * 4.在回退或切换回此页面时重新取得当前的actionbar状态<br>
 * 
 * @see com.dalmerel.www.measureassistant.MaImageView
 * @see com.dalmerel.www.measureassistant.MaPopMenuManager
 * @see com.dalmerel.www.measureassistant.MaPictureEntity
 * @see com.dalmerel.www.measureassistant.MaTag
 */
public class MeasureFragment extends Fragment {

	/**
	 * 1.指向图片编辑的显示区
	 * 
	 * @see com.dalmerel.www.measureassistant.MaImageView
	 */
	MaImageView mViewer;

	/**
	 * 2.图片id
	 */
	int mPictureId;

	/**
	 * 3.对应图片的实例化对象
	 * 
	 * @see com.dalmerel.www.measureassistant.MaPictureEntity
	 */
	MaPictureEntity mPicture;

	/**
	 * 4.弹出菜单管理
	 * 
	 * @see com.dalmerel.www.measureassistant.MaPopMenuManager
	 */
	MaPopMenuManager mMenuManager;

	/**
	 * 5.全部标签
	 * 
	 * @see com.dalmerel.www.measureassistant.MaTag
	 */
	MaTag mTag;

	/** the TAG for this class */
	final String TAG = "MeasureFragment";

	/**
	 * Every field stays empty until onActivityCreated fills it. Methods that use mPicture, mViewer
	 * or mTag must not run before then.
	 */
	public MeasureFragment() {
		mViewer = null;
		mPictureId = 0;
		mPicture = null;
		mMenuManager = null;
		mTag = null;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View rootView = inflater.inflate(R.layout.fragment_measure, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// press button back will destroy viewer
		MainActivity mainActivity = (MainActivity) getActivity();
		// The viewer is found through the activity, not the inflated root view, so it must already
		// be attached to the window.
		mViewer = mainActivity.findViewById(R.id.imgViewer);

		// got picture id
		if (null != savedInstanceState) {
			// After recreation the saved id replaces whatever setParameters stored before.
			int id = savedInstanceState.getInt("picId");
			this.setParameters(id);
		}
		mTag = new MaTag(mainActivity);
		mPicture = mainActivity.getPictureById(mPictureId);

		mainActivity
				.setCurrentFragment(this,
						MainActivity.MA_STAGE_IMAGEVIEW, mPicture.getTitle());
		// The image is decoded at full size. Its width and height are passed to mTag.load so that
		// tag positions match the image's pixels.
		Bitmap bm = BitmapFactory.decodeFile(mPicture.getImgFn());
		mMenuManager = new MaPopMenuManager(this, mViewer, mTag, mPicture);
		mViewer.setMenuManager(mMenuManager);
		mViewer.setImageBitmap(bm);

		// set tag
		if (!mTag.load(mPicture.getTagFn(), bm.getWidth(), bm.getHeight())) {
			Log.e(TAG, "fail to load: " + mPicture.getTagFn());
		} else {
			Log.i(TAG, "succeed to load: " + mPicture.getTagFn());
		}
	}

	/**
	 * 将ActionBar的标题修改
	 * 
	 * @param t
	 *            需要修改的标题文字
	 */
	public void changeActionbarTitle(String t) {
		MainActivity activity = (MainActivity) getActivity();
		activity.changePictureTitle(mPicture, t);
		activity.changeActionBarTitle(t);
	}

	@Override
	public void onPause() {
		super.onPause();

		// save
		String fn = mPicture.getTagFn();
		// Tags are saved using the viewer's image dimensions, the counterpart of the bitmap size
		// used when loading.
		if (mTag.save(fn, mViewer.getImageWidth(), mViewer.getImageHeight())) {
			Log.i(TAG, "succeed to save " + fn);
		} else {
			Log.e(TAG, "fail to save " + fn);
		}
		// The page name "TagFragment" must match the onPageStart call in onResume for Umeng to
		// pair them.
		MobclickAgent.onPageEnd("TagFragment");
	}

	/**
	 * Sets the of 编辑的图片的相关data.<br>
	 *
	 * @param picId
	 *            对应图片的id
	 */
	void setParameters(int picId) {
		mPictureId = picId;
		Log.i(TAG, "setParameters");
	}

	/**
	 * 将图片与标签合成后导出，并用系统图片查看器打开
	 */
	void exportGallery() {
		MainActivity activity = (MainActivity) getActivity();
		// The export path comes from the picture id, so exporting the same picture again reuses
		// the same file.
		String fn = FileSystemHelper.getExportFullPath(mPicture.getId());

		Bitmap inImg = mViewer.getInputImg();
		// A blank bitmap of the same size and config receives the image at (0,0). The tags are
		// then drawn with scale 1.0, so they land on image pixels rather than screen positions.
		Bitmap bm = Bitmap.createBitmap(inImg.getWidth(), inImg.getHeight(),
				mViewer.getInputImg().getConfig());
		Canvas canvas = new Canvas(bm);
		canvas.drawBitmap(inImg, 0, 0, new Paint());

		// draw tags
		mTag.draw(canvas, 0, 0, 1.0f);
		ImageHelper.saveJpg(fn, bm);

		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setDataAndType(Uri.fromFile(new File(fn)), "image/*");
		activity.startActivity(intent);

		MobclickAgent.onEvent(getActivity(), "exportGallery");
	}

	/**
	 * Merge with new picture by a image file name.
	 *
	 * @param imgFn
	 *            the new give picture name
	 */
	public void mergeWithNewPic(String imgFn) {
		// The file version loads the photo within the default size bound and rotates it by its
		// recorded degree before merging. The Bitmap version below scales instead and does not
		// rotate.
		int degree = ImageHelper.readPictureDegree(imgFn);
		Bitmap bitmap = ImageHelper.loadJpgWithDefaultUpperBound(imgFn);
		if (degree != 0)
			bitmap = ImageHelper.rotateImage(bitmap, degree);

		Bitmap newImg = ImageHelper.mergeImages(mViewer.getInputImg(), bitmap);
		mViewer.setImageBitmapWithoutChangeView(newImg);
		String fn = mPicture.getImgFn();
		// The merged image overwrites the picture's image file right away, so the change persists
		// without waiting for onPause.
		ImageHelper.saveJpg(fn, newImg);

		MobclickAgent.onEvent(getActivity(), "mergeWithNewPic");
	}

	/**
	 * 将新获得的图片合并到当前图片上
	 * 
	 * @param bm
	 *            需要合并的图片
	 * @see com.dalmerel.www.measureassistant.MaImageView
	 * @see com.dalmerel.www.measureassistant.ImageHelper
	 */
	public void mergeWithNewPic(Bitmap bm) {
		bm = ImageHelper.scaleBitmapWithUpperBound(bm,
				ImageHelper.MA_IMAGE_DEFAULT_SIZE,
				ImageHelper.MA_IMAGE_DEFAULT_SIZE);

		Bitmap newImg = ImageHelper.mergeImages(mViewer.getInputImg(), bm);
		mViewer.setImageBitmapWithoutChangeView(newImg);
		String fn = mPicture.getImgFn();
		ImageHelper.saveJpg(fn, newImg);

		MobclickAgent.onEvent(getActivity(), "mergeWithNewPic");
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		MobclickAgent.onPageStart("TagFragment");
	}

	/**
	 * 旋转当前图片并保存
	 *
	 * @param degree 旋转角度
	 */
	public void rotateImage(float degree) {
		Bitmap bm = mViewer.getInputImg();
		bm = ImageHelper.rotateImage(bm, degree);
		mViewer.setImageBitmap(bm);
		// The rotated image replaces the stored file; mTag is not changed here.
		ImageHelper.saveJpg(mPicture.getImgFn(), bm);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		Log.i(TAG, "onSaveInstanceState");
		// The id is read back in onActivityCreated so the same picture is reopened after
		// recreation.
		outState.putInt("picId", mPicture.getId());
		super.onSaveInstanceState(outState);
	}
}
