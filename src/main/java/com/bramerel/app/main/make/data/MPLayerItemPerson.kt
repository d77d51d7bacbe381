/*
 * Lays out a person layer inside the editor view by fitting its bitmap to the parent size.
 * resizePerson scales the portrait rectangle from getPortraitInfo into the destination, while
 * resize centers the whole bitmap. Both then rebuild the transform matrix, the frame inset by the
 * frame padding, and the corner handle rectangles with their initial copies. init, onSizeChanged
 * and changeBitmap all go through resizePerson, so a new bitmap or a new view size redoes the
 * whole layout.
 */
package com.bramerel.app.main.make.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.bramerel.app.R
import com.bramerel.app.core.transform.ObjEnum
import com.bramerel.app.main.make.view.MPLayerView
import lib.common.utils.ToastUtils
import cm.largeboard.utils.ViewUtils
import kotlin.math.min

class MPLayerItemPerson(context: Context) :
    LayerItem(context, ObjEnum.OBJ_PERSON, ToastUtils.getString(R.string.text_person)) {

    override fun init(addBit: Bitmap, parentView: MPLayerView) {
        resizePerson(addBit, parentView.measuredWidth, parentView.measuredHeight)
    }


    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resizePerson(getBitmap(), w, h)
    }

    private fun resizePerson(bmp: Bitmap?, parentW:Int, parentH:Int) {
        // Without portrait info there is no source region, so the item keeps its previous state,
        // and a null bitmap likewise changes nothing.
        if (getPortraitInfo() == null || bmp == null) {
            return
        }
        val fl = getPortraitInfo()?.left ?: 0
        val ft = getPortraitInfo()?.top ?: 0
        val fr = getPortraitInfo()?.right ?: 0
        val fb = getPortraitInfo()?.bottom ?: 0
        setBitmap(bmp)
        setOriginBitmap(bmp)
        setSrcRect(Rect(fl, ft, fr, fb))
        // This is the fit factor: a 1000x2000 bitmap in a 500x800 view gives min(0.5, 0.4) = 0.4,
        // and an unmeasured parent gives 0, which collapses every rectangle.
        val scale = min(
            parentW.toFloat() / bmp.width,
            parentH.toFloat() / bmp.height
        )
        // At scale 0.4, portrait box (100, 200, 600, 1200) becomes destination (40, 80, 240, 480),
        // and left and top are truncated to Int.
        setLeft((fl * scale).toInt())
        setTop((ft * scale).toInt())
        setDstRect(
            RectF(
                (fl * scale), (ft * scale),
                (fr * scale), (fb * scale)
            )
        )
        // Only a scale about the origin is applied, so bitmap coordinates map straight to view
        // coordinates and the portrait box lands exactly on the destination rectangle.
        getTransformMatrix().reset()
        getTransformMatrix().postScale(scale, scale)
        setInitWidth(getDstRect().width())
        setInitialized(true)
        // updateFramePadding must run before the inset and before the handles below, which all
        // read getFramePadding.
        getFrameRect().set(getDstRect())
        updateFramePadding()
        getFrameRect().inset(getFramePadding().toFloat(), getFramePadding().toFloat())
        //初始化其他参数
        // The control bitmap must be loaded before this runs, or !! throws.
        setControlSrcRect(Rect(0, 0, LayerItem.getControlBitmap()!!.width, LayerItem.getControlBitmap()!!.height))
        // The left-top and right-bottom handles are squares of side twice the padding, centered on
        // the frame corners.
        setLeftTopRect(
            RectF(
                (getFrameRect().left - getFramePadding()),
                (getFrameRect().top - getFramePadding()), (getFrameRect().left + getFramePadding()), (getFrameRect().top + getFramePadding())
            )
        )
        setRightBottomRect(
            RectF(
                (getFrameRect().right - getFramePadding()),
                (getFrameRect().bottom - getFramePadding()), (getFrameRect().right + getFramePadding()),
                (getFrameRect().bottom + getFramePadding())
            )
        )
        setRightTopRect(
            RectF(
                getFrameRect().right,
                getFrameRect().top, getFrameRect().right, getFrameRect().top
            )
        )
        ViewUtils.expandRect(getRightTopRect(), getFramePadding() * 1.0f)
        setLeftBottomRect(RectF(getFrameRect().left, getFrameRect().bottom, getFrameRect().left, getFrameRect().bottom))
        ViewUtils.expandRect(getLeftBottomRect(), getFramePadding() * 1.0f)
        setInitLeftTopRect(RectF(getLeftTopRect()))
        setInitRightBottomRect(RectF(getRightBottomRect()))
        getInitRightTopRect().set(getRightTopRect())
        getInitLeftBottomRect().set(getLeftBottomRect())
    }

    /**
     * Fits the whole bitmap into parentView and centers it, and a null bitmap leaves everything
     * unchanged. Unlike resizePerson, it does not set the bitmap or the source rectangle.
     */
    fun resize(addBit: Bitmap?, parentView: View) {
        val parentW = parentView.measuredWidth
        val parentH = parentView.measuredHeight
        if (addBit != null) {
            val scale = min(
                parentW.toFloat() / addBit.width,
                parentH.toFloat() / addBit.height
            )
            val scaleW = (addBit.width * scale).toInt()
            val scaleH = (addBit.height * scale).toInt()

            //居中
            val fl = (parentW - scaleW) / 2
            // Centering the same 1000x2000 bitmap in 500x800 at scale 0.4 gives 400x800, so fl =
            // 50, ft = 0, fr = 450 and fb = 800, and an odd leftover loses half a pixel to integer
            // division.
            val ft = (parentH - scaleH) / 2
            val fr = fl + scaleW
            val fb = ft + scaleH
            setLeft(fl)
            setTop(ft)
            setDstRect(
                RectF(
                    fl.toFloat(),
                    ft.toFloat(), fr.toFloat(), fb.toFloat()
                )
            )
            getTransformMatrix().reset()
            getTransformMatrix().postTranslate(getDstRect().left, getDstRect().top);
            // Translating first and then scaling about the destination's top-left keeps that
            // corner fixed: bitmap (1000, 2000) goes to (1050, 2000) and then to (450, 800), which
            // matches the destination.
            getTransformMatrix().postScale(scale, scale, getDstRect().left, getDstRect().top);
            setInitWidth(getDstRect().width())
            setInitialized(true)
            getFrameRect().set(getDstRect())
            updateFramePadding()
            getFrameRect().inset(getFramePadding().toFloat(), getFramePadding().toFloat())
            //初始化其他参数
            setControlSrcRect(Rect(0, 0, LayerItem.getControlBitmap()!!.width, LayerItem.getControlBitmap()!!.height))
            setLeftTopRect(
                RectF(
                    getFrameRect().left - getFramePadding(),
                    getFrameRect().top - getFramePadding(), getFrameRect().left + getFramePadding(), getFrameRect().top + getFramePadding()
                )
            )
            setRightBottomRect(
                RectF(
                    getFrameRect().right - getFramePadding(),
                    getFrameRect().bottom - getFramePadding(), getFrameRect().right + getFramePadding(),
                    getFrameRect().bottom + getFramePadding()
                )
            )
            setRightTopRect(
                RectF(
                    getFrameRect().right,
                    getFrameRect().top, getFrameRect().right, getFrameRect().top
                )
            )
            ViewUtils.expandRect(getRightTopRect(), getFramePadding() * 1.0f)
            setLeftBottomRect(RectF(getFrameRect().left, getFrameRect().bottom, getFrameRect().left, getFrameRect().bottom))
            ViewUtils.expandRect(getLeftBottomRect(), getFramePadding() * 1.0f)
            setInitLeftTopRect(RectF(getLeftTopRect()))
            setInitRightBottomRect(RectF(getRightBottomRect()))
            getInitRightTopRect().set(getRightTopRect())
            getInitLeftBottomRect().set(getLeftBottomRect())
        }
    }

    /**
     * A null bitmap is ignored. Otherwise the layout is rebuilt from the portrait info through
     * init, and then moveBy is called with a zero offset.
     */
    override fun changeBitmap(bmp: Bitmap?, view: MPLayerView) {
        if (bmp != null) {
            init(bmp, view)
            moveBy(0f, 0f)
        }
    }
}
