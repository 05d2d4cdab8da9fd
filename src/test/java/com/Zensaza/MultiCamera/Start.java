/*
 * Builds MainActivity through Robolectric's lifecycle, then calls surfaceCreated on every callback
 * on the preview's fake holder, since Robolectric never creates the surface itself; without that
 * call the activity opens no camera, as MainActivityTest's flip case shows. MainActivityTest gets
 * each activity from launch, and start renders the launched decor view into a bitmap and writes it
 * out as a PNG.
 */
package com.Zensaza.MultiCamera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start. Robolectric is the phone here: MainActivity is created, started, resumed and made
 * visible, its preview surface is created, and the screen is saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Launches MainActivity as the phone does, up to its created surface. */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(activity.surfaceHolder);
        }
        return activity;
    }

    @Test
    public void start() throws Exception {
        View screen = launch().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory, whose target folder must
        // already exist or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
