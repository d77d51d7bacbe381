/*
 * Builds pager pages on demand from a count and a factory.
 */
package internal.shared.app.main.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** A ViewPager2 adapter of [count] pages, each made by [create] from its position. */
class TabPagerAdapter(activity: FragmentActivity, private val count: Int, private val create: (Int) -> Fragment) :
    FragmentStateAdapter(activity) {
    override fun getItemCount() = count

    /**
     * FragmentStateAdapter asks for a page whenever it has none for that position, so create
     * should return a new fragment each call.
     */
    override fun createFragment(position: Int) = create(position)
}
