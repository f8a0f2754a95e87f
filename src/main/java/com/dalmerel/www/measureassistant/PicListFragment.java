/*
 * Shows the saved pictures as a list and lets the user open, edit or delete one. Once the activity
 * exists, the fragment registers itself as the main stage, wires the list's click, long-click and
 * context-menu listeners, then loads the pictures from the activity. A tap opens a measuring
 * screen for that picture. A long press records the row position in mSelectedItemPos and opens the
 * context menu, whose handler reads that position to rename, change the note or address, or
 * delete. Each change rebuilds the list adapter from mData.
 */
package com.dalmerel.www.measureassistant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PicListFragment extends Fragment {
    final String TAG = "PicListFragment";
	/**
	 * Looked up in the activity's view hierarchy in onActivityCreated, so it is null before then.
	 */
	ListView mList = null;
	/**
	 * Pictures backing the list, obtained from the activity; rows follow this list's order, so a
	 * row position is an index into it.
	 */
	ArrayList<MaPictureEntity> mData = null;
	/**
	 * Row position of the last long-pressed item, or -1 when none is selected; set before the
	 * context menu opens and reset to -1 after a delete.
	 */
	int mSelectedItemPos = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.fragment_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The host must be MainActivity or the cast throws ClassCastException; registering sets
		// the stage and uses the app name as the title.
		final MainActivity activity = (MainActivity)getActivity();
		activity.setCurrentFragment(this, MainActivity.MA_STAGE_MAIN, getString(R.string.app_name));

        Log.i(TAG, "onActivityCreated");

		mList = getActivity().findViewById(R.id.listViewPic);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mData directly, and the picture's id is handed to the
                // new MeasureFragment before it is shown.
                MaPictureEntity ma = mData.get(position);
                MainActivity activity = (MainActivity)getActivity();
                MeasureFragment mf = new MeasureFragment();
                mf.setParameters(ma.getId());
                FragmentManager fmg = activity.getSupportFragmentManager();
                FragmentTransaction ft = fmg.beginTransaction();
                ft.replace(R.id.container, mf);
                // Adding to the back stack lets Back return to this list instead of leaving the
                // screen.
                ft.addToBackStack(null);
                ft.commit();
            }
        });
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
                Log.i(TAG, "selected item id=" + id + " pos=" + position);
                // The position must be stored before showContextMenu, because the menu handlers
                // read it later rather than using the menu info.
                mSelectedItemPos = position;
                mList.showContextMenu();
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		mList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
                int groupId = Menu.NONE;			    
				// The item ids are the CONTEXT_ITEM_* constants that onContextItemSelected
				// switches on.
				menu.add(groupId, CONTEXT_ITEM_RENAME, Menu.NONE, R.string.menu_item_rename);
                menu.add(groupId, CONTEXT_ITEM_CHANGE_NOTE, Menu.NONE, R.string.menu_item_change_note);
                menu.add(groupId, CONTEXT_ITEM_CHANGE_ADDRESS, Menu.NONE, R.string.menu_item_change_address);
                menu.add(groupId, CONTEXT_ITEM_DELETE, Menu.NONE, R.string.menu_item_delete);
			}
		});
		
		// Loading comes last so mList and its listeners exist before the adapter is set.
		updateDataFromDb();
	}
	
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        final MainActivity activity = (MainActivity)getActivity();
        switch (id) {
        // Each edit case opens a text dialog prefilled with the current value; nothing changes
        // until the dialog's listener fires.
        case CONTEXT_ITEM_RENAME: {
            final MaDialogHelper dialogHelper = new MaDialogHelper(getActivity());
            dialogHelper.showInputTextDialog(
                    getString(R.string.menu_item_rename),
                    mData.get(mSelectedItemPos).getTitle(),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The entity is looked up again at confirm time using the stored
                            // position, then the activity applies the new title and the list is
                            // rebuilt to show it.
                            MaPictureEntity m = mData.get(mSelectedItemPos);
                            activity.changePictureTitle(m, dialogHelper.getInputString());
                            updateList();
                        }
                    });
            // Each handled action is also reported as an analytics event under its constant's
            // name.
            MobclickAgent.onEvent(getActivity(), "CONTEXT_ITEM_RENAME");
            break;
        }
        case CONTEXT_ITEM_CHANGE_NOTE: {
            final MaDialogHelper dialogHelper = new MaDialogHelper(getActivity());
            dialogHelper.showInputTextDialog(
                    getString(R.string.menu_item_change_note),
                    mData.get(mSelectedItemPos).getNote(),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MaPictureEntity m = mData.get(mSelectedItemPos);
                            activity.changePictureNote(m, dialogHelper.getInputString());
                            updateList();
                        }
                    });
            MobclickAgent.onEvent(getActivity(), "CONTEXT_ITEM_CHANGE_NOTE");
            break;
        }
        case CONTEXT_ITEM_CHANGE_ADDRESS: {
            final MaDialogHelper dialogHelper = new MaDialogHelper(getActivity());
            dialogHelper.showInputTextDialog(
                    getString(R.string.menu_item_change_address),
                    mData.get(mSelectedItemPos).getAddress(),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MaPictureEntity m = mData.get(mSelectedItemPos);
                            activity.changePictureAddress(m, dialogHelper.getInputString());
                            updateList();
                        }
                    });
            MobclickAgent.onEvent(getActivity(), "CONTEXT_ITEM_CHANGE_ADDRESS");
            break;
        }
        case CONTEXT_ITEM_DELETE:
            // Delete acts at once, without a confirming dialog.
            removeDataByIndex(mSelectedItemPos);
            MobclickAgent.onEvent(getActivity(), "CONTEXT_ITEM_DELETE");
            break;
        }
        return super.onContextItemSelected(item);
    }

	void removeDataByIndex(int index){
		// Nothing is deleted when no row is selected.
		if(mSelectedItemPos == -1){
			return;
		}
		MaPictureEntity pic = mData.get(index);
		String thumbFn = pic.getThumbFn();
        String imgFn = pic.getImgFn();
        // The thumbnail and full image files are removed first, then the activity is asked to
        // delete the record, and finally the row leaves mData and the selection is cleared.
        FileSystemHelper.rm(thumbFn);
        FileSystemHelper.rm(imgFn);
        
        MainActivity activity = (MainActivity)getActivity();
        activity.deletePicture(pic);
        
        mData.remove(mSelectedItemPos);
        mSelectedItemPos = -1;
        updateList();
	}
	
    final static int CONTEXT_ITEM_RENAME = 0;
    final static int CONTEXT_ITEM_CHANGE_NOTE = 1;
    final static int CONTEXT_ITEM_CHANGE_ADDRESS = 2;
    final static int CONTEXT_ITEM_DELETE = 4;

	/**
	 * Replaces mData with the activity's picture list and rebuilds the adapter. While the fragment
	 * is detached, getActivity returns null and nothing changes; a null list also leaves the old
	 * rows shown.
	 */
	public void updateDataFromDb(){
	    MainActivity activity = (MainActivity)getActivity();
	    if(activity != null){
	        mData =  activity.getPictures();
	        if(mData != null){
	            updateList();
	        }
	    }
	}
	
	/**
	 * SimpleAdapter reads each MaPictureEntity as a map, so the five keys from getItemName_* bind
	 * in order to the thumbnail, title, time, note and address views of item_pic; reordering one
	 * array without the other mislabels the row.
	 */
	private void updateList(){
    	String[] strList = {
    			MaPictureEntity.getItemName_Thumb(),
    			MaPictureEntity.getItemName_Title(),
    			MaPictureEntity.getItemName_CreatedTime(),
    			MaPictureEntity.getItemName_Note(),
    			MaPictureEntity.getItemName_Address()
    	};
    	SimpleAdapter listItemAdapter = new SimpleAdapter(getActivity(),
    			mData,
    			R.layout.item_pic,
    			strList,
    			new int[]{ R.id.thumbPic, R.id.tvTitle, R.id.tvTime, R.id.tvNote, R.id.tvAddress}
    			);
    	mList.setAdapter(listItemAdapter);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Page start and end are paired across onResume and onPause so analytics time the page
	    // while visible, under the name MainFragment.
	    MobclickAgent.onPageStart("MainFragment");
        Log.i(TAG, "onResume");
	}

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFragment");
    }

}
