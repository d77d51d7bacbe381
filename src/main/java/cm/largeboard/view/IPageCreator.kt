/*
 * Gives the number of pages and builds the fragment for each position.
 */
package cm.largeboard.view

import androidx.fragment.app.Fragment

interface IPageCreator {
    fun count(): Int
    fun createPage(position: Int): Fragment
}
