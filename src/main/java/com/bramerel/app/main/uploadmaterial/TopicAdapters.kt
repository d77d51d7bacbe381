package com.bramerel.app.main.uploadmaterial

import android.view.ViewGroup
import android.widget.TextView
import com.bramerel.app.R
import com.bramerel.app.main.base.BaseRVAdapter
import com.bramerel.app.utils.EmptyHolder

/** A list of topics as text rows; a tap hands over the row's position and topic. */
open class TopicAdapter(private val onPick: (Int, String) -> Unit) : BaseRVAdapter<EmptyHolder, String>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EmptyHolder(TextView(parent.context).apply {
        setPadding(24, 16, 24, 16)
        setTextColor(parent.resources.getColor(R.color.album_text, null))
        style(this)
    })

    protected open fun style(view: TextView) {}

    override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
        (holder.itemView as TextView).text = label(items[position])
        holder.itemView.setOnClickListener { onPick(position, items[position]) }
    }

    protected open fun label(topic: String): CharSequence = topic
}

/** The recommended topics, as tags in a wrapping row. */
class RecommendTopicAdapter(onPick: (Int, String) -> Unit) : TopicAdapter(onPick) {
    override fun style(view: TextView) {
        view.setBackgroundResource(R.color.material_topic_bg)
    }

    override fun label(topic: String): CharSequence = "#$topic"
}

/** The topics that match the search, one a row. */
class SearchTopicAdapter(onPick: (Int, String) -> Unit) : TopicAdapter(onPick)
