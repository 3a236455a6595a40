/*
 * A checked IOException subtype with no message, created through its no-argument constructor.
 */
package com.synerex.mobile.metting.util;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

    public CEStreamExhausted() {
    }
}
