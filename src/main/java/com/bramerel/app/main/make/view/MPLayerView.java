/*
 * Draws and edits the stacked layers of the maker's canvas. All layers, the background and the
 * watermark included, live in one list sorted by z index. That list is drawn from first to last
 * and hit-tested from last to first. ACTION_DOWN picks the part under the finger (a handle of the
 * current layer, or a body found by findItemAt). MOVE then drags or scales the current layer by
 * the step since the last event, and UP fires a handle action only when it ends on the part it
 * began on. Changes are reported to a LayerEventListener, and removals asked for from outside go
 * through that listener too.
 */
package com.bramerel.app.main.make.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.app.core.transform.ObjEnum;
import com.bramerel.app.main.make.data.LayerItem;
import com.bramerel.app.main.make.data.MPLayerItemWatermark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The layer canvas: a background layer, the layers in z order (lowest first) and the watermark on
 * top. A tap selects the top-most layer under the finger (or the background); on the selected
 * layer the corner handles delete (left-top), edit (right-top), mirror/edit text (left-bottom)
 * and scale (right-bottom, by dragging); dragging the body moves it. Events go to the
 * {@link LayerEventListener}.
 */
public class MPLayerView extends View {
    public interface LayerEventListener {
        void onItemAdded(LayerItem item);
        void onItemRemoved(LayerItem item);
        void onItemSelected(LayerItem item);
        void onWatermarkEdit(MPLayerItemWatermark item);
        void onItemRightTopClicked(LayerItem item);
        void onItemLeftBottomClicked(LayerItem item);
        default void onItemDoubleTap(LayerItem item) {}
        default void onBackgroundChanged() {}
    }

    /**
     * Ascending z. Collections.sort is stable, so equal z keeps insertion order. The background's
     * MIN_VALUE sorts first and the watermark's MAX_VALUE last.
     */
    private static final Comparator<LayerItem> BY_Z = (a, b) -> Integer.compare(a.getZIndex(), b.getZIndex());
    /**
     * Index 0 is drawn first and hit-tested last.
     */
    private final List<LayerItem> layers = new ArrayList<>();
    private LayerItem backgroundLayerItem;
    private LayerItem currentItem;
    private MPLayerItemWatermark currentLIWatermark;
    private LayerEventListener listener;
    /**
     * The part under the finger at ACTION_DOWN. It decides what MOVE does and what UP triggers.
     */
    private int touchPart = LayerItem.HANDLE_NONE;
    /**
     * The previous pointer position, so MOVE applies only the step since the last event.
     */
    private float lastX, lastY;
    private final GestureDetector doubleTap;

    public MPLayerView(Context context) { this(context, null); }

    public MPLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        doubleTap = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Uses the same hit rule as a tap, so a locked layer, the background included,
                // never gets a double tap.
                LayerItem item = findItemAt(e.getX(), e.getY());
                if (item != null && listener != null) listener.onItemDoubleTap(item);
                return item != null;
            }
        });
    }

    public void setOnItemChangeListener(LayerEventListener l) { listener = l; }

    /** All layers in z order, the background (when there is one) first; the watermark is not among them. */
    public List<LayerItem> getLayerItems() {
        List<LayerItem> all = new ArrayList<>();
        // The background is listed only while it is in layers, that is, after setBackgroundBitmap.
        if (backgroundLayerItem != null && layers.contains(backgroundLayerItem)) all.add(backgroundLayerItem);
        // A new list on each call; changing it does not change the canvas.
        for (LayerItem item : layers) if (item != backgroundLayerItem && item != currentLIWatermark) all.add(item);
        return all;
    }

    public LayerItem getBackgroundLayerItem() { return backgroundLayerItem; }
    public LayerItem getCurrentItem() { return currentItem; }

    public void setCurrentItem(LayerItem item) {
        // The old item is deselected even when the new one is locked, so tapping empty space
        // leaves no layer with handles.
        if (currentItem != null) currentItem.setSelected(false);
        currentItem = item;
        // A locked item becomes current without being selected, so it draws no frame and gets no
        // handle hits.
        if (item != null && !item.isLocked()) item.setSelected(true);
        invalidate();
    }

    public void selectItem(LayerItem item) {
        setCurrentItem(item);
        // setCurrentItem alone sends nothing; this sends onItemSelected, and only for a non-null
        // item.
        if (item != null && listener != null) listener.onItemSelected(item);
    }

    /** Adds a layer in its z place (a layer already there is left as it is) and tells the listener. */
    public void addItem(LayerItem item) {
        // A layer already in the list is ignored and sends no onItemAdded.
        if (layers.contains(item)) return;
        layers.add(item);
        // Re-sorted on every add, so a new layer with the same z as others goes after them.
        Collections.sort(layers, BY_Z);
        invalidate();
        if (listener != null) listener.onItemAdded(item);
    }

    public void addLayer(LayerItem item) { addItem(item); }

    public void insertItem(LayerItem item) { addItem(item); }

    public void insertItem(LayerItem item, int index) {
        if (layers.contains(item)) return;
        // The index is clamped to 0..size: -3 gives 0, and 99 with five layers gives 5. The list
        // is not re-sorted here, so the layer stays at that index until a sorting add.
        layers.add(Math.min(Math.max(index, 0), layers.size()), item);
        invalidate();
        if (listener != null) listener.onItemAdded(item);
    }

    public void removeItem(LayerItem item) {
        // A layer not in the list leaves everything as it is. Removal does not tell the listener.
        if (!layers.remove(item)) return;
        if (currentItem == item) currentItem = null;
        invalidate();
    }

    /** A removal asked for from outside the canvas: it goes the way of the delete handle, through the listener. */
    public void removeLayer(LayerItem item) {
        // With a listener set, the layer stays in the list; the listener alone decides whether it
        // goes.
        if (listener != null) listener.onItemRemoved(item);
        else removeItem(item);
    }

    /** The background picture: a locked layer beneath the others, fitted to the view. */
    public void setBackgroundBitmap(Bitmap bitmap) {
        // Made once and reused. The lowest z keeps it first after every sort.
        if (backgroundLayerItem == null) {
            backgroundLayerItem = new LayerItem(getContext(), ObjEnum.OBJ_BACKGROUND, "background");
            backgroundLayerItem.setZIndex(Integer.MIN_VALUE);
        }
        // A new bitmap is laid out afresh and saved as the reset state. Null keeps the layer in
        // the list with nothing to draw.
        if (bitmap != null) backgroundLayerItem.addBit(bitmap, this);
        else backgroundLayerItem.setBitmap(null);
        if (!layers.contains(backgroundLayerItem)) {
            layers.add(0, backgroundLayerItem);
            Collections.sort(layers, BY_Z);
        }
        invalidate();
        if (listener != null) listener.onBackgroundChanged();
    }

    /** Puts the watermark layer on top, in place of any earlier one. */
    public void setWaterMark(MPLayerItemWatermark watermark) {
        // The earlier watermark only leaves the list.
        if (currentLIWatermark != null) layers.remove(currentLIWatermark);
        currentLIWatermark = watermark;
        if (watermark != null) {
            // Laid out with the view's size at this moment; at zero width its scale is zero.
            watermark.init(watermark.getBitmap(), this);
            layers.add(watermark);
            Collections.sort(layers, BY_Z);
        }
        invalidate();
    }

    public MPLayerItemWatermark getCurrentLIWatermark() { return currentLIWatermark; }
    public void setCurrentLIWatermark(MPLayerItemWatermark watermark) { setWaterMark(watermark); }

    /** The top-most unlocked layer whose frame or handle is at (x, y). */
    public LayerItem findItemAt(float x, float y) {
        // Walks from the end, so the top-most layer wins.
        for (int i = layers.size() - 1; i >= 0; i--) {
            LayerItem item = layers.get(i);
            // An unselected layer is hit only inside its frame; the selected one also on its
            // handles.
            if (!item.isLocked() && item.hitTest(x, y) != LayerItem.HANDLE_NONE) return item;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The double-tap detector sees every event first. Its result does not change the handling
        // below.
        doubleTap.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // Only the current item is tested first, because only a selected layer has live
                // handles.
                touchPart = currentItem != null ? currentItem.hitTest(x, y) : LayerItem.HANDLE_NONE;
                // A body or empty hit picks again the top-most layer at the point, which may be
                // another layer stacked over the current one.
                if (touchPart == LayerItem.HANDLE_NONE || touchPart == LayerItem.HANDLE_BODY) {
                    LayerItem hit = findItemAt(x, y);
                    if (hit == null) {
                        // With no layer hit, the background becomes current (null if none was set)
                        // without an onItemSelected call.
                        setCurrentItem(backgroundLayerItem);
                        touchPart = LayerItem.HANDLE_NONE;
                    } else {
                        // onItemSelected is sent only when the layer changes. Either way, the drag
                        // then moves the body.
                        if (hit != currentItem) selectItem(hit);
                        touchPart = LayerItem.HANDLE_BODY;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentItem == null) return true;
                if (touchPart == LayerItem.HANDLE_BODY) {
                    currentItem.moveBy(x - lastX, y - lastY);
                } else if (touchPart == LayerItem.HANDLE_RIGHT_BOTTOM) {
                    // The scale is the ratio of the finger's distances from the frame centre:
                    // going from 100 px to 150 px gives factor 1.5.
                    float cx = currentItem.getFrameRect().centerX(), cy = currentItem.getFrameRect().centerY();
                    double before = Math.hypot(lastX - cx, lastY - cy), after = Math.hypot(x - cx, y - cy);
                    // The 1 px guard avoids dividing by a near-zero distance when the finger
                    // starts at the centre.
                    if (before > 1) currentItem.scaleBy((float) (after / before));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                onHandleUp(x, y);
                // Cleared after the handle action, so the next DOWN starts fresh.
                touchPart = LayerItem.HANDLE_NONE;
                return true;
            default:
                // Other actions, CANCEL included, are consumed and leave touchPart as it was.
                return true;
        }
    }

    /** A tap that ends on the handle it began on triggers it. */
    private void onHandleUp(float x, float y) {
        LayerItem item = currentItem;
        // The release must land on the part it began on, so sliding off the delete handle before
        // lifting does nothing.
        if (item == null || listener == null || item.hitTest(x, y) != touchPart) return;
        if (touchPart == LayerItem.HANDLE_LEFT_TOP) listener.onItemRemoved(item);
        else if (touchPart == LayerItem.HANDLE_RIGHT_TOP) listener.onItemRightTopClicked(item);
        else if (touchPart == LayerItem.HANDLE_LEFT_BOTTOM) listener.onItemLeftBottomClicked(item);
        else if (touchPart == LayerItem.HANDLE_BODY && item == currentLIWatermark) listener.onWatermarkEdit(currentLIWatermark);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first sizing, from 0 × 0, is skipped; only later resizes refit layers.
        if (oldw == 0 && oldh == 0) return;
        for (LayerItem item : layers) item.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in list order, so the last layer ends up on top.
        for (LayerItem item : layers) item.draw(canvas);
    }

    /** Drops the layers and the listener when the screen goes. */
    public void release() {
        // Only the list, listener and current item are dropped. The background and watermark
        // fields still hold their layers.
        layers.clear();
        listener = null;
        currentItem = null;
    }

    /** The maker's forms: a new layer of a kind from a bitmap, a copy of a layer, the template's folder and foreground. */
    private String materialPath;
    private Object foregroundSpec;

    public LayerItem createLayer(ObjEnum type, String name, Bitmap bitmap) {
        LayerItem item = new LayerItem(getContext(), type, name);
        // Lays the layer out centred in this view and saves that as its reset state. It is not
        // added to the canvas here.
        item.addBit(bitmap, this);
        return item;
    }

    public LayerItem recreateLayer(String name, LayerItem source) {
        // The copy gets the source's bitmap and text objects, not copies of them.
        LayerItem item = createLayer(source.getType(), name, source.getBitmap());
        item.setTextEntity(source.getText());
        // Shifted 40 px right and down from the centred layout, not from the source's place. The
        // saved reset state is still the unshifted layout.
        item.moveBy(40, 40);
        return item;
    }

    public void setMaterialPath(String path) { materialPath = path; }
    public String getMaterialPath() { return materialPath; }
    public void setForeground(Object foreground) { foregroundSpec = foreground; }
}
