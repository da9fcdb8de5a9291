/*
 * Marker view interface that adds nothing beyond the ThirtyInch TiView contract.
 */
package com.alsavex.myportal.modules.login.presentation.views;

import net.grandcentrix.thirtyinch.TiView;

public interface LoginRequiredView extends TiView {
}
