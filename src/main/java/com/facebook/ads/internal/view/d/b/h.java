/*
 * Shows a countdown label that turns into a skip button once the countdown reaches zero. The
 * constructor builds the rounded label from the prefix and the starting seconds. a(view)
 * subscribes g to the view's event bus and installs the click handler. On each event g recomputes
 * the seconds left from the video position, and at zero it shows skipLabel and sets f. Clicks
 * before f only log; after it they call the view's f(). a() reports whether skipping is allowed.
 */
package com.facebook.ads.internal.view.d.b;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.internal.g.s;
import com.facebook.ads.internal.view.d.a.n;

import java.util.concurrent.atomic.AtomicBoolean;

public class h extends m {
    private final s<n> g;
    private final int c;
    private final String e;
    private final String d;
    private final AtomicBoolean f;
    private final a b;

    public h(Context context, int secondsRemaining, String countdownPrefix, String skipLabel) {
        super(context);
        this.g = new s<com.facebook.ads.internal.view.d.a.n>() {
            @Override
            public Class<com.facebook.ads.internal.view.d.a.n> a() {
                return com.facebook.ads.internal.view.d.a.n.class;
            }

            @Override
            public void a(com.facebook.ads.internal.view.d.a.n event) {
                if(!h.this.f.get()) {
                    // Truncated division by 1000 before subtracting: with c = 5 and position 2300,
                    // 2300 / 1000 = 2, so 3 is shown.
                    int remainingSeconds = h.this.c - h.this.getVideoView().getCurrentPosition() / 1000;

                    // At zero or below, the label switches and f is set; the check above then
                    // makes every later event a no-op, so the text never goes back to counting.
                    if(remainingSeconds > 0) {
                        h.this.b.setText(h.this.d + " " + remainingSeconds);
                    } else {
                        h.this.b.setText(h.this.e);
                        h.this.f.set(true);
                    }
                }

            }
        };
        this.c = secondsRemaining;
        this.d = countdownPrefix;
        this.e = skipLabel;
        // Starts false and, in the shown code, is only ever set to true once the countdown ends.
        this.f = new AtomicBoolean(false);
        this.b = new h.a(context);
        this.b.setText(this.d + " " + secondsRemaining);
        // -2 is WRAP_CONTENT in both directions, so the label's size follows its text and padding.
        this.addView(this.b, new RelativeLayout.LayoutParams(-2, -2));
    }

    @Override
    public void a(final com.facebook.ads.internal.view.m playbackView) {
        playbackView.getEventBus().a(this.g);
        this.b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!h.this.f.get()) {
                    // Early clicks are only logged and do nothing else.
                    Log.i("SkipPlugin", "User clicked skip before the ads is allowed to skip.");
                } else {
                    playbackView.f();
                }

            }
        });
    }

    public boolean a() {
        return this.f.get();
    }

    /**
     * A TextView that draws a filled rounded box and then an inset outline behind its own text.
     */
    static class a extends TextView {
        private final Paint a;
        private final Paint b;
        private final RectF c;

        public a(Context context) {
            super(context);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            this.setBackgroundColor(0);
            this.setTextColor(-3355444);
            // Padding is 9 dp on the sides and 5 dp above and below, turned into pixels with the
            // screen density; at density 2 that is 18 and 10 px, truncated to int.
            this.setPadding((int)(9.0F * metrics.density), (int)(5.0F * metrics.density), (int)(9.0F * metrics.density), (int)(5.0F * metrics.density));
            this.setTextSize(18.0F);
            this.a = new Paint();
            this.a.setStyle(Paint.Style.STROKE);
            this.a.setColor(-10066330);
            this.a.setStrokeWidth(1.0F);
            this.a.setAntiAlias(true);
            this.b = new Paint();
            this.b.setStyle(Paint.Style.FILL);
            this.b.setColor(-1895825408);
            this.c = new RectF();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // When the text is empty the view draws nothing, not even the superclass text pass.
            if(this.getText().length() != 0) {
                int width = this.getWidth();
                int height = this.getHeight();
                this.c.set(0.0F, 0.0F, (float)width, (float)height);
                // The fill is drawn first, then the outline 2 px inside the edge, and the text
                // last, so the text stays on top.
                canvas.drawRoundRect(this.c, 6.0F, 6.0F, this.b);
                this.c.set(2.0F, 2.0F, (float)(width - 2), (float)(height - 2));
                canvas.drawRoundRect(this.c, 6.0F, 6.0F, this.a);
                super.onDraw(canvas);
            }
        }
    }
}
