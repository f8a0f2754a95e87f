/*
 * Builds the about page's view in code, as one centred TextView showing the app name and, on a
 * second line, "V" plus the installed version name. Once the host activity exists, the fragment
 * registers with MainActivity as the current page under the about stage. It reports the page's
 * start and end to the analytics library as it resumes and pauses.
 */
package com.dalmerel.www.measureassistant;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * The about page: the app's name and version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        String text = getString(R.string.app_name);
        try {
            // If the package lookup fails, the stack trace is printed and the page shows only the
            // app name.
            text += "\nV" + getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(20);
        tv.setText(text);
        return tv;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException unless the host is a MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        activity.setCurrentFragment(this, MainActivity.MA_STAGE_SETTING_ABOUT,
                getString(R.string.about));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutFragment");
    }
}
