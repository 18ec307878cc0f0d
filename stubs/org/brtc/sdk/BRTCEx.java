/*
 * Stand-in for the BRTC SDK's extended engine (see BRTC): the one extra call this project makes is
 * logged and does nothing else.
 */
package org.brtc.sdk;

public class BRTCEx extends BRTC {

    public void setMixedPlayAudioFrameCallbackFormat(BRTCDef.BRTCAudioFrameCallbackFormat format) {
        log("setMixedPlayAudioFrameCallbackFormat", format);
    }
}
