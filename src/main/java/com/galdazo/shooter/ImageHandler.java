/*
 * Starts camera capture or gallery picking, and shares a saved image, all through the activity
 * returned by AppActivity.getActivity(). A camera shot is directed to temp.png in the app's
 * external "temp" directory and exposed through the fileprovider authority. Both pickers use
 * startActivityForResult, with code 100 for the camera and 101 for the gallery, so their results
 * come back to that activity's result callback. JNIImageBridgeImageBack is a native method that
 * takes a path string.
 */
package com.galdazo.shooter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public class ImageHandler {

    /**
     * True if the device reports a front camera or a back camera.
     */
    public static boolean IsCameraAvailable() {
        return org.cocos2dx.cpp.AppActivity.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ||
                org.cocos2dx.cpp.AppActivity.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static void GetCameraImage() {
        // Without a camera this returns at once and opens nothing.
        if (IsCameraAvailable()) {
            try {
                File dir = org.cocos2dx.cpp.AppActivity.getActivity().getExternalFilesDir("temp");
                File img = new File(dir, "temp.png");

                // getUriForFile throws IllegalArgumentException when no provider covers this
                // authority and path; it is caught below and only printed.
                Uri uri = FileProvider.getUriForFile(org.cocos2dx.cpp.AppActivity.getActivity(), "com.galdazo.shooter.fileprovider", img);

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The camera is launched only if some activity can handle the capture intent,
                // otherwise nothing happens.
                if (takePictureIntent.resolveActivity(org.cocos2dx.cpp.AppActivity.getActivity().getPackageManager()) != null) {
                    org.cocos2dx.cpp.AppActivity.getActivity().startActivityForResult(takePictureIntent, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void GetAlbumImage() {
        Intent photo_picker_intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photo_picker_intent.setType("image/*");
        // No activity check is made here, unlike the camera path.
        org.cocos2dx.cpp.AppActivity.getActivity().startActivityForResult(photo_picker_intent, 101);
    }

    public static native void JNIImageBridgeImageBack(String path);

    public static void ShareImage(final String path) {
        try {
            File file = new File(path);
            // A path that does not exist shares nothing and logs nothing.
            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(org.cocos2dx.cpp.AppActivity.getActivity(), "com.galdazo.shooter.fileprovider", file);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this grant, the receiving app could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                org.cocos2dx.cpp.AppActivity.getActivity().startActivity(Intent.createChooser(intent, "Share..."));
            }
        } catch (Exception e) {
            Log.e("ShareImage", e.toString());
        }
    }
}
