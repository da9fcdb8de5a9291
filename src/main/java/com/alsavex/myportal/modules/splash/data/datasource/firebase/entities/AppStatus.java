package com.alsavex.myportal.modules.splash.data.datasource.firebase.entities;

import android.text.TextUtils;

/**
 * Entity to store information about application status which can be received from FirebaseRemoteConfig.
 */
public class AppStatus {

    //region VARIABLES (CONSTANTS)

    private static final String STATUS_OK = "informative";
    private static final String STATUS_BLOCK = "access denied";
    private static final String STATUS_UPDATE = "must update";

    //endregion

    //region VARIABLES

    private String status;
    private String message;

    //endregion

    //region CONSTRUCTORS

    /**
     * Build default AppStatus entity.
     *
     * @return default AppStatus entity
     */
    public static AppStatus buildDefault() {
        return new AppStatus(STATUS_OK, "");
    }

    public AppStatus(String status, String message) {
        // Both arguments must be non-null; they are trimmed before matching, so surrounding spaces
        // are ignored.
        setStatus(status.trim());
        setMessage(message.trim());
    }

    //endregion

    //region PUBLIC METHODS

    /**
     * Get current {@link #status} (one of {@link #STATUS_OK}, {@link #STATUS_BLOCK} or {@link #STATUS_UPDATE}).
     * @return current status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Set current {@link #status}. It can be one of {@link #STATUS_OK}, {@link #STATUS_BLOCK} or {@link #STATUS_UPDATE}.
     * @param status current status
     */
    public void setStatus(String status) {
        // Matching ignores case and stores the canonical constant; any other value, including
        // empty, becomes null and makes every isX check false.
        if (status.equalsIgnoreCase(STATUS_OK)) {
            this.status = STATUS_OK;
        } else if (status.equalsIgnoreCase(STATUS_BLOCK)) {
            this.status = STATUS_BLOCK;
        } else if (status.equalsIgnoreCase(STATUS_UPDATE)) {
            this.status = STATUS_UPDATE;
        } else {
            this.status = null;
        }
    }

    /**
     * Get certain {@link #status} details or message about application status.
     * @return {@link #status} details or message about application status
     */
    public String getMessage() {
        return message;
    }

    /**
     * Set certain {@link #status} details or message about application status.
     * @param message {@link #status} details or message about application status
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns indicator of display {@link #message} or not.
     *
     * @return indicator of display {@link #message} or not
     */
    public boolean needShowMessage() {
        // A non-empty message is shown for an informative status, but update and block always show
        // it, even when empty; an unrecognised status never shows one.
        return (isOk() && !TextUtils.isEmpty(message)) || isUpdateForced() || isBlocked();
    }

    /**
     * Get indicator for current checking {@link #status}.
     *
     * @return true if {@link #status} is {@link #STATUS_OK} or false if not
     */
    public boolean isOk() {
        return status != null && status.equalsIgnoreCase(STATUS_OK);
    }

    /**
     * Get indicator for current checking {@link #status}.
     *
     * @return true if {@link #status} is {@link #STATUS_BLOCK} or false if not
     */
    public boolean isBlocked() {
        return status != null && status.equalsIgnoreCase(STATUS_BLOCK);
    }

    /**
     * Get indicator for current checking {@link #status}.
     *
     * @return true if {@link #status} is {@link #STATUS_UPDATE} or false if not
     */
    public boolean isUpdateForced() {
        return status != null && status.equalsIgnoreCase(STATUS_UPDATE);
    }

    @Override
    public String toString() {
        return "AppStatus{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    //endregion

}
