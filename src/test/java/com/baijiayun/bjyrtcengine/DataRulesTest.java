/*
 * Checks the plain conversions in Enums and Utility: session-type codes and names, user ids, and
 * the video resolution tables. It also checks the value holders BJYPlayingInfo, RtmpError,
 * BJYRtcErrors and LiveDefinitionModel. Each test feeds fixed inputs and compares the outputs, so
 * the expected values pin the current mapping tables, and changing a table in those classes means
 * changing the matching expectation here.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.baijiayun.bjyrtcengine.Defines.BJYPlayingInfo;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Defines.LiveDefinitionModel;
import com.baijiayun.bjyrtcengine.Enums.BJYSessionType;
import com.baijiayun.bjyrtcengine.Tools.Utility;
import com.baijiayun.bjyrtcengine.player.RtmpError;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** J18: the conversions and holders the jobs rest on. */
public class DataRulesTest {

    @Test
    public void sessionTypeConversions() {
        // Codes 0 to 5 must survive a round trip through the enum form. Each code's string is also
        // parsed back to an enum and printed again, so two codes sharing one name would fail here.
        for (int code = 0; code < 6; code++) {
            assertEquals(code, Enums.SessionTypeToInteger(Enums.IntegerToSessionType(code)));
            assertEquals(Enums.SessionIntegerTypeToString(code),
                    Enums.SessionTypeToString(Enums.StringToSessionType(Enums.SessionIntegerTypeToString(code))));
        }
        assertEquals(0, Enums.SessionTypeToInteger(BJYSessionType.BJY_SESSION_TYPE_INITIAL));
        // Inputs outside the table fall back instead of throwing: code 9 and the string "unknown"
        // both give CAMERA_MASTER, and code 7 gives the string "token".
        assertEquals(BJYSessionType.BJY_SESSION_CAMERA_MASTER, Enums.IntegerToSessionType(9));
        // A name with text after the type prefix still parses, here to SCREEN_BACKUP.
        assertEquals(BJYSessionType.BJY_SESSION_SCREEN_BACKUP, Enums.StringToSessionType("SCREEN_token2"));
        assertEquals(BJYSessionType.BJY_SESSION_CAMERA_MASTER, Enums.StringToSessionType("unknown"));
        assertEquals("token", Enums.SessionIntegerTypeToString(7));

        // User ids map to session types by value: 10022 gives a file stream, 10023 a screen stream
        // and 10027 only the initial type. The integer form gives 2 for the screen id and 4 for
        // the file id.
        assertEquals(BJYSessionType.BJY_SESSION_FILE_MASTER, Enums.getSessionTypeByUserId(10022));
        assertEquals(BJYSessionType.BJY_SESSION_SCREEN_MASTER, Enums.getSessionTypeByUserId(10023));
        assertEquals(BJYSessionType.BJY_SESSION_TYPE_INITIAL, Enums.getSessionTypeByUserId(10027));
        assertEquals(2, Enums.getSessionTypeFromUserId(10023));
        assertEquals(4, Enums.getSessionTypeFromUserId(10022));

        // The SDK-side session enum converts to the BJYRtcCommon one: BACKUP becomes SLAVE and
        // INITIAL becomes UNKNOWN.
        assertEquals(BJYRtcCommon.BJYSessionType.BJY_SESSION_SCREEN_SLAVE,
                Utility.convertFromSDKSessionType(BJYSessionType.BJY_SESSION_SCREEN_BACKUP));
        assertEquals(BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_UNKNOWN,
                Utility.convertFromSDKSessionType(BJYSessionType.BJY_SESSION_TYPE_INITIAL));
    }

    @Test
    public void uidConversions() {
        // Each row pairs a session type code with the uid that convertUid derives from base uid
        // 10020; for example, type 2 gives 10023 and type 4 gives 10022.
        String[][] streams = {{"0", "10020"}, {"1", "10020"}, {"2", "10023"}, {"3", "10023"}, {"4", "10022"}, {"5", "10024"}};
        for (String[] stream : streams) {
            assertEquals("type " + stream[0], stream[1], Enums.convertUid("10020", Integer.parseInt(stream[0])));
        }
        // A null base uid yields an empty string, not an exception.
        assertEquals("", Enums.convertUid(null, 2));
        assertEquals("10021", Enums.convertTencentUidToBJYUid(10024));
        assertEquals("10021", Enums.convertBRTCUidToBJYUid(10021));
        assertEquals("10020", Enums.convertBRTCUidToBJYUid(10025));
        // userIdToUid gives 0 for an empty id and -1 for text that is not a number.
        assertEquals(0, Enums.userIdToUid(""));
        assertEquals(-1, Enums.userIdToUid("abc"));
        assertEquals(10023, Enums.userIdToUid("10023"));
        assertEquals(3, Enums.SessionTypeToAgoraStreamType(2));
    }

    /**
     * Renders a resolution as "WxH" so expected sizes can be written as strings.
     */
    private static String size(VideoBaseProps.VideoResolution r) {
        return r.width + "x" + r.height;
    }

    @Test
    public void resolutions() {
        // The array is indexed by level: levels 0 to 5 each have their own size, and level 6
        // repeats the 320x180 of level 0.
        String[] levels = {"320x180", "640x360", "1280x720", "1920x1080", "480x270", "960x540", "320x180"};
        for (int level = 0; level < levels.length; level++) {
            assertEquals(levels[level], size(Utility.getVideoResolutionByLevel(level)));
        }
        // getSmallVideoResolution takes a mode and a height. Mode 0 mostly gives a 4:3 width (180
        // → 240, 360 → 480) and mode 1 a 16:9 width (180 → 320, 720 → 1280). Height 540 gives 960
        // even in mode 0, and the unlisted height 200 falls back to 320x240.
        assertEquals("240x180", size(Utility.getSmallVideoResolution(0, 180)));
        assertEquals("320x180", size(Utility.getSmallVideoResolution(1, 180)));
        assertEquals("480x360", size(Utility.getSmallVideoResolution(0, 360)));
        assertEquals("1280x720", size(Utility.getSmallVideoResolution(1, 720)));
        assertEquals("960x540", size(Utility.getSmallVideoResolution(0, 540)));
        assertEquals("320x240", size(Utility.getSmallVideoResolution(1, 200)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void holders() {
        // The arguments are positional: the ip, 100 and 5 come back as connectIp, totalBytes and
        // dropBytes, and 2500 and 1500 land in the nested "stream" map.
        BJYPlayingInfo info = (BJYPlayingInfo) new BJYPlayingInfo().getPlayInfoInstance(1, "127.0.0.1", 100, 5,
                7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2500, 0, 1500, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        Map<Object, Object> map = info.getPlayInfoObject();
        assertEquals(100, map.get("totalBytes"));
        assertEquals(5, map.get("dropBytes"));
        assertEquals("127.0.0.1", map.get("connectIp"));
        Map<Object, Object> stream = (Map<Object, Object>) map.get("stream");
        // The millisecond inputs come out in seconds: 2500 → 2.5 for bufferTimeMax and 1500 → 1.5
        // for videoBufferLength.
        assertEquals(2.5, stream.get("bufferTimeMax"));
        assertEquals(1.5, stream.get("videoBufferLength"));

        // An error built from a throwable takes CODE_ERROR_HTTP and the throwable's message, while
        // one built from a code alone has an empty message.
        RtmpError fromThrowable = RtmpError.getNewError(new IllegalStateException("gone"));
        assertEquals(RtmpError.CODE_ERROR_HTTP, fromThrowable.getCode());
        assertEquals("gone", fromThrowable.getMessage());
        assertEquals("", RtmpError.getNewError(RtmpError.CODE_ERROR_PLAY_ERROR).getMessage());

        // BJYRtcErrors prints as "[code]message", and the server error code defaults to -1 when
        // none is given.
        assertEquals("[80001]Invalid parameters", BJYRtcErrors.INVALID_PARAMS.toString());
        assertEquals(-1, new BJYRtcErrors(1, "x").getServerErrCode());

        // Gson fills the model from the "4_3", "16_9" and "9_16" keys, and getAllDefinitions
        // flattens them into 18 slots. Absent entries stay null (slot 0). "bitrate" under
        // 4_3/super arrives as minBitrate in slot 3, and "frame_per_second" under 16_9/720p
        // arrives as frameRate in slot 10.
        LiveDefinitionModel model = new Gson().fromJson("{\"4_3\":{\"super\":{\"width\":960,\"bitrate\":900}},"
                + "\"16_9\":{\"720p\":{\"width\":1280,\"frame_per_second\":15}},\"9_16\":{}}", LiveDefinitionModel.class);
        List<com.baijiayun.bjyrtcengine.Defines.WebRTCExtParams.AVParams> all = model.getAllDefinitions();
        assertEquals(18, all.size());
        assertEquals(900, all.get(3).minBitrate);
        assertEquals(15, all.get(10).frameRate);
        assertNull(all.get(0));
        // When ratio objects are missing from the JSON, getAllDefinitions throws
        // NullPointerException instead of returning nulls for them.
        LiveDefinitionModel partial = new Gson().fromJson("{\"4_3\":{}}", LiveDefinitionModel.class);
        assertThrows(NullPointerException.class, partial::getAllDefinitions);
    }
}
