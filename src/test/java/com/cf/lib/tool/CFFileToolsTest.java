/*
 * Exercises the file, OBB, log, step-counter, running-app and double-click helpers under
 * Robolectric. Each test drives a singleton or a fresh manager and checks the results against the
 * real file system or Robolectric's shadowed Android services. A new activity is built before
 * every test, and its files and OBB directories root the paths used. openFilesIn reads
 * /proc/self/fd to confirm no descriptor is left open inside a folder. pass moves both the wall
 * clock and the main looper's clock, so time-based guards see the time go by.
 */
package com.cf.lib.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.cf.lib.main.CFMain;
import com.cf.lib.tool.checkprocess.CFCheckProcessMgr;
import com.cf.lib.tool.checkprocess._ICFCheckProcessCallBack;
import com.cf.lib.tool.file.CFFileMgr;
import com.cf.lib.tool.stepcounter.CFStepCounterMgr;
import com.cf.lib.tool.stepcounter._ICFStepDoneCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C9: log file; file and OBB helpers; step counter; running-app check; double-click guard. */
@RunWith(RobolectricTestRunner.class)
public class CFFileToolsTest {
    private Activity activity;
    private final CFFileMgr files = CFFileMgr.getInstance();

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so each test gets a resumed activity whose
        // directories already exist.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void writeReadCopyRenameDelete() throws IOException {
        String dir = activity.getFilesDir() + "/t";
        // The writer creates the missing "a" folder itself; empty content is refused with false on
        // the next line.
        assertTrue(files.writeFileToSDCard(dir + "/a/one.txt", "你好"));
        assertFalse(files.writeFileToSDCard(dir + "/a/empty.txt", ""));
        assertEquals("你好", files.readFileForSDCard(dir + "/a/one.txt"));
        // "你好" is two characters of three UTF-8 bytes each, so 6 shows the text is stored as UTF-8
        // and the size is counted in bytes, not characters.
        assertEquals(6, files.getFileSize(dir + "/a/one.txt"));
        // A missing file reads as the empty string, not null or an exception.
        assertEquals("", files.readFileForSDCard(dir + "/a/absent.txt"));

        // Copies the whole folder a into b, creating b.
        files.copyFileByAllFile(dir + "/a", dir + "/b");
        files.renameFile(dir + "/b/one.txt", dir + "/b/two.txt");
        assertEquals("你好", files.readFileForSDCard(dir + "/b/two.txt"));
        // With true only the folder's contents go and b itself stays, as the next two assertions
        // check; false then removes b as well.
        files.deleteFileAndDir(dir + "/b", true);
        assertFalse(files.isExists(dir + "/b/two.txt"));
        assertTrue(files.isExists(dir + "/b"));
        files.deleteFileAndDir(dir + "/b", false);
        assertFalse(files.isExists(dir + "/b"));

        // Neither the size query nor the copy leaves a file open.
        files.saveFileByCopy(dir + "/a/one.txt", dir + "/a/copy.txt");
        assertEquals("你好", files.readFileForSDCard(dir + "/a/copy.txt"));
        // Zero descriptors left under the folder means the size query, the reads and the copy all
        // closed their streams.
        assertEquals(0, openFilesIn(dir));
    }

    /** How many of this process's open file descriptors point into the folder. */
    private static int openFilesIn(String dir) throws IOException {
        // toRealPath resolves symbolic links so the prefix test below compares against the same
        // resolved form the descriptor links point to.
        Path folder = new File(dir).toPath().toRealPath();
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // A descriptor, such as the one listFiles itself used, can close between listing and
            // reading its link; that IOException is swallowed and the descriptor is not counted.
            try {
                // Each entry is a link named by descriptor number whose target is the open file;
                // Path.startsWith compares whole name elements, so a sibling folder ".../t2" would
                // not count under ".../t".
                open += Files.readSymbolicLink(fd.toPath()).startsWith(folder) ? 1 : 0;
            } catch (IOException closedMeanwhile) {
            }
        }
        return open;
    }

    @Test
    public void obbPathAndEntryRead() throws IOException {
        // With no external directory yet, no OBB file is found and the path comes back empty.
        assertEquals("", files.GetOBBFilePath(activity));
        // Give the device shared storage, where the OBB folder lives.
        ShadowEnvironment.addExternalDir("shared");
        // The archive is an ordinary zip placed in the OBB directory under the expansion-file
        // naming pattern main.<version>.<package>.obb.
        File obb = new File(activity.getObbDir(), "main.1.com.quarotix.jpmhd.obb");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb));
        zip.putNextEntry(new ZipEntry("assets/x.txt"));
        zip.write("obb 内容".getBytes(StandardCharsets.UTF_8));
        // Closing writes the zip's central directory; without it the entry could not be found when
        // read back.
        zip.close();

        // The result is a jar: URL pointing inside the archive at its assets/ folder.
        assertEquals("jar:file://" + obb.getPath() + "!/assets/", files.GetOBBFilePath(activity));
        // Entry names are full paths inside the zip, assets/ prefix included; the caller owns the
        // returned stream and closes it.
        InputStream in = files.readyFileForOBBFile(activity, "assets/x.txt");
        assertEquals("obb 内容", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();
        String copy = activity.getFilesDir() + "/x.txt";
        // The entry's bytes are copied out to a plain file and read back as UTF-8 text.
        files.copyFilesForOBB(activity, "assets/x.txt", copy);
        assertEquals("obb 内容", files.readFileForSDCard(copy));
    }

    @Test
    public void saveLogAppendsTimestampedLines() {
        // The logger writes under external storage, so it is marked mounted before the first call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CFSaveLog.getInstance().SaveLog("first");
        CFSaveLog.getInstance().SaveLog("second");
        String log = files.readFileForSDCard(Environment.getExternalStorageDirectory() + "/CFSaveLog/LogFile.log");
        // matches covers the whole string, so the file must hold just these two entries in call
        // order, each as a newline, a date, three spaces, a time, a tab and the message.
        assertTrue(log, log.matches("\n\\d{4}-\\d\\d-\\d\\d   \\d\\d:\\d\\d:\\d\\d\tfirst\n[-\\d :]+\tsecond"));
    }

    @Test
    public void stepCounterCallsDoneOnce() {
        // A one-element array lets the anonymous callback increment a counter it captures.
        final int[] done = {0};
        // Two steps make the counter done.
        CFStepCounterMgr steps = new CFStepCounterMgr(2, new _ICFStepDoneCallBack() {
            public void onDone() { done[0]++; }
        });
        steps.addDoneStepCount();
        assertFalse(steps.isDone());
        steps.addDoneStepCount();
        // The third add goes past the total but does not call onDone again, so done stays 1.
        steps.addDoneStepCount();
        assertTrue(steps.isDone());
        assertEquals(1, done[0]);
        steps.resetCurDoneStepCount();
        assertFalse(steps.isDone());
        // A total of 0 is met at once by the reset count, so onDone fires a second time with no
        // further add.
        steps.resetTotalStepCount(0);
        assertEquals(2, done[0]);
    }

    @Test
    public void runningAppCheckFindsTheRunningAppByLabel() throws InterruptedException {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.quarotix.jpmhd";
        // The shadowed activity manager now reports only this one process.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        // The answer may arrive on another thread, so a blocking queue collects it and poll waits
        // up to 10 s.
        final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
        _ICFCheckProcessCallBack callBack = new _ICFCheckProcessCallBack() {
            public void running(String appName) { answers.add("running " + appName); }
            public void onFail() { answers.add("fail"); }
        };
        CFCheckProcessMgr check = new CFCheckProcessMgr(activity);
        // Labels are split on ';'; "absent app" finds nothing, "pmh" is contained in the running
        // process's name, and the callback is handed the last dot-separated part of that name.
        check.checkAppIsRunning("absent app;pmh", callBack);
        assertEquals("running jpmhd", answers.poll(10, TimeUnit.SECONDS));
        check.checkAppIsRunning(";jpmhd", callBack);
        assertEquals("fail", answers.poll(10, TimeUnit.SECONDS));

        // Through getInstance(), as Unity calls it: the main activity's managers (the list again, as the check
        // above cleared the one it was given).
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        CFMain.getInstance().onCreate(activity, null);
        CFCheckProcessMgr.getInstance().checkAppIsRunning("jpmhd", callBack);
        assertEquals("running jpmhd", answers.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void fastDoubleClickGuard() throws InterruptedException {
        CFFastDoubleClickMgr guard = CFFastDoubleClickMgr.getInstance();
        // The first call, with a window of 0, is not treated as a double click.
        assertFalse(guard.isFastDoubleClick(0));
        pass(10);
        // Only 10 ms after the previous call, inside a 60000 ms window, so it counts as a fast
        // double click.
        assertTrue(guard.isFastDoubleClick(60000));
        pass(10);
        // 10 ms is outside a 5 ms window, so this one is not fast.
        assertFalse(guard.isFastDoubleClick(5));
    }

    /** Lets both the real and the Robolectric clock move on. */
    private static void pass(long ms) throws InterruptedException {
        Thread.sleep(ms);
        // idleFor also runs any main-looper tasks falling due within those milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
