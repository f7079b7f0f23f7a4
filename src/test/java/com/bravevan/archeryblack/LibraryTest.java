/*
 * Checks two library pieces under Robolectric. The skip label attached to a video is checked by
 * its text at given positions and by what a click logs. The lifecycle buffer is checked by which
 * calls made before it has a delegate are replayed once one is handed over. A proxy delegate
 * records each method name into calls, a list that is new for each test, so replay order is
 * compared as a plain list.
 */
package com.bravevan.archeryblack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.internal.view.d.b.h;
import com.facebook.ads.internal.view.m;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.zza;
import com.google.android.gms.dynamic.zzf;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    final Context context = RuntimeEnvironment.getApplication();
    final List<String> calls = new ArrayList<>();

    /**
     * Keeps the callback from a() so the test chooses when the delegate arrives.
     */
    static class Buffer extends zza<LifecycleDelegate> {
        zzf<LifecycleDelegate> callback;
        @Override protected void a(zzf<LifecycleDelegate> callback) { this.callback = callback; }
    }

    /**
     * A dynamic proxy for the delegate: it records the name of every method called and answers
     * onCreateView with a new TextView, so the buffer has a view to swap in; every other call
     * returns null.
     */
    LifecycleDelegate recorder() {
        return (LifecycleDelegate) Proxy.newProxyInstance(LifecycleDelegate.class.getClassLoader(), new Class<?>[] {LifecycleDelegate.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getName().equals("onCreateView") ? new TextView(context) : null;
                });
    }

    @Test
    public void skipButtonCountsDownThenEndsPlaybackOnClick() {
        m video = new m(context);
        h skip = new h(context, 3, "Skip in", "Skip");
        video.attachPlugin(skip);
        TextView label = (TextView) skip.getChildAt(0);
        assertEquals("Skip in 3", label.getText().toString());
        // At 1999 ms the label shows 2. A click now must not end playback: a() stays false, one
        // SkipPlugin line is logged and VideoView logs nothing.
        video.seekTo(1999);
        assertEquals("Skip in 2", label.getText().toString());
        label.performClick();
        assertFalse(skip.a());
        assertEquals(1, ShadowLog.getLogsForTag("SkipPlugin").size());
        assertTrue(ShadowLog.getLogsForTag("VideoView").isEmpty());
        // Once the label reads "Skip", it keeps that text even after seeking back to 0.
        video.seekTo(3000);
        assertEquals("Skip", label.getText().toString());
        video.seekTo(0);
        assertEquals("Skip", label.getText().toString());
        // This click makes a() true and logs once under VideoView.
        label.performClick();
        assertTrue(skip.a());
        assertEquals(1, ShadowLog.getLogsForTag("VideoView").size());
    }

    @Test
    public void lifecycleBufferShowsFallbackKeepsStateAndReplaysInOrder() {
        Buffer buffer = new Buffer();
        Bundle saved = new Bundle();
        saved.putString("level", "3");
        buffer.onCreate(saved);
        ViewGroup view = (ViewGroup) buffer.onCreateView(LayoutInflater.from(context), null, null);
        ViewGroup fallback = (ViewGroup) view.getChildAt(0);
        // Before a delegate, the view wraps a fallback group of two children, the first a TextView
        // with text.
        assertTrue(((TextView) fallback.getChildAt(0)).getText().length() > 0);
        assertEquals(2, fallback.getChildCount());
        buffer.onStart();
        buffer.onResume();
        // onLowMemory is missing from the replayed list below, so the buffer does not keep it.
        buffer.onLowMemory();
        Bundle out = new Bundle();
        buffer.onSaveInstanceState(out);
        assertEquals("3", out.getString("level"));
        // Replay happens during this call in lifecycle order, and the fallback is replaced by the
        // delegate's single TextView.
        buffer.callback.zza(recorder());
        assertEquals(List.of("onCreate", "onCreateView", "onStart", "onResume"), calls);
        assertTrue(view.getChildAt(0) instanceof TextView && view.getChildCount() == 1);
        // With a delegate present, calls go straight through, so onPause is the fifth call.
        buffer.onPause();
        assertEquals("onPause", calls.get(4));
    }

    @Test
    public void lifecycleBufferDropsStagesUndoneBeforeTheDelegate() {
        Buffer buffer = new Buffer();
        // Stages entered and left again before the delegate (start then stop, resume then pause)
        // leave no trace, so only onCreate is replayed, even with a null bundle.
        buffer.onCreate(null);
        buffer.onStart();
        buffer.onResume();
        buffer.onPause();
        assertEquals(List.of(), calls);
        buffer.onStop();
        buffer.callback.zza(recorder());
        assertEquals(List.of("onCreate"), calls);
        // Later calls are forwarded one by one.
        buffer.onStart();
        buffer.onDestroy();
        assertEquals(List.of("onCreate", "onStart", "onDestroy"), calls);
    }
}
