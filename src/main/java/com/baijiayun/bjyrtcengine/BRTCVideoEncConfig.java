/*
 * Supplies the BRTC encoder presets for the base VideoEncConfig. initSupportedVideoPropList fills
 * lstVideoProps with BRTCVideoProps, each wrapping a BRTCDef.BRTCVideoEncParam built by
 * createParam. updateProps copies the base frame rate and bit rate back into that wrapped param,
 * so edits made through the base fields reach the BRTC parameter only after it runs. The remaining
 * overrides delegate straight to the base class.
 */
package com.baijiayun.bjyrtcengine;

import org.brtc.sdk.BRTCDef;

public class BRTCVideoEncConfig extends VideoEncConfig {

    /**
     * An inner, non-static class, so each instance needs an enclosing BRTCVideoEncConfig, which
     * initSupportedVideoPropList provides.
     */
    public class BRTCVideoProps extends VideoBaseProps {
        public BRTCDef.BRTCVideoEncParam brtcVideoParam;

        public BRTCVideoProps(BRTCDef.BRTCVideoEncParam param) {
            // The base properties start from the param: width and height become the resolution,
            // fps becomes the frame rate, and bandWidth is passed as the bit rate argument.
            super(new VideoBaseProps.VideoResolution(param.width, param.height), param.fps, param.bandWidth);
            brtcVideoParam = param;
        }

        @Override
        public void updateProps() {
            // Resolution is not written back, so width and height in brtcVideoParam stay as
            // created.
            brtcVideoParam.fps = frameRate;
            brtcVideoParam.bandWidth = bitRate;
        }

        @Override
        public String toString() {
            // The wrapped bandWidth is printed as min and bitRate as max. After updateProps both
            // show the same number, because bandWidth was set from bitRate.
            return "[" + resolution.width + "x" + resolution.height + "@" + frameRate + "fps, min:" + brtcVideoParam.bandWidth + ", max:" + bitRate + "]";
        }
    }

    @Override
    protected void initSupportedVideoPropList() {
        // Every preset runs at 15 fps. The list is not ordered by size: 320x240 comes first and
        // 160x90 fifth.
        lstVideoProps.add(new BRTCVideoProps(createParam(320, 240, 15, 250)));
        lstVideoProps.add(new BRTCVideoProps(createParam(640, 480, 15, 300)));
        lstVideoProps.add(new BRTCVideoProps(createParam(1280, 720, 15, 1200)));
        lstVideoProps.add(new BRTCVideoProps(createParam(1920, 1080, 15, 3000)));
        lstVideoProps.add(new BRTCVideoProps(createParam(160, 90, 15, 100)));
        lstVideoProps.add(new BRTCVideoProps(createParam(120, 120, 15, 80)));
        lstVideoProps.add(new BRTCVideoProps(createParam(160, 160, 15, 100)));
        lstVideoProps.add(new BRTCVideoProps(createParam(270, 270, 15, 200)));
        lstVideoProps.add(new BRTCVideoProps(createParam(160, 120, 15, 100)));
        lstVideoProps.add(new BRTCVideoProps(createParam(240, 180, 15, 150)));
        lstVideoProps.add(new BRTCVideoProps(createParam(256, 144, 15, 150)));
        lstVideoProps.add(new BRTCVideoProps(createParam(280, 210, 15, 200)));
        lstVideoProps.add(new BRTCVideoProps(createParam(320, 180, 15, 250)));
        lstVideoProps.add(new BRTCVideoProps(createParam(400, 300, 15, 300)));
        lstVideoProps.add(new BRTCVideoProps(createParam(480, 270, 15, 350)));
        lstVideoProps.add(new BRTCVideoProps(createParam(480, 360, 15, 400)));
        lstVideoProps.add(new BRTCVideoProps(createParam(480, 480, 15, 350)));
        lstVideoProps.add(new BRTCVideoProps(createParam(640, 360, 15, 550)));
        lstVideoProps.add(new BRTCVideoProps(createParam(960, 540, 15, 850)));
        lstVideoProps.add(new BRTCVideoProps(createParam(960, 720, 15, 1000)));
    }

    @Override
    public void updateVideoPropByName(int width, int height, int bitRate, int fps, int minBitRate) {
        super.updateVideoPropByName(width, height, bitRate, fps, minBitRate);
    }

    @Override
    public VideoBaseProps getSelectedVideoProp() {
        return super.getSelectedVideoProp();
    }

    @Override
    public VideoBaseProps getVideoProp(int width, int height) {
        return super.getVideoProp(width, height);
    }

    @Override
    public void printSupportedVideoProps() {
        super.printSupportedVideoProps();
    }

    @Override
    public boolean selectVideoByResolution(int width, int height) {
        return super.selectVideoByResolution(width, height);
    }

    /**
     * Package-private helper. For example, createParam(640, 480, 15, 300) yields a param with
     * width 640, height 480, fps 15 and bandWidth 300.
     */
    BRTCDef.BRTCVideoEncParam createParam(int width, int height, int fps, int bandWidth) {
        BRTCDef.BRTCVideoEncParam param = new BRTCDef.BRTCVideoEncParam();
        param.width = width;
        param.height = height;
        param.bandWidth = bandWidth;
        param.fps = fps;
        return param;
    }
}
