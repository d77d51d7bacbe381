/*
 * Lets the user pick a blur strength for the area around a person and computes the result off the
 * main thread. The constructor adds one text item per entry of bokeh_items and wires apply and
 * give up. select records the index, recolours the items and calls refreshSelectedItem. For index
 * 0, or any index outside RADII, that method reports the original at once. Otherwise it blurs the
 * origin on the shared worker, decodes the person layer from clipPath scaled to the origin's size,
 * and posts both back to the main thread. A generation counter drops results from earlier
 * requests.
 */
package com.bramerel.app.main.image.bokeh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.app.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The bokeh panel (type 12): item 0 shows the original, items 1.. blur the background behind the
 * person (the clip) more and more. The result goes to the {@link BokehCallback}: the blurred picture
 * and the sharp person layer, which together make the bokeh. Its setters do no view work, so they
 * may be called off the main thread; the blur runs on a worker thread.
 */
public class BokehControlView extends FrameLayout {
    /**
     * onBluring is called before a blur starts and onBokehResult when it finishes; onOriginClick
     * is called for the original, and onSave and onGiveUp come from the two buttons.
     */
    public interface BokehCallback {
        void onSave(Bitmap originBmp, Bitmap bokehBmp, Bitmap clipBmp);

        void onBluring();

        void onOriginClick(Bitmap originBmp);

        void onBokehResult(Bitmap bokehBmp, Bitmap clipBmp);

        void onGiveUp(Bitmap originBmp);
    }

    /** Blur radius of each item, in px of the quarter-size picture; 0 = the original. */
    public static final int[] RADII = {0, 3, 6, 10};

    /** The selected item: 0 the original, 1 the default bokeh. */
    public int mRVSelectIndex = 1;

    /**
     * The fields are volatile, so values written by the setters on another thread are seen by the
     * main thread and by the worker.
     */
    private volatile Bitmap originBitmap;
    private volatile String originPath;
    private volatile String clipPath;
    private volatile Bitmap clipBitmap;
    private volatile Bitmap bokenBmp;
    private BokehCallback callback;
    private final LinearLayout itemsView;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Static, so every instance shares one thread and blurs run one at a time, in the order they
     * were requested.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    /**
     * Counts refresh requests; a posted result is used only if no newer request has started since.
     */
    private int generation;

    public BokehControlView(Context context) {
        this(context, null);
    }

    public BokehControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_bokeh_control, this);
        itemsView = findViewById(R.id.ll_items);
        String[] names = getResources().getStringArray(R.array.bokeh_items);
        for (int i = 0; i < names.length; i++) {
            TextView item = new TextView(context);
            item.setText(names[i]);
            item.setPadding(24, 16, 24, 16);
            final int index = i;
            item.setOnClickListener(v -> select(index));
            itemsView.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        markSelected();
        findViewById(R.id.fl_apply).setOnClickListener(v -> {
            // With the original selected the bokeh is passed as null. clipBitmap is whatever the
            // last accepted blur decoded.
            if (callback != null) callback.onSave(originBitmap, mRVSelectIndex == 0 ? null : bokenBmp, clipBitmap);
        });
        findViewById(R.id.fl_give_up).setOnClickListener(v -> {
            if (callback != null) callback.onGiveUp(originBitmap);
        });
    }

    public void setCallback(BokehCallback callback) {
        this.callback = callback;
    }

    public void select(int index) {
        mRVSelectIndex = index;
        markSelected();
        refreshSelectedItem();
    }

    private void markSelected() {
        for (int i = 0; i < itemsView.getChildCount(); i++) {
            // The selected item is drawn orange and the others dark grey.
            itemsView.getChildAt(i).setSelected(i == mRVSelectIndex);
            ((TextView) itemsView.getChildAt(i)).setTextColor(i == mRVSelectIndex ? 0xFFFF8A00 : 0xFF333333);
        }
    }

    /** Shows the selected item: the original at once, a bokeh after blurring (needs the clip). */
    public void refreshSelectedItem() {
        final Bitmap origin = originBitmap;
        final int index = mRVSelectIndex;
        // The counter is increased before the early returns, so even a request that ends at once
        // (the original, or no callback or origin) makes any blur still running stale.
        final int gen = ++generation;
        if (callback == null || origin == null) return;
        // Indexes past RADII fall back to the original instead of throwing.
        if (index <= 0 || index >= RADII.length) {
            callback.onOriginClick(origin);
            return;
        }
        callback.onBluring();
        // The clip path is read once here, so a later setClipPath does not affect this job.
        final String clip = clipPath;
        WORKER.execute(() -> {
            Bitmap person = clip == null ? null : BitmapFactory.decodeFile(clip);
            // The person layer is stretched to the origin's size so the two line up pixel for
            // pixel when layered.
            if (person != null && (person.getWidth() != origin.getWidth() || person.getHeight() != origin.getHeight())) {
                person = Bitmap.createScaledBitmap(person, origin.getWidth(), origin.getHeight(), true);
            }
            // The radius applies to the quarter-size copy, so radius 3 averages 7 pixels per pass
            // there, which spreads over about 28 pixels of the full picture.
            Bitmap blurred = blur(origin, RADII[index]);
            final Bitmap p = person;
            main.post(() -> {
                // If a newer request exists or the callback has been removed, this result is
                // dropped and the fields keep their previous values.
                if (gen != generation || callback == null) return;
                clipBitmap = p;
                bokenBmp = blurred;
                callback.onBokehResult(blurred, p);
            });
        });
    }

    /** A box blur (two passes) of a quarter-size copy, scaled back to the picture's size. */
    public static Bitmap blur(Bitmap src, int radius) {
        // Blurring a quarter-size copy needs about one sixteenth of the pixels. Math.max keeps at
        // least one pixel, so a 3x2 picture blurs as 1x1.
        int w = Math.max(1, src.getWidth() / 4);
        int h = Math.max(1, src.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // A horizontal pass writes into tmp and a vertical pass writes back into px, so px ends up
        // holding the two-dimensional box average.
        boxPass(px, tmp, w, h, radius, true);
        boxPass(tmp, px, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(out, src.getWidth(), src.getHeight(), true);
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the edges, so n shrinks near a border: with r = 3,
                // pixel 0 averages pixels 0 to 3 (n = 4) and pixel 10 averages pixels 7 to 13 (n =
                // 7).
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[horizontal ? l * w + k : k * w + l];
                    // The unsigned shift reads alpha as 0 to 255 even when its top bit is set;
                    // each channel is summed on its own.
                    a += c >>> 24; rr += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF; n++;
                }
                // Each channel average is truncated to an integer from 0 to 255, so the shifted
                // values do not run into each other.
                out[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    public Bitmap getOriginBitmap() {
        return originBitmap;
    }

    public void setOriginBitmap(Bitmap originBitmap) {
        this.originBitmap = originBitmap;
    }

    public String getOriginPath() {
        return originPath;
    }

    /** The bokeh source from its file (the last origin or applied bokeh). */
    public void setOriginPath(String originPath) {
        this.originPath = originPath;
        // The file is decoded on the calling thread. A null path or failed decode keeps the
        // previous originBitmap, but originPath is still replaced.
        Bitmap b = originPath == null ? null : BitmapFactory.decodeFile(originPath);
        if (b != null) originBitmap = b;
    }

    public String getClipPath() {
        return clipPath;
    }

    public void setClipPath(String clipPath) {
        this.clipPath = clipPath;
    }

    public Bitmap getBokenBmp() {
        return bokenBmp;
    }

    public void setBokenBmp(Bitmap bokenBmp) {
        this.bokenBmp = bokenBmp;
    }
}
