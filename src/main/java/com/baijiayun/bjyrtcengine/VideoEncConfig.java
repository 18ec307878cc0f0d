package com.baijiayun.bjyrtcengine;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class VideoEncConfig {
    private static final String TAG = "VideoEncConfig";
    public static final int MIN_FRAME_RATE = 5; // minimum frame rate

    protected VideoBaseProps selectedProp;   // selected video config by user
    protected List<VideoBaseProps> lstVideoProps = new ArrayList<VideoBaseProps>();

    public VideoEncConfig() {
        // This calls the subclass override before the subclass's instance fields are initialised.
        initSupportedVideoPropList();

        // Stable ascending sort by pixel count. The second pass in selectVideoByResolution depends
        // on this order.
        Collections.sort(lstVideoProps);

        printSupportedVideoProps();

        // The smallest configuration is the default. This throws IndexOutOfBoundsException if the
        // subclass added nothing.
        selectedProp = lstVideoProps.get(0);
        if (selectedProp == null) {
            selectedProp = new VideoBaseProps(new VideoBaseProps.VideoResolution(320, 240), 15, 100);
        }
    }

    /****************************
     * @function name: initSupportedVideoPropList
     * @description: fills lstVideoProps with the supported configurations;
     *        the list is sorted by size of resolution afterwards
     *****************************/
    protected abstract void initSupportedVideoPropList();

    /*****************************
     * @function name: updateVideoPropByName
     * @description: update video parameters by resolution value
     ****************************/
    public void updateVideoPropByName(int width, int height, int bitRate, int fps, int minBitRate) {
        // Only the first entry with that size is changed. If nothing matches, nothing changes.
        for (VideoBaseProps item : lstVideoProps) {
            if (item.resolution.width == width && item.resolution.height == height) {
                // A bitrate of zero or below keeps the current one.
                item.bitRate = bitRate > 0 ? bitRate : item.bitRate;
                // For example, fps 0 becomes 5.
                item.frameRate = Math.max(fps, MIN_FRAME_RATE);

                item.updateProps();

                LogUtil.i(TAG, "Video param updated: " + item);
                break;
            }
        }
    }

    /*****************************
     * @function name: getSelectedVideoProp
     * @description: get selected video configuration parameters
     ****************************/
    public VideoBaseProps getSelectedVideoProp() {
        return selectedProp;
    }

    /*****************************
     * @function name: getVideoProp
     * @description: get video configuration parameters with given width and height
     *               if can not find matching result, just return first prop in supported props
     ****************************/
    public VideoBaseProps getVideoProp(int w, int h) {
        for (VideoBaseProps item : lstVideoProps) {
            if (item.resolution.width == w && item.resolution.height == h) {
                return item;
            }
        }

        // The fallback is the smallest entry.
        return lstVideoProps.get(0);
    }

    /*****************************
     * @function name: printSupportedVideoProps
     * @description: print all the configuration parameters in supported props.
     ****************************/
    public void printSupportedVideoProps() {
        LogUtil.i(TAG, "Supported video configuration: ");
        for (VideoBaseProps item : lstVideoProps) {
            LogUtil.i(TAG, item.toString());
        }
    }

    /*****************************
     * @function name: selectVideoByResolution
     * @description: select Video configuration parameters; if no exactly same resolution is found,
     *               set to largest resolution not larger than target value, else to the first one
     * @return: always true
     ****************************/
    public boolean selectVideoByResolution(int w, int h) {
        boolean bMatch = false;
        for (VideoBaseProps item : lstVideoProps) {
            if (item.resolution.width == w && item.resolution.height == h) {
                selectedProp = item;
                bMatch = true;
                break;
            }
        }

        if (!bMatch) {
            // Overflows for very large sizes. A negative product matches nothing and ends at the
            // first entry.
            int targetPixels = w * h;
            // Keeps the last entry not larger than the target. With the TcVideoEncConfig list,
            // 800x600 (480000) picks 640x480 (307200) and stops at 960x540 (518400).
            for (VideoBaseProps item : lstVideoProps) {
                if (item.resolution.pixels <= targetPixels) {
                    selectedProp = item;
                    bMatch = true;
                } else {
                    break;
                }
            }
        }
        if (!bMatch) {
            // Reached only when even the smallest entry is larger than the target.
            selectedProp = lstVideoProps.get(0);
        }

        // Always true, even without an exact match.
        return true;
    }
}
