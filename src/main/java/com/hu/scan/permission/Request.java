package com.hu.scan.permission;

import androidx.annotation.NonNull;

/**
 * Builder for one permission request: setters return the Request so calls chain, and start() runs
 * it.
 */
public interface Request {
    /**
     * Set the permissions which you want to apply.
     *
     * @param permissions one or more permissions.
     * @return request.
     */
    @NonNull
    Request permission(String... permissions);

    /**
     * Set the permissions which you want to apply.
     *
     * @param permissions one or more permissions.
     * @return request.
     */
    @NonNull
    Request permission(String[]... permissions);

    /**
     * Action to perform when permission request is granted.
     *
     * @param granted granted to do.
     * @return request.
     */
    @NonNull
    Request onGranted(Action granted);

    /**
     * Action executed when the authorization is denied.
     *
     * @param denied action to perform when permissions denied.
     * @return request.
     */
    @NonNull
    Request onDenied(Action denied);

    /**
     * Display permission description dialog before requesting permissions.
     *
     * @param rationale to display permission description dialog.
     * @return request.
     */
    @NonNull
    Request rationale(Rationale rationale);

    /**
     * Start request permissions.
     */
    void start();
}
