/*
 * Feeds a RecyclerView with answer-option strings. submitList replaces the whole list and redraws
 * every row. onBindViewHolder resets each row's text colour, background and hint icon before it
 * wires the click. A click hands the adapter, the row's binding and its current position to the
 * caller's onClick, which may then restyle that row in place.
 */
package com.alvaza.chatroom.app.main.day_answer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.chatroom.app.R
import com.alvaza.chatroom.app.databinding.ItemRequestionBinding

/** The daily quiz's option rows; a bind puts a row back in its plain state, as rows serve question after question. */
class RequestionAdapter(
    private val onClick: (adapter: RequestionAdapter, itemBinding: ItemRequestionBinding, position: Int) -> Unit
) : RecyclerView.Adapter<RequestionAdapter.Holder>() {
    private val items = ArrayList<String>()

    class Holder(val binding: ItemRequestionBinding) : RecyclerView.ViewHolder(binding.root)

    fun submitList(list: List<String>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemRequestionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val binding = holder.binding
        binding.tvQuestionTitle.text = items[position]
        binding.tvQuestionTitle.setTextColor(ContextCompat.getColor(binding.root.context, R.color.quiz_text))
        binding.itemRoot.setBackgroundResource(R.drawable.bg_question_contetn)
        binding.ivHint.background = null
        binding.ivHint.visibility = View.GONE
        binding.root.setOnClickListener {
            // The position is read when the click happens, not captured at bind time, so a row
            // that has moved since binding reports where it is now. NO_POSITION, seen while the
            // list is being replaced, is dropped.
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onClick(this, binding, at)
        }
    }
}
