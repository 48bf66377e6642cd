/*
 * Drives the ad bridge the way the native game would and checks the finish code reported back. The
 * native finish call is replaced by a shadow that collects its arguments.
 */
package com.galdazo.shooter;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Rewarded video ads as the C++ side drives them through AdHandler. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdHandlerTest.ShadowAdHandler.class)
public class AdHandlerTest {

    /** Stands in for the native game: records what Java hands back to C++. */
    @Implements(AdHandler.class)
    public static class ShadowAdHandler {
        /**
         * Static, so it outlives a single test; setUp clears it before each one.
         */
        static final List<Integer> finished = new ArrayList<>();

        @Implementation
        protected static void JNIAdBridgeFinish(int isSuccess) {
            finished.add(isSuccess);
        }
    }

    @Before
    public void setUp() {
        ShadowAdHandler.finished.clear();
    }

    @Test
    public void loadedVideoIsShownAndRewarded() {
        AdHandler.AdBridgeLoadVideoAd();
        assertTrue(AdHandler.AdBridgeHasVideoAd());

        AdHandler.AdBridgeShowVideoAd();
        // Exactly one finish call with 1, and showing used the video up, so none is loaded
        // afterwards.
        assertEquals(List.of(1), ShadowAdHandler.finished);
        assertFalse(AdHandler.AdBridgeHasVideoAd());
    }

    @Test
    public void showWithNothingLoadedIsNotRewarded() {
        assertFalse(AdHandler.AdBridgeHasVideoAd());
        AdHandler.AdBridgeShowVideoAd();
        // A play with nothing loaded still reports once, with 0.
        assertEquals(List.of(0), ShadowAdHandler.finished);
    }
}
