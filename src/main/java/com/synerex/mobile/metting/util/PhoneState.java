/*
 * Wraps two device checks around one Context: network presence is delegated to
 * NetUtils.hasNetwork, and SIM readiness is read from the TelephonyManager obtained once in the
 * constructor.
 */
package com.synerex.mobile.metting.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.easemob.util.NetUtils;

public class PhoneState {
    private TelephonyManager simcardState;
    private Context context;

    public PhoneState(Context context) {
        this.context = context;
        simcardState = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
    }

    /**
     * 判断是否连接到因特网
     *
     * @return true :连接到internet,false:未连接到internet
     */
    public boolean isConnectedToInternet() {
        return NetUtils.hasNetwork(context);
    }

    /**
     * 判断sim卡是否可用
     */
    public boolean simCardAvailable() {
        // Any state other than READY, such as absent or PIN-locked, reports false.
        return (simcardState.getSimState() == TelephonyManager.SIM_STATE_READY) ? true : false;
    }
}
