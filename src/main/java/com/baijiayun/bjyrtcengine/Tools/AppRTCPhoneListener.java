/*
 * Turns Android call-state changes into the engine's own PHONESTATE values and passes them to the
 * single PhoneStateListener supplied to the constructor. The platform calls onCallStateChanged:
 * idle maps to hangup, ringing maps to ring and off-hook maps to connect. Any other state is
 * dropped without a callback.
 */
package com.baijiayun.bjyrtcengine.Tools;

import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

/**
 * 通电话事件的观察者
 */

public class AppRTCPhoneListener extends android.telephony.PhoneStateListener {

    private PhoneStateListener phonestateListener;
    private Context mContext;

    public AppRTCPhoneListener(Context context, PhoneStateListener phonestateListener) {
        this.mContext = context;
        this.phonestateListener = phonestateListener;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
    }

    //0.挂电话1.响铃2.接通电话
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // The incoming number is ignored, and only the three platform states below reach the
        // listener.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:       //0
                // The listener must be non-null, because every state that is mapped calls it.
                phonestateListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_HANGUP);
                break;
            case TelephonyManager.CALL_STATE_RINGING:    //1
                phonestateListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_RING);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:    //2
                phonestateListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_CONNECT);
                break;
            default:
                break;
        }
    }

    /**
     * Receives one PHONESTATE value each time a recognised call-state change arrives.
     */
    public interface  PhoneStateListener{
       void onPhoneStateChanged(PHONESTATE phonestate);
    }

    public enum PHONESTATE{
        PHONE_STATE_HANGUP, PHONE_STATE_RING, PHONE_STATE_CONNECT;
    }

}
