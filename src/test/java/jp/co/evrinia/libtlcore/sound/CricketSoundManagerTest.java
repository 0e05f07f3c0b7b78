/*
 * Tests CricketSoundManager by reading the CricketAudio log that records each player action. setUp
 * writes a small bank file, loads it and preloads both BGMs. The tests cover BGM switching,
 * sound-effect IDs, the cleanup sweep of finished effects, pause and resume, and unloading. Sweeps
 * run on a real 1 s timer, so passAndSweep advances the looper clock and also sleeps for real.
 */
package jp.co.evrinia.libtlcore.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import jp.co.evrinia.castle.Launch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia")
public class CricketSoundManagerTest {
    /**
     * Kept so a test can reload the same bank after unloading it.
     */
    private String bankPath;

    @Before
    public void setUp() throws Exception {
        Launch.app();
        File bank = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.txt");
        // The effects' values of 100 and 200 let them finish within the 300 ms passAndSweep
        // allows; the BGMs' value of 60000 does not.
        Files.writeString(bank.toPath(), "bgm1 60000\nbgm2 60000\nse1 100\nse2 200\n");
        bankPath = bank.getPath();
        CricketSoundManager.setup();
        CricketSoundManager.loadBank(bankPath);
        CricketSoundManager.preloadBGM("bgm1");
        CricketSoundManager.preloadBGM("bgm2");
    }

    @After
    public void tearDown() {
        CricketSoundManager.destroy();
    }

    /**
     * Messages logged under CricketAudio, oldest first; setUp's own actions are included.
     */
    private static List<String> heard() {
        return ShadowLog.getLogsForTag("CricketAudio").stream().map(item -> item.msg).toList();
    }

    // Lets 300 ms pass, then waits for the 1 s cleanup timer to post its sweep and runs it.
    private static void passAndSweep() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsBgmAndSeAndSweepsFinishedSe() throws Exception {
        CricketSoundManager.playBGM("bgm1", 0.5f);
        // Starting a second BGM stops the first before the new one plays.
        CricketSoundManager.playBGM("bgm2", 0.8f);
        // Effect IDs start at 1 and go up by one with each effect played.
        assertEquals(1, CricketSoundManager.playSE("se1", 1f, false));
        assertEquals(2, CricketSoundManager.playSE("se2", 1f, false));
        passAndSweep();
        // The sweep destroys both finished effects and leaves the looping BGM untouched.
        assertEquals(List.of("bgm1: play, loop -1, volume 0.5", "bgm1: stop",
                "bgm2: play, loop -1, volume 0.8", "se1: play, loop 0, volume 1.0",
                "se2: play, loop 0, volume 1.0", "se1: destroy", "se2: destroy"), heard());
    }

    @Test
    public void unknownSeGivesZeroAndCurrentBgmDoesNotRestart() {
        // An unknown effect returns 0.
        assertEquals(0, CricketSoundManager.playSE("none", 1f, false));
        CricketSoundManager.playBGM("bgm1", 0.5f);
        // Playing the BGM that is already playing logs nothing, not even the new volume.
        CricketSoundManager.playBGM("bgm1", 0.9f);
        assertEquals(List.of("bgm1: play, loop -1, volume 0.5"), heard());
    }

    @Test
    public void pausedSeSurvivesTheSweepAndResumes() throws Exception {
        int id = CricketSoundManager.playSE("se1", 1f, false);
        CricketSoundManager.pauseSE(id);
        // The sweep passes over the paused effect even after its time has run out; it is destroyed
        // only after it resumes and finishes.
        passAndSweep();
        assertFalse(heard().contains("se1: destroy"));
        CricketSoundManager.resumeSE(id);
        passAndSweep();
        assertEquals(List.of("se1: play, loop 0, volume 1.0", "se1: pause", "se1: resume",
                "se1: destroy"), heard());
    }

    @Test
    public void unloadBankDestroysEverythingAndIdsStartAgain() {
        CricketSoundManager.playBGM("bgm1", 1f);
        CricketSoundManager.playSE("se1", 1f, false);
        CricketSoundManager.playSE("se2", 1f, true);
        // Unloading stops and destroys every player, including bgm2, which was preloaded but never
        // played, and the looping effect.
        CricketSoundManager.unloadBank();
        assertTrue(heard().containsAll(List.of("bgm1: stop", "bgm1: destroy", "bgm2: destroy",
                "se1: stop", "se1: destroy", "se2: stop", "se2: destroy")));
        CricketSoundManager.loadBank(bankPath);
        CricketSoundManager.preloadBGM("bgm1");
        // After a reload, effect IDs start from 1 again.
        assertEquals(1, CricketSoundManager.playSE("se1", 1f, false));
        CricketSoundManager.playBGM("bgm1", 1f);
        assertEquals("bgm1: play, loop -1, volume 1.0", heard().get(heard().size() - 1));
        // Unloading the BGM that is playing and then calling stopBGM must run without throwing.
        CricketSoundManager.unloadBGM("bgm1"); // the one playing
        CricketSoundManager.stopBGM();
    }
}
