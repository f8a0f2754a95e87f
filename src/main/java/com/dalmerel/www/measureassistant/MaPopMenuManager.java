/*
 * Turns taps into a popup menu over the measured image and turns the chosen items into edits of
 * the tag set, the polyline being built and the viewer. Each tap goes to onSingleTap, which opens,
 * hit-tests or moves through the menu tree built in the constructor. It passes each chosen item to
 * mListener, which is this class's onItemClick by default. mCurrentMenu is the menu on screen,
 * mActionMenu is the submenu of an unfinished action that comes back after taps outside it, and
 * mTmpPoly is the polyline under construction. New points, text and zoom pivots are placed at the
 * menu anchor, which is the center of the menu's root item. draw paints the tags, then the
 * temporary polyline, then the open menu, all with the viewer's current translation and scale.
 */
package com.dalmerel.www.measureassistant;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

public class MaPopMenuManager  implements MaPopMenu.OnMaPopMenuClickListener {

    public static final int MA_MENU_SUBMENU = 1;

    /**
     * These ids are the item ids that hit-testing returns and that onItemClick switches on.
     * onSingleTap reserves -1 for back and 0 for close, so no action may use those values.
     */
    public static final int MA_MENU_ACTION_ADD_LINE = 100;
    public static final int MA_MENU_ACTION_ADD_TEXT = 101;
    public static final int MA_MENU_ACTION_TOGGLE_ZOOM = 102;
    public static final int MA_MENU_ACTION_EXPORT_GALLERY = 108;
    public static final int MA_MENU_ACTION_IMAGE = 200;
    public static final int MA_MENU_ACTION_IMAGE_ROTATE_LEFT = 201;
    public static final int MA_MENU_ACTION_IMAGE_ROTATE_RIGHT = 202;
    public static final int MA_MENU_ACTION_TOGGLE_COLOR = 203;
    public static final int MA_MENU_ACTION_ADD_LINE_OK = 105;
    public static final int MA_MENU_ACTION_ADD_LINE_CANCEL = 106;
    public static final int MA_MENU_ACTION_ADD_NEW_POINT = 109;
    public static final int MA_MENU_ACTION_REMOVE_POINT = 110;
    public static final int MA_MENU_ACTION_MAKE_CLOSED = 111;
    public static final int MA_MENU_ACTION_SELECTION = 112;
    public static final int MA_MENU_ACTION_DELETE = 114;
    public static final int MA_MENU_ACTION_CHANGE_COLOR = 115;
    public static final int MA_MENU_ACTION_CHANGE_TEXT = 116;
    public static final int MA_MENU_ACTION_CHANGE_POSITION = 117;
    public static final int MA_MENU_ACTION_MOVE_UP     = 301;
    public static final int MA_MENU_ACTION_MOVE_DOWN     = 302;
    public static final int MA_MENU_ACTION_MOVE_LEFT     = 303;
    public static final int MA_MENU_ACTION_MOVE_RIGHT     = 304;

    static final String TAG = "MaPopMenuManager";

    MaImageView          mViewer = null;
    MaPopMenu.OnMaPopMenuClickListener mListener = null;
    /**
     * Menu shown on screen, or null when the menu is closed; the next tap opens one again.
     */
    MaPopMenu mCurrentMenu = null;
    /**
     * Submenu of an unfinished action such as adding a line or selecting. While it is set, a miss
     * on a deeper menu, or a tap with no menu open, shows it again instead of the root menu.
     */
    MaPopMenu mActionMenu = null;
    MaPopMenu mRootMenu = null;
    /**
     * Kept so onItemClick can flip its title, and that title doubles as the gray or color state.
     */
    MaPopMenu.MaPopMenuItem mItemToggleColor = null;
    MaPopMenu.MaPopMenuItem mItemZoom = null;
    /**
     * Zoom item in the add-line submenu. Its title always matches mItemZoom's, so both items show
     * the same next step.
     */
    MaPopMenu.MaPopMenuItem mItemAddLineZoom = null;
    MaTag mTag = null;
    MeasureFragment mFragment = null;
    MaPictureEntity mPicture = null;
    MainActivity mActivity = null;
    /**
     * Polyline under construction; its points are given in screen coordinates together with the
     * viewer's translation and scale. It is emptied or replaced, never set to null, by the code
     * here.
     */
    MaTagPoly mTmpPoly = new MaTagPoly();
    /**
     * Tag item that carries the selection flag. Before it is replaced, the old item's flag must be
     * cleared, as doSelection does.
     */
    MaTagItem mSelectedItem = null;


    /**
     * Builds the menu tree once. The root menu's item opens the options menu, whose add, image and
     * select items open their own submenus, and the select menu's move item opens a fourth level.
     * Only the items whose titles change later are kept in fields.
     */
    MaPopMenuManager(MeasureFragment fragment, MaImageView viewer, MaTag tag, MaPictureEntity pic) {
        mActivity = (MainActivity)fragment.getActivity();
        mPicture = pic;
        mFragment = fragment;
        mViewer = viewer;
        mTag = tag;

        mRootMenu = new MaPopMenu(mActivity);
        mRootMenu.mRootItem.title = "菜单";
        mRootMenu.mRootItem.id = 0;
        // This options menu is mRootMenu.mRootItem.subMenu, which onSingleTap checks to decide
        // whether a tap outside the items closes the menu.
        MaPopMenu menuOptions = mRootMenu.mRootItem.createSubMenu(mRootMenu, mActivity);
        MaPopMenu.MaPopMenuItem itemAddLine = menuOptions.addMenuItem("添加", MA_MENU_ACTION_ADD_LINE);
        menuOptions.addMenuItem("标注", MA_MENU_ACTION_ADD_TEXT);
        mItemZoom = menuOptions.addMenuItem("放大", MA_MENU_ACTION_TOGGLE_ZOOM);
        menuOptions.addMenuItem("导出", MA_MENU_ACTION_EXPORT_GALLERY);
        MaPopMenu.MaPopMenuItem itemImg = menuOptions.addMenuItem("图像", MA_MENU_ACTION_IMAGE);
        MaPopMenu menuImg = itemImg.createSubMenu(menuOptions, mActivity);
        menuImg.addMenuItem("左转", MA_MENU_ACTION_IMAGE_ROTATE_LEFT);
        menuImg.addMenuItem("右转", MA_MENU_ACTION_IMAGE_ROTATE_RIGHT);
        mItemToggleColor = menuImg.addMenuItem("黑白", MA_MENU_ACTION_TOGGLE_COLOR);
        MaPopMenu.MaPopMenuItem itemSelect = menuOptions.addMenuItem("选择", MA_MENU_ACTION_SELECTION);
        MaPopMenu menuAddLine = itemAddLine.createSubMenu(menuOptions, mActivity);
        menuAddLine.addMenuItem("取消", MA_MENU_ACTION_ADD_LINE_CANCEL);
        menuAddLine.addMenuItem("加点", MA_MENU_ACTION_ADD_NEW_POINT);
        menuAddLine.addMenuItem("减点", MA_MENU_ACTION_REMOVE_POINT);
        menuAddLine.addMenuItem("封闭", MA_MENU_ACTION_MAKE_CLOSED);
        menuAddLine.addMenuItem("完成", MA_MENU_ACTION_ADD_LINE_OK);
        mItemAddLineZoom = menuAddLine.addMenuItem("放大", MA_MENU_ACTION_TOGGLE_ZOOM);
        // The click handler defaults to this class; setOnMaPopMenuClickListener can replace it.
        mListener = this;
        MaPopMenu menuSelect = itemSelect.createSubMenu(menuOptions, mActivity);
        menuSelect.addMenuItem("删除", MA_MENU_ACTION_DELETE);
        menuSelect.addMenuItem("改颜色", MA_MENU_ACTION_CHANGE_COLOR);
        menuSelect.addMenuItem("改文字", MA_MENU_ACTION_CHANGE_TEXT);
        MaPopMenu.MaPopMenuItem itemMove = menuSelect.addMenuItem("移动", MA_MENU_ACTION_CHANGE_POSITION);
        MaPopMenu menuMove = itemMove.createSubMenu(menuSelect, mActivity);
        menuMove.addMenuItem("右移", MA_MENU_ACTION_MOVE_RIGHT);
        menuMove.addMenuItem("下移", MA_MENU_ACTION_MOVE_DOWN);
        menuMove.addMenuItem("左移", MA_MENU_ACTION_MOVE_LEFT);
        menuMove.addMenuItem("上移", MA_MENU_ACTION_MOVE_UP);
    }



    public void draw(Canvas canvas) {

        float deltaX = mViewer.getImageTransX();
        float deltaY = mViewer.getImageTransY();
        float s = mViewer.getImageScale();
        if (mTag != null) {
            mTag.draw(canvas, deltaX, deltaY, s);
        }

        if (mTmpPoly != null) {
            // A new translucent red paint is made on each frame; alpha 80 of 255 lets the image
            // show through the polyline being drawn.
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.RED);
            p.setStrokeWidth(5);
            p.setStyle(Paint.Style.FILL);
            p.setAlpha(80);
            p.setTextSize(30);
            mTmpPoly.draw(mTag, canvas, p, deltaX, deltaY, s);
        }


        if (mCurrentMenu != null) {
            mCurrentMenu.show(canvas);
        }
    }

    public void setOnMaPopMenuClickListener(MaPopMenu.OnMaPopMenuClickListener listener) {
        mListener = listener;
    }

    /**
     * With no menu shown, a tap opens one. Otherwise the tap hit-tests the shown menu: a miss
     * restores or closes it, and a hit lets mListener act before any navigation. x and y end up as
     * the anchor where the resulting menu is laid out.
     */
    public void onSingleTap(float x, float y) {
        if (mCurrentMenu == null) {
            if (mActionMenu != null) {
                mCurrentMenu = mActionMenu;
            } else {
                mCurrentMenu = mRootMenu;
            }
        } else {
            MaPopMenu.MaPopMenuItem it = mCurrentMenu.onSingleTap(x, y);
            if (it == null) {
                // no menu item selected
                if ((mActionMenu != null) && (mActionMenu != mRootMenu.mRootItem.subMenu)) {
                    mCurrentMenu = mActionMenu;
                } else {
                    mCurrentMenu = null;
                }
            } else {
                // A true return means the listener consumed the click and no navigation follows.
                // onItemClick here returns true only for the move item when nothing is selected,
                // which keeps the move submenu from opening.
                if (!mListener.onItemClick(mCurrentMenu, it)) {
                    // -1: back to the parent menu
                    if (it.id == -1) {
                        x = mCurrentMenu.mRootItem.centerX;
                        y = mCurrentMenu.mRootItem.centerY;
                        mCurrentMenu = mCurrentMenu.mParentMenu;

                        mActionMenu = null;
                        if (mSelectedItem != null) {
                            mSelectedItem.setSelection(false);
                        }
                        mSelectedItem = null;
                    } else if (it.subMenu != null) {
                        // The submenu opens where the current menu is anchored, which onItemClick
                        // may just have moved; adding a line shifts it by 40,40.
                        x = mCurrentMenu.mRootItem.centerX;
                        y = mCurrentMenu.mRootItem.centerY;
                        mCurrentMenu = it.subMenu;
                        // A submenu that has a parent menu becomes the action menu that later
                        // misses return to.
                        if (mCurrentMenu.mParentMenu != null) {
                            mActionMenu = mCurrentMenu;
                        }
                    } else if (it.id == 0) {
                        // 0: root item, closes the menu
                        mCurrentMenu = null;
                    } else {
                        // onItemClick may already have closed the menu, as finishing, cancelling
                        // or exporting do, so the anchor is read only while a menu remains.
                        // Otherwise that same menu is laid out again at its anchor, which may have
                        // moved.
                        if (mCurrentMenu != null) {
                            x = mCurrentMenu.mRootItem.centerX;
                            y = mCurrentMenu.mRootItem.centerY;
                        }
                    }
                }
            }
        }

        // Every tap that leaves a menu open lays it out again. onImageViewTransformed then pulls
        // the polyline's last point, or the selection, to the new anchor.
        if (mCurrentMenu != null) {
            mCurrentMenu.prepareForDraw( x, y, mViewer.getWidth(), mViewer.getHeight());
            onImageViewTransformed(0, 0);
        }
    }

    /**
     * Hit-tests all tag types at screen point x,y using the viewer transform. The old item is
     * unmarked first, so at most one item carries the flag, and a miss leaves nothing selected.
     */
    public void doSelection(float x, float y) {
        if (mSelectedItem != null) {
            mSelectedItem.setSelection(false);
        }
        mSelectedItem = mTag.doSelection(x, y, mViewer.getImageTransX(),
                mViewer.getImageTransY(), mViewer.getImageScale(), MaTag.MA_TAG_TYPE_ALL);
        if (mSelectedItem != null) {
            mSelectedItem.setSelection(true);
        }
    }

    /**
     * Keeps the state tied to the anchor in step after a layout. While the polyline has points,
     * its last point is moved to the anchor, so that vertex follows the menu. Otherwise, when the
     * shown menu was opened from the select item, the item under the anchor is selected again.
     */
    public void onImageViewTransformed(float pivX, float pivY) {

        if (mCurrentMenu != null) {
            if ((mTmpPoly != null) && (mTmpPoly.count() > 0)) {
                mTmpPoly.setLastPoint(mCurrentMenu.mRootItem.centerX,
                        mCurrentMenu.mRootItem.centerY,
                        mViewer.getImageTransX(), mViewer.getImageTransY(),
                        mViewer.getImageScale());
            } else if (mCurrentMenu.mParentItem != null) {
                int id = mCurrentMenu.mParentItem.id;
                switch (id) {
                    case MaPopMenuManager.MA_MENU_ACTION_SELECTION:
                        doSelection(mCurrentMenu.mRootItem.centerX, mCurrentMenu.mRootItem.centerY);
                        break;
                }
            }
        }
    }

    /**
     * Applies one item's action and returns false so that onSingleTap goes on to navigate. The
     * anchor of the tapped menu is the position used for new points, text and zoom pivots. Cases
     * that finish an action clear mActionMenu and mCurrentMenu themselves.
     */
    @Override
    public boolean onItemClick(MaPopMenu menu, MaPopMenu.MaPopMenuItem it) {
        int id = it.id;
        MaDialogHelper dialogHelper = new MaDialogHelper(mFragment.getActivity());



        switch (id) {
            case MA_MENU_ACTION_ADD_LINE: {
                // Starts a fresh polyline with two points: the first at the anchor and the second
                // 40 px right and down, where the anchor then stays. For an anchor at (100,200),
                // the points are (100,200) and (140,240), and the add-line submenu opens at
                // (140,240).
                mTmpPoly.clear();
                mTmpPoly.addPoint(menu.mRootItem.centerX, menu.mRootItem.centerY,
                        mViewer.getImageTransX(), mViewer.getImageTransY(), mViewer.getImageScale());
                menu.mRootItem.centerX += 40;
                menu.mRootItem.centerY += 40;
                mTmpPoly.addPoint(menu.mRootItem.centerX, menu.mRootItem.centerY,
                        mViewer.getImageTransX(), mViewer.getImageTransY(), mViewer.getImageScale());
                MobclickAgent.onEvent(mActivity, "ACTION_ADD");
            }
            break;
            case MaPopMenuManager.MA_MENU_ACTION_ADD_TEXT: {
                dialogHelper.showInputTextDialog(
                        mFragment.getString(R.string.dialog_inputText_title), "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Runs when the dialog is confirmed, so the anchor is read at that
                                // moment, not when the item was tapped.
                                mTag.addText(menu.mRootItem.centerX,
                                        menu.mRootItem.centerY, dialogHelper.getInputString(),
                                        mViewer.getImageTransX(), mViewer.getImageTransY(),
                                        mViewer.getImageScale());
                                mActionMenu = null;
                                mCurrentMenu = null;
                                mViewer.postInvalidate();
                            }
                        });
                MobclickAgent.onEvent(mActivity, "ACTION_ADD_TEXT");
            }
            break;
            case MaPopMenuManager.MA_MENU_ACTION_TOGGLE_ZOOM: {
                // The zoom title holds the zoom state. The first press zooms 4x about the anchor
                // and the next zooms 0.25x, so 4 × 0.25 = 1 returns to the starting scale. Both
                // zoom items get the same title, so either one toggles correctly.
                if (mItemZoom.title.equals("放大")) {
                    mViewer.zoomImage(menu.mRootItem.centerX, menu.mRootItem.centerY, 4.0f);
                    mItemZoom.title = "缩小";
                    mItemAddLineZoom.title = "缩小";
                } else {
                    mItemZoom.title = "放大";
                    mItemAddLineZoom.title = "放大";
                    mViewer.zoomImage(menu.mRootItem.centerX, menu.mRootItem.centerY, 0.25f);
                }
                MobclickAgent.onEvent(mActivity, "ACTION_TOGGLE_ZOOM");
            }
            break;
            case MaPopMenuManager.MA_MENU_ACTION_ADD_LINE_OK: {
                // Fewer than two points are dropped, exactly two become a straight line tag, and
                // more are kept as a polyline.
                if (mTmpPoly.count() < 2) {
                    mTmpPoly.clear();
                } else if (mTmpPoly.count() == 2) {
                    MaTagLine l = new MaTagLine();
                    l.setLine(mTmpPoly.getPoint(0), mTmpPoly.getPoint(1));
                    mTmpPoly.clear();
                    mTag.add(l);
                } else {
                    mTag.add(mTmpPoly);
                    // The polyline object has been handed to mTag, so a new one replaces the field
                    // rather than clearing the one just added.
                    mTmpPoly = new MaTagPoly();
                }
                mActionMenu = null;
                mCurrentMenu = null;
                mViewer.postInvalidate();
                MobclickAgent.onEvent(mActivity, "ACTION_ADD_OK");
            }
            break;
            case MaPopMenuManager.MA_MENU_ACTION_ADD_LINE_CANCEL: {
                mActionMenu = null;
                mCurrentMenu = null;
                mTmpPoly.clear();
                MobclickAgent.onEvent(mActivity, "ACTION_ADD_CANCEL");
            }
            break;

            case MaPopMenuManager.MA_MENU_ACTION_EXPORT_GALLERY:
                mFragment.exportGallery();
                mActionMenu = null;
                mCurrentMenu = null;
                MobclickAgent.onEvent(mActivity, "ACTION_EXPORT_GALLERY");
                break;

            case MA_MENU_ACTION_ADD_NEW_POINT: {
                // The anchor moves 30 px along the last segment's direction, or diagonally when
                // there is only one point. For a last segment from (0,0) to (30,40), the
                // normalized direction is (0.6,0.8) and the anchor moves by (18,24).
                int N = mTmpPoly.count();
                if (N > 1) {
                    PointF p1 = mTmpPoly.getPoint(N-2);
                    PointF p2 = mTmpPoly.getPoint(N-1);
                    PointF dir = MaGeomAlg.minus(p2, p1);
                    MaGeomAlg.normalized(dir);
                    menu.mRootItem.centerX += 30* dir.x;
                    menu.mRootItem.centerY += 30* dir.y;
                } else if (N > 0) {
                    menu.mRootItem.centerX += 30;
                    menu.mRootItem.centerY += 30;
                }
                // With no points yet, the point goes at the anchor unchanged.
                mTmpPoly.addPoint(menu.mRootItem.centerX, menu.mRootItem.centerY,
                        mViewer.getImageTransX(), mViewer.getImageTransY(), mViewer.getImageScale());
                MobclickAgent.onEvent(mActivity, "ADD_NEW_POINT");
            }
            break;
            case MA_MENU_ACTION_REMOVE_POINT: {
                // After the last point is removed, the anchor jumps to the screen position of the
                // new last point, converted with the current transform, so later points continue
                // from it. With no points left, the anchor stays where it is.
                mTmpPoly.popLastPoint();
                if (mTmpPoly.count() > 0) {
                    PointF p = mTmpPoly.getLastPoint();
                    p = MaGeomAlg.transform(p, mViewer.getImageTransX(),
                            mViewer.getImageTransY(), mViewer.getImageScale());
                    menu.mRootItem.centerX = p.x;
                    menu.mRootItem.centerY = p.y;
                }
                MobclickAgent.onEvent(mActivity, "ACTION_REMOVE_POINT");
            }
            break;
            case MA_MENU_ACTION_MAKE_CLOSED: {
                // Needs at least four points, because the last one, which follows the anchor, is
                // dropped before closing; that leaves at least three vertices. With fewer points
                // nothing changes apart from the analytics event.
                if (mTmpPoly.count() > 3) {
                    mTmpPoly.popLastPoint();
                    mTmpPoly.setClosed(true);
                    mTag.add(mTmpPoly);
                    mActionMenu = null;
                    mCurrentMenu = null;
                    mTmpPoly = new MaTagPoly();
                    mViewer.postInvalidate();
                    Log.i(TAG, "MA_MENU_ACTION_ADD_LINE_OK");
                }
                MobclickAgent.onEvent(mActivity, "ACTION_MAKE_CLOSED");
            }
            break;
            case MA_MENU_ACTION_IMAGE_ROTATE_LEFT: {
                // A negative angle turns the image left and a positive one turns it right, by a
                // quarter turn.
                mFragment.rotateImage(-90.0f);
                MobclickAgent.onEvent(mActivity, "ACTION_IMAGE_ROTATE_LEFT");
            }
            break;
            case MA_MENU_ACTION_IMAGE_ROTATE_RIGHT: {
                mFragment.rotateImage(90.0f);
                MobclickAgent.onEvent(mActivity, "ACTION_IMAGE_ROTATE_RIGHT");
            } break;
            case MA_MENU_ACTION_TOGGLE_COLOR:
            {
                // As with zoom, the title holds the color state and shows the mode that the next
                // press switches to.
                if (mItemToggleColor.title.equals("彩色")) {
                    mItemToggleColor.title = "黑白";
                    mViewer.changeImageToColor();
                } else {
                    mItemToggleColor.title = "彩色";
                    mViewer.changeImageToGray();
                }
                MobclickAgent.onEvent(mActivity, "ACTION_TOGGLE_COLOR");
            } break;
            case MA_MENU_ACTION_SELECTION : {
                // Selects the item under the anchor; onImageViewTransformed repeats this whenever
                // the select submenu is laid out again.
                doSelection(menu.mRootItem.centerX, menu.mRootItem.centerY);
                MobclickAgent.onEvent(mActivity, "ACTION_SELECTION");
            } break;
            case MA_MENU_ACTION_DELETE : {
                if (mSelectedItem != null) {
                    mTag.delete(mSelectedItem);
                    // Dropping the reference keeps later menu actions from acting on the deleted
                    // item.
                    mSelectedItem = null;
                }
                MobclickAgent.onEvent(mActivity, "ACTION_DELETE");
            } break;
            case MA_MENU_ACTION_CHANGE_COLOR: {
                if (mSelectedItem != null) {
                    // The picker starts at the item's current color. Its callback applies the
                    // chosen color, ends the selection and closes the menu.
                    ColorPickerDialog cd = new ColorPickerDialog(mFragment.getActivity(),
                            new ColorPickerDialog.OnColorChangedListener() {
                        @Override
                        public void colorChanged(int color) {
                            mSelectedItem.setColor(color);
                            mSelectedItem.setSelection(false);
                            mSelectedItem = null;
                            mCurrentMenu = null;
                            mActionMenu = null;
                            mViewer.postInvalidate();
                        }
                     }, mSelectedItem.getColor());
                    cd.show();
                }
                MobclickAgent.onEvent(mActivity, "ACTION_CHANGE_COLOR");
            } break;
            case MA_MENU_ACTION_CHANGE_TEXT: {
                // Only text items can be edited, and the dialog is prefilled with the current
                // text.
                if ((mSelectedItem != null) && (mSelectedItem.getType() == MaTag.MA_TAG_TYPE_TEXT)) {
                    final MaTagText text = (MaTagText)mSelectedItem;
                    dialogHelper.showInputTextDialog(
                            mFragment.getString(R.string.dialog_inputText_title), text.getText(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String t = dialogHelper.getInputString();
                                    text.changeText(t);
                                    mCurrentMenu = null;
                                    mActionMenu = null;
                                    mViewer.postInvalidate();
                                }
                            });
                }
                MobclickAgent.onEvent(mActivity, "ACTION_CHANGE_TEXT");
            } break;
            case MA_MENU_ACTION_CHANGE_POSITION : {
                // Returning true when nothing is selected makes onSingleTap skip opening the move
                // submenu.
                if (mSelectedItem == null) {
                    return true;
                }
            } break;
            case MA_MENU_ACTION_MOVE_DOWN : {
                if (mSelectedItem != null) {
                    // Each move step shifts the item by 10 units, and positive y moves it down.
                    mSelectedItem.translate(0, 10);
                }
            } break;
            case MA_MENU_ACTION_MOVE_UP : {
                if (mSelectedItem != null) {
                    mSelectedItem.translate(0, -10);
                }
            } break;
            case MA_MENU_ACTION_MOVE_LEFT : {
                if (mSelectedItem != null) {
                    mSelectedItem.translate(-10, 0);
                }
            } break;
            case MA_MENU_ACTION_MOVE_RIGHT : {
                if (mSelectedItem != null) {
                    mSelectedItem.translate(10, 0);
                }
            } break;
        }

        // False lets onSingleTap carry on with back, submenu or close handling for the tapped
        // item.
        return false;
    }
}
