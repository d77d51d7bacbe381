/*
 * Application start-up. onCreate stores the instance for getInstance and in AppHolder, then maps
 * each service interface to its implementation in the shared ObjectFactory. Registering only maps
 * classes. Each implementation is built later by its no-argument constructor, the first time
 * createInstance is asked for its interface, and is kept as that interface's single instance. Code
 * that looks up these services or the held application relies on this onCreate having run first.
 */
package cm.largeboard

import android.app.Application
import app.core.ObjectFactory
import app.core.http.api.AsyncExecutor
import app.core.http.api.HttpClient
import app.net.http.HttpExecutor
import app.net.http.HttpRequester
import cm.largeboard.core.account.AccountMgr
import cm.largeboard.core.account.IAccountMgr
import cm.largeboard.core.callvideo.CallVideoMgrImpl
import cm.largeboard.core.callvideo.ICallVideoMgr
import cm.largeboard.core.setting.ISettingMgr
import cm.largeboard.core.withdraw.WithdrawMgrImpl
import g.b.j.s.WithdrawMgr
import cm.largeboard.core.setting.SettingMgr
import com.alvaza.chatroom.app.core.brain.BrainMgr
import com.alvaza.chatroom.app.core.brain.IBrainMgr
import com.alvaza.chatroom.app.core.challenge.ChallengeMgr
import com.alvaza.chatroom.app.core.challenge.IChallengeMgr
import com.alvaza.chatroom.app.core.ranking.IPhysicalPowerMgr
import com.alvaza.chatroom.app.core.ranking.PhysicalPowerMgr
import com.alvaza.chatroom.app.core.setting.SettingApi
import cm.logic.core.config.ConfigMgr
import cm.tt.cmmediationchina.core.MediationMgr
import cm.tt.cmmediationchina.core.`in`.IMediationMgr
import com.bramerel.app.core.album.AlbumManager
import com.bramerel.app.core.album.IAlbumManager
import com.bramerel.app.core.config.Config
import com.bramerel.app.core.config.IConfig
import lib.common.base.manager.make.MakeService
import lib.common.base.manager.make.MakeServiceImpl
import cm.logic.core.config.`in`.IConfigMgr
import lib.common.core.main.IMain
import lib.common.core.main.MainImpl
import lib.common.core.news.INewsConfig
import lib.common.core.news.NewsConfig
import lib.shared.config.holder.AppHolder

class HApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, so that getInstance works for any constructor or helper that runs later.
        instance = this
        // PrefsUtils, ObjectFactory.getApplication, DialogTexts, ClipIcons and ToastUtils2 all
        // read the application through AppHolder.
        AppHolder.setApplication(this)
        ObjectFactory.getInstance().apply {
            // A later register call for the same interface would replace its mapping and drop any
            // instance already cached for it.
            register(IMain::class.java, MainImpl::class.java)
            register(INewsConfig::class.java, NewsConfig::class.java)
            register(IConfigMgr::class.java, ConfigMgr::class.java)
            register(AsyncExecutor::class.java, HttpExecutor::class.java)
            register(HttpClient::class.java, HttpRequester::class.java)
            register(ISettingMgr::class.java, SettingMgr::class.java)
            // SettingApi is bound to a different class that is also named SettingMgr, hence the
            // full name.
            register(SettingApi::class.java, com.alvaza.chatroom.app.core.setting.SettingMgr::class.java)
            register(IAlbumManager::class.java, AlbumManager::class.java)
            register(IConfig::class.java, Config::class.java)
            register(IMediationMgr::class.java, MediationMgr::class.java)
            register(MakeService::class.java, MakeServiceImpl::class.java)
            register(IAccountMgr::class.java, AccountMgr::class.java)
            register(WithdrawMgr::class.java, WithdrawMgrImpl::class.java)
            register(ICallVideoMgr::class.java, CallVideoMgrImpl::class.java)
            register(IChallengeMgr::class.java, ChallengeMgr::class.java)
            register(IPhysicalPowerMgr::class.java, PhysicalPowerMgr::class.java)
            register(IBrainMgr::class.java, BrainMgr::class.java)
            // These entries spell out full names because their types are not imported.
            register(com.bramerel.app.core.background.IBackgroundMgr::class.java, com.bramerel.app.core.background.BackgroundMgr::class.java)
            register(com.bramerel.app.core.matting.MattingService::class.java, com.bramerel.app.core.matting.MattingServiceImpl::class.java)
            register(shared.photo.app.core.transform.IMPTransformMgr::class.java, shared.photo.app.core.transform.MPTransformMgr::class.java)
            // VipInfoServiceImpl always reports level 0.
            register(base.photo.app.core.service.VipInfoService::class.java, base.photo.app.core.service.VipInfoServiceImpl::class.java)
            register(shared.photo.app.core.config.SaveConfig::class.java, shared.photo.app.core.config.SaveConfigImpl::class.java)
        }
    }

    companion object {
        /**
         * lateinit: calling getInstance before onCreate throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: HApplication

        @JvmStatic
        fun getInstance(): HApplication = instance
    }
}
