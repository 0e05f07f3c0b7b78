/*
 * Checks that DeviceUtils and Clipboard use the same system clipboard: text written through one
 * reads back through the other. An empty clipboard, or a clip holding only a URI, reads as "".
 * Every call runs through offUiThread, so the calls start on a worker thread.
 */
package jp.co.evrinia.castle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;

import java.util.concurrent.*;

import jp.co.evrinia.libtlcore.util.DeviceUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

/** The two clipboards, called from another thread as the C++ side does, while the UI thread runs the posted work. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia")
public class ClipboardTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Launch.app();
    }

    // The call runs on a worker while this thread, the UI thread, runs what it posts.
    private static String offUiThread(Callable<String> call) throws Exception {
        // The FutureTask keeps the worker's result or exception; task.get returns the result or
        // rethrows the exception wrapped.
        FutureTask<String> task = new FutureTask<>(call);
        Thread worker = new Thread(task);
        worker.start();
        // The main looper is idled before each short join. A worker that waits for work it posted
        // to the UI thread would otherwise never finish.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(5);
        }
        // One more idle runs anything the worker posted just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
        return task.get();
    }

    @Test
    public void textSetThroughOneReadsBackThroughTheOther() throws Exception {
        // The setters return nothing, so the lambda returns null to fit Callable.
        offUiThread(() -> { DeviceUtils.setClipboardText("from utils"); return null; });
        assertEquals("from utils", offUiThread(Clipboard::getText));
        offUiThread(() -> { Clipboard.setText("from castle"); return null; });
        assertEquals("from castle", offUiThread(DeviceUtils::getClipboardText));
    }

    @Test
    public void emptyClipboardAndClipWithoutTextGiveEmptyText() throws Exception {
        // Joining the two results checks both at once. A null result would join as "null" and
        // fail, so each getter must return "" itself.
        assertEquals("", offUiThread(DeviceUtils::getClipboardText) + offUiThread(Clipboard::getText));
        // newRawUri builds a clip whose item has a URI and no text.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://x/1")));
        assertEquals("", offUiThread(DeviceUtils::getClipboardText) + offUiThread(Clipboard::getText));
    }
}
