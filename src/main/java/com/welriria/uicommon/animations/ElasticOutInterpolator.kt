package com.welriria.uicommon.animations

import android.animation.TimeInterpolator
import kotlin.math.asin
import kotlin.math.pow

/**
 * Interpolator that overshoots 1 and settles back with a decaying sine; amplitude below 1 makes
 * asin(1 / amplitude) NaN, so keep it at 1 or more.
 */
class ElasticOutInterpolator(private val amplitude: Double = 1.0,private val period: Double = 0.3) : TimeInterpolator {

    override fun getInterpolation(elapsedTimeRate: Float): Float {
        return getElasticOut(elapsedTimeRate, amplitude,period)
    }

    /**
     * Uses a 1-sine wave at the end of an exponential decay.
     * amplitude (1.0) and period (0.3) affect initial modifier value and decay rate, respectively
     *
     * @param frac fraction of the animation complete
     * @return elastic interpolator value
     */
    private fun getElasticOut(frac: Float, amplitude: Double, period: Double): Float {
        // Endpoints are returned exactly so the animation starts at 0 and ends at 1 despite the
        // oscillation.
        if (frac == 0f || frac == 1f) return frac
        val s = period / (2 * Math.PI) * asin(1 / amplitude)
        return (amplitude * 2.0.pow((-10 * frac).toDouble()) * Math.sin((frac - s) * (2 * Math.PI) / period) + 1).toFloat()
    }
}
