/*
 * Stands in for a lifecycle delegate that is created later, replaying or cancelling lifecycle
 * calls made before it exists. Forward calls are queued as actions tagged with a stage: 0 inflate,
 * 1 create, 2 create view, 4 start, 5 resume. Their saved-state bundles are merged into b_3, and
 * each queued call asks the subclass for the delegate through the abstract a(zzf). When the
 * callback delivers the delegate, the queue is replayed in order and then dropped. Reverse calls
 * made before that remove queued actions at or above the matching stage, so a stop, pause or
 * destroy cancels what it undoes.
 */
package com.google.android.gms.dynamic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class zza<T extends LifecycleDelegate> {
    /**
     * The delegate is stored before the replay because every queued b() calls through zza.this.a.
     */
    private final zzf<T> d = new zzf<T>() {
        public void zza(T delegate) {
            zza.this.a = delegate;
            Iterator<a> iterator = zza.this.c.iterator();

            while(iterator.hasNext()) {
                a action = iterator.next();
                action.b();
            }

            // Once the queue and pending state are dropped, later lifecycle calls go straight to
            // the delegate.
            zza.this.c = null;
            zza.this.b_3 = null;
        }
    };
    T a;
    Bundle b_3;
    LinkedList<a> c;

    /**
     * Pops from the tail while the last stage is at or above priority. For a queue [create 1, view
     * 2, start 4], onStop (4) removes only start, while onDestroy (1) empties it.
     */
    private void a(int priority) {
        while(!c.isEmpty() && c.getLast().a() >= priority) {
            c.removeLast();
        }

    }

    /**
     * With a delegate the action runs now. Otherwise it is queued and its bundle merged: the first
     * bundle is copied, and later ones overwrite matching keys through putAll.
     */
    private void a(Bundle savedState, a action) {
        if(this.a != null) {
            action.b();
        } else {
            if(this.c == null) {
                this.c = new LinkedList();
            }

            this.c.add(action);
            if(savedState != null) {
                if(this.b_3 == null) {
                    this.b_3 = (Bundle)savedState.clone();
                } else {
                    this.b_3.putAll(savedState);
                }
            }

            // Creation is requested again on every queued call; handling repeat requests is left
            // to the subclass.
            this.a(this.d);
        }

    }

    /**
     * Fills the layout with a vertical column holding a message for the current availability code.
     * A button is added only when zzh returns a label, and it starts the intent returned by zzbj
     * for that code.
     */
    public static void zzb(final FrameLayout layout) {
        final Context context = layout.getContext();
        final int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        final String errorText = com.google.android.gms.common.internal.zzg.zzc(context, errorCode, GooglePlayServicesUtil.zzaf(context));
        String buttonText = com.google.android.gms.common.internal.zzg.zzh(context, errorCode);
        LinearLayout container = new LinearLayout(layout.getContext());
        // 1 is LinearLayout.VERTICAL, so the message sits above the optional button.
        container.setOrientation(1);
        container.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        layout.addView(container);
        TextView view = new TextView(layout.getContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        view.setText(errorText);
        container.addView(view);
        if(buttonText != null) {
            Button verify = new Button(context);
            verify.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            verify.setText(buttonText);
            container.addView(verify);
            verify.setOnClickListener(new android.view.View.OnClickListener() {
                public final void onClick(View view) {
                    context.startActivity(GooglePlayServicesUtil.zzbj(errorCode));
                }
            });
        }

    }

    /**
     * Placeholder content shown while no delegate exists; by default it is the availability
     * message, and subclasses may override it.
     */
    protected void a(FrameLayout fallbackView) {
        zzb(fallbackView);
    }

    protected abstract void a(zzf<T> callback);

    public void onCreate(final Bundle savedInstanceState) {
        this.a(savedInstanceState, new a() {
            public int a() {
                return 1;
            }

            public void b() {
                zza.this.a.onCreate(savedInstanceState);
            }
        });
    }

    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        // Returned at once as a wrapper; the queued action later clears it and inserts the
        // delegate's real view.
        final FrameLayout layout = new FrameLayout(layoutInflater.getContext());
        this.a(savedInstanceState, new a() {
            public int a() {
                return 2;
            }

            public void b() {
                layout.removeAllViews();
                layout.addView(zza.this.a.onCreateView(layoutInflater, viewGroup, savedInstanceState));
            }
        });
        // When a delegate already exists the action above has already filled the layout, so the
        // fallback is skipped.
        if(this.a == null) {
            this.a(layout);
        }

        return layout;
    }

    /**
     * With no delegate, queued create and every later stage are dropped so they are never
     * replayed.
     */
    public void onDestroy() {
        if(this.a != null) {
            this.a.onDestroy();
        } else {
            this.a(1);
        }

    }

    public void onDestroyView() {
        if(this.a != null) {
            this.a.onDestroyView();
        } else {
            this.a(2);
        }

    }

    public void onInflate(final Activity activity, final Bundle attrs, final Bundle savedInstanceState) {
        this.a(savedInstanceState, new a() {
            public int a() {
                return 0;
            }

            public void b() {
                zza.this.a.onInflate(activity, attrs, savedInstanceState);
            }
        });
    }

    /**
     * Not queued: a low-memory signal with no delegate is simply dropped.
     */
    public void onLowMemory() {
        if(this.a != null) {
            this.a.onLowMemory();
        }

    }

    public void onPause() {
        if(this.a != null) {
            this.a.onPause();
        } else {
            this.a(5);
        }

    }

    public void onResume() {
        this.a((Bundle)null, new a() {
            public int a() {
                return 5;
            }

            public void b() {
                zza.this.a.onResume();
            }
        });
    }

    /**
     * With no delegate, the merged pending state is handed back so it survives another save and
     * restore.
     */
    public void onSaveInstanceState(Bundle outState) {
        if(this.a != null) {
            this.a.onSaveInstanceState(outState);
        } else if(this.b_3 != null) {
            outState.putAll(this.b_3);
        }

    }

    public void onStart() {
        this.a((Bundle)null, new a() {
            public int a() {
                return 4;
            }

            public void b() {
                zza.this.a.onStart();
            }
        });
    }

    public void onStop() {
        if(this.a != null) {
            this.a.onStop();
        } else {
            this.a(4);
        }

    }

    public T zzrZ() {
        return this.a;
    }

    // A lifecycle call queued until the delegate exists; a() is its stage, b() replays it.
    interface a {
        int a();

        void b();
    }
}
