package bma.apps.studio.sunrise;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adsservice.AdsServiceStub;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AppController;
import bma.apps.studio.sunrise.utils.BitmapHolder;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * A test rule: a fresh ads service stand-in per test, which the native library's setting points
 * at, and an editor with no photos left over from another test.
 */
public class AppTestSupport extends ExternalResource {

    private AdsServiceStub service;

    @Override
    protected void before() throws Exception {
        service = AdsServiceStub.start(0);
        // Each test points the property at its own service's address; after() never clears it.
        System.setProperty("maksekure.ads.url", service.baseUrl());
        // Static list, so photos added by an earlier test would otherwise still be here.
        BitmapHolder.shapeItems.clear();
    }

    @Override
    protected void after() {
        // Volley does not deliver responses to cancelled requests, so cancelling before stop keeps
        // late answers from reaching the next test.
        AppController.getInstance().cancelPendingRequests(AppController.TAG);
        stop();
    }

    public String baseUrl() {
        return service.baseUrl();
    }

    /** The forms the ads service received at this endpoint, in order. */
    public List<Map<String, String>> requests(String endpoint) {
        return service.requests(endpoint);
    }

    /** Takes the ads service down, as when it can't be reached. */
    public void stop() {
        // Can run twice: a test may stop the service itself, and after() calls this again.
        if (service != null) {
            service.stop();
            service = null;
        }
    }

    /** Runs the main looper until the condition holds (Volley answers on background threads). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // A 10-second deadline.
        long end = System.currentTimeMillis() + 10000;
        // Idles once before the first check, so work already posted runs before the condition is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives the background threads time to post their results before the next
            // idle.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
