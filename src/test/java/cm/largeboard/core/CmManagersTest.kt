/*
 * Drives the account, withdraw and call-video managers from ObjectFactory against CmStandIn's
 * server. setUp adds listeners that turn every callback into a string in events. next() waits for
 * the oldest string and removes it, so tests assert callbacks in the order they arrived. The
 * manager getters look the managers up again on every use.
 */
package cm.largeboard.core

import android.widget.TextView
import app.core.ObjectFactory
import cm.largeboard.CmStandIn
import cm.largeboard.CmStandIn.await
import cm.largeboard.R
import cm.largeboard.bean.MineWithdrawBean
import cm.largeboard.bean.VideoBean
import cm.largeboard.bean.WithdrawRecordBean
import cm.largeboard.core.account.IAccountListener
import cm.largeboard.core.account.IAccountMgr
import cm.largeboard.core.callvideo.CallVideoMgrImpl
import cm.largeboard.core.callvideo.ICallVideoListener
import cm.largeboard.core.callvideo.ICallVideoMgr
import cm.largeboard.core.callvideo.VideoType
import com.bramerel.app.main.setting.SettingActivity
import g.b.j.s.WithdrawListener
import g.b.j.s.WithdrawMgr
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

/** The cm managers, as HApplication registers them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CmManagersTest {
    private lateinit var server: StubServer
    /**
     * One queue shared by the account and withdraw listeners; tests either take from its head with
     * next() or search it and clear it.
     */
    private val events = mutableListOf<String>()
    private val account get() = ObjectFactory.getInstance().createInstance(IAccountMgr::class.java)
    private val withdraw get() = ObjectFactory.getInstance().createInstance(WithdrawMgr::class.java)

    @Before
    fun setUp() {
        server = CmStandIn.start()
        account.addListener(object : IAccountListener {
            override fun onBalanceUpdated(coin: Long, money: String) { events += "balance $coin $money" }
            override fun onWechatInfoUpdated(nickname: String?, avatar: String?) { events += "wechat $nickname" }
        })
        withdraw.addListener(object : WithdrawListener {
            override fun onWithdrawListChange(list: ArrayList<MineWithdrawBean>?) { events += "items ${list?.map { it.coin }}" }
            override fun onWithdrawRecordLoaded(list: List<WithdrawRecordBean>?, isLoadMore: Boolean) { events += "records ${list?.map { it.serial_number }} $isLoadMore" }
            override fun onWithdrawResult(success: Boolean, bean: MineWithdrawBean, serialNumber: String?, type: Int, lowBalance: Boolean) { events += "withdraw $success $serialNumber $lowBalance" }
        })
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Waits through CmStandIn.await until an event exists, then removes and returns it; it throws
     * if nothing arrives within 10 seconds.
     */
    private fun next(): String = await { events.removeFirstOrNull() }

    @Test
    fun accountInfoStoresTheAccountAndHandsOnTheCashoutItems() {
        account.asyncGetAccountAddBalance()
        // One call yields three events in this order: balance, bound nickname and the cashout
        // coins, ending with CmStandIn's added 0 and 800.
        assertEquals(listOf("balance 25000 2.50", "wechat demo", "items [3000, 10000, 50000, 0, 800]"), listOf(next(), next(), next()))
        // smallest non-zero coin
        assertEquals(800L, account.getMinWithdrawCoin())
        assertEquals(25000L, account.getTotalCoin())
        assertEquals("2.50", account.getTotalMoney())
        assertTrue(account.isBind(2))
        assertFalse(account.isBind(1))
        assertEquals("demo", account.getBindWechatName())
        // no login is faked
        assertFalse(account.isLogin())
    }

    @Test
    fun withdrawCodesAndRecords() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val item = MineWithdrawBean(2, 10000, "1")
        // Reads the message text of the latest dialog only while it is showing, otherwise null, so
        // await { alert() } waits for a dialog to appear.
        fun alert() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        // AliPay not bound here: the alert, and no request
        assertFalse(withdraw.withdrawOut(item, 2, 0, 1, activity))
        assertEquals(activity.getString(R.string.bind_wechat_text), alert())
        // Dismissed so the next alert() cannot pick up this dialog again.
        ShadowDialog.getLatestDialog().dismiss()
        // bound here, not on the server: 3100 shows the alert, no result
        account.updateBind(true, 1)
        assertTrue(withdraw.withdrawOut(item, 2, 0, 1, activity))
        await { alert() }
        // The three account events then reach the queue and are consumed here, so the withdraw
        // results below are at its head.
        assertEquals(listOf("balance 25000 2.50", "wechat demo", "items [3000, 10000, 50000, 0, 800]"), listOf(next(), next(), next()))
        // WeChat: more coins than the balance (3205), then a withdrawal
        withdraw.withdrawOut(MineWithdrawBean(3, 50000, "5"), 3, 0, 2, activity)
        // The serial number is empty, not null (null would print as "null"), hence the double
        // space before lowBalance true.
        assertEquals("withdraw false  true", next())
        withdraw.withdrawOut(item, 2, 0, 2, activity)
        // Searches the queue for the first withdraw event, skipping any others queued ahead of it.
        assertEquals("withdraw true W0002 false", events.let { await { it.firstOrNull { e -> e.startsWith("withdraw") } } })
        // Cleared so the records search below cannot match anything queued earlier.
        events.clear()
        withdraw.refreshWithdrawRecord()
        // W0002 comes first, so the list is ordered newest first, and false means not a load-more
        // page.
        assertEquals("records [W0002, W0001] false", await { events.firstOrNull { it.startsWith("records") } })
    }

    @Test
    fun usedIdsPageATagUntilItIsExhausted() {
        val mgr = ObjectFactory.getInstance().createInstance(ICallVideoMgr::class.java)
        val pages = mutableListOf<List<Int?>>()
        mgr.addListener(object : ICallVideoListener {
            override fun onVideoListLoaded(success: Boolean, list: List<VideoBean>, tag: VideoType, isRefresh: Boolean, tagTxt: String) { pages += list.map { it.id } }
            override fun onVideoCollectChanged(videoId: String, count: Int, changed: Boolean) {}
        })
        // The cast exposes idsIndexMap, the ids kept per tag and left out of later requests.
        val ids = (mgr as CallVideoMgrImpl).idsIndexMap
        // Requests a page that is not a refresh, then waits for the next list the listener stores.
        fun load(tag: VideoType) = mgr.requestVideoList(tag, false, "").let { await { pages.removeFirstOrNull() } }
        // 25 hot videos: the ids received are left out of the next request
        assertEquals(20, load(VideoType.RE_MEN).size)
        assertEquals(listOf(218, 219, 220, 221, 222), load(VideoType.RE_MEN))
        assertEquals(25, ids[VideoType.RE_MEN]!!.size)
        assertEquals(emptyList<Int>(), load(VideoType.RE_MEN))
        // 2 blessing videos: nothing kept, so the same page again
        assertEquals(listOf(104, 105), load(VideoType.ZHU_FU))
        // Two videos, fewer than a page, leave the tag's id list empty, so the next request
        // returns the same two videos again.
        assertEquals(emptyList<String>(), ids[VideoType.ZHU_FU])
        assertEquals(listOf(104, 105), load(VideoType.ZHU_FU))
    }
}
