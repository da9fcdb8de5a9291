/*
 * Two kinds of pager movement, each carrying a speed factor between 0 and 1.
 */
package com.welriria.uicommon.animations.parallax

public sealed class ParallaxMovement(val speedFactor: Float) {
    public class Parallax(speedFactor: Float) : ParallaxMovement(speedFactor)

    public class Continuous(speedFactor: Float, val scale: Boolean) : ParallaxMovement(speedFactor)
}
