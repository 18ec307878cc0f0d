/*
 * Replacement for the encoder class of the maker's WebRTC build, which is not served: only the
 * hardware-support queries DeviceInfoHelper calls. A codec counts as hardware when it is an encoder
 * whose name is not one of the platform's software codecs (OMX.google.*, c2.android.*).
 */
package com.baijiayun;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class MediaCodecVideoEncoder {

    private static final String VP8_MIME_TYPE = "video/x-vnd.on2.vp8";
    private static final String VP9_MIME_TYPE = "video/x-vnd.on2.vp9";
    private static final String H264_MIME_TYPE = "video/avc";

    public static boolean isVp8HwSupported() {
        return findHwEncoder(VP8_MIME_TYPE, false);
    }

    public static boolean isVp9HwSupported() {
        return findHwEncoder(VP9_MIME_TYPE, false);
    }

    public static boolean isH264HwSupported() {
        return findHwEncoder(H264_MIME_TYPE, false);
    }

    public static boolean isH264HighProfileHwSupported() {
        return findHwEncoder(H264_MIME_TYPE, true);
    }

    private static boolean findHwEncoder(String mime, boolean highProfile) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            String name = info.getName();
            if (!info.isEncoder() || name.startsWith("OMX.google.") || name.startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mime)) {
                    continue;
                }
                if (!highProfile) {
                    return true;
                }
                for (MediaCodecInfo.CodecProfileLevel level : info.getCapabilitiesForType(type).profileLevels) {
                    if (level.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
