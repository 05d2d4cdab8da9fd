package com.Zensaza.MultiCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchOpensThePreviewWithOnlyCaptureAndFlip() {
        MainActivity activity = Start.launch();
        assertTrue(shadowOf(activity.camera).isPreviewing());
        for (View button : new View[] {activity.capture, activity.flipcam}) {
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        for (View button : new View[] {activity.save, activity.share, activity.recapture, activity.rate, activity.more, activity.effect}) {
            assertEquals(View.INVISIBLE, button.getVisibility());
        }
    }
}
