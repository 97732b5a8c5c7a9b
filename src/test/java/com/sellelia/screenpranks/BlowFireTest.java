package com.sellelia.screenpranks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellelia.screenpranks.Util.Helper;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlowFireTest extends PrankHost {

    /**
     * The microphone: quiet blocks (RMS 100) until loud is set, then one loud block (RMS 15000).
     * After that, or once closed, it holds each reader, as a device does while no sound comes in.
     */
    private static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        final AtomicInteger reads = new AtomicInteger();
        final Set<Thread> readers = ConcurrentHashMap.newKeySet();
        final Set<Thread> held = ConcurrentHashMap.newKeySet();
        volatile boolean loud;
        volatile boolean closed;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            reads.incrementAndGet();
            readers.add(Thread.currentThread());
            while (closed) {
                held.add(Thread.currentThread());
                sleep(Long.MAX_VALUE);
            }
            short level = (short) (loud ? 15000 : 100);
            if (loud) {
                closed = true;
            }
            for (int i = offset; i < offset + size; i++) {
                data[i] = (short) (i % 2 == 0 ? level : -level);
            }
            sleep(5);
            return size;
        }

        private static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private final Microphone microphone = new Microphone();

    @Before
    public void setUpMicrophone() {
        ShadowAudioRecord.setSource(microphone);
        // Each recording gets its own thread, as in a fresh app process: the reader never ends.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            thread.start();
        });
    }

    @After
    public void silence() throws InterruptedException {
        // The app's readers never end: hold them here, before another test's microphone.
        microphone.closed = true;
        waitUntil(() -> microphone.held.containsAll(microphone.readers));
        // The level that the app's endless listener threads keep reading.
        Helper.amplitude = 0;
    }

    /** btnBlow sends the user home and the service opens BlowActivity. */
    private BlowActivity openBlowFire() {
        press(menu().findViewById(R.id.btnBlow));
        return follow(BlowActivity.class);
    }

    /** Gives the app's microphone threads up to ten seconds to bring the condition about. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
        }
    }

    @Test
    public void aLoudBlowPlaysTheFireWindAndTouchesLeaveFire() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BlowActivity blow = openBlowFire();
        ImageView fireWind = blow.findViewById(R.id.imageview);

        waitUntil(() -> microphone.reads.get() >= 5);
        idle();
        assertEquals(View.INVISIBLE, fireWind.getVisibility());
        assertEquals(0, plays(R.raw.firewind));

        microphone.loud = true;
        waitUntil(() -> {
            idle();
            return fireWind.getVisibility() == View.VISIBLE;
        });
        assertEquals(View.VISIBLE, fireWind.getVisibility());
        assertTrue(((AnimationDrawable) fireWind.getBackground()).isRunning());
        assertEquals(1, plays(R.raw.firewind));

        RelativeLayout layout = blow.findViewById(R.id.relativeLayout);
        touch(layout, MotionEvent.ACTION_DOWN, 100, 300);
        touch(layout, MotionEvent.ACTION_MOVE, 120, 320);
        idle();
        assertEquals(3, layout.getChildCount());
        assertEquals(1, plays(R.raw.firesound));

        blow.onBackPressed();
        follow(MainActivity.class);
    }

    @Test
    public void grantingTheMicrophoneStartsListeningAndRefusingSaysSo() throws InterruptedException {
        BlowActivity blow = openBlowFire();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(blow).getLastRequestedPermission().requestedPermissions));

        blow.onRequestPermissionsResult(BlowActivity.RequestPermissionCode,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        Thread.sleep(100);
        assertEquals(0, microphone.reads.get());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        blow.onRequestPermissionsResult(BlowActivity.RequestPermissionCode,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> microphone.reads.get() >= 2);
        assertTrue(microphone.reads.get() >= 2);
    }
}
