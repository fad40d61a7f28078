package bma.apps.studio.sunrise;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adsservice.AdsServiceStub;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AppController;
import bma.apps.studio.sunrise.utils.BitmapHolder;

import java.util.function.BooleanSupplier;

/**
 * Per test: a fresh ads service stand-in that the native library's setting points at, and an
 * editor with no photos left over from another test.
 */
public class AppTestSupport {

    public static AdsServiceStub startAdsService() throws Exception {
        AdsServiceStub ads = AdsServiceStub.start(0);
        System.setProperty("maksekure.ads.url", ads.baseUrl());
        BitmapHolder.shapeItems.clear();
        return ads;
    }

    public static void stop(AdsServiceStub ads) {
        AppController.getInstance().cancelPendingRequests(AppController.TAG);
        ads.stop();
    }

    /** Runs the main looper until the condition holds (Volley answers on background threads). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
