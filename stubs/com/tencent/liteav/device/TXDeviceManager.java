/*
 * Stand-in for the Tencent SDK's device manager (see com.tencent.trtc.TRTCCloud): calls are logged
 * and do nothing else.
 */
package com.tencent.liteav.device;

import android.util.Log;

public class TXDeviceManager {

    public enum TXSystemVolumeType {
        TXSystemVolumeTypeMedia
    }

    public void setSystemVolumeType(TXSystemVolumeType type) {
        Log.i("TXDeviceManager", "setSystemVolumeType(" + type + ")");
    }
}
