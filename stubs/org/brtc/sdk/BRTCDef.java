/*
 * Stand-in for the BRTC SDK's definitions (see BRTC): only the enums, parameter and frame types
 * this project uses, as plain holders.
 */
package org.brtc.sdk;

import android.view.View;

public class BRTCDef {

    public enum BRTCRoleType {
        BRTCRoleAnchor,
        BRTCRoleAudience
    }

    public enum BRTCAudioQuality {
        BRTCAudioQualityDefault,
        BRTCAudioQualityMusic
    }

    public enum BRTCLogLevel {
        BRTCLogLevelDebug
    }

    public enum BRTCGSensorMode {
        BRTC_GSENSOR_MODE_UIAUTOLAYOUT
    }

    public enum BRTCSystemVolumeType {
        BRTCSystemVolumeTypeMedia,
        BRTCSystemVolumeTypeVOIP
    }

    public enum BRTCVideoStreamType {
        BRTCVideoStreamTypeBig,
        BRTCVideoStreamTypeSmall,
        BRTCVideoStreamTypeSub
    }

    public enum BRTCVideoResolutionMode {
        BRTCVideoResolutionModeLandscape,
        BRTCVideoResolutionModePortrait
    }

    public enum BRTCVideoRotation {
        BRTCVideoRotation_0,
        BRTCVideoRotation_90,
        BRTCVideoRotation_180,
        BRTCVideoRotation_270
    }

    public enum BRTCVideoFillMode {
        BRTCVideoFillMode_Fill,
        BRTCVideoFillMode_Fit
    }

    public enum BRTCVideoMirrorType {
        BRTCVideoMirrorTypeEnable,
        BRTCVideoMirrorTypeDisable
    }

    public enum BRTCVideoQosPreference {
        BRTCVideoQosPreferenceSmooth,
        BRTCVideoQosPreferenceClear
    }

    public enum BRTCAudioRoute {
    }

    public static class BRTCParams {
        public String appId;
        public String roomId;
        public String userId;
        public String token;
        public BRTCRoleType role;

        public BRTCParams(String appId, String roomId, String userId, String token, BRTCRoleType role) {
            this.appId = appId;
            this.roomId = roomId;
            this.userId = userId;
            this.token = token;
            this.role = role;
        }
    }

    public static class BRTCVideoEncParam {
        public int width;
        public int height;
        public int fps;
        public int bandWidth;
        public BRTCVideoResolutionMode resolutionMode;
    }

    public static class BRTCRenderParams {
        public BRTCVideoRotation rotation;
        public BRTCVideoFillMode fillMode;
        public BRTCVideoMirrorType mirrorType;
    }

    public static class BRTCNetworkQosParam {
        public BRTCVideoQosPreference preference;
        public BRTCVideoStreamType streamType;

        public BRTCNetworkQosParam(BRTCVideoQosPreference preference, BRTCVideoStreamType streamType) {
            this.preference = preference;
            this.streamType = streamType;
        }
    }

    public static class BRTCScreenShareParams {
        public View floatingView;
    }

    public static class BRTCAudioFrameCallbackFormat {
        public int sampleRate;
        public int channel;
        public int samplesPerFrame;
        public int rwMode;
    }

    public static class BRTCAudioFrame {
        public byte[] data;
        public int length;
        public int sampleRate;
        public int channel;
        public long timestamp;
    }

    public static class BRTCVolumeInfo {
    }
}
