/*
 * Binds category tabs as TextView rows, showing each title and marking the one whose position
 * equals the view's template selected index. A tab click goes to TemplateTabClickListener, unless
 * an external listener was given, in which case that listener replaces it. Rows are inflated from
 * the given layout and wrapped in a holder by reflection.
 */
package com.bramerel.app.main.make.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.main.base.OnItemClickListener
import com.bramerel.app.util.BaseViewHolder

internal class TemplateListAdapter internal constructor(
    @param:LayoutRes private val layoutRes: Int,
    itemClickListener: OnItemClickListener<TemplateListView.TemplateTabItem>?,
    val templateListView: TemplateListView
) :
    BaseRVAdapter<BaseViewHolder, TemplateListView.TemplateTabItem>() {
    init { this.itemClickListener = itemClickListener }

    public override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The inflated row root must be a TextView, or the casts below throw ClassCastException.
        val item = items[position]

        (holder.itemView as TextView).text = item.title
        (holder.itemView as TextView).isSelected =
            position == TemplateListView.getTemplateSelectedIndex(templateListView)
        holder.itemView.setOnClickListener(TemplateTabClickListener(position, this, this))
        // An external item listener replaces the default tab click handling
        itemClickListener?.let {
            holder.itemView.setOnClickListener(
                TemplateItemClickListener(
                    it, this, holder, position
                )
            )
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // BaseViewHolder must have a constructor that takes one View, which is found here by
        // reflection.
        return BaseViewHolder::class.java.getDeclaredConstructor(View::class.java).newInstance(
            LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        )
    }
}
