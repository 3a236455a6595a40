/*
 * Stand-in for the Tencent QQ Connect SDK, which no package registry serves. Here an empty
 * token: nobody is ever signed in to QQ on this phone.
 */
package com.tencent.connect.auth;

/** The QQ sign-in token that UserInfo and QQShare are built with. */
public class QQToken {
}
