/*
 * Loads and shows full-screen interstitial ads, capped at 20 shows in total. preloadAd and
 * showAdForScreen post their work to the UI thread. adState tracks whether an ad is idle (0),
 * loaded (1) or being requested (-1), and the listener updates it when loading ends. The screen
 * number limits screen 1 to one ad, and closing an ad shown for screen 7 finishes the stage.
 */
package com.bravevan.archeryblack;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdManager {

    private InterstitialAd interstitial;
    private int shownForScreen;
    private int adShowCount;
    int adState;
    int adScreen;
    boolean adLoaded;
    boolean adsEnabled;

    private Activity activity;

    /**
     * adsEnabled is unboxed here, so a null argument throws. When it is false, no InterstitialAd
     * is created and both runnables skip their work.
     */
    public InterstitialAdManager(Activity activity, Boolean adsEnabled) {
        this.activity = activity;
        adState = 0;
        adScreen = 0;
        shownForScreen = 0;
        adShowCount = 0;
        this.adsEnabled = adsEnabled;
        if (this.adsEnabled) {
            interstitial = new InterstitialAd(this.activity);
            interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    adState = 1;
                    adLoaded = true;
                }

                public void onAdFailedToLoad(int errorCode) {
                    adState = 0;
                    adLoaded = false;
                }

                public void onAdClosed() {
                    // screen 7 is the exit request: close the game once the ad is gone
                    if (adScreen == 7) {
                        GameAssets.stage.finish();
                    }
                }
            });
        }
    }

    final void showAd() {
        if (adShowCount < 20) {
            // Screen 1 may show an ad only once: shownForScreen is set after its first show and is
            // not reset here.
            if (adScreen != 1 || shownForScreen != 1) {
                if (adState == 1) {
                    if (interstitial.isLoaded()) {
                        interstitial.show(); /* if ready then show */
                    }
                    // The count and the state reset happen whenever adState is 1, even if isLoaded
                    // returns false, so another load is needed before the next show.
                    adShowCount++;
                    adState = 0;
                    adLoaded = false;
                    if (adScreen == 1) {
                        shownForScreen = 1;
                    }
                }
            }
        }
    }

    final void loadAd() {
        if (adShowCount < 20) {
            // Skips a new request while an ad is loaded or a request is in flight, so repeated
            // preloadAd calls issue a single request.
            if (adState != 1 && adState != -1) {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
                builder.addTestDevice("F10AFBBE3608EB18652E9A8A3B9FD8BF");
                builder.addTestDevice("435F1BA496F689BE6585B2BE756B7A72");
                builder.addTestDevice("FF3A8630E38CED26D716CF395A6E39D7");
                builder.addTestDevice("ED99872F7AD78427B6D8797CE784EACD");
                builder.addTestDevice("4F5E388CDE3F4F9EFE2CD6F48FF6BE11");
                builder.addTestDevice("F1D37E2F252BFB5E24719E58F274878B");
                builder.addTestDevice("48BEB2A7BEA70DE1EE021CA545FB14B0");
                builder.addTestDevice("FD91CCD2C9EE23758CD2C05EE88FFD74");

                AdRequest adRequest = builder.build();
                // -1 marks a request in progress
                adState = -1;
                interstitial.loadAd(adRequest);
            }
        }
    }

    private Runnable loadAdRunnable = new Runnable() {
        public final void run() {
            try {
                if (adsEnabled) {
                    loadAd();
                }
            } catch (Exception e) { }
        }
    };

    private Runnable showAdRunnable = new Runnable() {
        public final void run() {
            try {
                if (adsEnabled) {
                    showAd();
                }
            } catch (Exception e) { }
        }
    };

    public final void showAdForScreen(int screen) {
        // adScreen is set before posting, so the show and any later onAdClosed both see this
        // screen.
        adScreen = screen;
        activity.runOnUiThread(showAdRunnable);
    }

    public final void preloadAd() {
        activity.runOnUiThread(loadAdRunnable);
    }
}
