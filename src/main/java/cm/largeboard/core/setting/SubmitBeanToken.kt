/*
 * Captures the type BaseBean<Any> so Gson can parse feedback submission replies.
 */
package cm.largeboard.core.setting

import cm.largeboard.bean.BaseBean
import com.google.gson.reflect.TypeToken

class SubmitBeanToken : TypeToken<BaseBean<Any>>()
