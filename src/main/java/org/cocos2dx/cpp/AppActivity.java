/*
 * Main game activity: onCreate stores the instance in a static field, so static methods called
 * from native code can reach it and its engine view, and it creates the notification channel.
 * Rewarded videos go through one static ad object that load, check and play all share, and play
 * reports the outcome to C++ as 1 or 0. Images from the camera and album requests reach C++ as the
 * path of one fixed file, temp.png in the app's external temp folder.
 */
package org.cocos2dx.cpp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.galdazo.shooter.AdHandler;
import com.galdazo.shooter.ImageHandler;
import com.galdazo.shooter.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import adnetwork.RewardedVideoAd;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate, so getActivity and getSurfaceView are meaningful only after that has run; a
     * later activity replaces the earlier one.
     */
    private static AppActivity activity = null;
    private static RewardedVideoAd rewarded_video_ad = new RewardedVideoAd();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // The local notifications show nothing on Android 8.0 and later without this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel_id = getString(R.string.default_notification_channel_id);
            NotificationManager notification_manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notification_manager.createNotificationChannel(new NotificationChannel(channel_id, channel_id, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static AppActivity getActivity() {
        return activity;
    }

    public static Cocos2dxGLSurfaceView getSurfaceView() {
        return activity.getGLSurfaceView();
    }

    public static void loadRewardedVideoAd() {
        rewarded_video_ad.load();
    }

    public static boolean hasRewardedVideoAd() {
        return rewarded_video_ad.isLoaded();
    }

    public static void playRewardedVideoAd() {
        // A play with nothing loaded still calls back, with 0, so the native side gets an answer
        // either way.
        rewarded_video_ad.show(rewarded -> AdHandler.JNIAdBridgeFinish(rewarded ? 1 : 0));
    }

    /**
     * Results of ImageHandler's camera (100) and album (101) requests; the image reaches C++ as a
     * file path. A cancelled request hands nothing back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || (requestCode != 100 && requestCode != 101)) {
            return;
        }
        // The camera has written temp.png already; a picked album image is copied there.
        File img = new File(getExternalFilesDir("temp"), "temp.png");
        if (requestCode == 101) {
            // Try-with-resources closes both streams even when the copy fails, and the output
            // stream truncates any earlier temp.png.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(img)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } catch (Exception e) {
                // On a failed copy nothing is handed back, so C++ never receives the path of a
                // partly written file.
                e.printStackTrace();
                return;
            }
        }
        ImageHandler.JNIImageBridgeImageBack(img.getAbsolutePath());
    }
}
