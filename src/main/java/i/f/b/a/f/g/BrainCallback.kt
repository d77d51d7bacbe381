/*
 * Declares the brain manager's callbacks for the physical data and for loading questions.
 */
package i.f.b.a.f.g

import com.alvaza.chatroom.app.bean.BrainPowerBean
import com.alvaza.chatroom.app.bean.BrainQuestionList

/** What the brain manager reports to the brain quiz screen. */
interface BrainCallback {
    fun getPhysicalSuccess(mBrainPower: BrainPowerBean)
    fun getQuestionFail()
    fun getQuestionSuccess(mData: BrainQuestionList)
}
