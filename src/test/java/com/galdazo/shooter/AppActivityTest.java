/*
 * Starts AppActivity under Robolectric and checks what the static accessors and SystemHandler
 * reach through it: the registered activity and its engine view, the notification channel, the
 * network check and the multi-touch switch.
 */
package com.galdazo.shooter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start of the game, its network check and multi-touch switch. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startShowsTheEngineViewAndCreatesTheChannel() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);

        // onCreate must have stored this instance; otherwise every static bridge call would act on
        // no activity or on an older one.
        assertSame(activity, AppActivity.getActivity());
        assertSame(activity.getGLSurfaceView(), AppActivity.getSurfaceView());
        assertTrue(AppActivity.getSurfaceView().isShown());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id comes from a string resource, the same one onCreate registers the channel
        // under.
        assertNotNull(nm.getNotificationChannel(activity.getString(R.string.default_notification_channel_id)));
    }

    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(SystemHandler.IsNetworkConnect());
        // A null active network counts as no connection rather than causing a failure.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(SystemHandler.IsNetworkConnect());
    }

    @Test
    public void fastTouchSwitchReachesTheEngineView() {
        Robolectric.setupActivity(AppActivity.class);

        // The switch is turned off first because the view starts with multi-touch on, so setting
        // true first would prove nothing.
        SystemHandler.SetFastTouchEnable(false);
        assertFalse(AppActivity.getSurfaceView().isMultipleTouchEnabled());
        SystemHandler.SetFastTouchEnable(true);
        assertTrue(AppActivity.getSurfaceView().isMultipleTouchEnabled());
    }
}
