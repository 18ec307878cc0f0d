/*
 * Stand-in for the BRTC SDK's beauty filter (see BRTC): calls are logged and do nothing else.
 */
package org.brtc.sdk;

public class BRTCBeautyManager {

    public void setBeautyLevel(float level) {
        BRTC.log("setBeautyLevel", level);
    }

    public void setWhitenessLevel(float level) {
        BRTC.log("setWhitenessLevel", level);
    }
}
