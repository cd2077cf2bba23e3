package com.google.android.vending.expansion.downloader;

import android.app.Application;
import android.os.Looper;
import android.os.Messenger;

import com.zaltedor.opensdk.utils.obbtool.SampleDownloaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The downloader stand-in's rules: the OBB look-up by name and exact size, and a download that ends unlicensed. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderStandInTest {
    @Test
    public void fileMustHaveNameAndSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = Helpers.getExpansionAPKFileName(app, true, 1);
        assertEquals("main.1.com.quarotix.jpmhd.obb", name);
        assertFalse(Helpers.doesFileExist(app, name, 10, false));
        File file = new File(Helpers.generateSaveFileName(app, name));
        file.getParentFile().mkdirs();
        RandomAccessFile f = new RandomAccessFile(file, "rw");
        f.setLength(10);
        f.close();
        assertFalse(Helpers.doesFileExist(app, name, 11, false));
        assertTrue(Helpers.doesFileExist(app, name, 10, false));
    }

    @Test
    public void downloadEndsUnlicensed() throws Exception {
        final List<Integer> states = new ArrayList<>();
        final IStub[] stub = new IStub[1];
        stub[0] = DownloaderClientMarshaller.CreateStub(new IDownloaderClient() {
            public void onServiceConnected(Messenger m) {
                DownloaderServiceMarshaller.CreateProxy(m).onClientUpdated(stub[0].getMessenger());
            }

            public void onDownloadStateChanged(int newState) {
                states.add(newState);
            }

            public void onDownloadProgress(DownloadProgressInfo progress) {
            }
        }, SampleDownloaderService.class);
        Application app = RuntimeEnvironment.getApplication();
        stub[0].connect(app);
        assertEquals(DownloaderClientMarshaller.LVL_CHECK_REQUIRED,
                DownloaderClientMarshaller.startDownloadServiceIfRequired(app, null, SampleDownloaderService.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IDownloaderClient.STATE_FAILED_UNLICENSED, (int) states.get(states.size() - 1));
        assertEquals(SampleDownloaderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
