/*
 * Stand-in for the Tencent SDK's live player (see com.tencent.trtc.TRTCCloud): the one call this
 * project makes is logged and does nothing else.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.util.Log;

public class TXLivePlayer {

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
        Log.i("TXLivePlayer", "setConfig(" + config + ")");
    }
}
