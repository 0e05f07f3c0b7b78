/*
 * Wraps the Cricket Audio engine behind static methods. setup initializes the engine and starts a
 * one-second cleanup timer. loadBank opens a bank, and every BGM and SE is then created from that
 * bank. BGMs are preloaded once into a map keyed by file name, and at most one is tracked as
 * current. SEs are created fresh on each play call and kept under increasing integer IDs, and the
 * timer's sweep destroys them once they are neither playing nor paused. unloadBank releases all
 * sounds and the bank; destroy also cancels the timer and shuts the engine down.
 */
package jp.co.evrinia.libtlcore.sound;

import android.util.SparseArray;

import com.crickettechnology.audio.Bank;
import com.crickettechnology.audio.Ck;
import com.crickettechnology.audio.Config;
import com.crickettechnology.audio.Sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 *
 *  CricketSoundManager は Cricket Audio でのサウンド再生を担うクラスです。
 */
public class CricketSoundManager {

    // MARK: - private methods

    private CricketSoundManager() {

    }

    // MARK: - private properties

    /**
     * bgmSounds はすべてのBGMを格納するコレクションです。
     */
    static private Map<String, Sound> bgmSounds = new HashMap<>();

    /**
     * currentBgm は現在再生中のBGM名です。
     */
    static private String currentBgm = null;

    /**
     * seSounds は再生中のSEを格納するコレクションです。
     *
     * SE再生のたびに新しくSoundを取得し、再生を終えたものはタイマーで定期的に破棄します。
     */
    static private SparseArray<Sound> seSounds = new SparseArray<>();

    /**
     * nextSeId は次に採番するSE IDです。
     */
    static private int nextSeId = 1;

    /**
     * bank は利用するbankです。
     */
    static private Bank bank;

    /**
     * cleanupTimer は開放処理を定期的に呼び出すためのタイマーです。
     */
    static private Timer cleanupTimer = null;

    /**
     * スケジュールを設定します。
     **/
    private static void scheduleCleanup() {
        // Cancelling the earlier timer keeps repeated setup calls from leaving several sweeps
        // running at once.
        if (cleanupTimer != null) {
            cleanupTimer.cancel();
        }
        // The timer is a daemon, so it does not keep the process alive by itself; the first sweep
        // runs after 1000 ms and then every 1000 ms.
        cleanupTimer = new Timer(true);
        cleanupTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The sweep is posted to the GL thread instead of running on the timer's own
                // thread, so seSounds and the sounds are read and destroyed there.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // SE Mapから再生完了済みのものを取り出して破棄処理を実行
                        ArrayList<Integer> freeSeIds = new ArrayList<>();
                        for (int i = 0; i < seSounds.size(); ++i) {
                            int seId = seSounds.keyAt(i);
                            Sound se = seSounds.valueAt(i);
                            // A paused SE counts as alive, so pausing keeps its ID valid; only
                            // finished or stopped SEs are destroyed.
                            if (!se.isPlaying() && !se.isPaused()) {
                                se.destroy();
                                freeSeIds.add(seId);
                            }
                        }
                        // IDs are collected first and removed after the loop, because removing
                        // inside the keyAt/valueAt loop would shift later entries and skip some.
                        for (Integer seId : freeSeIds) {
                            seSounds.remove(seId);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    // MARK: - public methods

    /**
     * セットアップを実行します。
     */
    public static void setup() {
        Config config = new Config();
        // The engine must be initialized before any bank or sound call.
        Ck.init(Cocos2dxHelper.getActivity(), config);
        scheduleCleanup();
    }

    /**
     * bankを読み込みます。
     *
     * @param fileName ファイル名です。
     */
    public static void loadBank(final String fileName) {
        // Only one bank is held, so loading a new one first releases every BGM and SE made from
        // the old one and resets SE IDs to 1.
        if (bank != null) {
            unloadBank();
        }
        bank = Bank.newBank(fileName);
    }

    /**
     * 指定されたBGMをロードします。
     *
     * @param fileName ファイル名です。
     */
    public static void preloadBGM(final String fileName) {
        Sound bgm = Sound.newBankSound(bank, fileName);
        // If the bank has no such sound, nothing is stored and a later playBGM with that name does
        // nothing.
        if (bgm != null) {
            bgmSounds.put(fileName, bgm);
        }
    }

    /**
     * 指定されたBGMを開放します。
     *
     * @param fileName ファイル名です。
     */
    public static void unloadBGM(final String fileName) {
        Sound bgm = bgmSounds.get(fileName);
        if (bgm != null) {
            bgm.stop();
            bgm.destroy();
            bgmSounds.remove(fileName);
            // Clearing currentBgm keeps later stop, pause or resume calls from looking up the
            // removed entry.
            if (fileName.equals(currentBgm)) {
                currentBgm = null;
            }
        }
    }

    /**
     * サウンドを解放します。
     */
    public static void destroy() {
        if (cleanupTimer != null) {
            cleanupTimer.cancel();
            cleanupTimer = null;
        }
        // unloadBank runs before Ck.shutdown, so the sounds and the bank are destroyed while the
        // engine is still up.
        unloadBank();
        Ck.shutdown();
    }

    /**
     * bankを開放します。
     */
    public static void unloadBank() {
        for (Sound bgm : bgmSounds.values()) {
            bgm.stop();
            bgm.destroy();
        }
        bgmSounds.clear();
        currentBgm = null;
        // SEs are stopped and destroyed here directly instead of waiting for the sweep, since the
        // map is cleared right after.
        for (int i = 0; i < seSounds.size(); ++i) {
            seSounds.valueAt(i).stop();
            seSounds.valueAt(i).destroy();
        }
        seSounds.clear();
        if (bank != null) {
            bank.destroy();
        }
        bank = null;
        // IDs restart at 1, so an ID handed out before the unload can later refer to a different
        // SE.
        nextSeId = 1;
    }

    /**
     * 指定されたBGMを再生します。
     *
     * @param fileName ファイル名です。
     * @param volume 音量です。
     */
    public static void playBGM(final String fileName, float volume) {
        // Asking for the BGM that is already current does nothing, so its position and volume stay
        // unchanged even if a new volume is passed.
        if (Objects.equals(fileName, currentBgm)) {
            return;
        }
        if (currentBgm != null) {
            // The previous BGM is stopped but not destroyed; it stays in bgmSounds for reuse.
            Sound currentSound = bgmSounds.get(currentBgm);
            currentSound.stop();
            currentBgm = null;
        }
        Sound playingBgm = bgmSounds.get(fileName);
        if (playingBgm != null) {
            currentBgm = fileName;
            // A loop count of -1 makes the BGM repeat without end.
            playingBgm.setLoopCount(-1);
            playingBgm.setVolume(volume);
            playingBgm.play();
        }
    }

    /**
     * 再生中のBGMの音量を変更します。
     *
     * @param volume 音量です。
     */
    public static void changePlayingBGMVolume(float volume) {
        if (null == currentBgm) {
            return;
        }
        Sound playingBgm = bgmSounds.get(currentBgm);
        playingBgm.setVolume(volume);
    }

    /**
     * 指定されたSEを再生します。
     *
     * @param fileName ファイル名です。
     * @param volume 音量です。
     * @param isLoop ループさせるかどうかです。
     */
    public static int playSE(final String fileName, float volume, boolean isLoop) {
        // Each call creates a new Sound, so the same SE can overlap with itself.
        Sound playingSe = Sound.newBankSound(bank, fileName);
        if (playingSe == null) {
            // 0 signals failure and is never a valid ID: the first successful call after setup
            // returns 1, the next one 2.
            return 0;
        }
        playingSe.setLoopCount(isLoop ? -1 : 0);
        playingSe.setVolume(volume);
        playingSe.play();
        seSounds.put(nextSeId, playingSe);
        return nextSeId++;
    }

    /**
     * 現在再生しているBGMを停止します。
     */
    public static void stopBGM() {
        if (currentBgm == null) {
            return;
        }
        Sound playingBgm = bgmSounds.get(currentBgm);
        playingBgm.stop();
        currentBgm = null;
    }

    /**
     * 指定されたSEを停止します。
     *
     * @param IdSE 停止したいIdです。
     */
    public static void stopSE(int IdSE) {
        Sound se = seSounds.get(IdSE);
        if (se == null) {
            return;
        }
        // Unpausing before stop lets the sweep's !isPaused test pass, so this SE is destroyed and
        // dropped on the next run.
        se.setPaused(false);
        se.stop();
    }

    /**
     * 現在再生しているBGMを一時停止状態にします。
     */
    public static void pauseBGM() {
        if (currentBgm == null) {
            return;
        }
        Sound playingBgm = bgmSounds.get(currentBgm);
        playingBgm.setPaused(true);
    }

    /**
     * 現在再生しているBGMを再開します。
     */
    public static void resumeBGM() {
        if (currentBgm == null) {
            return;
        }
        Sound playingBgm = bgmSounds.get(currentBgm);
        playingBgm.setPaused(false);
    }

    /**
     * 指定されたSEを一時停止状態にします。
     *
     * @param IdSE 一時停止したいIdです。
     */
    public static void pauseSE(int IdSE) {
        Sound se = seSounds.get(IdSE);
        if (se == null) {
            return;
        }
        // A paused SE is kept by the sweep until it is resumed or stopped.
        se.setPaused(true);
    }

    /**
     * 指定されたSEを再開します。
     *
     * @param IdSE 再開したいIdです。
     */
    public static void resumeSE(int IdSE) {
        Sound se = seSounds.get(IdSE);
        if (se == null) {
            return;
        }
        se.setPaused(false);
    }
}
