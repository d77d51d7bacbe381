package com.bramerel.app.view

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/** The loading animation, with the short names the screens call: r() plays, f() stops, n() is playing. */
class LoadingLottieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LottieAnimationView(context, attrs) {
    fun r() = playAnimation()
    fun f() = cancelAnimation()
    fun n(): Boolean = isAnimating
}
