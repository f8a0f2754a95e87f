/*
 * Holds the picture and its placement (mTransX, mTransY, mScale), draws it through that mapping,
 * grey if asked, and then lets the menu manager draw on top. setImageBitmap fits and centres the
 * picture, and onSizeChanged fits it again once the view has a size. zoomImage and drags change
 * the placement in place. A move that goes past the system touch slop from the down point pans the
 * picture and tells the manager where the finger is; a release with no drag is passed to the
 * manager as a single tap.
 */
package com.dalmerel.www.measureassistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The edit page's view: draws the picture under screen = image * scale + (transX, transY) and the
 * pop menu manager's tags and menu over it. A tap goes to the manager; a drag pans the picture.
 *
 * @see com.dalmerel.www.measureassistant.MaPopMenuManager
 */
public class MaImageView extends View {

    Bitmap mInputImg = null;
    float mTransX = 0;
    float mTransY = 0;
    float mScale = 1.0f;
    boolean mIsGray = false;
    MaPopMenuManager mMenuManager = null;

    final int mTouchSlop;
    float mDownX, mDownY, mLastX, mLastY;
    boolean mIsDragging = false;

    public MaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuManager(MaPopMenuManager m) {
        mMenuManager = m;
    }

    /**
     * Shows bm fitted and centred in the view; a view without its size yet fits it when it gets it.
     */
    public void setImageBitmap(Bitmap bm) {
        mInputImg = bm;
        fitImageToView();
        invalidate();
    }

    /**
     * Swaps the picture, keeping the current translation and scale.
     */
    public void setImageBitmapWithoutChangeView(Bitmap bm) {
        mInputImg = bm;
        invalidate();
    }

    void fitImageToView() {
        // Before layout the view's size is 0, so fitting waits for onSizeChanged; without this
        // check the scale would become 0.
        if (mInputImg == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For example, a 640 x 480 picture in a 1080 x 1200 view gets scale = min(1.6875, 2.5) =
        // 1.6875, so it fills the width, and transY = (1200 - 810) / 2 = 195 centres it
        // vertically.
        mScale = Math.min((float) getWidth() / mInputImg.getWidth(),
                (float) getHeight() / mInputImg.getHeight());
        mTransX = (getWidth() - mInputImg.getWidth() * mScale) / 2;
        mTransY = (getHeight() - mInputImg.getHeight() * mScale) / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImageToView();
    }

    public Bitmap getInputImg() {
        return mInputImg;
    }

    public int getImageWidth() {
        return mInputImg.getWidth();
    }

    public int getImageHeight() {
        return mInputImg.getHeight();
    }

    public float getImageTransX() {
        return mTransX;
    }

    public float getImageTransY() {
        return mTransY;
    }

    public float getImageScale() {
        return mScale;
    }

    /**
     * Scales the picture by factor, keeping the screen point (cx, cy) where it is.
     */
    public void zoomImage(float cx, float cy, float factor) {
        // Keeps the image point under (cx, cy) fixed. For example, with cx = 100, transX = 40 and
        // factor 2, the new transX is 100 - 60 * 2 = -20, and image x = 60 / scale still lands on
        // 100.
        mTransX = cx - (cx - mTransX) * factor;
        mTransY = cy - (cy - mTransY) * factor;
        mScale *= factor;
        invalidate();
    }

    public void changeImageToGray() {
        mIsGray = true;
        invalidate();
    }

    public void changeImageToColor() {
        mIsGray = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mInputImg != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (mIsGray) {
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
            }
            // Restoring drops the translate and scale again, so the menu manager draws in plain
            // screen coordinates.
            canvas.save();
            canvas.translate(mTransX, mTransY);
            canvas.scale(mScale, mScale);
            canvas.drawBitmap(mInputImg, 0, 0, paint);
            canvas.restore();
        }
        if (mMenuManager != null) {
            mMenuManager.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = event.getX();
            mDownY = mLastY = event.getY();
            mIsDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // The slop is measured from the down point, so small slow moves still add up to a
            // drag.
            if (!mIsDragging && MaGeomAlg.calcPointDistanceL2(mDownX, mDownY,
                    event.getX(), event.getY()) > mTouchSlop) {
                mIsDragging = true;
            }
            if (mIsDragging) {
                // mLastX and mLastY only advance while dragging, so the first pan step also covers
                // the distance moved inside the slop.
                mTransX += event.getX() - mLastX;
                mTransY += event.getY() - mLastY;
                mLastX = event.getX();
                mLastY = event.getY();
                if (mMenuManager != null) {
                    mMenuManager.onImageViewTransformed(mLastX, mLastY);
                }
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!mIsDragging && mMenuManager != null) {
                mMenuManager.onSingleTap(event.getX(), event.getY());
                invalidate();
            }
            break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
