/*
 * Stand-in for the Tencent SDK's live player settings (see com.tencent.trtc.TRTCCloud): calls are
 * logged and do nothing else.
 */
package com.tencent.rtmp;

import android.util.Log;

public class TXLivePlayConfig {

    public void setEnableMessage(boolean enable) {
        Log.i("TXLivePlayConfig", "setEnableMessage(" + enable + ")");
    }
}
