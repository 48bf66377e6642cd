/*
 * Static methods that pass rewarded video ad requests (load, check, show) to AppActivity, plus a
 * native callback that takes an int flag.
 */
package com.galdazo.shooter;

public class AdHandler {
    public static native void JNIAdBridgeFinish(int isSuccess);

    public static void AdBridgeLoadVideoAd(){
        org.cocos2dx.cpp.AppActivity.loadRewardedVideoAd();
    }

    public static boolean AdBridgeHasVideoAd() {
        return org.cocos2dx.cpp.AppActivity.hasRewardedVideoAd();
    }

    public static void AdBridgeShowVideoAd() {
        org.cocos2dx.cpp.AppActivity.playRewardedVideoAd();
    }
}
