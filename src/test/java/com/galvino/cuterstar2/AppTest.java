/*
 * Robolectric tests that drive the app's screens from splash through paywall, continue dialog,
 * wallpaper viewer, feature screen and download screen. Purchases are faked with the billing
 * stub's setPurchasedForTest, and the ad stub finishes any loaded ad at once, so ad steps pass
 * straight to their callbacks. Time-gated buttons are reached by advancing the paused main
 * looper's clock instead of sleeping. The splash test is the exception and polls in real time.
 */
package com.galvino.cuterstar2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The stub keeps owned products in a static set, so each test clears ids 1 to 3, the only ones
     * set here, to keep a purchase from leaking into the next test.
     */
    @After
    public void nothingBought() {
        for (int i = 1; i <= 3; i++) BillingProcessor.setPurchasedForTest("iap.gachacute." + i, false);
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup runs the full create, start and resume sequence, so the returned activity is
        // visible and its onCreate work is done.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void wait(int seconds) {
        // idleFor moves the looper clock forward and runs every task due in that span, so a delay
        // the screen posted fires without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main thread, such as a toast or an activity start.
        shadowOf(getMainLooper()).idle();
    }

    private static String next(Activity activity) {
        // getNextStartedActivity consumes the intent it returns, so each call sees only starts not
        // yet checked; null means nothing new was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    // Splash: started from the launcher intent, it loads to 100 and picks the next screen.
    private static String splash() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Checks that the manifest's launcher entry is SplashActivity before starting it with that
        // same intent.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Polls at most 300 times 50 ms, about 15 s of real time. Each round idles the looper so
        // results the splash hands to the main thread get applied, and polling stops as soon as
        // the splash finishes.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Loading must have reached 100 before the splash moves on.
        assertEquals(100, activity.progress_loading.getProgress());
        return next(activity);
    }

    @Test
    public void splashOpensPaywallWhenNothingBought() throws Exception {
        assertEquals(PaymentActivity.class.getName(), splash());
    }

    @Test
    public void splashOpensMainWhenBought() throws Exception {
        // Owning product 3 alone is enough for the splash to choose the main screen.
        BillingProcessor.setPurchasedForTest("iap.gachacute.3", true);
        assertEquals(MainActivity.class.getName(), splash());
    }

    // Paywall
    @Test
    public void paywallShowsUnderlinedCloseAfterFourSeconds() {
        PaymentActivity activity = start(PaymentActivity.class);
        assertEquals(View.GONE, activity.btn_close.getVisibility());
        wait(4);
        assertEquals(View.VISIBLE, activity.btn_close.getVisibility());
        assertTrue((activity.btn_close.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
    }

    private static float textSp(TextView view) {
        // Converts pixels back to sp. At xxhdpi, scaledDensity is 3, so 72 px gives 24 sp; at
        // Robolectric's default density of 1, 18 px gives 18 sp.
        return view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void paywallUsesSmallLayoutOnShortScreens() {
        assertEquals(18f, textSp(start(PaymentActivity.class).btn_continue), 0.1f);
    }

    @Test
    @Config(qualifiers = "w411dp-h900dp-xxhdpi")
    public void paywallUsesLargeLayoutOnTallScreens() {
        // A 900 dp tall screen has to pick the larger layout, whose continue text is 24 sp.
        assertEquals(24f, textSp(start(PaymentActivity.class).btn_continue), 0.1f);
    }

    @Test
    public void paywallContinueBuysFirstAndTrialSecondProduct() {
        // Only product 2 is owned. Continue fails with the error toast and starts nothing, while
        // trial succeeds, opens main and finishes the paywall.
        BillingProcessor.setPurchasedForTest("iap.gachacute.2", true);
        PaymentActivity activity = start(PaymentActivity.class);
        click(activity, R.id.btn_continue);
        assertEquals("buy Error!!!", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
        click(activity, R.id.btn_trial);
        assertEquals("buy success", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    // Continue dialog, opened by the close link
    private static void dialogChoice(Activity activity, int id) {
        // The close link opens the continue dialog, which becomes the latest dialog; the chosen
        // button is then clicked inside it.
        click(activity, R.id.btn_close);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void dialogBuysMonthlyAndYearly() {
        // Only product 3 is owned, so monthly must fail and yearly must succeed.
        BillingProcessor.setPurchasedForTest("iap.gachacute.3", true);
        PaymentActivity activity = start(PaymentActivity.class);
        dialogChoice(activity, R.id.btn_buy_monthly);
        assertEquals("buy Error!!!", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
        dialogChoice(activity, R.id.btn_buy_yearly);
        assertEquals("buy success", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(activity));
    }

    @Test
    public void dialogCloseShowsAdThenMain() {
        PaymentActivity activity = start(PaymentActivity.class);
        dialogChoice(activity, R.id.btn_dialog_close);
        // Closing dismisses the dialog, and because the stub ad completes at once, main starts
        // directly.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(), next(activity));
    }

    // Wallpaper viewer
    @Test
    public void mainShowsSecondPictureThenFeature() {
        MainActivity activity = start(MainActivity.class);
        assertEquals(R.drawable.img_1, shadowOf(activity.imv_background.getBackground()).getCreatedFromResId());
        // The next button stays hidden for 3 s, hides again after each click, and the first click
        // only swaps img_1 for img_2.
        assertEquals(View.GONE, activity.btn_next.getVisibility());
        wait(3);
        click(activity, R.id.btn_next);
        assertEquals(View.GONE, activity.btn_next.getVisibility());
        assertEquals(R.drawable.img_2, shadowOf(activity.imv_background.getBackground()).getCreatedFromResId());
        assertNull(next(activity));
        wait(3);
        assertEquals(View.VISIBLE, activity.btn_next.getVisibility());
        click(activity, R.id.btn_next);
        assertEquals(FeatureActivity.class.getName(), next(activity));
    }

    // Feature screen: the button after 4 s, an ad, then the download screen
    @Test
    public void featureDownloadNowShowsAdThenDownload() {
        FeatureActivity activity = start(FeatureActivity.class);
        assertEquals(View.GONE, activity.btn_download_now.getVisibility());
        wait(4);
        assertEquals(View.VISIBLE, activity.btn_download_now.getVisibility());
        click(activity, R.id.btn_download_now);
        assertEquals(DownloadDetail.class.getName(), next(activity));
    }

    // Download screen
    @Test
    public void downloadWhenBoughtShowsAdThenOpensUrl() {
        // Owning product 1 makes the download button open the activity's url with ACTION_VIEW.
        BillingProcessor.setPurchasedForTest("iap.gachacute.1", true);
        DownloadDetail activity = start(DownloadDetail.class);
        click(activity, R.id.btn_download_detail);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.url, view.getDataString());

        // As on a device, where no app takes the link: a message, not a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity, R.id.btn_download_detail);
        assertEquals("No app can open the download", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWhenNothingBoughtOffersPurchase() {
        DownloadDetail activity = start(DownloadDetail.class);
        // With nothing owned, the click attempts a purchase that the stub reports as an error, and
        // no view intent follows.
        click(activity, R.id.btn_download_detail);
        assertEquals("buy Error!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
