package m.b

import kotlinx.coroutines.Dispatchers

/** The obfuscated name of Dispatchers: c() is IO. */
object i1 {
    @JvmStatic
    fun c() = Dispatchers.IO
}
