/*
 * Holds one canvas layer's bitmap and the geometry that places it: a bitmap-to-view matrix, a
 * frame in view pixels, and four handle squares built from the frame corners. init lays a bitmap
 * out centred in the view. moveBy and scaleBy both go through applyMatrix, which adds a step to
 * the matrix and maps the frame and destination rectangle by that same step, then rebuilds the
 * handles, so all of them stay in step. rollback saves the bitmap, matrix, frame and flag, and
 * resetTransform brings that saved state back. draw paints the bitmap, flipped when the mirror bit
 * is set, plus the frame and handles while the layer is selected and unlocked.
 */
package com.bramerel.app.main.make.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bramerel.app.bean.PortraitInfo;
import com.bramerel.app.core.transform.ObjEnum;
import com.bramerel.app.main.make.view.MPLayerView;

import app.transform.switchmaps.TextEntity;

/**
 * One layer of the picture canvas: a bitmap placed by {@link #getTransformMatrix()} (bitmap to
 * view), its frame and four corner handles (left-top delete, right-top edit, left-bottom
 * mirror/edit text, right-bottom scale), its z order and flags. Moves and scales go to the matrix
 * and the frame together; the handles follow the frame corners.
 */
public class LayerItem implements ResumableLayerItem {
    /**
     * These are the parts hitTest returns. NONE means outside the frame, BODY means inside the
     * frame but not on a handle, and the others are the corner squares in the order they are
     * tested.
     */
    public static final int HANDLE_NONE = 0, HANDLE_LEFT_TOP = 1, HANDLE_RIGHT_TOP = 2,
            HANDLE_LEFT_BOTTOM = 3, HANDLE_RIGHT_BOTTOM = 4, HANDLE_BODY = 5;
    /** Bit 0 of the flag: drawn mirrored. */
    public static final int FLAG_MIRROR = 1;
    /**
     * Static, so every handle of every layer draws the same picture, built on first use by
     * getControlBitmap.
     */
    private static Bitmap controlBitmap;

    private final Context context;
    private final ObjEnum type;
    private String name;
    private int zIndex;
    private PortraitInfo portraitInfo;
    private TextEntity text;
    /**
     * draw paints bitmap. originBitmap is set only by init and setOriginBitmap, so setBitmap
     * leaves it as it was.
     */
    private Bitmap bitmap, originBitmap;
    private Rect srcRect = new Rect(), controlSrcRect = new Rect();
    /**
     * left and top are set only by init, fill and their setters; moves and scales leave them at
     * the laid-out corner, truncated to int.
     */
    private int left, top, flag, framePadding;
    /**
     * Both start as the laid-out rectangle and are mapped by every applyMatrix step. frameRect is
     * what hit testing, the handles and the mirror centre use.
     */
    private RectF dstRect = new RectF(), frameRect = new RectF();
    private final Matrix transformMatrix = new Matrix();
    /**
     * The drawn width at layout time (bitmap width times the fit scale); scaleBy does not change
     * it.
     */
    private float initWidth;
    /**
     * A locked layer gets no handle hits and draws no frame. Only backgrounds start locked (see
     * the constructor).
     */
    private boolean initialized, locked, persistent, selected;
    private boolean resumed = true;
    private RectF leftTopRect = new RectF(), rightTopRect = new RectF(), leftBottomRect = new RectF(), rightBottomRect = new RectF();
    private RectF initLeftTopRect = new RectF(), initRightBottomRect = new RectF();
    private final RectF initRightTopRect = new RectF(), initLeftBottomRect = new RectF();
    // The committed state resetTransform returns to.
    private Bitmap savedBitmap;
    private final Matrix savedMatrix = new Matrix();
    private final RectF savedFrame = new RectF();
    private int savedFlag;
    /**
     * Filtering smooths the bitmap when the matrix scales it. The same paint also draws the handle
     * pictures.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LayerItem(Context context, ObjEnum type, String name) {
        this.context = context;
        this.type = type;
        this.name = name;
        framePaint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke: density turns dp into pixels, e.g. 2 × 3.0 = 6 px on a density-3 screen.
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        // Only the background starts locked, so the view's findItemAt passes over it until
        // setLocked changes this.
        locked = type == ObjEnum.OBJ_BACKGROUND;
    }

    /** The handle picture: a plain solid square, made once. */
    public static Bitmap getControlBitmap() {
        if (controlBitmap == null) {
            // 48 × 48 pixels. draw stretches it into each handle square, so this size only sets
            // how sharp the handles look.
            controlBitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            controlBitmap.eraseColor(0xFF1E88E5);
        }
        return controlBitmap;
    }

    public Context getContext() { return context; }
    public ObjEnum getType() { return type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return name; }
    public int getZIndex() { return zIndex; }
    public void setZIndex(int zIndex) { this.zIndex = zIndex; }
    public PortraitInfo getPortraitInfo() { return portraitInfo; }
    public void setPortraitInfo(PortraitInfo info) { portraitInfo = info; }
    /** The maker's name for the portrait: the same field as {@link #getPortraitInfo()}. */
    public void setPortrait(PortraitInfo info) { portraitInfo = info; }
    public TextEntity getText() { return text; }
    public void setTextEntity(TextEntity entity) { text = entity; }
    public void updateFromText(TextEntity data) { text = data; }
    /**
     * Never null. A layer without text gets a fresh empty entity that is not stored, so each call
     * returns a new one.
     */
    public TextEntity toTextEntity() { return text != null ? text : new TextEntity(); }

    public Bitmap getBitmap() { return bitmap; }
    /** Swaps the bitmap; a background's new picture fills the background's frame. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Only a background refits. Its frame is copied first because fill overwrites frameRect.
        // Other layers keep their matrix and frame as they are.
        if (type == ObjEnum.OBJ_BACKGROUND && bitmap != null) fill(new RectF(frameRect));
    }
    public Bitmap getLayerBitmap() { return bitmap; }
    public Bitmap getOriginBitmap() { return originBitmap; }
    public void setOriginBitmap(Bitmap bitmap) { originBitmap = bitmap; }

    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
    /** A persistent layer has no delete handle. */
    public boolean isPersistent() { return persistent; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }
    public boolean isSelected() { return selected; }
    @Override public void setResumed(boolean resumed) { this.resumed = resumed; }
    public void setSelected(boolean selected) { this.selected = selected; }
    /** The flag bits; {@link #getLayerFlag()} is the same value. */
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public int getLayerFlag() { return flag; }
    public void setLayerFlag(int flag) { this.flag = flag; }
    public boolean isMirrored() { return (flag & FLAG_MIRROR) != 0; }

    public Rect getSrcRect() { return srcRect; }
    public void setSrcRect(Rect r) { srcRect = r; }
    public int getLeft() { return left; }
    public void setLeft(int left) { this.left = left; }
    public int getTop() { return top; }
    public void setTop(int top) { this.top = top; }
    public RectF getDstRect() { return dstRect; }
    public void setDstRect(RectF r) { dstRect = r; }
    public Matrix getTransformMatrix() { return transformMatrix; }
    public float getInitWidth() { return initWidth; }
    public void setInitWidth(float w) { initWidth = w; }
    public boolean isInitialized() { return initialized; }
    public void setInitialized(boolean b) { initialized = b; }
    public RectF getFrameRect() { return frameRect; }
    public int getFramePadding() { return framePadding; }
    /** The handle half-size: 12dp. */
    public void updateFramePadding() { framePadding = (int) (12 * context.getResources().getDisplayMetrics().density); }
    public void setControlSrcRect(Rect r) { controlSrcRect = r; }
    public RectF getLeftTopRect() { return leftTopRect; }
    public void setLeftTopRect(RectF r) { leftTopRect = r; }
    public RectF getRightTopRect() { return rightTopRect; }
    public void setRightTopRect(RectF r) { rightTopRect = r; }
    public RectF getLeftBottomRect() { return leftBottomRect; }
    public void setLeftBottomRect(RectF r) { leftBottomRect = r; }
    public RectF getRightBottomRect() { return rightBottomRect; }
    public void setRightBottomRect(RectF r) { rightBottomRect = r; }
    public void setInitLeftTopRect(RectF r) { initLeftTopRect = r; }
    public void setInitRightBottomRect(RectF r) { initRightBottomRect = r; }
    public RectF getInitRightTopRect() { return initRightTopRect; }
    public RectF getInitLeftBottomRect() { return initLeftBottomRect; }

    /** Lays the bitmap out in the view: the base form fits it whole, centred. */
    public void init(Bitmap bmp, MPLayerView view) {
        bitmap = bmp;
        originBitmap = bmp;
        // The measured size is known after measure, even before layout; getWidth is the fallback.
        int w = view.getMeasuredWidth() > 0 ? view.getMeasuredWidth() : view.getWidth();
        int h = view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : view.getHeight();
        // Before the view has any size, the bitmap's own size is used, which gives scale 1 for
        // layers that are not halved.
        if (w <= 0 || h <= 0) { w = bmp.getWidth(); h = bmp.getHeight(); }
        // Fit-inside scale. A 2000 × 1000 bitmap in a 1080 × 1920 view gives min(0.54, 1.92) =
        // 0.54, drawn 1080 × 540.
        float scale = Math.min((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
        // Layers other than background and person start at half that fit: 540 × 270 in the
        // example.
        if (type != ObjEnum.OBJ_BACKGROUND && type != ObjEnum.OBJ_PERSON) scale *= 0.5f;
        float dw = bmp.getWidth() * scale, dh = bmp.getHeight() * scale;
        srcRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        // Centred. In the half-size example the rectangle is (270, 825, 810, 1095).
        dstRect = new RectF((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
        left = (int) dstRect.left;
        top = (int) dstRect.top;
        // The reset makes the matrix exactly scale-then-translate. It drops any earlier move,
        // scale or fill.
        transformMatrix.reset();
        transformMatrix.postScale(scale, scale);
        transformMatrix.postTranslate(dstRect.left, dstRect.top);
        initWidth = dw;
        initialized = true;
        // The frame starts equal to the drawn rectangle. The padding must be computed before
        // updateHandles uses it.
        frameRect.set(dstRect);
        updateFramePadding();
        updateHandles();
    }

    /** Attaches a bitmap and takes the layout as the state resetTransform returns to. */
    public void addBit(Bitmap bmp, MPLayerView view) {
        init(bmp, view);
        // Saves the fresh layout, so a later resetTransform returns to the centred fit with the
        // bitmap and flag of this moment.
        rollback();
    }

    public void bindBitmap(Bitmap bmp, MPLayerView view) { addBit(bmp, view); }
    public void updateBitmap(Bitmap bmp, MPLayerView view) { changeBitmap(bmp, view); }

    /** Swaps the bitmap, keeping the place of the layer when it has one. */
    public void redraw(Bitmap bmp, MPLayerView view) {
        if (bmp == null) return;
        // A layer never laid out just takes the default centred layout.
        if (!initialized) { init(bmp, view); return; }
        // The frame is copied before init replaces it with the new bitmap's centred rectangle.
        RectF frame = new RectF(frameRect);
        init(bmp, view);
        Matrix fit = new Matrix();
        // CENTER keeps the new bitmap's aspect. A new 540 × 270 frame fitted into an old 300 × 300
        // one scales by min(300/540, 300/270) ≈ 0.556, giving 300 × 150 centred in the old frame.
        fit.setRectToRect(frameRect, frame, Matrix.ScaleToFit.CENTER);
        // Nothing is saved here, so resetTransform still returns to the last rollback, including
        // its bitmap.
        applyMatrix(fit);
    }

    public void changeBitmap(Bitmap bmp, MPLayerView view) { redraw(bmp, view); }

    /** Moves the layer by (dx, dy) view pixels. */
    public void moveBy(float dx, float dy) {
        Matrix m = new Matrix();
        m.setTranslate(dx, dy);
        applyMatrix(m);
    }

    /** Scales the layer by factor about its frame centre. */
    public void scaleBy(float factor) {
        Matrix m = new Matrix();
        // The pivot is the frame centre. Factor 2 on frame (100, 100, 200, 200) gives (50, 50,
        // 250, 250).
        m.setScale(factor, factor, frameRect.centerX(), frameRect.centerY());
        applyMatrix(m);
    }

    private void applyMatrix(Matrix m) {
        // postConcat applies m after the existing bitmap-to-view transform, so m works in view
        // pixels.
        transformMatrix.postConcat(m);
        // mapRect gives the bounding box of the mapped rectangle. Under the translations and
        // uniform scales used here, that box is the exact rectangle.
        m.mapRect(frameRect);
        m.mapRect(dstRect);
        updateHandles();
    }

    /** The handle squares (side 2 * padding) centred on the frame corners. */
    public void updateHandles() {
        float p = framePadding;
        // New RectF objects are made each time. A rectangle handed in through a handle setter, or
        // taken from a getter, is not kept in step afterwards.
        leftTopRect = new RectF(frameRect.left - p, frameRect.top - p, frameRect.left + p, frameRect.top + p);
        rightTopRect = new RectF(frameRect.right - p, frameRect.top - p, frameRect.right + p, frameRect.top + p);
        leftBottomRect = new RectF(frameRect.left - p, frameRect.bottom - p, frameRect.left + p, frameRect.bottom + p);
        rightBottomRect = new RectF(frameRect.right - p, frameRect.bottom - p, frameRect.right + p, frameRect.bottom + p);
    }

    /** Which part is at (x, y): a handle (selected layers only, delete not on persistent ones), the body, or none. */
    public int hitTest(float x, float y) {
        // Where squares overlap on a small frame, the order decides: left-top first, then
        // right-top, left-bottom and right-bottom.
        if (selected && !locked) {
            // On a persistent layer the left-top corner falls through to the later tests and then
            // to the body test.
            if (!persistent && leftTopRect.contains(x, y)) return HANDLE_LEFT_TOP;
            if (rightTopRect.contains(x, y)) return HANDLE_RIGHT_TOP;
            if (leftBottomRect.contains(x, y)) return HANDLE_LEFT_BOTTOM;
            if (rightBottomRect.contains(x, y)) return HANDLE_RIGHT_BOTTOM;
        }
        // Handles reach past the frame by the padding. Those outer parts count only while the
        // layer is selected and unlocked; otherwise they give NONE.
        return frameRect.contains(x, y) ? HANDLE_BODY : HANDLE_NONE;
    }

    /** Returns to the committed bitmap, place and flag. */
    public void resetTransform() {
        // A null saved bitmap (no rollback yet) keeps the current bitmap. The matrix and frame are
        // still restored, to identity and an empty frame in that case.
        if (savedBitmap != null) bitmap = savedBitmap;
        transformMatrix.set(savedMatrix);
        // dstRect is not restored and keeps its last mapped value.
        frameRect.set(savedFrame);
        flag = savedFlag;
        updateHandles();
    }

    /** Commits the current bitmap, place and flag: a later resetTransform returns here. */
    public void rollback() {
        savedBitmap = bitmap;
        savedMatrix.set(transformMatrix);
        savedFrame.set(frameRect);
        savedFlag = flag;
    }

    /** Brings the drawing in line with the flag (the mirror is applied at draw time). */
    public void refreshState() {
        // Only the handles are rebuilt; draw reads the flag each time it runs.
        updateHandles();
    }

    public void refresh() { refreshState(); }

    /** A background fills the resized canvas. */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Other layers keep their place in view pixels and are not rescaled. The background fills
        // (0, 0, w, h) wherever it was before.
        if (type == ObjEnum.OBJ_BACKGROUND && bitmap != null) fill(new RectF(0, 0, w, h));
    }

    /** Stretches the bitmap over [frame]: the base form and the frame become that rectangle. */
    private void fill(RectF frame) {
        // srcRect becomes the whole bitmap, so the next line maps all of it onto the frame.
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // FILL scales x and y separately, so the aspect is not kept. A 1000 × 500 bitmap in 1080 ×
        // 1920 scales by 1.08 across and 3.84 down.
        transformMatrix.setRectToRect(new RectF(srcRect), frame, Matrix.ScaleToFit.FILL);
        dstRect = new RectF(frame);
        frameRect.set(frame);
        left = (int) frame.left;
        top = (int) frame.top;
        initWidth = frame.width();
        updateHandles();
    }

    public void draw(Canvas canvas) {
        // A missing or recycled bitmap draws nothing, not even the frame or handles.
        if (bitmap == null || bitmap.isRecycled()) return;
        canvas.save();
        // The flip is about the frame centre, which maps the frame onto itself. Matrix, frame and
        // hit testing never change with the mirror.
        if (isMirrored()) canvas.scale(-1f, 1f, frameRect.centerX(), frameRect.centerY());
        canvas.drawBitmap(bitmap, transformMatrix, paint);
        // Restoring before the frame and handles are drawn keeps them from being mirrored.
        canvas.restore();
        if (selected && !locked) {
            canvas.drawRect(frameRect, framePaint);
            Bitmap c = getControlBitmap();
            // A null source rectangle draws the whole handle picture, scaled into each square.
            if (!persistent) canvas.drawBitmap(c, null, leftTopRect, paint);
            canvas.drawBitmap(c, null, rightTopRect, paint);
            canvas.drawBitmap(c, null, leftBottomRect, paint);
            canvas.drawBitmap(c, null, rightBottomRect, paint);
        }
    }

    public PortraitInfo getPortrait() { return portraitInfo; }
}
