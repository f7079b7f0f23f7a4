/*
 * Static helpers that hand UI work from the game thread to Android: toasts, Facebook login,
 * logout, game requests and app-event logging, store rating, an exit confirmation, banner
 * visibility and placement, and text or image sharing. Each public post method passes a prebuilt
 * Runnable to GameAssets.stage.runOnUiThread, so the work runs later on the UI thread. The values
 * these runnables need (toastMessage, shareImage, the event names) live in static fields that are
 * read at run time, so callers set them before posting and the last write wins. Many runnables
 * swallow exceptions, so failures there end silently.
 */
package com.bravevan.archeryblack;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public final class SocialActions {

    private static final List<String> FB_PERMISSIONS = Arrays.asList("publish_actions", "user_friends");

    /**
     * Read by shareImageRunnable when it runs, so set it to the image file before that runnable is
     * posted.
     */
    static File shareImage;

    /**
     * Public so callers can post it themselves. It calls showGameRequestDialog and drops its
     * result code.
     */
    public static Runnable inviteFriendsRunnable = new Runnable() {
        public final void run() {
            showGameRequestDialog();
        }
    };

    /**
     * Shared by every showToast call: if two calls come before the runnable runs, both toasts show
     * the second message.
     */
    static String toastMessage;
    private static Runnable showToastRunnable = new Runnable() {
        public final void run() {
            Toast toast = Toast.makeText(MainActivity.activeActivity.getBaseContext(), toastMessage, Toast.LENGTH_SHORT);
            // The toast sits at the bottom centre, raised 160 pixels from the bottom edge.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 160);
            toast.show();
        }
    };

    public static void showToast(String msg) {
        toastMessage = msg;
        GameAssets.stage.runOnUiThread(showToastRunnable);
    }

    /**
     * Returns false when there is no active network or it is not connected.
     * MainActivity.activeActivity must already be set.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.activeActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns 0 after opening the request dialog when the current access token exists and has not
     * expired. Otherwise it returns 2 and starts no login. The result arrives later through the
     * callback registered on MainActivity.instance.callbackManager.
     */
    public static int showGameRequestDialog() {
        int status;
        if (MainActivity.currentAccessToken != null && !MainActivity.currentAccessToken.isExpired()) {
            final GameRequestDialog requestDialog = new GameRequestDialog(MainActivity.instance);
            requestDialog.registerCallback(MainActivity.instance.callbackManager, new FacebookCallback() {
                @Override
                public void onSuccess(Object o) {
                    GameRequestDialog.Result result = (GameRequestDialog.Result) o;
                    // A result without a request id is ignored silently.
                    if (result.getRequestId() != null) {
                        if (result.getRequestRecipients() != null) {
                            // Three or more recipients while the game screen exists set
                            // ScoreStore.targetsHit to 1, with no toast. Fewer recipients, or no
                            // game screen, only show "Request Sent".
                            if (result.getRequestRecipients().size() >= 3 && ArcheryGameScreen.instance != null) {
                                ScoreStore.targetsHit = 1;
                            } else {
                                Toast.makeText(MainActivity.activeActivity.getBaseContext(), "Request Sent", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.activeActivity.getBaseContext(), "Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException e) {
                    Toast.makeText(MainActivity.activeActivity.getBaseContext(), "Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
            GameRequestContent content = new GameRequestContent.Builder().setMessage("Lets play this game together").build();
            requestDialog.show(content);
            status = 0;
        } else {
            status = 2;
        }
        return status;
    }

    /**
     * Yes starts the Facebook login through loginWithFacebook and swallows any exception. No only
     * closes the dialog.
     */
    static void showConfirmDialog(String title) {
        new AlertDialog.Builder(MainActivity.activeActivity).setTitle(title).setIcon(R.drawable.ic_launcher).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                try {
                    loginWithFacebook();
                } catch (Exception e) { }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
            }
        }).show();
    }

    private static Runnable loginRunnable = new Runnable() {
        public final void run() {
            try {
                LoginManager loginManager = LoginManager.getInstance();
                // Failures here are swallowed, so a login that cannot start gives the user no
                // feedback.
                loginManager.logInWithReadPermissions(MainActivity.instance, Arrays.asList("public_profile", "user_friends"));
            } catch (Exception e) { }
        }
    };

    public static void loginWithFacebook() {
        GameAssets.stage.runOnUiThread(loginRunnable);
    }

    private static Runnable logoutRunnable = new Runnable() {
        public final void run() {
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.logOut();
        }
    };

    public static void logOutFacebook() {
        GameAssets.stage.runOnUiThread(logoutRunnable);
    }

    private static Runnable shareRunnable = new Runnable() {
        public final void run() {
            // When no Facebook app can show the share dialog, only a toast is shown.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent shareContent = new ShareLinkContent.Builder()
                        .setContentTitle("Pattern Buzz")
                        .setContentDescription("It's Black, It's White, It's Fun!")
                        .setContentUrl(Uri.parse("http://www.studio.example/patternbuzz.html"))
                        .build();
                ShareDialog.show(MainActivity.instance, shareContent);
            } else {
                Toast.makeText(MainActivity.activeActivity.getBaseContext(), "Please install latest version of Facebook", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private static Runnable rateAppRunnable = new Runnable() {
        public final void run() {
            rateApp();
        }
    };

    /**
     * Opens the store page through a market: URI and falls back to the web store URL when no app
     * handles it. ScoreStore.level becomes 77 when a network is available or when the fallback
     * runs. With no network and a store app present, it is left unchanged.
     */
    static void rateApp() {
        String packageName = MainActivity.activeActivity.getPackageName();

        try {
            if (isNetworkAvailable()) {
                ScoreStore.level = 77;
            }
            MainActivity.activeActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            /* Couldn't launch market */
            ScoreStore.level = 77;
            MainActivity.activeActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Posts rateApp to the UI thread so the store intent is started from there.
     */
    public static void postRateApp() {
        GameAssets.stage.runOnUiThread(rateAppRunnable);
    }

    private static Runnable exitDialogRunnable = new Runnable() {
        public final void run() {
            showExitConfirmDialog();
        }
    };

    /**
     * YES stops the music, clears both win counters and saves settings with the high score before
     * leaving, so every exit path below has saved first. If an interstitial is loaded, it shows an
     * ad for screen 7 and the app finishes when that ad closes. Otherwise, or if anything throws,
     * the stage finishes at once. NO only dismisses the dialog.
     */
    static void showExitConfirmDialog() {
        new AlertDialog.Builder(MainActivity.activeActivity).setTitle("DO YOU WANT TO EXIT?").setIcon(R.drawable.ic_launcher).setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                // Music is stopped only when ScoreStore.musicOn is set and the music is playing.
                if (ScoreStore.musicOn && GameAssets.music.isPlaying()) {
                    GameAssets.music.stop();
                }
                ArcheryGame.opponentWins = 0;
                ArcheryGame.playerWins = 0;
                ScoreStore.saveSettings(GameAssets.stage.getFileIO(), ScoreStore.highScore);

                try {
                    if (MainActivity.adManager.adLoaded) {
                        MainActivity.adManager.showAdForScreen(7);
                    } else {
                        GameAssets.stage.finish();
                    }
                } catch (Exception e) {
                    GameAssets.stage.finish();
                }
            }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
            }
        }).show();
    }

    /**
     * Shows the exit dialog on the UI thread. The app ends only from that dialog's YES button.
     */
    public static void postExitDialog() {
        GameAssets.stage.runOnUiThread(exitDialogRunnable);
    }

    private static Runnable loginAndFriendsRunnable = new Runnable() {
        public final void run() {
        }
    };

    private static Runnable confFacebookRunnable = new Runnable() {
        public final void run() {
            showConfirmDialog("Log in with Facebook to Invite Friends?");
        }
    };

    private static Runnable showBannerRunnable = new Runnable() {
        public final void run() {
            try {
                // This reveals the banner. hideBannerRunnable uses GONE, so the banner
                // then takes no layout space.
                MainActivity.bannerAdView.setVisibility(View.VISIBLE);
                MainActivity.bannerAdView.invalidate();
            } catch (Exception e) { }
        }
    };

    private static Runnable hideBannerRunnable = new Runnable() {
        public final void run() {
            try {
                MainActivity.bannerAdView.setVisibility(View.GONE);
                MainActivity.bannerAdView.invalidate();
            } catch (Exception e) { }
        }
    };

    public static void postHideBanner() {
        GameAssets.stage.runOnUiThread(hideBannerRunnable);
    }

    /**
     * Pins the banner to the top, centred horizontally, with a top margin of 1.7 eighths of the
     * screen height.
     */
    private static Runnable placeBannerRunnable = new Runnable() {
        public final void run() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            DisplayMetrics metrics = MainActivity.activeActivity.getResources().getDisplayMetrics();
            // The integer division happens before scaling: a 1000-pixel-high screen gives 125,
            // then 125 × 1.7 = 212.5, which is truncated to a 212-pixel margin.
            int divisor = metrics.heightPixels / 8;
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, (int)(divisor * 1.7f), 0, 0);
            try {
                MainActivity.bannerAdView.setLayoutParams(params);
                MainActivity.bannerAdView.invalidate();
            } catch (Exception e) { }
        }
    };

    public static void postPlaceBanner() {
        GameAssets.stage.runOnUiThread(placeBannerRunnable);
    }

    private static Runnable loadBannerRunnable = new Runnable() {
        public final void run() {
            try {
                MainActivity.loadAdIfDue();
            } catch (Exception e) {
            }
        }
    };

    public static void postLoadBanner() {
        GameAssets.stage.runOnUiThread(loadBannerRunnable);
    }

    private static Runnable shareTextRunnable = new Runnable() {
        public final void run() {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String msg;

            // The score appears only above 30. A high score of 31 gives "Try to beat my score of
            // 31 ...", while 30 or less uses the generic text.
            if (ScoreStore.highScore > 30) {
                msg = "Try to beat my score of " + ScoreStore.highScore + " in Archery Black. \n\nhttp://www.studio.example/archeryblack.html";
            } else {
                msg = "Try to beat my score in Archery Black. \n\nhttp://www.studio.example/archeryblack.html";
            }

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Archery Black");
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            // The chooser lets the user pick any app that accepts plain text.
            MainActivity.instance.startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
    };

    public static void postShareText() {
        GameAssets.stage.runOnUiThread(shareTextRunnable);
    }

    /**
     * Shares shareImage as a file URI with the same challenge text and opens a chooser for a
     * result with request code 712. Any exception resets MainActivity.startupCounter to 0 instead.
     */
    private static Runnable shareImageRunnable = new Runnable() {
        public final void run() {
            try {
                Uri uri = Uri.fromFile(shareImage);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Archery Black");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Try to beat my score in Archery Black. \n\nhttp://www.studio.example/archeryblack.html");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                MainActivity.instance.startActivityForResult(Intent.createChooser(sendIntent, "Challenge via"), 712);
            } catch (Exception e) {
                MainActivity.startupCounter = 0;
            }
        }
    };

    /**
     * Read when logFirstEventRunnable runs, so change it before calling logFirstEvent.
     */
    public static String firstEventName = "event";

    private static Runnable logFirstEventRunnable = new Runnable() {
        public final void run() {
            try {
                // Each run creates a new logger and flushes it at once, so the event is not left
                // waiting in the logger's queue.
                AppEventsLogger logger = AppEventsLogger.newLogger(MainActivity.instance);
                logger.logEvent(firstEventName);
                logger.flush();
            } catch (Exception e) { }
        }
    };

    /**
     * Both the post and the logging swallow exceptions, so a failure leaves no trace.
     */
    public static void logFirstEvent() {
        try {
            GameAssets.stage.runOnUiThread(logFirstEventRunnable);
        } catch (Exception e) { }
    }

    /**
     * Read when logSecondEventRunnable runs, so set it before calling logSecondEvent.
     */
    public static String secondEventName = "event";

    private static Runnable logSecondEventRunnable = new Runnable() {
        public final void run() {
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(MainActivity.instance);
                logger.logEvent(secondEventName);
                logger.flush();
            } catch (Exception e) { }
        }
    };

    /**
     * Follows the same pattern as logFirstEvent, using secondEventName.
     */
    public static void logSecondEvent() {
        try {
            GameAssets.stage.runOnUiThread(logSecondEventRunnable);
        } catch (Exception e) { }
    }
}
