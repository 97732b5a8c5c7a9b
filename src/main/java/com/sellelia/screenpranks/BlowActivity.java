/*
 * Runs a fire prank screen: each touch or drag event drops a fire animation under the finger that
 * goes away three seconds later, with a looped fire sound playing while any remain, and blowing
 * loudly into the microphone plays a larger fire burst. A background task reads microphone blocks
 * through SoundMeter and works out each block's RMS level. Loud blocks start threads that post
 * runAnimation to the UI thread, guarded by isAlreadyIn. Lifecycle callbacks release the recorder
 * and stop the sound, and onResume starts a new task once the old recorder is released. Back goes
 * through an interstitial ad before returning to MainActivity.
 */
package com.sellelia.screenpranks;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellelia.screenpranks.Util.Ads;
import com.sellelia.screenpranks.Util.DeviceAlertUtil;
import com.sellelia.screenpranks.Util.Helper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlowActivity extends AppCompatActivity implements View.OnTouchListener {

    Context mContext = this;
    RelativeLayout relativeLayout;
    View vGlobal;
    SoundMeter soundMeter;
    /**
     * Static, so one instance is shared by every BlowActivity object; onCreate replaces it with an
     * empty one, and runAnimation sets it as the fire view's background.
     */
    static AnimationDrawable frameAnimation;
    public static final int RequestPermissionCode = 1;
    /**
     * Touch images in creation order; each 3-second runnable posted by onTouch removes index 0, so
     * images leave oldest first.
     */
    List<ImageView> imageViews;
    ImageView iv;
    /**
     * Measured size of the most recent touch image, written by its pre-draw listener. Margins are
     * set before that listener runs, so each image is centred using the previous image's size, and
     * the first touch uses 0 × 0.
     */
    int Width, Height;
    /**
     * True from the start of a blow burst until the 3800 ms runnable in runAnimation clears it;
     * the microphone threads skip runAnimation while it is set.
     */
    Boolean isAlreadyIn = false;
    ImageView imageFire;
    static MediaPlayer mediaPlayer;
    Random random;
    /**
     * Set only while a posted runnable takes the oldest image off imageViews; onTouch ignores
     * events while it is true.
     */
    Boolean inListAction = false;
    /**
     * Whether the looped fire sound is running: the first touch image sets it, and the removal of
     * the last image or onPause clears it, so the next touch restarts the loop.
     */
    Boolean isPlaying=false;

    // Ads
    private InterstitialAd interstitial;

    /**
     * Set by a failed load and cleared by a successful one; when set, showAds skips the ad and
     * goes straight to MainActivity.
     */
    private boolean isErrorLoadAds = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        random = new Random();
        imageFire = findViewById(R.id.imageview);
        frameAnimation = new AnimationDrawable();
        relativeLayout = findViewById(R.id.relativeLayout);
        imageViews = new ArrayList<>();
        relativeLayout.setOnTouchListener(BlowActivity.this);
        // Without RECORD_AUDIO, recording waits for onRequestPermissionsResult to report a grant;
        // a denial leaves touch fire working but blowing inert.
        if (checkPermission()) {
            new RecordAudioLive().execute("");
        } else {
            requestPermission();
        }

        // Loaded here so the ad may be ready by the time the user presses back.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        Ads.loadInterstitialAd(interstitial);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Finishes this activity and those below it in the task before opening
                // MainActivity, so back from there does not return here.
                finishAffinity();
                startActivity(new Intent(BlowActivity.this, MainActivity.class));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                isErrorLoadAds = true;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isErrorLoadAds = false;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Plays the fire animation only when amplitude is at least 3000; lower levels do nothing. The
     * shared AnimationDrawable keeps every frame it was given, so each call appends 18 more frames to
     * the same sequence.
     */
    public void runAnimation(int amplitude) {
        int delay = 200;
        int delayEnd = 500;
        if (amplitude >= 3000) {
           imageFire.setVisibility(View.VISIBLE);
            // Set before the frames are added so that later checks posted to the UI thread see the
            // burst as running until the delayed reset below.
            isAlreadyIn = true;
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind5), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind6), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind7), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind8), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind9), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind10), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind11), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind12), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind13), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind14), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind15), delayEnd);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind16), delayEnd);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind12), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind11), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind10), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind7), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.firewind5), delay);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.trans), delay);

            imageFire.setBackground(frameAnimation);
            // One-shot makes the sequence play once and stop on its last frame instead of looping.
            frameAnimation.setOneShot(true);
            frameAnimation.start();

            // One pass of the 18 frames above lasts 16 × 200 + 2 × 500 = 4200 ms, so at 3800 ms
            // the view is hidden during the last frames and the guard is lifted for the next
            // burst.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAlreadyIn = false;
                    imageFire.setVisibility(View.INVISIBLE);
                }
            }, 3800);
            // The wind sound plays once per accepted burst, alongside the frames.
            DeviceAlertUtil.soundAlert(mContext, R.raw.firewind);
        }

    }

    /**
     * Every ACTION_DOWN and ACTION_MOVE event adds a new animated fire image at the finger and
     * posts a 3-second removal of the oldest image, so a drag leaves a trail that fades from its
     * start. Returning true consumes the gesture, which keeps MOVE events coming after DOWN.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Kept so the delayed removals can reach the parent layout after this call has returned.
        vGlobal = v;
        // Raw coordinates are relative to the screen, not to v.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        if (!inListAction) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    iv = new ImageView(mContext);
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.fireanim));
                    // The image's own animation from the fireanim drawable; this local hides the
                    // static field of the same name.
                    AnimationDrawable frameAnimation = (AnimationDrawable) iv.getDrawable();
                    // The runnable removes whichever image is first in the list, not necessarily
                    // iv; because every removal waits the same 3 seconds, removals follow
                    // insertion order.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (imageViews.size() > 0) {
                                inListAction = true;
                                final ImageView image = imageViews.get(0);
                                imageViews.remove(imageViews.get(0));
                                inListAction = false;
                                // When the last image goes, the loop sound stops and isPlaying is
                                // cleared so the next touch starts it again.
                                if (imageViews.size() == 0) {
                                    isPlaying =false;
                                    DeviceAlertUtil.stopSoundLoop();
                                }
                                ((AnimationDrawable) image.getDrawable()).stop();
                                image.setVisibility(View.INVISIBLE);
                                ((ViewGroup) vGlobal).removeView(image);
                            }
                        }
                    }, 3000);

                    // Records the image's measured size once, on its first draw, then unregisters
                    // itself; the values serve the next touch.
                    iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            iv.getViewTreeObserver().removeOnPreDrawListener(this);
                            Width = iv.getMeasuredWidth();
                            Height = iv.getMeasuredHeight();
                            return true;
                        }
                    });

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    iv.setLayoutParams(lp);
                    // Example: a touch at raw (500, 800) with Width 200 and Height 300 gives left
                    // margin 400 and top margin 800 − 100 − 150 = 550, centring the image 100 px
                    // above the finger.
                    lp.setMargins(x - Width / 2, y - 100 - (Height / 2), 0, 0);
                    ((ViewGroup) v).addView(iv);
                    imageViews.add(iv);
                    frameAnimation.start();
                    // Only the first image of a run starts the loop; later ones rely on the loop
                    // already playing.
                    if(!isPlaying) {
                        mediaPlayer = DeviceAlertUtil.soundAlertLoop(mContext, R.raw.firesound);
                        isPlaying=true;
                    }
                    break;
                // Same steps as ACTION_DOWN, adding one new image per move event.
                case MotionEvent.ACTION_MOVE:
                    iv = new ImageView(mContext);
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.fireanim));
                    // Assigns the local declared under ACTION_DOWN, since all cases of a switch
                    // share one scope; the static field is untouched.
                    frameAnimation = (AnimationDrawable) iv.getDrawable();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (imageViews.size() > 0) {
                                inListAction = true;
                                final ImageView image = imageViews.get(0);
                                imageViews.remove(imageViews.get(0));
                                inListAction = false;
                                if (imageViews.size() == 0) {
                                    isPlaying =false;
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

                    lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    iv.setLayoutParams(lp);
                    lp.setMargins(x - Width / 2, y - 100 - (Height / 2), 0, 0);
                    ((ViewGroup) v).addView(iv);
                    imageViews.add(iv);
                    frameAnimation.start();
                    if(!isPlaying) {
                        DeviceAlertUtil.soundAlertLoop(mContext, R.raw.firesound);
                        isPlaying = true;
                    }
                    break;
            }
        }

        // Touches ignored during inListAction are still consumed.
        return true;
    }

    /**
     * Opens the microphone off the UI thread. getAmplitude returns once onPause, onStop or
     * onBackPressed has released the recorder, which ends the task so that the next one can run.
     */
    private class RecordAudioLive extends AsyncTask<String, Integer, Integer> {
        // This task's own meter: by onPostExecute, soundMeter may already hold the next task's.
        private SoundMeter meter;

        @Override
        protected Integer doInBackground(String... params) {
            // Publishing the meter lets onPause, onStop and onBackPressed release this recorder
            // from the UI thread, which is what ends getAmplitude below.
            soundMeter = meter = new SoundMeter();
            meter.start();
            return meter.getAmplitude();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Integer ret) {
            meter.stop();
        }
    }

    /**
     * The answer arrives in onRequestPermissionsResult under RequestPermissionCode.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new
                String[]{Manifest.permission.RECORD_AUDIO}, RequestPermissionCode);
    }

    /**
     * Shows a toast, and on a grant starts recording as onCreate does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case RequestPermissionCode:

                // An empty result array shows no toast and leaves recording off.
                if (grantResults.length > 0) {

                    // Only one permission was requested, so index 0 holds its result.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(BlowActivity.this, "Permission Granted",
                                Toast.LENGTH_LONG).show();
                        new RecordAudioLive().execute("");
                    } else {
                        Toast.makeText(BlowActivity.this, "Permission Denied",
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    public boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A recorder that onPause, onStop or onBackPressed released is replaced, so blowing works
     * again when the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // soundMeter stays null until a task's doInBackground sets it, so nothing starts here if
        // permission was never granted; a released AudioRecord reports STATE_UNINITIALIZED.
        if (soundMeter != null && soundMeter.ar != null && soundMeter.ar.getState() == AudioRecord.STATE_UNINITIALIZED) {
            new RecordAudioLive().execute("");
        }
    }

    /**
     * onPause and onStop both release the recorder and stop the sound loop, so each of these calls
     * must tolerate running twice. The next touch starts the sound loop again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (soundMeter != null) {
            soundMeter.stop();
        }
        if(isPlaying)
        {
            DeviceAlertUtil.stopSoundLoop();
            // onStop checks the same flag, so clearing it here keeps onStop from stopping the loop
            // a second time.
            isPlaying = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (soundMeter != null) {
            soundMeter.stop();
        }
        if(isPlaying)
        {
            DeviceAlertUtil.stopSoundLoop();
        }
    }

    @Override
    public void onBackPressed() {
        // The recorder and the sound are stopped before the ad, because the ad's close callback
        // ends this task. While the ad is still loading the user stays here, so both go on.
        if (interstitial.isLoaded() || isErrorLoadAds) {
            if (soundMeter != null) {
                soundMeter.stop();
            }
            if(isPlaying)
            {
                DeviceAlertUtil.stopSoundLoop();
            }
        }
        showAds();
    }


    /**
     * Wraps one AudioRecord that reads 16-bit mono PCM from the microphone at 8000 Hz, using the
     * smallest buffer the platform accepts for that format. start must run before getAmplitude,
     * and stop is what lets getAmplitude return.
     */
    public class SoundMeter {
        private AudioRecord ar = null;
        private int minSize;

        /**
         * Callers start it only with RECORD_AUDIO granted: onCreate after checkPermission, the
         * permission callback on a grant, and onResume only after an earlier meter existed.
         */
        @SuppressLint("MissingPermission")
        public void start() {
            minSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            ar = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize);
            if (ar != null) {
                ar.startRecording();
            }
        }

        // release stops the recorder first, and a second call does nothing.
        public void stop() {
            if (ar != null) {
                ar.release();
            }
        }

        /**
         * Reads blocks in a loop until the recorder is released and returns the RMS level of the
         * last block that held samples, or 0 if none did. Each block's level also goes to
         * Helper.amplitude for the checks on the UI thread.
         */
        public int getAmplitude() {
            short[] buffer = new short[minSize];
            // This first block is read and dropped before the measuring loop.
            ar.read(buffer, 0, minSize);
            int amplitude = 0;
            double sum;
            int readSize;
            boolean isRecording = true;

            while (isRecording) {
                sum = 0;
                readSize = ar.read(buffer, 0, buffer.length);

                for (int i = 0; i < readSize; i++) {
                    // Each product is at most 32768² = 1,073,741,824, which fits in an int; the
                    // running total is a double.
                    sum += buffer[i] * buffer[i];
                }
                if (readSize > 0) {
                    // Root mean square of the block: samples 3000, −3000, 3000, −3000 give a sum
                    // of 36,000,000, which is divided by 4 and rooted to 3000.
                    amplitude = (int) Math.abs(Math.sqrt(sum / readSize));
                    Helper.amplitude = amplitude;
                    // Every block above 13000 starts a new thread that runs until the recorder is
                    // released. Each one posts a check once per second, so the thread count grows
                    // with every loud block.
                    if (amplitude > 13000) {
                        Thread t = new Thread() {

                            public void run() {
                                while (ar.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                                    try {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {

                                                // Checked on the UI thread, where runAnimation sets
                                                // and clears the flag, so only one burst starts per
                                                // 3.8-second window. runAnimation then gets the
                                                // newest Helper.amplitude, which may have dropped
                                                // below 3000, and in that case does nothing.
                                                if (!isAlreadyIn) {
                                                    Helper.prevAmp = Helper.amplitude;
                                                    runAnimation(Helper.amplitude);
                                                }
                                            }
                                        });
                                        Thread.sleep(1000);

                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };
                        t.start();
                    }
                }
                // The loop ends once stop has released the recorder.
                isRecording = ar.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            }
            return amplitude;
        }
    }

    /**
     * Shows the ad if it is loaded, goes straight to MainActivity after a failed load, and
     * otherwise requests the ad again, leaving the user here until the next back press.
     */
    public void showAds() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else if (isErrorLoadAds) {
                finishAffinity();
                startActivity(new Intent(BlowActivity.this, MainActivity.class));
        } else {
            Ads.loadInterstitialAd(interstitial);
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            }
            return false;
        }
    };
}
