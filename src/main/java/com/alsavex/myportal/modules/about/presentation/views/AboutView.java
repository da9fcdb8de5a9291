/*
 * View contract through which a screen receives a version name to display.
 */
package com.alsavex.myportal.modules.about.presentation.views;

import net.grandcentrix.thirtyinch.TiView;

public interface AboutView extends TiView {
    void showVersionName(String versionName);
}
