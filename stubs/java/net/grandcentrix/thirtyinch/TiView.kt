// Stand-in for ThirtyInch, net.grandcentrix.thirtyinch:thirtyinch (not served by any registry):
// the marker interface that every MVP view interface extends.
package net.grandcentrix.thirtyinch

/**
 * A view that a [TiPresenter] can be attached to; the activity or fragment implements it.
 */
interface TiView
