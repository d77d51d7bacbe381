/*
 * Declares the cashout manager that WithdrawListener observers register with.
 */
package g.b.j.s

import cm.largeboard.bean.MineWithdrawBean
import cm.lib.core.`in`.ICMObserver
import android.app.Activity

/**
 * Cashout items, withdraw records and the withdrawal; results reach the WithdrawListeners.
 * The account manager knows it as cm.largeboard.core.cashout.ICashOutMgr (updateCashOutList).
 */
interface WithdrawMgr : ICMObserver<WithdrawListener> {
    fun withdrawListChange(list: ArrayList<MineWithdrawBean>?)
    fun loadMoreWithdrawRecord()
    fun fetchWithdrawRecord(page: Int)
    fun withdrawOut(withdrawBean: MineWithdrawBean, moneyId: Int, type: Int, withdrawType: Int, activity: Activity): Boolean
    fun refreshWithdrawRecord()

    /**
     * Any implementation answers updateCashOutList by forwarding the list to withdrawListChange.
     */
    fun updateCashOutList(list: ArrayList<MineWithdrawBean>?) = withdrawListChange(list)
}
