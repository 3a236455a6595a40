/*
 * Stand-in for the Tencent QQ Connect SDK, which no package registry serves. Here only the
 * type; the stand-in calls never report an error.
 */
package com.tencent.tauth;

/** Error of a QQ Connect call, given to IUiListener.onError. */
public class UiError {
}
