/*
 * Binds each SportsRecordData day to a row made of a label line, a totals line, and one line per
 * sport built from format strings. Each sport line takes its name from names by position, so its
 * label depends only on where the entry sits in items.
 */
package cm.largeboard.main.sports

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cm.largeboard.R
import cm.largeboard.main.sports.ext.formatCalorie
import cm.largeboard.main.sports.ext.formatSportsTime

/** The record list: a day per row, with its totals and each sport's. */
class SportsRecordAdapter(private val list: List<SportsRecordData>) : RecyclerView.Adapter<SportsRecordAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Lookups happen once per holder; the !! fails at once if item_sports_record lacks one of
         * these ids.
         */
        val label: TextView = view.findViewById<TextView>(R.id.tv_record_label)!!
        val total: TextView = view.findViewById<TextView>(R.id.tv_record_total)!!
        val items: TextView = view.findViewById<TextView>(R.id.tv_record_items)!!
    }

    // The names of SportsRecordData.items, in their order.
    private val names = intArrayOf(R.string.runing, R.string.houswork, R.string.yoga, R.string.taiji, R.string.badminton, R.string.square_dance)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_sports_record, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val day = list[position]
        val res = holder.itemView.resources
        holder.label.text = day.label
        holder.total.text = res.getString(R.string.sports_record_total, formatSportsTime(day.totalTime), formatCalorie(day.totalCalorie))
        // Example: two items give two lines joined by a single newline, with none after the last.
        holder.items.text = day.items.mapIndexed { i, item ->
            res.getString(R.string.sports_record_item, res.getString(names[i]), formatSportsTime(item.time), formatCalorie(item.calorie))
        }.joinToString("\n")
    }
}
