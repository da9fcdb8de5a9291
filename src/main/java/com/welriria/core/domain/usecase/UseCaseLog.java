/*
 * Static helpers that send debug lines to SundioLog, prefixed by the use case name in brackets or
 * by "[?]" when none is given; the class cannot be instantiated.
 */
package com.welriria.core.domain.usecase;

import com.welriria.core.log.SundioLog;

@Deprecated
@SuppressWarnings("unused")
public class UseCaseLog {

    private UseCaseLog() {
        throw new AssertionError();
    }

    public static void log(String tag, String text) {
        SundioLog.INSTANCE.d(tag, "[?] " + text, true);
    }

    public static void log(String tag, UseCase useCase, String text) {
        SundioLog.INSTANCE.d(tag, "[" + useCase.getName() + "] " + text, true);
    }
}
