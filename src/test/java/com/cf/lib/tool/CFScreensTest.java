/*
 * Tests the helpers that open a URL, show a loading screen and show a splash screen, each starting
 * an activity from the host registered through CFMain.onCreate. Robolectric records started
 * intents instead of launching them. started() takes the next recorded intent, checks its target
 * class and builds that activity from it through setup. Host records finishActivity request codes
 * so the closing of the loading screen can be seen. The splash test steps the main looper's clock
 * to check when it finishes, and sends a large random photo to check the intent stays under the
 * binder size limit.
 */
package com.cf.lib.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cf.lib.main.CFMain;
import com.cf.lib.tool.loading.CFLoadingActivity;
import com.cf.lib.tool.loading.CFLoadingMgr;
import com.cf.lib.tool.openurl.CFOpenURLByWebView;
import com.cf.lib.tool.openurl.CFOpenURLMgr;
import com.cf.lib.tool.splashimage.CFSplashImageActivity;
import com.cf.lib.tool.splashimage.CFSplashImageMgr;
import com.cf.sdklib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 open a URL, C2 the loading screen, C3 the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class CFScreensTest {
    /** The Unity host; on a device the system closes the sub-activity that finishActivity names, here it is noted. */
    public static class Host extends Activity {
        /**
         * The timed close can run on another thread while the test polls, so the list is
         * synchronized.
         */
        final List<Integer> closed = Collections.synchronizedList(new ArrayList<Integer>());

        @Override
        public void finishActivity(int requestCode) {
            // super is not called, so nothing is really finished; the code is only noted.
            closed.add(requestCode);
        }
    }

    private Host host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Registers the host as the main activity, which the managers and the started activities
        // read back.
        CFMain.getInstance().onCreate(host, null);
    }

    private <T extends Activity> ActivityController<T> started(Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next launch
        // in order.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    @Test
    public void openUrlInBrowserAndInWebView() {
        // The default way is an ACTION_VIEW intent with the URL as its data.
        CFOpenURLMgr.getInstance().openURLByDefault(host, "http://example.com/a");
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/a", view.getDataString());

        CFOpenURLMgr.getInstance().openURLByWebView(host, "http://example.com/b");
        ActivityController<CFOpenURLByWebView> web = started(CFOpenURLByWebView.class);
        WebView webView = (WebView) web.get().findViewById(R.id.webView);
        assertEquals("http://example.com/b", shadowOf(webView).getLastLoadedUrl());
        assertTrue(CFOpenURLMgr.getInstance().getIsEnterWeb());

        web.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.get().isFinishing());
        web.pause().stop().destroy();
        assertFalse(CFOpenURLMgr.getInstance().getIsEnterWeb());

        // Without the main activity the page stays blank, and Back still closes it.
        ReflectionHelpers.setField(CFMain.getInstance(), "mMainActivity", null);
        Activity blank = Robolectric.buildActivity(CFOpenURLByWebView.class).setup().get();
        blank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(blank.isFinishing());
    }

    @Test
    public void loadingStartsForResultAndClosesAlsoAfterItsTimeout() throws InterruptedException {
        // The screen is started for a result with request code 5000, which closeLoading passes to
        // finishActivity.
        CFLoadingMgr.getInstance().showLoading(host, 0, false);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CFLoadingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(5000, started.requestCode);
        Activity loading = Robolectric.buildActivity(CFLoadingActivity.class, started.intent).setup().get();
        // The content root holds exactly one child view.
        assertEquals(1, ((ViewGroup) loading.findViewById(android.R.id.content)).getChildCount());
        CFLoadingMgr.getInstance().closeLoading(host);
        assertEquals(Arrays.asList(5000), host.closed);

        // A 50 ms timeout, and keyBack true, which travels in the intent as the "keyBack" extra.
        CFLoadingMgr.getInstance().showLoading(host, 50, true);
        assertTrue(shadowOf(host).getNextStartedActivityForResult().intent.getBooleanExtra("keyBack", false));
        // Waits up to 100 × 20 ms = 2 s of real time for the timeout to close the screen a second
        // time.
        for (int i = 0; i < 100 && host.closed.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(5000, 5000), host.closed);
    }

    @Test
    public void splashShowsDefaultOrGivenImageThenFinishesAfter1500ms() {
        CFSplashImageMgr.getInstance().splashImage(host);
        // The uptime is taken before the activity is built, so the 1500 ms are counted from its
        // creation.
        long created = SystemClock.uptimeMillis();
        Activity splash = started(CFSplashImageActivity.class).get();
        ImageView image = (ImageView) splash.findViewById(R.id.imageview);
        // With no image given, the resource cf_splash_image is shown.
        assertEquals(R.drawable.cf_splash_image, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Back is consumed, returning true, and does not close the splash early.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // 1499 ms from onCreate (showing the full-screen window itself takes frames)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1499 - SystemClock.uptimeMillis()));
        assertFalse(splash.isFinishing());
        // One more millisecond reaches 1500 ms and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(splash.isFinishing());

        // A given bitmap is shown at its own 4 × 3 size.
        CFSplashImageMgr.getInstance().splashImage(host, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        splash = started(CFSplashImageActivity.class).get();
        image = (ImageView) splash.findViewById(R.id.imageview);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(4, shown.getWidth());
        assertEquals(3, shown.getHeight());

        // A full-screen photo: its PNG is over the 1 MB a binder transaction, and so an intent, can carry.
        Bitmap photo = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Random pixels defeat PNG compression, so the encoded image is large; the fixed seed 7
        // gives the same data every run.
        int[] pixels = new int[1080 * 1920];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt();
        }
        photo.setPixels(pixels, 0, 1080, 0, 0, 1080, 1920);
        CFSplashImageMgr.getInstance().splashImage(host, photo);
        Parcel parcel = Parcel.obtain();
        // peek leaves the intent queued for started() below to take.
        shadowOf(host).peekNextStartedActivity().writeToParcel(parcel, 0);
        // The parceled intent stays under 1 MB, so the full-size photo cannot be carried inside
        // it.
        assertTrue(parcel.dataSize() < 1024 * 1024);
        parcel.recycle();
        image = (ImageView) started(CFSplashImageActivity.class).get().findViewById(R.id.imageview);
        // The photo is shown at its full 1920-pixel height, not scaled down.
        assertEquals(1920, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }
}
