package com.alsavex.myportal.modules.menu.presentation.configurations;

/**
 * Used to configure Menu parameters.
 */
public interface MenuConfig {

    /**
     * Used for configure Articles section/option.
     *
     * @return true if Articles section/option visible or false if not.
     */
    boolean isArticlesSectionAvailable();

}
