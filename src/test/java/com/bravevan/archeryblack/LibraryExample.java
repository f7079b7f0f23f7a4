/*
 * Prints, instead of asserting, the two library scenarios that LibraryTest checks. The first is
 * the skip label's text as the video is sought from 0 to 3500 ms in 500 ms steps, with a click at
 * 1000 ms and one after the loop. The second is a lifecycle buffer that gets calls before it has a
 * delegate. ShadowLog goes to standard output so the library's own log lines appear beside the
 * printed ones.
 */
package com.bravevan.archeryblack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.internal.view.d.b.h;
import com.facebook.ads.internal.view.m;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.zza;
import com.google.android.gms.dynamic.zzf;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Runs the skip button and the lifecycle buffer as their callers would and prints what each shows. */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    public static void main(String[] args) {
        // Runs this class through JUnit so it can be started as a program; the exit code is 0 only
        // on success.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        JUnitCore junit = new JUnitCore();
        junit.addListener(new TextListener(System.out));
        System.exit(junit.run(LibraryExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();

        m video = new m(context);
        h skip = new h(context, 3, "Skip in", "Skip");
        video.attachPlugin(skip);
        // The plugin's first child; LibraryTest expects it to read "Skip in 3" before the video is
        // sought.
        TextView button = (TextView) skip.getChildAt(0);
        for (int ms = 0; ms <= 3500; ms += 500) {
            video.seekTo(ms);
            System.out.println("skip button at " + ms + " ms: " + button.getText());
            // The click at 1000 ms comes before the label reads "Skip", where LibraryTest expects
            // a SkipPlugin log line and no VideoView one; the click after the loop comes when it
            // reads "Skip".
            if (ms == 1000)
                button.performClick();
        }
        button.performClick();

        Buffer buffer = new Buffer();
        Bundle saved = new Bundle();
        saved.putString("level", "3");
        // These calls all happen before any delegate exists; the level "3" is then read back from
        // onSaveInstanceState while there is still none.
        buffer.onCreate(saved);
        View view = buffer.onCreateView(LayoutInflater.from(context), null, null);
        // Before a delegate the view holds a fallback, which LibraryTest expects to show non-empty
        // text.
        System.out.println("buffer view before its delegate: " + texts(view));
        buffer.onStart();
        buffer.onResume();
        buffer.onPause();
        Bundle out = new Bundle();
        buffer.onSaveInstanceState(out);
        System.out.println("buffer keeps the saved level " + out.getString("level"));
        // The Delegate is handed over through the callback that a() stored; LibraryTest checks
        // which of the earlier calls then reach it, and in what order.
        buffer.callback.zza(new Delegate());
        System.out.println("buffer view with its delegate: " + texts(view));
        buffer.onResume();
    }

    /**
     * Joins every TextView's text in brackets, depth first, so the printout shows which view the
     * buffer holds.
     */
    private static String texts(View view) {
        String text = view instanceof TextView ? "[" + ((TextView) view).getText() + "]" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text += texts(((ViewGroup) view).getChildAt(i));
        return text;
    }

    /**
     * Subclassed only to keep the callback that a() receives, so the test decides when the
     * delegate arrives.
     */
    static class Buffer extends zza<LifecycleDelegate> {
        zzf<LifecycleDelegate> callback;
        @Override protected void a(zzf<LifecycleDelegate> callback) { this.callback = callback; }
    }

    /** Prints each lifecycle call it receives; its view says it is the delegate's. */
    static class Delegate implements LifecycleDelegate {
        /**
         * Its text tells the printed view apart from the buffer's fallback.
         */
        TextView label(Context context) { TextView view = new TextView(context); view.setText("delegate view"); return view; }
        void say(String call) { System.out.println("delegate " + call); }
        public void onInflate(Activity activity, Bundle attrs, Bundle state) { say("onInflate"); }
        public void onCreate(Bundle state) { say("onCreate, level " + state.getString("level")); }
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) { say("onCreateView"); return label(inflater.getContext()); }
        public void onStart() { say("onStart"); }
        public void onResume() { say("onResume"); }
        public void onPause() { say("onPause"); }
        public void onStop() { say("onStop"); }
        public void onDestroyView() { say("onDestroyView"); }
        public void onDestroy() { say("onDestroy"); }
        public void onSaveInstanceState(Bundle state) { say("onSaveInstanceState"); }
        public void onLowMemory() { say("onLowMemory"); }
    }
}
