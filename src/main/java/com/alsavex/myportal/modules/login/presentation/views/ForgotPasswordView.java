/*
 * View contract for the forgot-password screen: it supplies the entered email, toggles the submit
 * button and its loading state, shows string-keyed screen texts and reports success or an
 * exception.
 */
package com.alsavex.myportal.modules.login.presentation.views;

import android.content.Context;

import com.welriria.core.presentation.base.LoadingMvpView;

import java.util.Map;

public interface ForgotPasswordView extends LoadingMvpView<Map<String, String>> {

    String getEmailText();
    void enableForgotButton(boolean enabled);
    void showForgotLoading();
    void hideForgotLoading();
    void refreshScreenData(Context context, Map<String, String> screenData);
    void forgotPasswordSuccess();
    void showForgotError(Exception exception);
}
