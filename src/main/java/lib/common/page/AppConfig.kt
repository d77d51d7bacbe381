/*
 * Defines the main tabs as sealed objects, each with a title and a page factory. AppConfig fixes
 * which tabs appear and in what order, and a tab's list position is both its index and its page
 * position. NovelTab and MoneyTab are absent from the list, so indexOf gives -1 for them and the
 * page creator never runs their throwing factories.
 */
package lib.common.page

import androidx.fragment.app.Fragment
import cm.largeboard.R
import cm.largeboard.main.sports.SportsFragment
import cm.largeboard.main.video.VideoFragment
import cm.largeboard.view.IPageCreator
import com.alvaza.chatroom.app.main.QuizFragment
import com.bramerel.app.main.fragments.HotRecommendFragment
import com.bramerel.app.main.fragments.MaterialLibFragment

/** A main tab: its title and how its page is made. */
sealed class Tab(val titleRes: Int, val createPage: () -> Fragment)

object VideoTab : Tab(R.string.tab_video, { VideoFragment.newInstance(AppConfig.VIDEO_CHANNELS) })
object PictureTab : Tab(R.string.tab_picture, { HotRecommendFragment() })
object SportsTab : Tab(R.string.tab_sports, { SportsFragment() })
object QuizTab : Tab(R.string.tab_quiz, { QuizFragment() })
object MattingTab : Tab(R.string.tab_matting, { MaterialLibFragment.create(0) })
object PasterTab : Tab(R.string.tab_paster, { MaterialLibFragment.create(1) })
object InspirationalTab : Tab(R.string.tab_inspirational, { MaterialLibFragment.create(2) })

/** Tabs the app can show but this build does not configure. */
object NovelTab : Tab(R.string.tab_novel, { throw IllegalStateException("no novel tab") })
object MoneyTab : Tab(R.string.tab_money, { throw IllegalStateException("no money tab") })

/** The tab that the home-screen shortcut opens. */
val ShortcutTab: Tab get() = PictureTab

object AppConfig {
    /** The video channels the video tab shows, by channel id. */
    @JvmField
    val VIDEO_CHANNELS = intArrayOf(0, 1, 2, 3)

    /**
     * Reordering this list moves every index; for example, ShortcutTab (PictureTab) is currently
     * at 1.
     */
    private val tabs: List<Tab> = listOf(VideoTab, PictureTab, SportsTab, QuizTab, MattingTab, PasterTab, InspirationalTab)

    fun tabs(): List<Tab> = tabs

    fun indexOf(tab: Tab): Int = tabs.indexOf(tab)

    /**
     * An out-of-range position gives null here, while the page creator's createPage throws for the
     * same position.
     */
    fun tabAt(position: Int): Tab? = tabs.getOrNull(position)

    fun isTabLayoutHidden(): Boolean = false

    fun createPageCreator(): IPageCreator = object : IPageCreator {
        override fun count(): Int = tabs.size

        // Builds a new fragment on every call.
        override fun createPage(position: Int): Fragment = tabs[position].createPage()
    }
}
