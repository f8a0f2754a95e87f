/*
 * Builds the settings screen. After the activity is created, the fragment registers as the
 * settings stage, shows the installed version name and hooks up each row. Four rows share this
 * fragment's onClick, which either swaps a web page or the about screen into the container with a
 * back-stack entry, or starts the feedback activity. The exit button and the download row have
 * their own listeners.
 */
package com.dalmerel.www.measureassistant;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class SettingFragment extends Fragment implements View.OnClickListener {
    final String TAG = "SettingFragment";
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		MainActivity activity = (MainActivity)getActivity();
		// The screen title comes from the action_settings string.
		activity.setCurrentFragment(this, MainActivity.MA_STAGE_SETTING, getString(R.string.action_settings));

		// Reads this app's own version name, so for versionName 1.3 the label reads V1.3 >; if the
		// lookup fails, the label keeps its layout text.
		try {
		    String pkName = getActivity().getPackageName();
			String versionName = getActivity().getPackageManager().getPackageInfo(pkName, 0).versionName;
			TextView tv = getActivity().findViewById(R.id.tv_setting_newversion_right);
			tv.setText("V" + versionName + " >");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		activity.findViewById(R.id.layoutNewVersion).setOnClickListener(this);
		activity.findViewById(R.id.layoutAbout).setOnClickListener(this);
		activity.findViewById(R.id.layoutFeedback).setOnClickListener(this);
		activity.findViewById(R.id.layoutRecommend).setOnClickListener(this);
		activity.findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ends the whole process at once, not just this screen.
				System.exit(0);
			}
		});
		activity.findViewById(R.id.layoutDownload).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Shows the download QR code image alone in a dialog that closes when the user
			    // touches outside it.
			    ImageView view = new ImageView(getActivity());
			    view.setImageResource(R.drawable.download_qrcode);
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())  
                .setView(view)  
                .show();
                alertDialog.setCanceledOnTouchOutside(true);
			}
		});
	}


	@Override
	public void onClick(View v) {
		MainActivity activity = (MainActivity)getActivity();
		// The navigating branches replace the container with a new fragment and add to the back
		// stack, so Back returns to the settings.
		FragmentManager fmg = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fmg.beginTransaction();
		switch (v.getId()) {
		case R.id.layoutNewVersion: {
            try {
                String pkName = getActivity().getPackageName();
                // The installed version code is sent as a query parameter: with code 12 the
                // request is new_version_url followed by ?version_code=12, shown under the
                // new_version title.
                int vcode = getActivity().getPackageManager().getPackageInfo(pkName, 0).versionCode;
                WebViewFragment f = new WebViewFragment();
                String reqUrl = getString(R.string.new_version_url) + "?version_code=" + vcode;
                Log.i(TAG, reqUrl);
                f.setUrl(reqUrl, getString(R.string.new_version));
                ft.replace(R.id.container, f);
                ft.addToBackStack(null);
                ft.commit();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
		    break;
		}
		case  R.id.layoutAbout: {
			AboutFragment f = new AboutFragment();
			ft.replace(R.id.container, f);
			ft.addToBackStack(null);
			ft.commit();
			break;
		}
		case R.id.layoutFeedback: {
            // Feedback opens the analytics library's own feedback activity instead of a fragment.
            FeedbackAgent agent = new FeedbackAgent(getActivity());
            agent.startFeedbackActivity();
            break;
		}
		case R.id.layoutRecommend: {
			WebViewFragment f = new WebViewFragment();
			f.setUrl(getString(R.string.recommend_url), getString(R.string.app_recommend));
			ft.replace(R.id.container, f);
			ft.addToBackStack(null);
			ft.commit();
			break;
		}
		}
	}

	@Override
	public void onResume() {
	    super.onResume();
        // Paired with onPageEnd in onPause so the page is timed only while visible.
        MobclickAgent.onPageStart("SettingFragment");
	}
	
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingFragment");
    }

}
