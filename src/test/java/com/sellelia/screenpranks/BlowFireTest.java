/*
 * Robolectric tests for the blow-to-fire prank that drive BlowActivity with a fake microphone
 * whose loudness each test switches. Microphone gives every AudioRecord a source that fills reads
 * with alternating plus and minus samples and counts the reads. The app's AsyncTasks run on one
 * real background thread, so the tests poll with waitUntil and idle the main looper to apply the
 * results. Each test grants RECORD_AUDIO or answers the permission request before anything is
 * read, and endRecordings releases every recorder so that the thread can finish.
 */
package com.sellelia.screenpranks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioRecord;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellelia.screenpranks.Util.Helper;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlowFireTest extends PrankHost {

    /**
     * The microphone: quiet blocks (RMS 100), or loud ones (RMS 15000) while loud is set. A stopped
     * recorder hears nothing.
     */
    private static class Microphone implements ShadowAudioRecord.AudioRecordSourceProvider {
        /**
         * Every recorder the app has created, kept so that endRecordings can release them all.
         */
        final Set<AudioRecord> records = ConcurrentHashMap.newKeySet();
        /**
         * Counts only the reads made while recording; tests wait on it to know that the app is
         * listening.
         */
        final AtomicInteger reads = new AtomicInteger();
        /**
         * Volatile, since the tests set it on the main thread while the background thread reads
         * it.
         */
        volatile boolean loud;

        @Override
        public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
            records.add(record);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                    // A stopped or released recorder gets zero samples instead of sound.
                    if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        return 0;
                    }
                    reads.incrementAndGet();
                    // Alternating +level and -level gives an RMS equal to level: at 15000 each
                    // square is 2.25e8, the mean is the same, and its root is 15000.
                    short level = (short) (loud ? 15000 : 100);
                    for (int i = offset; i < offset + size; i++) {
                        data[i] = (short) (i % 2 == 0 ? level : -level);
                    }
                    try {
                        // Taking about 20 ms per block, like a real read, keeps the listening loop
                        // from spinning and spaces the reads so that tests can count them.
                        Thread.sleep(20);
                    } catch (InterruptedException ignored) {
                    }
                    return size;
                }
            };
        }
    }

    private final Microphone microphone = new Microphone();
    // One background thread, as AsyncTask.execute runs one task at a time.
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void setUpMicrophone() {
        ShadowAudioRecord.setSourceProvider(microphone);
        // AsyncTask work goes to this test's own executor, so endRecordings can wait for it to
        // stop.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void endRecordings() throws InterruptedException {
        // Releasing the recorders, as leaving the screen does, ends the app's listening tasks.
        for (AudioRecord record : microphone.records) {
            record.release();
        }
        background.shutdown();
        // Fails the test if a listening task is still running ten seconds after the release.
        assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
        // The last level stays in Helper for the next test's screen otherwise.
        Helper.amplitude = 0;
    }

    /** btnBlow sends the user home and the service opens BlowActivity. */
    private BlowActivity openBlowFire() {
        press(menu().findViewById(R.id.btnBlow));
        return follow(BlowActivity.class);
    }

    /** Gives the app's microphone threads up to ten seconds to bring the condition about. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 2000 tries of 5 ms each make the ten seconds; on timeout the loop returns quietly, so
        // callers assert the condition again afterwards.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
        }
    }

    @Test
    public void aLoudBlowPlaysTheFireWindAndTouchesLeaveFire() throws InterruptedException {
        // The permission is granted before opening, so the screen starts listening without asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BlowActivity blow = openBlowFire();
        ImageView fireWind = blow.findViewById(R.id.imageview);

        // Five quiet reads at RMS 100 show the threshold is not reached: the fire stays hidden and
        // no wind plays.
        waitUntil(() -> microphone.reads.get() >= 5);
        idle();
        assertEquals(View.INVISIBLE, fireWind.getVisibility());
        assertEquals(0, plays(R.raw.firewind));

        microphone.loud = true;
        // Idling inside the condition posts the background thread's results to the views before
        // each check.
        waitUntil(() -> {
            idle();
            return fireWind.getVisibility() == View.VISIBLE;
        });
        assertEquals(View.VISIBLE, fireWind.getVisibility());
        assertTrue(((AnimationDrawable) fireWind.getBackground()).isRunning());
        assertEquals(1, plays(R.raw.firewind));

        RelativeLayout layout = blow.findViewById(R.id.relativeLayout);
        // A down and a move each leave fire on the layout, yet the fire sound is started only
        // once.
        touch(layout, MotionEvent.ACTION_DOWN, 100, 300);
        touch(layout, MotionEvent.ACTION_MOVE, 120, 320);
        idle();
        assertEquals(3, layout.getChildCount());
        assertEquals(1, plays(R.raw.firesound));

        blow.onBackPressed();
        follow(MainActivity.class);

        // The screen is left: the loud level that it heard last plays no more fire wind.
        later(4000);
        // Looper time runs first, then the sleep gives the background thread a second to see the
        // released recorder; a late loud result would show up as a second wind play.
        Thread.sleep(1200);
        idle();
        assertEquals(1, plays(R.raw.firewind));
    }

    @Test
    public void listeningGoesOnWhileTheAdLoadsAndWhenTheScreenComesBack() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Built by hand rather than through the menu, so the test can drive pause, stop and
        // restart on the controller.
        ActivityController<BlowActivity> screen = Robolectric.buildActivity(BlowActivity.class)
                .create().start().resume();
        BlowActivity blow = screen.get();
        waitUntil(() -> microphone.reads.get() >= 2);

        // Back before the interstitial has loaded leaves the user here.
        blow.onBackPressed();
        // Reads that keep coming after back show that the back press did not end the listening
        // task.
        int heard = microphone.reads.get();
        waitUntil(() -> microphone.reads.get() > heard + 2);
        assertTrue(microphone.reads.get() > heard + 2);

        // The phone goes to the home screen and back.
        screen.pause().stop().restart().resume();
        // After the restart, a loud level must still bring the fire up, so listening survives stop
        // and resume.
        ImageView fireWind = blow.findViewById(R.id.imageview);
        microphone.loud = true;
        waitUntil(() -> {
            idle();
            return fireWind.getVisibility() == View.VISIBLE;
        });
        assertEquals(View.VISIBLE, fireWind.getVisibility());

        blow.onBackPressed();
        follow(MainActivity.class);
    }

    @Test
    public void grantingTheMicrophoneStartsListeningAndRefusingSaysSo() throws InterruptedException {
        // Without the permission, opening the screen asks for RECORD_AUDIO and nothing else.
        BlowActivity blow = openBlowFire();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(blow).getLastRequestedPermission().requestedPermissions));

        // A denial shows a toast and starts no recording: after 100 ms the microphone has still
        // been read zero times.
        blow.onRequestPermissionsResult(BlowActivity.RequestPermissionCode,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        Thread.sleep(100);
        assertEquals(0, microphone.reads.get());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is made both in the shadow and in the result, and listening then starts
        // without reopening the screen.
        blow.onRequestPermissionsResult(BlowActivity.RequestPermissionCode,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> microphone.reads.get() >= 2);
        assertTrue(microphone.reads.get() >= 2);
    }
}
