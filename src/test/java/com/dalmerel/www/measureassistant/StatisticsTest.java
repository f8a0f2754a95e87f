package com.dalmerel.www.measureassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;

/**
 * The statistics library keeps the first app it meets for good, so this runs alone in a JVM of its
 * own (see the pom).
 */
public class StatisticsTest extends JobTestBase {

    /** The pages and actions reach the real statistics library, which counts the events. */
    @Test
    public void statistics() throws Exception {
        click(R.id.action_take_photo);
        click(R.id.action_settings);
        controller.pause().stop();
        SharedPreferences umeng = activity.getSharedPreferences("umeng_general_config", 0);
        // The library counts on a thread of its own.
        for (int i = 0; i < 100 && !umeng.contains("ekvc"); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, umeng.getInt("ekvc", 0));
        assertTrue(umeng.contains("first_activate_time"));
    }
}
