package com.sellelia.screenpranks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.sellelia.screenpranks.Util.BackgroundService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The phone's part in the tests: it starts what the app asks for and records the sounds played. */
public abstract class PrankHost {

    /**
     * Every MediaPlayer the app creates during one test, in creation order. JUnit makes a new
     * instance, and so a new list, for each test.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUpMedia() {
        // Gives any data source empty media info, so the shadow can prepare and play without a
        // real file.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Opens the menu as the launcher does and lets its interstitial load. */
    MainActivity menu() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return menu;
    }

    /** A finger down and up on the view. */
    static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view, MotionEvent.ACTION_UP, 0, 0);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs a start of BackgroundService that the app asked for, then starts the app's next activity
     * (skipping the home screen) through its lifecycle.
     */
    static <T extends Activity> T follow(Class<T> expected) {
        idle();
        var application = shadowOf(RuntimeEnvironment.getApplication());
        Intent service = application.getNextStartedService();
        // Null when the app asked for no service, in which case the activity was started directly.
        if (service != null) {
            // Flags 0 and start id 1, as for a first start.
            Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
        }
        Intent intent = application.getNextStartedActivity();
        // Skips intents without a component, such as the home intent that sends the user home
        // first.
        while (intent != null && intent.getComponent() == null) {
            intent = application.getNextStartedActivity();
        }
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** How many players were made for the raw sound and set playing. */
    int plays(int rawId) {
        int count = 0;
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            // A PREPARED player was made but never started. Any later state, released players at
            // END included, counts as a play.
            if (shadow.getSourceResId() == rawId && shadow.getState() != ShadowMediaPlayer.State.PREPARED) {
                count++;
            }
        }
        return count;
    }
}
