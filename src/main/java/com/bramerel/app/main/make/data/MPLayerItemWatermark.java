/*
 * Sets the watermark up as an image layer at the highest z index, so the view's z sort keeps it
 * last and drawn on top. init replaces the base centred layout with a fixed bottom-right one and
 * saves it with rollback, so resetTransform returns the watermark to that corner.
 */
package com.bramerel.app.main.make.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.bramerel.app.core.transform.ObjEnum;
import com.bramerel.app.main.make.view.MPLayerView;

/** The watermark layer: its picture laid in the bottom-right corner at a quarter of the canvas width, above every other layer. */
public class MPLayerItemWatermark extends LayerItem {
    public MPLayerItemWatermark(Context context, Bitmap watermark) {
        super(context, ObjEnum.OBJ_IMAGE, "watermark");
        setBitmap(watermark);
        setZIndex(Integer.MAX_VALUE);
    }

    @Override
    public void init(Bitmap bmp, MPLayerView view) {
        super.init(bmp, view);
        // Unlike the base init, the laid-out size is preferred here and the measured size is the
        // fallback.
        int w = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int h = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        // Quarter of the width. In a 1080 × 1920 view, a 400 × 200 picture scales by 0.675 to 270
        // × 135, with its frame at (810, 1785, 1080, 1920).
        float scale = w / 4f / bmp.getWidth();
        float dw = bmp.getWidth() * scale, dh = bmp.getHeight() * scale;
        getTransformMatrix().reset();
        getTransformMatrix().postScale(scale, scale);
        getTransformMatrix().postTranslate(w - dw, h - dh);
        getFrameRect().set(w - dw, h - dh, w, h);
        // Only the matrix, frame and dstRect are replaced. left, top, srcRect and initWidth keep
        // the values from the base layout.
        getDstRect().set(getFrameRect());
        updateHandles();
        rollback();
    }

    /** The watermark this layer shows (null for the default one). */
    private com.bramerel.app.bean.WatermarkEntity watermarkEntity;
    public com.bramerel.app.bean.WatermarkEntity getWatermarkEntity() { return watermarkEntity; }
    public void setWatermarkEntity(com.bramerel.app.bean.WatermarkEntity entity) { watermarkEntity = entity; }
}
