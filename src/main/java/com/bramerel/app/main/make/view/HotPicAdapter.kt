/*
 * Binds hot-picture items into rows. Each row gets its cover image loaded with rounded corners, is
 * marked selected when its position equals the view's hot-picture selected index, and shows a
 * badge when the material is applied. A click goes to HotPicTabClickListener, unless an external
 * item listener was given, in which case that listener replaces it.
 */
package com.bramerel.app.main.make.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.main.base.OnItemClickListener
import com.bramerel.app.util.ImageLoaderHelper
import com.bramerel.app.util.PlaceholderHelper
import com.bramerel.app.util.ViewUtils

internal class HotPicAdapter internal constructor(
    @LayoutRes private val layoutRes: Int,
    itemClickListener: OnItemClickListener<HotPicBean>?,
    val factory: AdapterListFactory
) : BaseRVAdapter<MVH, HotPicBean>() {
    init { this.itemClickListener = itemClickListener }

    override fun onBindViewHolder(holder: MVH, position: Int) {
        val bean: HotPicBean = items[position]
        ViewUtils.setRadius(holder.cover, 6)
        ImageLoaderHelper.instance.load(
            holder.cover,
            bean.imageUrl
        )
        holder.selectable.isSelected =
            position == TemplateListView.getHotPicSelectedIndex(factory.templateListView)
        ViewUtils.setVisible(
            holder.badge,
            TemplateListView.isMaterialApplied(factory.templateListView, bean)
        )
        holder.badge.setImageResource(PlaceholderHelper.instance.placeholderRes())

        // This listener is set first and is overwritten below when an external listener exists.
        // With the null listener from AdapterListFactory, this tab handler stays in place.
        holder.itemView.setOnClickListener(HotPicTabClickListener(position, bean, this))
        itemClickListener?.let {
            holder.itemView.setOnClickListener(
                HotPicItemClickListener(
                    it, this, holder, position
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MVH {
        // The holder class must have a constructor that takes a single View, or
        // getDeclaredConstructor throws. Inflating with attachToRoot false leaves attaching the
        // row to the RecyclerView.
        return MVH::class.java.getDeclaredConstructor(View::class.java).newInstance(
            LayoutInflater.from(parent.context).inflate(
                layoutRes, parent, false
            )
        )
    }
}
