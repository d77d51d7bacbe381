/*
 * Declares the callbacks for cashout list changes, withdraw record pages and withdrawal results.
 */
package g.b.j.s

import cm.largeboard.bean.MineWithdrawBean
import cm.largeboard.bean.WithdrawRecordBean

interface WithdrawListener {
    fun onWithdrawListChange(list: ArrayList<MineWithdrawBean>?)

    fun onWithdrawRecordLoaded(list: List<WithdrawRecordBean>?, isLoadMore: Boolean)

    /**
     * lowBalance and serialNumber come along with the bean that was withdrawn.
     */
    fun onWithdrawResult(success: Boolean, bean: MineWithdrawBean, serialNumber: String?, type: Int, lowBalance: Boolean)
}
