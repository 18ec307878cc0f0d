/*
 * Stand-in for the BRTC SDK's device manager (see BRTC): calls are logged and do nothing else.
 */
package org.brtc.sdk;

public class BRTCDeviceManager {

    public void setSystemVolumeType(BRTCDef.BRTCSystemVolumeType type) {
        BRTC.log("setSystemVolumeType", type);
    }

    public void switchCamera(boolean frontCamera) {
        BRTC.log("switchCamera", frontCamera);
    }

    public void enableAutoRequestAudioFocus(boolean enable) {
        BRTC.log("enableAutoRequestAudioFocus", enable);
    }
}
