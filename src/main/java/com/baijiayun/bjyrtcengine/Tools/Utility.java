/*
 * Stateless helpers for the engine. One maps SDK session types onto the BJYRtcCommon session enum.
 * The others turn a definition level, or a height plus an aspect flag, into a new VideoResolution
 * object on each call.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Enums;
import com.baijiayun.bjyrtcengine.VideoBaseProps;

public class Utility {
    /**
     * The BACKUP values map to SLAVE values, any unmatched value yields BJY_SESSION_TYPE_UNKNOWN,
     * and a null type throws NullPointerException from the enum switch.
     */
    public static BJYRtcCommon.BJYSessionType convertFromSDKSessionType(Enums.BJYSessionType type) {
        BJYRtcCommon.BJYSessionType sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_UNKNOWN;
        switch (type) {
            case BJY_SESSION_CAMERA_MASTER:
                sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
                break;
            case BJY_SESSION_CAMERA_BACKUP:
                sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_SLAVE;
                break;
            case BJY_SESSION_SCREEN_MASTER:
                sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_SCREEN_MASTER;
                break;
            case BJY_SESSION_SCREEN_BACKUP:
                sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_SCREEN_SLAVE;
                break;
            case BJY_SESSION_FILE_MASTER:
                sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_FILE_MASTER;
                break;
            case BJY_SESSION_FILE_BACKUP:
                sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_FILE_SLAVE;
                break;
            default:
                break;
        }
        return sdkType;
    }

    /**
     * Levels 0 to 5 are not in size order, because 4 (480x270) and 5 (960x540) fall between the
     * first four. Any other level, including negative ones, returns 320x180, the same as level 0.
     */
    public static VideoBaseProps.VideoResolution getVideoResolutionByLevel(int definition_level)
        {
            if (definition_level == 0)
            {
                return new VideoBaseProps.VideoResolution(320, 180);
            }
            else if (definition_level == 1)
            {
                return new VideoBaseProps.VideoResolution(640, 360);
            }
            else if (definition_level == 2)
            {
                return new VideoBaseProps.VideoResolution(1280, 720 );
            }
            else if (definition_level == 3)
            {
                return new VideoBaseProps.VideoResolution(1920, 1080); // 1080P
            }
            else if (definition_level == 4)
            {
                return new VideoBaseProps.VideoResolution(480, 270); // 270P
            }
            else if (definition_level == 5)
            {
                return new VideoBaseProps.VideoResolution(960, 540);
            }
            else
            {
                return new VideoBaseProps.VideoResolution(320, 180);
            }
        }

    public static VideoBaseProps.VideoResolution getSmallVideoResolution(int ratio_type, int height) {
        // Ratio 0 gives a 4:3 width and any other value gives 16:9, using integer division. For
        // example, height 360 gives 480 or 640.
        int width = ratio_type == 0 ? height*4/3 : height*16/9;
        switch ( height )
        {
            // Heights 180, 360 and 720 snap the computed width to the 4:3 or 16:9 value, for
            // example 180 gives 240 or 320. The other listed heights fix the width regardless of
            // ratio, so height 240 at ratio 1 computes 426 but returns 320x240.
            case 180:
                if (width <= 240 || (width > 240 && width < 320)) {
                    width = 240;
                } else if( width >= 320) {
                    width = 320;
                }
                break;
            case 240:
                width = 320;
                break;
            case 270:
                width = 480;
                break;
            case 360:
                if (width <= 480 || (width > 480 && width < 640)) {
                    width = 480;
                } else if( width >= 640) {
                    width = 640;
                }

                break;
            case 480:
                width = 640;
                break;
            case 540:
                width = 960;
                break;
            case 720:
                if (width <= 960 || (width > 960 && width < 1280)) {
                    width = 960;
                } else if( width >= 1280) {
                    width = 1280;
                }

                break;
            case 1080:
                width = 1920;
                break;
            default:
                // Any unlisted height returns 320x240 and ignores both arguments.
                return new VideoBaseProps.VideoResolution(320,240);
        }

        return new VideoBaseProps.VideoResolution(width,height);
    }



}
