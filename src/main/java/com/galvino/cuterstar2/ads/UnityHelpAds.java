/*
 * Wraps Unity Ads interstitials behind one shared instance. init starts the SDK, and once it
 * reports success the interstitial placement is loaded. showAd plays that placement. Whether the
 * ad finishes or fails to show, it reloads the placement and then calls the caller's
 * AdCallbackListener, so a screen can always move on. init must come before showAd, because a
 * placement is first loaded only after initialisation completes.
 */
package com.galvino.cuterstar2.ads;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityHelpAds implements IUnityAdsInitializationListener {

    // Placeholders: the app's Unity game id and interstitial placement.
    private static final String GAME_ID = "YOUR_UNITY_GAME_ID";
    private static final String INTERSTITIAL = "Interstitial_Android";

    public interface AdCallbackListener {
        void onAdClosed();
    }

    private static UnityHelpAds instance;

    /**
     * The instance is created lazily on first use; synchronized keeps two threads calling at once
     * from creating two instances.
     */
    public static synchronized UnityHelpAds getInstance() {
        if (instance == null) instance = new UnityHelpAds();
        return instance;
    }

    public void init(Activity activity) {
        // Passes the application context, not the activity; the third argument turns test mode
        // off.
        UnityAds.initialize(activity.getApplicationContext(), GAME_ID, false, this);
    }

    @Override
    public void onInitializationComplete() {
        UnityAds.load(INTERSTITIAL);
    }

    /**
     * Failure is ignored and nothing is loaded, so later showAd calls land in
     * onUnityAdsShowFailure.
     */
    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
    }

    /** Shows the interstitial; listener.onAdClosed() follows once it is gone or could not be shown. */
    public void showAd(Activity activity, final AdCallbackListener listener) {
        UnityAds.show(activity, INTERSTITIAL, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                // A failed show still counts as closed, so the caller is never left waiting.
                closed();
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                closed();
            }

            private void closed() {
                // Loads the next interstitial before calling back, so a later showAd has one
                // ready; listener is called unconditionally and must not be null.
                UnityAds.load(INTERSTITIAL);
                listener.onAdClosed();
            }
        });
    }
}
