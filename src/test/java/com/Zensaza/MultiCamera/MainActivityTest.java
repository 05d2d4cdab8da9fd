package com.Zensaza.MultiCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The jobs of MainActivity, launched as the app's start launches it, on pictures from {@link PictureCamera}. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class MainActivityTest {
    static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN, YELLOW = Color.YELLOW;
    MainActivity activity;

    @Before
    public void launch() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        activity = Start.launch();
    }

    /** A 40x20 JPEG, one colour on its left half and another on its right. */
    static byte[] jpeg(int left, int right) throws IOException {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                image.setRGB(x, y, x < 20 ? left : right);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Taps capture with the picture in the camera, then waits out the button's 2 s debounce. */
    void shoot(byte[] picture) {
        PictureCamera.picture = picture;
        activity.capture.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The picture that the view shows, or null when it shows none. */
    static Bitmap bitmap(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 40);
        }
    }

    static File[] pictures() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Twin Camera").listFiles();
    }

    void assertButtonsAsAtLaunch() {
        for (View button : new View[] {activity.capture, activity.flipcam}) {
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        for (View button : new View[] {activity.save, activity.share, activity.recapture, activity.rate, activity.more, activity.effect}) {
            assertEquals(View.INVISIBLE, button.getVisibility());
        }
    }

    @Test
    public void launchOpensThePreviewWithOnlyCaptureAndFlip() {
        assertTrue(shadowOf(activity.camera).isPreviewing());
        assertButtonsAsAtLaunch();
    }

    @Test
    public void firstShotKeepsItsLeftHalfAsAGuide() throws IOException {
        PictureCamera.picture = jpeg(RED, BLUE);
        activity.capture.performClick();
        assertEquals(1, pictures().length);
        assertTrue(pictures()[0].getName().matches("Picture_\\d+\\.jpg"));
        Bitmap half = bitmap(activity.im);
        assertEquals(20, half.getWidth());
        assertEquals(20, half.getHeight());
        assertColor(RED, half.getPixel(10, 10));
        assertEquals(125, activity.im.getImageAlpha());
        assertEquals(R.drawable.trans, shadowOf(activity.im.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.recapture.getVisibility());
        assertTrue(activity.mp.isPlaying());
        assertEquals(100, shadowOf(activity.vib).getMilliseconds());

        activity.capture.performClick();
        assertNull(bitmap(activity.im1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.capture.performClick();
        assertColor(BLUE, bitmap(activity.im1).getPixel(30, 10));
    }

    @Test
    public void undecodablePictureIsReportedAndTheNextIsStillTheFirst() throws IOException {
        shoot(new byte[] {1, 2, 3});
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
        assertNull(bitmap(activity.im));
        shoot(jpeg(RED, BLUE));
        assertColor(RED, bitmap(activity.im).getPixel(10, 10));
        assertNull(bitmap(activity.im1));
    }

    @Test
    public void secondShotFillsTheFrameAndOffersThePair() throws IOException {
        shoot(jpeg(RED, BLUE));
        shoot(jpeg(GREEN, YELLOW));
        Bitmap whole = bitmap(activity.im1);
        assertEquals(40, whole.getWidth());
        assertColor(GREEN, whole.getPixel(10, 10));
        assertColor(YELLOW, whole.getPixel(30, 10));
        assertEquals(250, activity.im.getImageAlpha());
        assertFalse(activity.capture.isEnabled());
        for (View button : new View[] {activity.save, activity.share, activity.rate, activity.more, activity.effect}) {
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        assertEquals(View.INVISIBLE, activity.flipcam.getVisibility());
    }

    @Test
    public void flipSwitchesCamerasAndMirrorsTheFrontShots() throws IOException {
        Camera back = activity.camera;
        activity.flipcam.performClick();
        assertFalse(shadowOf(back).isPreviewing());
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(activity.camera).isPreviewing());
        activity.flipcam.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        activity.flipcam.performClick();
        shoot(jpeg(RED, BLUE));
        assertColor(BLUE, bitmap(activity.im).getPixel(10, 10));
        shoot(jpeg(GREEN, YELLOW));
        assertColor(YELLOW, bitmap(activity.im1).getPixel(10, 10));
        assertColor(GREEN, bitmap(activity.im1).getPixel(30, 10));
    }

    @Test
    public void recaptureEmptiesBothSlotsAndStartsAgain() throws IOException {
        shoot(jpeg(RED, BLUE));
        shoot(jpeg(GREEN, YELLOW));
        activity.recapture.performClick();
        assertNull(bitmap(activity.im));
        assertNull(bitmap(activity.im1));
        assertEquals(R.drawable.border, shadowOf(activity.im.getBackground()).getCreatedFromResId());
        assertTrue(activity.capture.isEnabled());
        assertButtonsAsAtLaunch();
        assertEquals(View.INVISIBLE, activity.imageView4.getVisibility());
        shoot(jpeg(GREEN, YELLOW));
        assertColor(GREEN, bitmap(activity.im).getPixel(10, 10));
        assertNull(bitmap(activity.im1));
    }

    @Test
    public void surfaceGoneStopsAndReleasesTheCamera() {
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(activity.surfaceHolder);
        }
        assertFalse(shadowOf(activity.camera).isPreviewing());
        assertTrue(shadowOf(activity.camera).isReleased());
    }
}
