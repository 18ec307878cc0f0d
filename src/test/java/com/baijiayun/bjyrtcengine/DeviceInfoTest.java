/*
 * Registers codecs through Robolectric's ShadowMediaCodecList and checks how DeviceInfoHelper
 * reads them. The checks cover the device report, the codec report and the decoder instance limit
 * check. addCodec builds each codec with one profile level and a flexible YUV color format; the
 * test adds four codecs before reading the report, because the report reflects only what has been
 * registered by then.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.baijiayun.bjyrtcengine.Tools.DeviceInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/** J16: device info. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * Every codec gets a 1920x1080 format and AVC level 4; only name, mime, direction and profile
     * differ between them.
     */
    private static void addCodec(String name, String mime, boolean encoder, int profile) {
        MediaFormat format = MediaFormat.createVideoFormat(mime, 1920, 1080);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = profile;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(encoder)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    @Test
    public void deviceAndCodecReports() {
        assertTrue(DeviceInfoHelper.printDeviceInfo().contains("\n版本：" + Build.MODEL));

        // With these four codecs the report must end with HwVP8 and HwVP9 false and both H264
        // flags true; the High-profile flag matches the qcom AVC encoder registered with
        // AVCProfileHigh.
        addCodec("OMX.qcom.video.encoder.avc", "video/avc", true, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
        addCodec("OMX.google.vp8.encoder", "video/x-vnd.on2.vp8", true, 0);
        addCodec("OMX.qcom.video.decoder.avc", "video/avc", false, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
        addCodec("c2.google.vp9.decoder", "video/x-vnd.on2.vp9", false, 0);
        String report = DeviceInfoHelper.printMediaCodecInfo();
        assertTrue(report, report.contains("\nOMX.qcom.video.decoder.avc, [video/avc, supported size:"));
        assertTrue(report, report.endsWith("HwVP8=false, HwVP9=false, Hw264=true, Hw264HighProfile=true"));

        // The report shows a limit of 32 for the qcom decoder. The check accepts 30 but not 31 for
        // H264, and 6 but not 7 for VP9, whose limit stays 8, so the count passed must be at most
        // the limit minus two. The lowercase "h264" matches no codec and fails even at 0.
        assertTrue(report, report.contains("max inst:32"));
        assertTrue("the hardware H264 decoder allows 32", DeviceInfoHelper.checkDecoderMaxInstances(30, "H264"));
        assertFalse(DeviceInfoHelper.checkDecoderMaxInstances(31, "H264"));
        assertTrue("google decoders leave the default 8", DeviceInfoHelper.checkDecoderMaxInstances(6, "VP9"));
        assertFalse(DeviceInfoHelper.checkDecoderMaxInstances(7, "VP9"));
        assertFalse(DeviceInfoHelper.checkDecoderMaxInstances(0, "h264"));
    }
}
