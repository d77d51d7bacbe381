/*
 * Row holders that look up their child views by id once, when built, so binding code reaches them
 * as fields. The ad holder instead keeps its generated view binding and uses that binding's root
 * as the row.
 */
package com.bramerel.app.main.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bramerel.app.R
import com.bramerel.app.databinding.ItemListMainAdBinding
import com.bramerel.app.utils.EmptyHolder
import com.bramerel.app.view.RatioImageView

class BannerVH(itemView: View) : EmptyHolder(itemView) {
    val container: ViewGroup = itemView.findViewById(R.id.container)
}

class HotPicVH(itemView: View) : EmptyHolder(itemView) {
    val badge: View = itemView.findViewById(R.id.badge)
    val newestTag: View = itemView.findViewById(R.id.newestTag)
    val image: RatioImageView = itemView.findViewById(R.id.image)
}

class HotUserVH(itemView: View) : EmptyHolder(itemView) {
    val image: RatioImageView = itemView.findViewById(R.id.image)
    val tvTag: TextView = itemView.findViewById(R.id.tvTag)
    val tvLike: TextView = itemView.findViewById(R.id.tvLike)
}

class AdVH(val binding: ItemListMainAdBinding) : EmptyHolder(binding.root)
