/*
 * Stand-in for the Tencent SDK's beauty filter (see com.tencent.trtc.TRTCCloud): calls are logged
 * and do nothing else.
 */
package com.tencent.liteav.beauty;

import android.util.Log;

public class TXBeautyManager {

    public void setBeautyLevel(float level) {
        Log.i("TXBeautyManager", "setBeautyLevel(" + level + ")");
    }

    public void setWhitenessLevel(float level) {
        Log.i("TXBeautyManager", "setWhitenessLevel(" + level + ")");
    }
}
