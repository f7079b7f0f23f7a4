/*
 * Robolectric tests of ScoreStore's settings file, its achievement levels and its printable-text
 * check, and of the limits on interstitial and banner ad requests. Ads and achievements are
 * checked by counting log lines, and private statics are reset by reflection because they outlive
 * each test.
 */
package com.bravevan.archeryblack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.game.engine.framework.FileIO;
import com.game.engine.framework.impl.AndroidFileIO;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StoreRulesTest {
    static long logged(String tag, String text) {
        // Counts every matching line logged so far, so counts within one test add up across calls.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works because the field is static.
        field.set(null, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsRoundTrip() throws Exception {
        FileIO io = new AndroidFileIO(RuntimeEnvironment.getApplication());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings");
        ScoreStore.loadSettings(io);
        // Loading before anything is saved gives level 1, high score 0 and 4 lives.
        assertEquals(1, ScoreStore.level);
        assertEquals(0, ScoreStore.highScore);
        assertEquals(4, ScoreStore.lives);
        ScoreStore.soundOn = false;
        ScoreStore.vibrationOn = false;
        ScoreStore.level = 5;
        ScoreStore.saveSettings(io, 42);
        ScoreStore.soundOn = ScoreStore.vibrationOn = true;
        // A second save with the lower score of 41 leaves the stored values alone: the flags load
        // as they were at the first save.
        ScoreStore.saveSettings(io, 41);
        ScoreStore.loadSettings(io);
        assertFalse(ScoreStore.soundOn);
        assertTrue(ScoreStore.musicOn);
        assertFalse(ScoreStore.vibrationOn);
        // The stored level loads as one more, so a saved 5 comes back as 6.
        assertEquals(6, ScoreStore.level);
        assertEquals(42, ScoreStore.highScore);
        assertEquals(0, ScoreStore.lives);
        // Level 9 loads as 10, the unreadable score falls back to 0, and the three flags read
        // before it are kept.
        Files.write(file.toPath(), "true\nfalse\ntrue\n9\nbad\n".getBytes());
        ScoreStore.loadSettings(io);
        assertTrue(ScoreStore.soundOn);
        assertFalse(ScoreStore.musicOn);
        assertEquals(10, ScoreStore.level);
        assertEquals(0, ScoreStore.highScore);
        // The settings are statics, so they are put back for later tests.
        ScoreStore.soundOn = ScoreStore.musicOn = ScoreStore.vibrationOn = true;
    }

    @Test
    public void hasNonPrintable() {
        // A newline, DEL and the non-ASCII ë are flagged; space, #, ~ and the empty string are
        // not.
        assertTrue(ScoreStore.hasNonPrintable("rank\n1"));
        assertTrue(ScoreStore.hasNonPrintable("\u007f"));
        assertTrue(ScoreStore.hasNonPrintable("Zoë"));
        assertFalse(ScoreStore.hasNonPrintable(" Robin #1 ~"));
        assertFalse(ScoreStore.hasNonPrintable(""));
    }

    @Test
    public void achievementThresholds() throws Exception {
        GameStart host = new GameStart();
        host.start();
        MainActivity.instance.postSignIn();
        idle();
        setStatic(ScoreStore.class, "achievementLevel", 0);
        File file = new File(host.activity.getFilesDir(), "achievements");
        ScoreStore.highScore = 80;
        ScoreStore.checkAchievements(host.activity.getFileIO());
        idle();
        // A best of 80 queues three achievements and writes level 3 to the file.
        assertEquals(3, ScoreStore.pendingAchievements.size());
        assertEquals(Collections.singletonList("3"), Files.readAllLines(file.toPath()));
        ScoreStore.highScore = 1000;
        ScoreStore.checkAchievements(host.activity.getFileIO());
        idle();
        // Raising the best to 1000 unlocks four more, for seven unlock lines in all, and the file
        // then holds 7.
        assertEquals(7, logged("Achievements", "unlock "));
        assertEquals(Collections.singletonList("7"), Files.readAllLines(file.toPath()));
        file.delete();
        ScoreStore.checkAchievements(host.activity.getFileIO());
        // With no new level reached, the deleted file is not written again.
        assertFalse(file.exists());
        setStatic(ScoreStore.class, "achievementLevel", 0);
    }

    @Test
    public void interstitialCapAndScreenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager ads = new InterstitialAdManager(activity, true);
        for (int i = 0; i < 3; i++) {
            ads.preloadAd();
            idle();
            ads.showAdForScreen(1);
            idle();
        }
        // Three tries on screen 1 show only one ad.
        assertEquals(1, logged("InterstitialAd", "shown"));
        for (int i = 0; i < 30; i++) {
            ads.preloadAd();
            idle();
            ads.showAdForScreen(0);
            idle();
        }
        // Over all 33 preloads, only 20 requests go out and 20 ads show, counting the one from
        // screen 1.
        assertEquals(20, logged("InterstitialAd", "shown"));
        assertEquals(20, logged("InterstitialAd", "request"));
    }

    @Test
    public void bannerThrottle() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        setStatic(MainActivity.class, "lastAdRequestTime", 0L);
        // Two calls in a row give one banner request; the second falls inside the throttle window.
        MainActivity.loadAdIfDue();
        MainActivity.loadAdIfDue();
        assertEquals(1, logged("AdView", "banner: "));
        // A last request 45 seconds back lets the next call request again.
        setStatic(MainActivity.class, "lastAdRequestTime", System.currentTimeMillis() - 45000);
        MainActivity.loadAdIfDue();
        assertEquals(2, logged("AdView", "banner: "));
    }
}
