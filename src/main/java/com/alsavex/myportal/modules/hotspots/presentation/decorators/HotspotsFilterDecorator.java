/*
 * Turns a hotspot filter category title into display text. It first looks up a string resource
 * whose name is built from the title, and otherwise falls back to a tidied copy of the raw title.
 */
package com.alsavex.myportal.modules.hotspots.presentation.decorators;

import android.content.Context;

import com.welriria.core.log.SundioLog;
import com.welriria.core.utils.Utils;

public class HotspotsFilterDecorator {

    /**
     * A null title skips both steps and returns "".
     */
    public String formatFilterTitle(Context context, String title) {

        String titleFinal = "";
        if (title != null) {

            // Example: "Ski Pass!" becomes "ski pass!", then "ski pass " with punctuation and
            // underscores turned into spaces, then "ski pass" after trim, then
            // "hotspots_filter_category_ski_pass".
            String titleResourceName = "hotspots_filter_category_" +
                    title.toLowerCase()
                            .replaceAll("[\\W_]+", " ")
                            .trim()
                            .replaceAll(" ", "_");
            try {

                titleFinal = Utils.INSTANCE.getStringFromResource(context, titleResourceName, context.getPackageName());
            } catch (Exception e) {

                // A failed lookup is logged and leaves titleFinal empty, so the fallback below
                // runs.
                SundioLog.INSTANCE.e("MyPortal", e, true);
            }
        }

        // Example: "bar_&_grill" becomes "bar & grill", keeping only letters, digits and "&", and
        // then becomes "Bar & grill" once its first character is upper-cased.
        if (titleFinal.isEmpty() && title != null && !title.isEmpty()) {

            titleFinal = title.replaceAll("[^\\p{L}\\p{Nd}&]+", " ").trim();
            titleFinal = (titleFinal.isEmpty()) ? titleFinal : titleFinal.replaceFirst(titleFinal.substring(0, 1), titleFinal.substring(0, 1).toUpperCase());
        }

        return titleFinal;
    }
}
