/*
 * Drives MainActivity under Robolectric through its two-shot flow: a first capture kept as a
 * half-width guide, a second that fills the frame, then save, share, effects, recapture, camera
 * flip, surface loss and the back dialog. Before every test, two camera infos and a media-info
 * provider are registered, and Start.launch gives a fresh activity whose preview surface is
 * already created. Pictures reach the activity through the static PictureCamera.picture field,
 * which stays set until it is next assigned. shoot advances the main looper by 2 s because a
 * capture click that comes sooner is ignored.
 */
package com.Zensaza.MultiCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The jobs of MainActivity, launched as the app's start launches it, on pictures from {@link PictureCamera}. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class MainActivityTest {
    static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN, YELLOW = Color.YELLOW;
    MainActivity activity;

    @Before
    public void launch() {
        // Every data source the activity's MediaPlayer is given gets an empty media info.
        // Robolectric's player shadow rejects a source that has no info, and the first-shot test
        // expects the player to be playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The two infos give ids 0 and 1, the back and front cameras the flip tests switch
        // between. The one-camera test clears them and adds back only id 0.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        activity = Start.launch();
    }

    /** A 40x20 JPEG, one colour on its left half and another on its right. */
    static byte[] jpeg(int left, int right) throws IOException {
        // Width 40 split at x = 20 gives two 20x20 halves, so the guide kept from a first shot is
        // exactly one colour, and the sample points (10,10) and (30,10) sit well inside each half.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                image.setRGB(x, y, x < 20 ? left : right);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG is lossy, so decoded colours drift from the pure inputs; assertColor allows a
        // margin for that.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Taps capture with the picture in the camera, then waits out the button's 2 s debounce. */
    void shoot(byte[] picture) {
        PictureCamera.picture = picture;
        activity.capture.performClick();
        // Moves the main-looper clock 2 s ahead and runs whatever falls due, after which capture
        // accepts a click again; the first-shot test checks that an earlier click is ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The picture that the view shows, or null when it shows none. */
    static Bitmap bitmap(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Compares blue, green and red one byte at a time (shifts 0, 8, 16) and allows each byte to
     * differ by at most 39; the alpha byte is never read. For RED 0xFFFF0000 against 0xFFF00A05
     * the differences are 5, 10 and 15, so the check passes.
     */
    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 40);
        }
    }

    static File[] pictures() {
        // File.listFiles gives null when the folder does not exist, so callers that read length
        // assume a picture was already written there.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Twin Camera").listFiles();
    }

    /**
     * This is the button state expected right after launch and again after recapture.
     */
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
        // One JPEG in the file: no second start-of-image marker after the first.
        assertEquals(-1, new String(Files.readAllBytes(pictures()[0].toPath()), StandardCharsets.ISO_8859_1).indexOf("\u00ff\u00d8", 2));
        Bitmap half = bitmap(activity.im);
        // 20x20 is the left half of the 40x20 shot, and (10,10) falls in its red side.
        assertEquals(20, half.getWidth());
        assertEquals(20, half.getHeight());
        assertColor(RED, half.getPixel(10, 10));
        // Alpha 125 leaves the guide half-transparent while the second shot is lined up; after
        // that shot the test expects 250.
        assertEquals(125, activity.im.getImageAlpha());
        assertEquals(R.drawable.trans, shadowOf(activity.im.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.recapture.getVisibility());
        assertTrue(activity.mp.isPlaying());
        assertEquals(100, shadowOf(activity.vib).getMilliseconds());

        // A second click before the 2 s pass leaves im1 empty. After idling, the same click takes
        // the second shot, whose blue right half shows at x = 30.
        activity.capture.performClick();
        assertNull(bitmap(activity.im1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.capture.performClick();
        assertColor(BLUE, bitmap(activity.im1).getPixel(30, 10));
    }

    @Test
    public void undecodablePictureIsReportedAndTheNextIsStillTheFirst() throws IOException {
        // These bytes are not an image: the activity toasts and keeps im empty. The valid shot
        // after it still becomes the guide, since im1 stays null.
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
        // Once both shots are in, capture is disabled so no third shot can start, and the result
        // buttons replace flip.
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
        // Flipping stops the preview and releases the current camera, then opens id 1 and starts
        // its preview; a second flip returns to id 0.
        activity.flipcam.performClick();
        assertFalse(shadowOf(back).isPreviewing());
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(activity.camera).isPreviewing());
        activity.flipcam.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // A third flip selects the front camera again, and the activity mirrors its shots.
        // RED|BLUE then shows as BLUE|RED, so the guide's left half is blue, and GREEN|YELLOW puts
        // YELLOW at x = 10 and GREEN at x = 30.
        activity.flipcam.performClick();
        shoot(jpeg(RED, BLUE));
        assertColor(BLUE, bitmap(activity.im).getPixel(10, 10));
        shoot(jpeg(GREEN, YELLOW));
        assertColor(YELLOW, bitmap(activity.im1).getPixel(10, 10));
        assertColor(GREEN, bitmap(activity.im1).getPixel(30, 10));
    }

    @Test
    public void flipDoesNothingWithNoOpenCameraAndKeepsThePreviewWithOneCamera() {
        // This activity is built without Start.launch, so surfaceCreated never fires and no camera
        // is opened; a flip must then not throw and must leave camera null.
        MainActivity noCamera = Robolectric.buildActivity(MainActivity.class).setup().get();
        noCamera.flipcam.performClick();
        assertNull(noCamera.camera);

        Camera back = activity.camera;
        // With only id 0 registered, a flip has no other camera to go to. The test expects id 0 to
        // stay the last opened and the current camera to keep previewing.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        activity.flipcam.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(back).isPreviewing());
    }

    @Test
    public void recaptureEmptiesBothSlotsAndStartsAgain() throws IOException {
        shoot(jpeg(RED, BLUE));
        shoot(jpeg(GREEN, YELLOW));
        // Recapture must undo both shots, so the next shot is treated as a first shot again.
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
    public void surfaceGoneReleasesTheCameraAndItsReturnReopensTheChosenOne() {
        activity.flipcam.performClick();
        Camera front = activity.camera;
        // The surface is destroyed and recreated through every registered callback, and the camera
        // chosen by the flip (id 1) must be the one reopened.
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(activity.surfaceHolder);
            callback.surfaceCreated(activity.surfaceHolder);
        }
        assertFalse(shadowOf(front).isPreviewing());
        assertTrue(shadowOf(front).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    /** Checks that the file is a PNG of the frame, the first shot's colour on the left and the second's on the right. */
    void assertFrame(String path) throws IOException {
        byte[] png = Files.readAllBytes(Paths.get(path));
        // Bytes 1 to 3 of a PNG signature read "PNG"; byte 0 is 0x89.
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        Bitmap frame = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The frame must be as wide as rout. A quarter of the way across it shows the first shot's
        // left colour, and three quarters across it shows the second shot's right colour.
        assertEquals(activity.rout.getWidth(), frame.getWidth());
        assertColor(RED, frame.getPixel(frame.getWidth() / 4, frame.getHeight() / 2));
        assertColor(YELLOW, frame.getPixel(frame.getWidth() * 3 / 4, frame.getHeight() / 2));
    }

    @Test
    public void saveWritesTheFrameAndHasItScanned() throws IOException {
        shoot(jpeg(RED, BLUE));
        shoot(jpeg(GREEN, YELLOW));
        activity.save.performClick();
        String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(path, path.matches(".*/DCIM/Twin Camera/Picture_\\d+\\.png"));
        assertFrame(path);
        assertEquals(activity.getString(R.string.imagesaved) + path, ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("image/*"));
    }

    @Test
    public void shareWritesTheFrameAndOffersItToAChooser() throws IOException {
        shoot(jpeg(RED, BLUE));
        shoot(jpeg(GREEN, YELLOW));
        activity.share.performClick();
        // The share click starts one chooser whose EXTRA_INTENT is the ACTION_SEND intent carrying
        // the written PNG's file Uri.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.getPath().matches(".*/DCIM/Twin Camera/Picture_\\d+\\.png"));
        assertFrame(stream.getPath());
    }

    void assertViewing(String page) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started activities in order, and a later null means none is left.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(page, view.getDataString());
    }

    @Test
    public void rateAndMoreOpenTheirStorePagesAndNoAd() throws IOException {
        shoot(jpeg(RED, BLUE));
        shoot(jpeg(GREEN, YELLOW));
        activity.rate.performClick();
        assertViewing(activity.rateing);
        activity.more.performClick();
        assertViewing(activity.moreApps);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void effectsFilterTheFrameInTenStyles() throws IOException {
        shoot(jpeg(RED, BLUE));
        shoot(jpeg(GREEN, YELLOW));
        activity.effect.performClick();
        assertTrue(activity.effectPopup.isShowing());
        ViewGroup thumbs = (ViewGroup) activity.effectPopup.getContentView();
        Bitmap plain = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_effect);
        // Each thumbnail must differ from the plain effect icon and from every earlier thumbnail,
        // which takes 45 pairwise checks for ten.
        for (int i = 0; i < 10; i++) {
            Bitmap thumb = bitmap((ImageView) thumbs.getChildAt(i));
            assertFalse(thumb.sameAs(plain));
            for (int j = 0; j < i; j++) {
                assertFalse(thumb.sameAs(bitmap((ImageView) thumbs.getChildAt(j))));
            }
        }
        // Tapping a thumbnail must show a filtered frame as wide as rout in imageView4, different
        // from activity.decoded. The next style must give another bitmap, and tapping effect again
        // closes the popup.
        thumbs.getChildAt(0).performClick();
        Bitmap lomo = bitmap(activity.imageView4);
        assertEquals(View.VISIBLE, activity.imageView4.getVisibility());
        assertEquals(activity.rout.getWidth(), lomo.getWidth());
        assertFalse(lomo.sameAs(activity.decoded));
        thumbs.getChildAt(1).performClick();
        assertFalse(bitmap(activity.imageView4).sameAs(lomo));
        activity.effect.performClick();
        assertFalse(activity.effectPopup.isShowing());
    }

    @Test
    public void backAsksBeforeExit() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Alert", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("If you enjoy using Multi Camera"));
        assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
        // Dialog buttons reach their listeners through a message on the main looper, so the looper
        // must idle before the test checks what the positive button started.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertViewing(activity.rateing);

        activity.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
