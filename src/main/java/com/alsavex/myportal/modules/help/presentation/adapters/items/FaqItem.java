/*
 * Common interface for the adapter's row models; each implementation reports one constant, which
 * the adapter uses as its view type.
 */
package com.alsavex.myportal.modules.help.presentation.adapters.items;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface FaqItem {
    /**
     * Source-only IntDef lets lint flag ints outside these constants.
     */
    @IntDef({QUESTION, CATEGORY, ALL})
    @Retention(RetentionPolicy.SOURCE)
    @interface Type{}

    int QUESTION = 0;
    int CATEGORY = 1;
    int ALL = 2;

    @Type int getType();
}
