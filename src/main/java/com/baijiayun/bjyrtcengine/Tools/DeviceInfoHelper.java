/*
 * Collects device and media-codec diagnostics as text for the log, and keeps per-codec limits on
 * hardware decoder instances. printMediaCodecInfo walks every codec the platform lists and builds
 * one log entry per codec. On API 23 and later it also overwrites the static H264, VP8, VP9 and
 * H265 limits using decoders whose names do not contain "google". checkDecoderMaxInstances
 * compares a requested instance count against those limits. Until printMediaCodecInfo has run, or
 * if it returns early, every limit stays at its default of 8.
 */
package com.baijiayun.bjyrtcengine.Tools;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Size;

import com.baijiayun.MediaCodecVideoEncoder;
import com.baijiayun.bjyrtcengine.LogUtil;

import java.util.Arrays;
import java.util.List;

public class DeviceInfoHelper {

    private static final String TAG = "bjyrtc-DeviceInfoHelper";

    private static final int COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m4ka = 0x7FA30C01;
    private static final int COLOR_QCOM_FORMATYVU420PackedSemiPlanar16m4ka = 0x7FA30C02;
    private static final int COLOR_QCOM_FORMATYVU420PackedSemiPlanar64x32Tile2m8ka = 0x7FA30C03;
    private static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;

    private static final int[] supportedEncoderColorList = new int[] {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, // I420
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, // NV12
            0x7FA30C00, // QCOM YUV420 semi-planar
            COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m
    };

    private static final List<Integer> supportedDecoderColorList = Arrays.asList(
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, //I420
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, //NV12
            0x7FA30C00, // QCOM YUV420 semi-planar
            COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m4ka,
            COLOR_QCOM_FORMATYVU420PackedSemiPlanar16m4ka,
            COLOR_QCOM_FORMATYVU420PackedSemiPlanar64x32Tile2m8ka,
            COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m
    );

    // 硬编码实例支持个数
    private static int mMaxH264DecoderInstanceSupported = 8;
    /**
     * These limits are read by checkDecoderMaxInstances and overwritten only inside
     * printMediaCodecInfo.
     */
    private static int mMaxVP8DecoderInstanceSupported = 8;
    private static int mMaxVP9DecoderInstanceSupported = 8;
    private static int mMaxH265DecoderInstanceSupported = 8;

    /**
     * Builds a newline-separated label:value report from android.os.Build fields, logs it at
     * warning level and returns the same text.
     */
    public static String printDeviceInfo(){
        StringBuffer sb = new StringBuffer();

        sb.append("\n主板："+ Build.BOARD);
        sb.append("\n系统启动程序版本号："+ Build.BOOTLOADER);
        sb.append("\n系统定制商："+ Build.BRAND);
        sb.append("\nCPU指令集："+ Build.CPU_ABI);
        sb.append("\nCPU指令集2："+ Build.CPU_ABI2);
        sb.append("\n设置参数："+ Build.DEVICE);
        sb.append("\n显示屏参数："+ Build.DISPLAY);
        sb.append("\n无线电固件版本："+ Build.getRadioVersion());
        sb.append("\n硬件识别码："+ Build.FINGERPRINT);
        sb.append("\n硬件名称："+ Build.HARDWARE);
        sb.append("\nHOST:"+ Build.HOST);
        sb.append("\n修订版本列表："+ Build.ID);
        sb.append("\n硬件制造商："+ Build.MANUFACTURER);
        sb.append("\n版本："+ Build.MODEL);
        sb.append("\n硬件序列号："+ Build.SERIAL);
        sb.append("\n手机制造商："+ Build.PRODUCT);
        sb.append("\n描述Build的标签："+ Build.TAGS);
        sb.append("\nTIME:"+ Build.TIME);
        sb.append("\nBuild类型："+ Build.TYPE);
        sb.append("\nUSER:"+ Build.USER);
        sb.append("\n系统SDK版本:"+ Build.VERSION.SDK_INT);

        LogUtil.w(TAG, sb.toString());
        return sb.toString();
    }

    /**
     * Returns the concatenation of the per-codec entries and a final line of WebRTC
     * hardware-encoder flags, writing each piece to the log at warning level as it goes.
     */
    public static String printMediaCodecInfo() {
        int numCodecs = 0;
        try {
            // If the codec count cannot be read, this returns a fixed message at once, so no codec
            // is scanned and the decoder limits keep their current values.
            numCodecs = MediaCodecList.getCodecCount();
        } catch (Exception e) {
            LogUtil.e(TAG, "##### Failed to get codec count!");
            e.printStackTrace();
            return "Failed to get codec count!";
        }

        String ret = "";
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = null;
            try {
                // An index whose info cannot be read, or comes back null, is skipped and adds
                // nothing to the result.
                info = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "Cannot retrieve decoder codec info" + e.getMessage());
            }
            if (info == null) {
                continue;
            }

            String name = info.getName();
            // Each supported type adds "type," plus optional size and instance fields, then its
            // color formats and "] [". For example, one type gives "\nname, [video/avc, supported
            // size:1920x1080 max inst:16, <formats>] [".
            String log = "" + "\n" + name + ", [";
            for (String type : info.getSupportedTypes()) {
                log += (type + ",");

                MediaCodecInfo.CodecCapabilities capabilities = null;
                try {
                    capabilities = info.getCapabilitiesForType(type);
                } catch (IllegalArgumentException e) {
                    String msg = "Cannot retrieve decoder capabilities for ("
                            + name + ", " + type + "), " + e.getMessage();
                    LogUtil.e(TAG, msg);
                    // The type name has already been appended at this point, so a failed type
                    // leaves just "type," with no closing bracket.
                    continue;
                }

                String colorLog = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // This is null for non-video codecs. Width and height each use the upper bound
                    // of their own range, so the pair is the two maxima and not a size that was
                    // checked as a whole.
                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                    if (null != videoCapabilities) {
                        Size support = new Size(videoCapabilities.getSupportedWidths().getUpper(), videoCapabilities.getSupportedHeights().getUpper());
                        log = log + " supported size:" + support;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 最大支持实例
                    int times = capabilities.getMaxSupportedInstances();
                    log = log + " max inst:" + times + ",";


                    // get hw decoder instance
                    String codecname = name.toLowerCase();
                    if(!codecname.contains("google")) {
                        if (codecname.endsWith("decoder.avc") || codecname.endsWith("avc.decoder")) {
                            mMaxH264DecoderInstanceSupported = times;
                        }
                    }

                    if(!codecname.contains("google")) {
                        if (codecname.endsWith("decoder.vp8") || codecname.endsWith("vp8.decoder")) {
                            mMaxVP8DecoderInstanceSupported = times;
                        }
                    }

                    if(!codecname.contains("google")) {
                        if (codecname.endsWith("decoder.hevc") || codecname.endsWith("hevc.decoder")) {
                            mMaxH265DecoderInstanceSupported = times;
                        }
                    }

                    if(!codecname.contains("google")) {
                        if (codecname.endsWith("decoder.vp9")  || codecname.endsWith("vp9.decoder")) {
                            mMaxVP9DecoderInstanceSupported = times;
                        }
                    }

                }

                // Every color format the codec reports is appended in hex, including those not in
                // the supported lists above.
                for (int c : capabilities.colorFormats) {
                    colorLog += " 0x" + Integer.toHexString(c);
                }
                log += (colorLog + "] [");
            }

            ret += log;
            LogUtil.w(TAG, log);
        }

        // Hardware-encoder support comes from MediaCodecVideoEncoder and not from the scan above.
        // High profile is queried only when H264 hardware encoding is supported.
        boolean hwVP8Supported = MediaCodecVideoEncoder.isVp8HwSupported();
        boolean hwVP9Supported = MediaCodecVideoEncoder.isVp9HwSupported();
        boolean hwH264Supported = MediaCodecVideoEncoder.isH264HwSupported();
        String support = "\nWebRTC codec support: HwVP8=" + hwVP8Supported + ", HwVP9=" + hwVP9Supported + ", Hw264=" + hwH264Supported;
        if (hwH264Supported) {
            boolean highProfile = MediaCodecVideoEncoder.isH264HighProfileHwSupported();
            support += ", Hw264HighProfile=" + highProfile;
        }

        LogUtil.w(TAG, support);
        ret += support;

        return ret;
    }

    /**
     * Returns true only when the limit is greater than inst + 1. With the default of 8, inst 6
     * passes (8 > 7) and inst 7 fails (8 > 8). Unknown codec types return false, and a null
     * codecType throws NullPointerException from the string switch.
     */
    public static boolean checkDecoderMaxInstances(int inst, String codecType) {

        boolean ret = false;
        switch (codecType) {
            case "VP8":
                ret =  (mMaxVP8DecoderInstanceSupported > inst + 1);
                break;
            case "VP9":
                ret =  (mMaxVP9DecoderInstanceSupported > inst + 1);
                break;
            case "H264":
                ret = (mMaxH264DecoderInstanceSupported > inst + 1);
                break;
            case "H265":
                ret = (mMaxH265DecoderInstanceSupported > inst + 1);
                break;
            default:
                return false;
        }
        return ret;
    }

}
