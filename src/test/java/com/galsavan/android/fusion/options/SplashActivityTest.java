package com.galsavan.android.fusion.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash: the manifest's launcher shows its image fading in, and when the animation ends it
 * opens the game's activity and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherFadesInThenOpensTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ImageView image = splash.findViewById(splash.getResources()
                .getIdentifier("image_view_fusion_splash", "id", splash.getPackageName()));
        assertNotNull(image.getDrawable());
        // Robolectric runs view animations to their end at once, so only the fade itself is
        // checked here: from transparent to opaque over 2.5 s.
        Animation fade = shadowOf(image).getAnimations().get(0);
        assertTrue(fade instanceof AlphaAnimation);
        assertEquals(2500L, fade.getDuration());
        Transformation start = new Transformation();
        fade.getTransformation(fade.getStartTime(), start);
        assertEquals(0f, start.getAlpha(), 0.01f);

        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
