/*
 * Lets each test choose what a capture returns: takePicture hands the JPEG callback the static
 * picture bytes with the real Camera, so every camera shares one picture until it is reassigned.
 */
package com.Zensaza.MultiCamera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the phone's camera in tests: Robolectric's camera, whose takePicture hands the JPEG
 * callback the bytes that the test put in {@link #picture} instead of an empty array.
 */
@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {
    static byte[] picture;

    @RealObject private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The shutter and raw callbacks are never called.
        jpeg.onPictureTaken(picture, camera);
    }
}
