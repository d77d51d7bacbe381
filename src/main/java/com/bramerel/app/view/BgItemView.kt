package com.bramerel.app.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.core.ObjectFactory
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.core.background.IBackgroundMgr
import com.bumptech.glide.Glide
import java.io.File

/** A material picture's cell: the cached file when there is one, else the picture's URL. */
class BgItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var pic: HotPicBean? = null
        private set

    init {
        scaleType = ScaleType.CENTER_CROP
        setPadding(4, 4, 4, 4)
    }

    /** Shows [pic] of the material [type] (1 sticker, 6 background). */
    fun bindPic(pic: HotPicBean, type: Int) {
        this.pic = pic
        val cached = ObjectFactory.getInstance().createInstance(IBackgroundMgr::class.java).getCachedPath(context, type, pic.pic_url)
        Glide.with(this).load(cached?.let { File(it) } ?: pic.pic_url).into(this)
    }

    fun bindData(pic: HotPicBean, type: Int) = bindPic(pic, type)

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setBackgroundColor(if (selected) Color.rgb(0xFF, 0x8A, 0x00) else Color.TRANSPARENT)
    }
}
