/*
 * Shows a quiz's answer options and reports taps with the cell's binding and position.
 */
package i.f.b.a.i.a

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.chatroom.app.R
import com.alvaza.chatroom.app.databinding.ItemBrainQuestionBinding

/** The brain quiz's option cells; a bind puts a cell back in its plain state. */
class BrainQuestionAdapter(
    private val onClick: (content: String, itemBinding: ItemBrainQuestionBinding, position: Int) -> Unit
) : RecyclerView.Adapter<BrainQuestionAdapter.Holder>() {
    /**
     * Its own copy, so later changes to the list passed in do not show here.
     */
    private val options = ArrayList<String>()

    class Holder(val binding: ItemBrainQuestionBinding) : RecyclerView.ViewHolder(binding.root)

    fun setData(list: List<String>) {
        // Every set replaces all options and redraws every cell.
        options.clear()
        options.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemBrainQuestionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val binding = holder.binding
        binding.tvOption.text = options[position]
        // Cells are reused and onClick receives the binding it may mark, so each bind restores the
        // plain background, colour and hidden hint.
        binding.tvOption.setBackgroundResource(R.drawable.bg_question_contetn_18)
        binding.tvOption.setTextColor(ContextCompat.getColor(binding.root.context, R.color.quiz_text))
        binding.ivErrHint.visibility = View.INVISIBLE
        binding.root.setOnClickListener {
            // The position is read at tap time, so a moved cell reports its current index;
            // NO_POSITION during a change ignores the tap.
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onClick(options[at], binding, at)
        }
    }
}
