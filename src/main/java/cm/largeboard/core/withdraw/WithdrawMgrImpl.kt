/*
 * Manages paging of withdrawal records and sending withdrawal requests, and reports results to
 * registered WithdrawListener observers through notifyListener. Record fetches post a page number
 * with a fixed page size of 10 and parse the body as a BaseBean list. currentPage is state shared
 * by the record methods: refreshWithdrawRecord resets it to 1, and loadMoreWithdrawRecord advances
 * it before fetching. withdrawOut checks the withdraw type with the account manager before it
 * posts, and handles the result later in the request callback.
 */
package cm.largeboard.core.withdraw

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity

import cm.largeboard.bean.BaseBean
import cm.largeboard.bean.MineWithdrawBean
import cm.largeboard.bean.WithdrawOutBean
import cm.largeboard.bean.WithdrawRecordBean
import cm.largeboard.main.money.alert.BindWeChatAlert
import cm.lib.core.im.CMObserver

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import cm.largeboard.core.ApiConfig
import app.core.ObjectFactory
import cm.largeboard.core.account.IAccountMgr
import g.b.j.s.WithdrawListener
import g.b.j.s.WithdrawMgr
import g.b.k.HttpRequests
import g.b.k.HttpUtils

class WithdrawMgrImpl : CMObserver<WithdrawListener>(), WithdrawMgr {
    private val defaultPage = 1;
    /**
     * Advanced by loadMoreWithdrawRecord before each request and not rolled back if that request
     * fails; only refreshWithdrawRecord resets it.
     */
    private var currentPage = defaultPage;

    override fun withdrawListChange(list: java.util.ArrayList<MineWithdrawBean>?) {
        notifyListener {
            it.onWithdrawListChange(list)
        }
    }

    override fun loadMoreWithdrawRecord() {
        // Pre-increment, so when currentPage is 1 the first call fetches page 2.
        fetchWithdrawRecord(++currentPage)
    }

    override fun fetchWithdrawRecord(page: Int) {
        HttpRequests.post(ApiConfig.api(ApiConfig.recordPath()),
            hashMapOf<String, Int>(Pair("page", page), Pair("page_size", 10))) { resp ->
            var bean:BaseBean<List<WithdrawRecordBean>>? = null;
            // An empty body or a parse exception leaves bean null, which then takes the failure
            // branch.
            try {
                val rString = HttpUtils.bodyText(resp);
                if (rString.isNotEmpty()) {
                    var type = object : TypeToken<BaseBean<List<WithdrawRecordBean>>>() {}.type;
                    var gson = Gson();
                    bean = gson.fromJson<BaseBean<List<WithdrawRecordBean>>>(rString, type)
                }
            } catch (e: Exception) {
//                ignore exception
            }
            if (HttpUtils.isSuccess(bean)) {
                notifyListener {
                    // The second argument is true for any page after the first, e.g. page 2 gives
                    // true and page 1 gives false.
                    it.onWithdrawRecordLoaded(bean?.data,page > defaultPage);
                }
            } else {
                // Listeners get a null list here, from inside the block passed to handleError.
                HttpUtils.handleError(bean, "") {
                    notifyListener {
                        it.onWithdrawRecordLoaded(null,page > defaultPage);
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the withdraw type check fails and the bind alert is shown; true
     * means the request was sent, not that the withdrawal succeeded.
     */
    override fun withdrawOut(withdrawBean: MineWithdrawBean, moneyId: Int, type: Int, withdrawType: Int,activity: Activity): Boolean {
        // A missing amount is sent as "0".
        var money = withdrawBean.money ?: "0"
        val service = ObjectFactory.sInstance.createInstance(IAccountMgr::class.java);
        if (!service.checkWithdrawType(withdrawType)) {
            // The cast throws if activity is not an AppCompatActivity.
            BindWeChatAlert(activity as AppCompatActivity).show();
            return false;
        }
        HttpRequests.post(ApiConfig.api(ApiConfig.withdrawPath()),
            hashMapOf<String,Any>(Pair("money", money), Pair("type",type), Pair("way",withdrawType),Pair("money_id",moneyId))) { resp ->
            var bean: BaseBean<WithdrawOutBean>? = null;
            try {
                val rString = HttpUtils.bodyText(resp);
                if (rString.isNotEmpty()) {
                    val type =
                        object : TypeToken<BaseBean<WithdrawOutBean>>() {}.type;
                    val gson = Gson();
                    bean = gson.fromJson<BaseBean<WithdrawOutBean>>(rString, type)
                }
            } catch (e: Exception) {
//                ignore exception
            }
            // The user is refreshed after every response, whatever the outcome.
            ObjectFactory.sInstance.createInstance(IAccountMgr::class.java).refreshUser();
            // For code 1, success also needs data.status equal to 1, so a null status or null data
            // counts as failure.
            if (bean?.code == 1) {
                val resultBean = bean!!.data;
                var success = false;
                if (resultBean?.status != null && resultBean!!.status == 1) {
                    success = true;
                }
                notifyListener {
                    it.onWithdrawResult(success,
                        withdrawBean,
                        resultBean?.serial_number,
                        type, false);
                }
                if (success) {
                    ObjectFactory.sInstance.createInstance(IAccountMgr::class.java).refreshUser();
                }
            } else if ((bean?.code == 3200 || bean?.code == 3100)) {
                // For codes 3200 and 3100, only the alert is shown and no listener is notified.
                BindWeChatAlert(activity as AppCompatActivity).show();
            } else {
                // The last flag is true only when the code is 3205, and false for a null bean.
                notifyListener {
                    it.onWithdrawResult(false,
                        withdrawBean,
                        "",
                        type, bean?.code == 3205);
                }
            }
        }
        return true;
    }

    override fun refreshWithdrawRecord() {
        currentPage = defaultPage;
        // Page 1 makes listeners receive false as the second argument.
        fetchWithdrawRecord(currentPage);
    }
}
