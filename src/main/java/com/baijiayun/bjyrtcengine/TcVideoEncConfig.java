/*
 * Supplies the Tencent TRTC flavour of the video encoder configuration. While the VideoEncConfig
 * constructor runs, initSupportedVideoPropList fills the inherited list with TRTC encoder
 * parameters, each wrapped in a TcVideoProps that also records its width and height. The base
 * class then sorts the list by pixel count and selects from it, and edits to bitrate and frame
 * rate reach the TRTC parameter through updateProps. The static mode must be set before an
 * instance is built, because it is read during construction and is shared by all instances.
 */
package com.baijiayun.bjyrtcengine;

import com.tencent.trtc.TRTCCloudDef;

public class TcVideoEncConfig extends VideoEncConfig {
    public static int mode = 0;    // 0:landscape; 1:portrait

    /**
     * A negative mode adds nothing and leaves the list empty. Every entry is created at 15 fps,
     * and the third argument is the bitrate.
     */
    private void initParam(int mode) {
        if (mode < 0) {
            return;
        }
        lstVideoProps.add(new TcVideoProps(createParam(56, 15, 250, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(62, 15, 600, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(112, 15, 1200, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(114, 15, 3000, mode)));

        lstVideoProps.add(new TcVideoProps(createParam(100, 15, 100, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(1, 15, 80, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(1, 15, 100, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(1, 15, 200, mode)));

        lstVideoProps.add(new TcVideoProps(createParam(50, 15, 100, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(52, 15, 150, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(102, 15, 150, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(54, 15, 200, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(104, 15, 250, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(58, 15, 300, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(106, 15, 350, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(60, 15, 400, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(7, 15, 350, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(108, 15, 550, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(110, 15, 850, mode)));
        lstVideoProps.add(new TcVideoProps(createParam(64, 15, 1000, mode)));
    }

    @Override
    protected void initSupportedVideoPropList() {
        initParam(mode);
    }

    /**
     * Any mode other than 0 becomes resolution mode 1, so 0 selects landscape and every other
     * value selects portrait.
     */
    TRTCCloudDef.TRTCVideoEncParam createParam(int videoResolution, int fps, int bps, int mode){
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = videoResolution;
        param.videoResolutionMode = (mode == 0) ? 0 : 1;
        param.videoFps = fps;
        param.videoBitrate = bps;

        return param;
    }
    /**
     * Resolution codes without a case here fall back to 320x240, the same size as code 56. Several
     * entries therefore share that size, and they keep their insertion order after the base
     * class's stable sort.
     */
    public VideoBaseProps.VideoResolution convertToVideoResolution(int enumRes) {
        int width, height;
        switch (enumRes) {
            case 52:
                width = 240;
                height = 180;
                break;
            case 56:
                width = 320;
                height = 240;
                break;
            case 60:
                width = 480;
                height = 360;
                break;
            case 62:
                width = 640;
                height = 480;
                break;
            case 64:
                width = 960;
                height = 720;
                break;
            case 104:
                width = 320;
                height = 180;
                break;
            case 108:
                width = 640;
                height = 360;
                break;
            case 110:
                width = 960;
                height = 540;
                break;
            case 112:
                width = 1280;
                height = 720;
                break;
            case 114:
                width = 1920;
                height = 1080;
                break;
            default:
                width = 320;
                height = 240;
        }

        return new VideoBaseProps.VideoResolution(width, height);
    }


    /*****
     * VideoProps with parameters for TRTCVideoEncParam
     */
    public class TcVideoProps extends VideoBaseProps {
        TRTCCloudDef.TRTCVideoEncParam encParam;
        /**
         * This is an inner, non-static class so it can call the outer convertToVideoResolution.
         * The base fields take the converted size plus the TRTC fps and bitrate, and encParam
         * keeps the same object so later updates reach it.
         */
        public TcVideoProps(TRTCCloudDef.TRTCVideoEncParam param) {
            super(convertToVideoResolution(param.videoResolution),
                    param.videoFps,
                    param.videoBitrate);

            encParam = param;
        }

        @Override
        public void updateProps() {
            // Copies the base fields, which updateVideoPropByName changes, back into the TRTC
            // parameter so it carries the new bitrate and frame rate.
            encParam.videoBitrate = bitRate;
            encParam.videoFps = frameRate;
        }

        @Override
        public String toString(){
            return "[" + resolution.width + "x" + resolution.height + "@" + encParam.videoFps
                    + "fps, bps:" + encParam.videoBitrate
                    + ", resolutionMode:" + encParam.videoResolutionMode
                    + ", enableAdjustRes:" + encParam.enableAdjustRes + "]";
        }
    }
}
