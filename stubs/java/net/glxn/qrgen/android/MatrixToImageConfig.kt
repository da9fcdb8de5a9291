// Stand-in for QRGen android, net.glxn.qrgen:android (not served by any registry; its core 2.0 is):
// the colours a BitMatrix is drawn with, as ARGB ints, black modules on white by default.
package net.glxn.qrgen.android

class MatrixToImageConfig @JvmOverloads constructor(
    val pixelOnColor: Int = BLACK,
    val pixelOffColor: Int = WHITE
) {
    companion object {
        const val BLACK: Int = 0xFF000000.toInt()
        const val WHITE: Int = 0xFFFFFFFF.toInt()
    }
}
