/*
 * Holds one video encoding option as resolution, frame rate and bitrate, ordered by pixel count so
 * a list of options sorts smallest first.
 */
package com.baijiayun.bjyrtcengine;

public class VideoBaseProps implements Comparable<VideoBaseProps> {
    public static class VideoResolution {
        public int width;
        public int height;
        public int pixels;

        public VideoResolution(int w, int h) {
            width = w;
            height = h;
            // Pixels is computed once here; later changes to width or height do not update it, and
            // compareTo uses only pixels.
            pixels = w * h;
        }
    }
    public VideoResolution resolution;
    public int frameRate;
    public int bitRate;

    public VideoBaseProps(VideoResolution res, int fps, int bitRate){
        resolution = res;
        frameRate = fps;
        this.bitRate = bitRate;
    }

    public void updateProps() {
    }

    @Override
    public int compareTo(VideoBaseProps obj) {
        // Equal pixel counts compare as 0 even for different shapes: 640x360 and 480x480 both give
        // 230400.
        if (this.resolution.pixels > obj.resolution.pixels) {
            return 1;
        } else if (this.resolution.pixels < obj.resolution.pixels) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public String toString(){
        return "[" + resolution.width + "x" + resolution.height + "@" + frameRate + "fps, " + bitRate + "kbps]";
    }
}
