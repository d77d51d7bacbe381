/*
 * Hosts the app's main screen, a ViewPager whose tab pages come from a page creator and are cached
 * on first use. Initialisation builds the pager and tab bar, registers the tab-change event and
 * settings listeners, handles any shortcut scheme in the launch intent, and preloads the exit ad.
 * Page changes drive novel reading-time tracking, per-tab click logging and the status bar style.
 * A second back press within two seconds shows the exit ad and closes the screen.
 */
package cm.largeboard.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cm.largeboard.HApplication
import cm.largeboard.R
import cm.largeboard.databinding.ActivityMainBinding
import cm.largeboard.main.dialog.SetFontSizeDialog
import cm.largeboard.main.money.MoneyFragment
import cm.largeboard.main.news.NewsFragment
import cm.largeboard.main.novel.NovelFragment
import cm.largeboard.main.search.SearchActivity
import cm.largeboard.main.sports.SportsFragment
import cm.largeboard.main.video.VideoFragment
import cm.largeboard.utils.Bus
import cm.largeboard.utils.NovelLogUtils
import cm.largeboard.utils.UtilsPermission
import cm.largeboard.view.IPageCreator
import cm.largeboard.view.MainTabLayout
import com.bramerel.app.main.fragments.HotRecommendFragment
import com.bramerel.app.main.setting.SettingActivity
import idiom.core.base.setting.SettingHelper
import lib.common.base.BaseActivity
import app.core.ObjectFactory
import lib.common.core.main.IMain
import lib.common.core.news.INewsConfig
import lib.common.log.EventLog
import lib.common.log.NewsLog
import lib.common.log.ReadLog
import lib.common.log.VideoLog
import lib.common.page.AppConfig
import lib.common.page.NovelTab
import lib.common.page.ShortcutTab
import lib.common.scheme.shortcut.SchemeHandler
import lib.common.utils.AdManager
import lib.common.utils.AppInitHelper
import lib.common.utils.StatusBarUtils
import lib.common.utils.ToastUtils
import lib.common.utils.hide
import lib.common.utils.show
import ui.base.app.util.ImmersiveUtils

class MainActivity : BaseActivity<ActivityMainBinding>() {

    /**
     * Time of the back press that showed the exit tip; starting at zero makes the first press
     * always show the tip.
     */
    private var lastBackTime = 0L

    /**
     * Added to SettingHelper in initListener; opens the settings screen or the font size dialog
     * for this activity.
     */
    private val mIdiomCallback = object : SettingHelper.Listener {
        override fun onSettingClick() {
            startActivity(Intent(this@MainActivity, SettingActivity::class.java))
        }

        override fun onFontSizeClick() {
            SetFontSizeDialog(this@MainActivity).show(true, true)
        }
    }

    /**
     * Its count() sizes the pager, the offscreen limit and the fragment cache, so all three stay
     * equal.
     */
    val mainPageCreator: IPageCreator = AppConfig.createPageCreator()

    override fun fontSizeChange() {
        super.fontSizeChange()
        updateTextSize()
    }

    override fun initViewBinding(inflater: LayoutInflater): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * The pager must be built before openShortcut, because changePage sets the pager's current
     * item; requestAd preloads the ad that onBackPressed shows on exit.
     */
    override fun init() {
        ImmersiveUtils.setImmersive(this)
        initViewPager()
        initListener()
        openShortcut()
        requestAd()
    }

    override fun onBackPressed() {
        val time = System.currentTimeMillis()
        // Example: with lastBackTime 0, a press at 10000 ms shows the tip and stores 10000; a
        // press at 11500 ms (1500 apart) exits; a press at 12500 ms instead (2500 apart) shows the
        // tip again.
        if (time - lastBackTime > 2000) {
            lastBackTime = System.currentTimeMillis()
            ToastUtils.showToast(getString(R.string.exit_app_tip))
        } else {
            AdManager.getInstance().showAdPage(this, "page_ad_exit", "main")
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // openShortcut reads the activity's intent, so the new one must replace the launch intent
        // first.
        setIntent(intent)
        openShortcut()
    }

    private fun openShortcut() {
        SchemeHandler.handle(intent, object : SchemeHandler.Callback {
            override fun onShortcutTab() {
                changePage(AppConfig.indexOf(ShortcutTab))
            }

            override fun onSearch() {
                SearchActivity.start(this@MainActivity)
            }

            override fun onNovelTab() {
                changePage(AppConfig.indexOf(NovelTab))
            }

            override fun onWeather() {
                startActivity(Intent(this@MainActivity, com.weather.app.MainActivity::class.java))
            }
        })
    }

    private fun changePage(index: Int) {
        // indexOf gives -1 when the tab is not configured; an index past the last page (for
        // example 4 with four pages) is ignored too.
        if (index == -1) return
        if (index > mainPageCreator.count() - 1) return
        viewBinding.viewPager.currentItem = index
    }

    private fun initViewPager() {
        viewBinding.viewPager.setNoScroll(true)
        // A limit equal to the page count keeps every page attached once created.
        viewBinding.viewPager.offscreenPageLimit = mainPageCreator.count()
        // Filled lazily by getItem; the click handlers read it, so a page not yet created is null
        // and matches no type check.
        val pages = arrayOfNulls<Fragment>(mainPageCreator.count())
        viewBinding.viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return pages[position] ?: mainPageCreator.createPage(position).also { pages[position] = it }
            }

            override fun getCount(): Int = pages.size
        }

        viewBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Entering the novel tab starts timing; leaving it logs the elapsed read time and
                // resets, and the reading flag keeps moves between two other tabs from logging
                // anything.
                val novelTabIndex = AppConfig.indexOf(NovelTab)
                if (position == novelTabIndex) {
                    NovelLogUtils.setReading(true)
                    NovelLogUtils.startTiming()
                } else {
                    if (NovelLogUtils.isReading()) {
                        ReadLog.logReadTime(NovelLogUtils.getReadTime())
                        NovelLogUtils.setReading(false)
                        NovelLogUtils.resetTiming()
                    }
                }
                // fragmentClickLog resets the status bar to dark, so the light setting below must
                // run after it.
                fragmentClickLog(pages, position)
                val newsConfig = ObjectFactory.getInstance().createInstance(INewsConfig::class.java)
                val isDoubleNews = newsConfig.isDoubleNews()
                // Only the novel tab gets a light status bar, and only in double-news mode
                val lightStatusBar = if (isDoubleNews) AppConfig.tabAt(position) == NovelTab else false
                StatusBarUtils.setLightStatusBar(this@MainActivity, lightStatusBar)
            }

        })
        // Its index is sent with money tab click logs.
        val callback = ObjectFactory.sInstance.createInstance(IMain::class.java)
        val tabLayout = viewBinding.tabLayout
        // With a single page the tab bar is hidden.
        if (mainPageCreator.count() == 1) {
            tabLayout.hide()
        } else {
            tabLayout.show()
        }
        tabLayout.setupWithViewPager(viewBinding.viewPager)
        tabLayout.setCurrentTab(0)
        tabLayout.setOnTabClickListener(object : MainTabLayout.OnTabClickListener {
            override fun onTabClick(lastPosition: Int, position: Int) {
                val fragment = pages[position]
                if (fragment is NovelFragment) {
                    ReadLog.logTabClick()
                } else if (fragment is MoneyFragment) {
                    ReadLog.logMoneyTabClick(callback.index)
                }
                // Every tab click asks for permissions again; the init helper runs only when they
                // are granted.
                UtilsPermission.requestPermission(this@MainActivity) {
                    AppInitHelper.onPermissionGranted(HApplication.getInstance())
                }
                // Switching without animation still fires onPageSelected when the position
                // changes.
                viewBinding.viewPager.setCurrentItem(position, false)
            }
        })
        // onPageSelected does not fire for the initial page, so the status bar for tab 0 is set
        // here.
        val isNovelTopPage = AppConfig.tabAt(0) == NovelTab
        StatusBarUtils.setLightStatusBar(this, isNovelTopPage)
        // The config can hide the tab bar even when there are several pages.
        if (AppConfig.isTabLayoutHidden()) {
            viewBinding.tabLayout.visibility = View.GONE
        }
    }

    private fun initListener() {
        Bus.register(this, "event_change_tab") {
            // The event carries a tab index; -1 and non-Int payloads are ignored, and changePage
            // still checks the upper bound.
            if (it != -1 && it is Int) {
                changePage(it)
            }
        }
        SettingHelper.addListener(mIdiomCallback)
    }

    /**
     * Called from fontSizeChange so tab labels follow the new font size.
     */
    private fun updateTextSize() {
        viewBinding.tabLayout.updateTextSize()
    }

    private fun requestAd() {
        AdManager.getInstance().requestAdAsync("page_ad_exit", "main_create")
    }

    /**
     * Maps the cached fragment's type to its log events; a null or other fragment logs nothing,
     * and the status bar is always reset to dark afterwards.
     */
    private fun fragmentClickLog(fragments: Array<Fragment?>, position: Int) {
        val fragment = fragments[position]
        if (fragment is NewsFragment) {
            NewsLog.logTabClick()
            EventLog.log("main_click")
        } else if (fragment is VideoFragment) {
            VideoLog.logTabClick()
            EventLog.log("video_click")
        } else if (fragment is NovelFragment) {
            EventLog.log("read_click")
        } else if (fragment is MoneyFragment) {
            EventLog.log("money_click")
        } else if (fragment is HotRecommendFragment) {
            EventLog.log("picture_click")
        } else if (fragment is SportsFragment) {
            EventLog.log("sports_click")
        }
        StatusBarUtils.setLightStatusBar(this, false)
    }

}
