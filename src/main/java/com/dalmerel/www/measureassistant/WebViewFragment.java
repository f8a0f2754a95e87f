package com.dalmerel.www.measureassistant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

/**
 * A settings page that shows a web page.
 */
public class WebViewFragment extends Fragment {

    String mUrl = null;
    String mTitle = null;

    /**
     * Must be called before the fragment is shown.
     *
     * @param url the page to load
     * @param title the action bar's title
     */
    public void setUrl(String url, String title) {
        mUrl = url;
        mTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            setUrl(savedInstanceState.getString("url"), savedInstanceState.getString("title"));
        }
        WebView webView = new WebView(getActivity());
        // Links open in this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(mUrl);
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        activity.setCurrentFragment(this, MainActivity.MA_STAGE_SETTING_WEBVIEW, mTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebViewFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebViewFragment");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("url", mUrl);
        outState.putString("title", mTitle);
        super.onSaveInstanceState(outState);
    }
}
