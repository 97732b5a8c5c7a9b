/*
 * Draws an animated fire image under the finger on each touch-down and move event, and removes
 * images in the order they were added, each 3 seconds after it appeared. imageViews acts as a
 * first-in, first-out queue shared by onTouch and the delayed runnables. A looping fire sound
 * starts with the first image while nothing is playing. It stops when the queue empties or the
 * activity pauses, stops or handles Back. Images are placed from raw screen coordinates, raised by
 * 100 and centred using the size last measured for a drawn image.
 */
package com.sellelia.screenpranks;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellelia.screenpranks.Util.DeviceAlertUtil;

import java.util.ArrayList;
import java.util.List;

import static com.sellelia.screenpranks.Constants.AppConstants.FIRE_SOUND_SMALL_ASH;

public class TouchFireActivity extends AppCompatActivity implements View.OnTouchListener {

    Context mContext;
    RelativeLayout relativeLayout;
    ImageView iv;
    List<ImageView> imageViews;
    /**
     * Width and Height are written only in onPreDraw, so they are zero until the first image is
     * drawn and afterwards hold the size of the most recently drawn image.
     */
    int Width;
    int Height;
    /**
     * Last view that received a touch; the delayed runnables remove images from it.
     */
    View vGlobal;
    /**
     * Assigned only on the touch-down path; the move path starts the loop without storing the
     * player.
     */
    static MediaPlayer mediaPlayer;

    /**
     * Tells whether the loop is running, so that each new image does not start another copy of the
     * sound.
     */
    Boolean isPlaying;
    /**
     * onTouch skips all events while this is true; the runnables set it around removing the head
     * of the queue.
     */
    Boolean inListAction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_fire);
        isPlaying = false;
        imageViews = new ArrayList<>();

        relativeLayout = findViewById(R.id.relativeLayout);
        relativeLayout.setOnTouchListener(this);

        mContext = this;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        vGlobal = v;
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // Only touch-down and move events add fire; touch-up and other actions fall through and
        // are consumed without effect.
        if (!inListAction) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    iv = new ImageView(mContext);
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.fireanim));
                    AnimationDrawable frameAnimation = (AnimationDrawable) iv.getDrawable();


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each runnable removes the oldest image rather than the one it was
                            // posted with. Every add posts exactly one runnable with the same 3000
                            // delay, so the removal order still matches the order of addition.
                            if (imageViews.size() > 0) {
                                inListAction = true;
                                ImageView image = imageViews.get(0);
                                imageViews.remove(imageViews.get(0));
                                inListAction = false;
                                // When the last image goes, the sound stops and isPlaying resets,
                                // so the next touch restarts the loop.
                                if (imageViews.size() == 0) {
                                    isPlaying = false;
                                    DeviceAlertUtil.stopSoundLoop();
                                }
                                ((AnimationDrawable) image.getDrawable()).stop();
                                image.setVisibility(View.INVISIBLE);
                                ((ViewGroup) vGlobal).removeView(image);

                            }
                        }
                    }, 3000);

                    // Records the image's measured size once, just before its first draw, and then
                    // removes itself. The margins below are computed before this runs.
                    iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            iv.getViewTreeObserver().removeOnPreDrawListener(this);
                            Width = iv.getMeasuredWidth();
                            Height = iv.getMeasuredHeight();
                            return true;
                        }
                    });
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    iv.setLayoutParams(lp);
                    // Centres the image on the touch point, 100 pixels higher. For example, a
                    // touch at raw (500, 800) with a stored size of 200 by 300 gives a left margin
                    // of 400 and a top margin of 550.
                    lp.setMargins(x - Width / 2, y - 100 - Height / 2, 0, 0);
                    ((ViewGroup) v).addView(iv);
                    imageViews.add(iv);
                    frameAnimation.start();
                    if (!isPlaying) {
                        mediaPlayer = DeviceAlertUtil.soundAlertLoop(mContext, FIRE_SOUND_SMALL_ASH);
                        isPlaying = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE: // same thing as above basically
                    iv = new ImageView(mContext);
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.fireanim));
                    // Reuses the AnimationDrawable variable declared in the touch-down case, since
                    // both cases share one switch scope.
                    frameAnimation = (AnimationDrawable) iv.getDrawable();


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (imageViews.size() > 0) {
                                inListAction = true;
                                ImageView image = imageViews.get(0);
                                imageViews.remove(imageViews.get(0));
                                inListAction = false;
                                if (imageViews.size() == 0) {
                                    isPlaying = false;
                                    DeviceAlertUtil.stopSoundLoop();
                                }
                                ((AnimationDrawable) image.getDrawable()).stop();
                                image.setVisibility(View.INVISIBLE);
                                ((ViewGroup) vGlobal).removeView(image);

                            }
                        }
                    }, 3000);

                    iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            iv.getViewTreeObserver().removeOnPreDrawListener(this);
                            Width = iv.getMeasuredWidth();
                            Height = iv.getMeasuredHeight();
                            return true;
                        }
                    });
                    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    iv.setLayoutParams(lp);
                    // Uses the same centring and upward offset as the touch-down case.
                    lp.setMargins(x - Width / 2, y - 100 - Height / 2, 0, 0);
                    ((ViewGroup) v).addView(iv);
                    imageViews.add(iv);
                    frameAnimation.start();
                    if (!isPlaying) {
                        DeviceAlertUtil.soundAlertLoop(mContext, FIRE_SOUND_SMALL_ASH);
                        isPlaying = true;
                    }
                    break;
            }
        }
        // Returning true consumes the event, which keeps later move events in the gesture coming
        // to this listener.
        return true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The loop is stopped here without clearing isPlaying.
        if (isPlaying)
            DeviceAlertUtil.stopSoundLoop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The next touch starts the sound again.
        if (isPlaying) {
            // Clearing the flag lets the next touch start the loop again.
            DeviceAlertUtil.stopSoundLoop();
            isPlaying = false;
        }
    }

    @Override
    public void onBackPressed() {
        if (isPlaying)
            DeviceAlertUtil.stopSoundLoop();
        // Stops the sound first, then closes this activity and the ones below it in the task with
        // the same affinity, instead of the default single-activity Back.
        finishAffinity();
    }
}
