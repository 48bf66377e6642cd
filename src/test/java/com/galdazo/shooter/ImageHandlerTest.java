/*
 * Exercises ImageHandler against Robolectric's package manager, activity results and content
 * resolver, with the native image callback replaced by a shadow that collects paths. Camera and
 * album requests are started through ImageHandler and then answered with receiveResult, which
 * routes into AppActivity.onActivityResult. The paths collected there are what C++ would have
 * received. Sharing is checked through the chooser intent that the activity starts.
 */
package com.galdazo.shooter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Camera check, camera and album photos handed back to C++, and sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageHandlerTest.ShadowImageHandler.class)
public class ImageHandlerTest {

    /** Stands in for the native game: records the paths Java hands back to C++. */
    @Implements(ImageHandler.class)
    public static class ShadowImageHandler {
        /**
         * Static list that every test shares; setUp clears it first.
         */
        static final List<String> paths = new ArrayList<>();

        @Implementation
        protected static void JNIImageBridgeImageBack(String path) {
            paths.add(path);
        }
    }

    private AppActivity activity;
    private ShadowActivity shadow_activity;

    @Before
    public void setUp() throws Exception {
        ShadowImageHandler.paths.clear();
        activity = Robolectric.setupActivity(AppActivity.class);
        shadow_activity = shadowOf(activity);
        // FileProvider keeps its roots for the process; each test has new app folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection is needed to reach it; clearing it makes the next
        // FileProvider lookup read the roots for this test's folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void cameraIsAvailableOnlyWithACamera() {
        // No camera feature is reported by default, so the check must be false before the feature
        // is set.
        assertFalse(ImageHandler.IsCameraAvailable());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertTrue(ImageHandler.IsCameraAvailable());
    }

    @Test
    public void cameraPhotoIsHandedBackAndCancelHandsNothing() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera_app = new ResolveInfo();
        camera_app.activityInfo = new ActivityInfo();
        camera_app.activityInfo.packageName = "camera.app";
        camera_app.activityInfo.name = "camera.app.Capture";
        // Registers a camera app for the capture intent, so that intent resolves to an activity
        // GetCameraImage can start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera_app);

        ImageHandler.GetCameraImage();
        ShadowActivity.IntentForResult started = shadow_activity.getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI points through the file provider at temp/temp.png in the external files
        // folder, the same file that onActivityResult later hands back.
        assertEquals("content://com.galdazo.shooter.fileprovider/external_files/temp/temp.png", output.toString());

        // A cancelled result leaves the list empty; the OK result after it passes null data, which
        // the camera path never reads.
        shadow_activity.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowImageHandler.paths.isEmpty());
        shadow_activity.receiveResult(started.intent, Activity.RESULT_OK, null);
        File temp = new File(activity.getExternalFilesDir("temp"), "temp.png");
        assertEquals(List.of(temp.getAbsolutePath()), ShadowImageHandler.paths);
    }

    @Test
    public void albumPhotoIsCopiedToAFileAndHandedBack() throws Exception {
        ImageHandler.GetAlbumImage();
        ShadowActivity.IntentForResult started = shadow_activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(101, started.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadow_activity.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The bytes registered for the picked URI must arrive unchanged in the file whose path was
        // handed back.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(ShadowImageHandler.paths.get(0)).toPath()));
    }

    @Test
    public void shareStartsAChooserOnlyForAnExistingFile() throws Exception {
        File image = new File(activity.getFilesDir(), "shot.png");
        ImageHandler.ShareImage(image.getAbsolutePath());
        // A path to a file that does not exist starts no activity at all.
        assertNull(shadow_activity.getNextStartedActivity());

        image.createNewFile();
        ImageHandler.ShareImage(image.getAbsolutePath());
        // The started activity is a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent send = shadow_activity.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals("content://com.galdazo.shooter.fileprovider/files/shot.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The receiving app can open the content URI only through this read grant.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
