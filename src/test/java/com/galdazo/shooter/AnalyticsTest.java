/*
 * Checks that SystemHandler's logging calls produce Facebook SDK app events, reading them back
 * from the SDK's debug log. setUp starts the activity, initialises the SDK through its provider
 * and turns on app-event logging. It then clears the log, so each test sees only its own events.
 */
package com.galdazo.shooter;

import static org.junit.Assert.assertEquals;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.FacebookInitProvider;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Analytics events through the Facebook SDK, started by its init provider. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() {
        Robolectric.setupActivity(AppActivity.class);
        // Android starts the manifest's providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        ShadowLog.clear();
    }

    /** The events the SDK created, as it logs them. */
    private List<JSONObject> events() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            if (item.msg.startsWith("Created app event '")) {
                // Strips the 19-character prefix Created app event ' and the closing quote,
                // leaving only the JSON; for example Created app event '{"_eventName":"x"}' yields
                // {"_eventName":"x"}.
                events.add(new JSONObject(item.msg.substring(19, item.msg.length() - 1)));
            }
        }
        return events;
    }

    @Test
    public void eventReachesTheSdk() throws Exception {
        SystemHandler.LogEvent("stage_clear");
        // get(0) relies on ShadowLog.clear in setUp having emptied the log.
        assertEquals("stage_clear", events().get(0).getString("_eventName"));
    }

    @Test
    public void gameResultCarriesItsParametersAndDropsABadScore() throws Exception {
        SystemHandler.LogGameResultEvent("game_result", "en", "basic", "1234", 3, 7);
        JSONObject event = events().get(0);
        // The SDK writes every parameter value as text.
        assertEquals("game_result", event.getString("_eventName"));
        assertEquals("en", event.getString("language"));
        assertEquals("basic", event.getString("dictionary"));
        assertEquals("1234", event.getString("score"));
        assertEquals("3", event.getString("star"));
        assertEquals("7", event.getString("level"));

        SystemHandler.LogGameResultEvent("game_result", "en", "basic", "many", 3, 7);
        // A score that is not a number, here many, creates no event, so the count stays at the one
        // from the first call.
        assertEquals(1, events().size());
    }
}
