/*
 * Shows a full-screen splash image that fades in and then hands over to the game activity.
 * onCreate hides the title bar, sets fullscreen, loads the layout fusion_activity_splash by
 * resource name and starts the fade. When the fade ends, launchGameActivity looks up the game
 * activity class by name, starts it and finishes the splash.
 */
package com.galsavan.android.fusion.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsavan.android.common.annotation.KeepIt;

/**
 * 曝光页面
 */
public class SplashActivity extends Activity{

    /**
     * 动画时长
     */
    @KeepIt
    private static long mAnimationDurationMillis = 2500L;

    /**
     * 开始曝光动画
     */
    private void startSplashAnimation(){
        // The fade runs one pass from transparent to opaque, because the repeat count is 0. The
        // end listener therefore fires once, after mAnimationDurationMillis (2500 ms unless
        // changed).
        AlphaAnimation mAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(0);
        mAnimation.setDuration(mAnimationDurationMillis);

        ImageView imageView = (ImageView) findViewById(getResources().getIdentifier("image_view_fusion_splash", "id", getPackageName()));

        // Fallback when the content layout has no such image: the layout layout_fusion_splash
        // becomes the content, and its root's first child is used.
        if (imageView == null) {
            int layout = getResources().getIdentifier("layout_fusion_splash", "layout", getPackageName());
            // For this fallback, the root of layout_fusion_splash must be a RelativeLayout and its
            // first child an ImageView, or the casts throw.
            RelativeLayout mRootView = (RelativeLayout) LayoutInflater.from(this).inflate(layout, null);
            setContentView(mRootView);
            imageView = (ImageView) mRootView.getChildAt(0);
        }


        imageView.setAnimation(mAnimation);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The launch is tied to the end of the fade, so the splash stays up for the whole
                // animation.
                launchGameActivity();
            }
        });
    }

    /**
     * 启动游戏 Activity 原生
     */
    private void launchGameActivity(){
        try {
            // If the class cannot be found, the exception skips startActivity and finish, and the
            // splash stays on screen.
            Class target_activity = Class.forName("org.cocos2dx.javascript.AppActivity");
            Intent intent = new Intent(this, target_activity);
            startActivity(intent);

            // Finishing removes the splash from the back stack, so Back from the game does not
            // return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int activity_layout = getResources().getIdentifier("fusion_activity_splash", "layout", getPackageName());
        // requestWindowFeature must be called before setContentView, or Android throws when
        // content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(activity_layout);

        // Runs after setContentView, so the image lookup can search the inflated layout.
        startSplashAnimation();
    }

}
