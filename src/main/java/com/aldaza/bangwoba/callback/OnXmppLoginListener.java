/*
 * Reports a login attempt's outcome through one of two argument-free callbacks.
 */
package com.aldaza.bangwoba.callback;

public interface OnXmppLoginListener {
    void onLoginSuccess();
    void onLoginFailed();
}
