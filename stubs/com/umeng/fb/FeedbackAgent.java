/*
 * Stand-in for the feedback SDK's FeedbackAgent, which no package registry serves. The feedback
 * service is not rebuilt: startFeedbackActivity only tells the user that feedback was asked for.
 */
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {

    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    public void startFeedbackActivity() {
        Toast.makeText(mContext, "意见反馈：此版本没有反馈服务", Toast.LENGTH_SHORT).show();
    }
}
