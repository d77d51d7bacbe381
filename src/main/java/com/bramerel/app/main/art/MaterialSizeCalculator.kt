package com.bramerel.app.main.art

import com.bramerel.app.core.http.head
import kotlin.math.roundToLong

class MaterialSizeCalculator(val url: String) {

    // Size in KB from the Content-Length header, or null if unavailable
    operator fun invoke(): Long? {
        // Example: 2560 bytes / 1024 = 2.5, rounded to 3; a missing or non-numeric header gives
        // null.
        return head(url)?.get("Content-Length")?.firstOrNull()?.toLongOrNull()?.div(1024.0F)?.roundToLong()

    }
}
