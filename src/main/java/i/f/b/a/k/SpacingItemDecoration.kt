/*
 * Spaces out a grid whose items fill rows left to right in adapter order.
 */
package i.f.b.a.k

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Gaps of hzSpace between the columns and vtSpace between the rows of a spanCount-column grid. */
class SpacingItemDecoration(private val vtSpace: Int, private val hzSpace: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A negative position marks a view being removed, and it gets no offsets.
        if (position < 0) return
        val column = position % spanCount
        // Each cell gives up its share so that every column stays the same width.
        outRect.left = column * hzSpace / spanCount
        // With hzSpace 30 and three columns, columns give 0+20, 10+10 and 20+0, so every gap is 30
        // and every cell loses 20.
        outRect.right = hzSpace - (column + 1) * hzSpace / spanCount
        // The first row has no top gap.
        if (position >= spanCount) outRect.top = vtSpace
    }
}
