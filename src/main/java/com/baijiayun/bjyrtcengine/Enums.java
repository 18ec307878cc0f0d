/*
 * Collects the room-info key names and the session-type model that adapters share. Six session
 * types are defined, three master and backup pairs, each linked to an integer code from 0 to 5 and
 * a token key name. Static methods convert between enum, code and token name. Every conversion
 * falls back to the camera master type, code 0 or "token" when the input is unknown. Other helpers
 * map numeric user ids to session types by their last decimal digit and rebuild stream ids from a
 * base uid, so the digit rules here must stay consistent with each other.
 */
package com.baijiayun.bjyrtcengine;

import android.text.TextUtils;

public class Enums {
    public enum LogReportType {
        LOG_TYPE_DYNAMIC,
        LOG_TYPE_EVENTS,
        LOG_TYPE_CALLS,
        LOG_TYPE_ERRORS
    }

    /**
     * The token keys come in master and backup pairs. BJYTokenNameGroup lists them in the same
     * order as the codes 0 to 5.
     */
    public static final String BJYRTCENGINE_ROOMINFO_TOKEN = "token";   //Master media session token
    public static final String BJYRTCENGINE_ROOMINFO_TOKEN2 = "token2";   //Backup media session token
    public static final String BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN = "screen_token"; //Screen sharing session
    public static final String BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2 = "screen_token2"; //Backup screen sharing session
    public static final String BJYRTCENGINE_ROOMINFO_FILE_TOKEN = "file_token"; //File sharing session
    public static final String BJYRTCENGINE_ROOMINFO_FILE_TOKEN2 = "file_token2"; //Backup file sharing session
    public static final String BJYRTCENGINE_ROOMINFO_WEBRTC_EXT = "webrtc_ext";
    public static final String BJYRTCENGINE_ROOMINFO_RESOLUTION = "resolution";
    public static final String BJYRTCENGINE_ROOMINFO_LOGSERVERLIST = "webrtc_log_url";
    public static final String BJYRTCENGINE_ROOMINFO_KEYFRAME_INTERVAL = "video_keyframe_interval";
    public static final String BJYRTCENGINE_ROOMINFO_AUTO_SWITCH = "auto_switch";
    public static final String BJYRTCENGINE_ROOMINFO_AREA = "sfu_area";
    public static final String BJYRTCENGINE_ROOMINFO_SINGLE_SFU_NAME = "single_sfu_name";

    //All session token names
    public static final String[] BJYTokenNameGroup = {
        BJYRTCENGINE_ROOMINFO_TOKEN,
        BJYRTCENGINE_ROOMINFO_TOKEN2,
        BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN,
        BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2,
        BJYRTCENGINE_ROOMINFO_FILE_TOKEN,
        BJYRTCENGINE_ROOMINFO_FILE_TOKEN2
    };

    /**
     * The first six constants pair with codes 0 to 5. BJY_SESSION_TYPE_INITIAL has no code and no
     * token of its own.
     */
    public enum BJYSessionType {
        BJY_SESSION_CAMERA_MASTER,
        BJY_SESSION_CAMERA_BACKUP,
        BJY_SESSION_SCREEN_MASTER,
        BJY_SESSION_SCREEN_BACKUP,
        BJY_SESSION_FILE_MASTER,
        BJY_SESSION_FILE_BACKUP,
        BJY_SESSION_TYPE_INITIAL
    }

    /**
     * toString returns the plain label rather than the constant name; getId gives 0 for FRONT and
     * 1 for BACK.
     */
    public enum CameraFacing {
        FRONT(0, "FRONT"),
        BACK(1, "BACK");

        private int id;
        private String type;

        CameraFacing(int id, String type) {
            this.id = id;
            this.type = type;
        }

        public String toString() {return type;}
        public int getId(){return id;}
    }

    /**
     * BJY_SESSION_TYPE_INITIAL matches no case and comes back as 0, the same as camera master. A
     * null argument throws, because Java switches on enums cannot take null.
     */
    public static int SessionTypeToInteger(BJYSessionType sessionType) {
        int session_type = 0;

        switch (sessionType) {
            case BJY_SESSION_CAMERA_MASTER:
                session_type = 0;
                break;
            case BJY_SESSION_CAMERA_BACKUP:
                session_type = 1;
                break;
            case BJY_SESSION_SCREEN_MASTER:
                session_type = 2;
                break;
            case BJY_SESSION_SCREEN_BACKUP:
                session_type = 3;
                break;
            case BJY_SESSION_FILE_MASTER:
                session_type = 4;
                break;
            case BJY_SESSION_FILE_BACKUP:
                session_type = 5;
                break;
        }

        return session_type;
    }

    /**
     * Codes outside 0 to 5 fall back to camera master, so this method never returns
     * BJY_SESSION_TYPE_INITIAL.
     */
    public static BJYSessionType IntegerToSessionType(int integerType) {
        BJYSessionType bjySessionType = BJYSessionType.BJY_SESSION_CAMERA_MASTER;

        switch (integerType) {
            case 0:
                bjySessionType = BJYSessionType.BJY_SESSION_CAMERA_MASTER;
                break;
            case 1:
                bjySessionType = BJYSessionType.BJY_SESSION_CAMERA_BACKUP;
                break;
            case 2:
                bjySessionType = BJYSessionType.BJY_SESSION_SCREEN_MASTER;
                break;
            case 3:
                bjySessionType = BJYSessionType.BJY_SESSION_SCREEN_BACKUP;
                break;
            case 4:
                bjySessionType = BJYSessionType.BJY_SESSION_FILE_MASTER;
                break;
            case 5:
                bjySessionType = BJYSessionType.BJY_SESSION_FILE_BACKUP;
                break;
            default:
                break;
        }

        return bjySessionType;
    }


    /**
     * The match ignores case, so "TOKEN2" gives camera backup. "token" and any unknown string both
     * give camera master. The argument must not be null, because it is the receiver of
     * compareToIgnoreCase.
     */
    public static BJYSessionType StringToSessionType(String session) {
        BJYSessionType session_type = BJYSessionType.BJY_SESSION_CAMERA_MASTER;

        //Check inputted string contains master or backup characteristic
        if (session.compareToIgnoreCase(BJYRTCENGINE_ROOMINFO_TOKEN2)==0) {
            session_type = BJYSessionType.BJY_SESSION_CAMERA_BACKUP;
        } else if (session.compareToIgnoreCase(BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN)==0) {
            session_type = BJYSessionType.BJY_SESSION_SCREEN_MASTER;
        } else if (session.compareToIgnoreCase(BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2)==0) {
            session_type = BJYSessionType.BJY_SESSION_SCREEN_BACKUP;
        } else if (session.compareToIgnoreCase(BJYRTCENGINE_ROOMINFO_FILE_TOKEN)==0) {
            session_type = BJYSessionType.BJY_SESSION_FILE_MASTER;
        } else if (session.compareToIgnoreCase(BJYRTCENGINE_ROOMINFO_FILE_TOKEN2)==0) {
            session_type = BJYSessionType.BJY_SESSION_FILE_BACKUP;
        }

        return session_type;
    }


    /**
     * The local starts as "token", so camera master and INITIAL both map to it.
     */
    public static String SessionTypeToString(BJYSessionType sessionType) {
        String session_type = BJYRTCENGINE_ROOMINFO_TOKEN;

        switch (sessionType) {
            case BJY_SESSION_CAMERA_MASTER:
                break;
            case BJY_SESSION_CAMERA_BACKUP:
                session_type = BJYRTCENGINE_ROOMINFO_TOKEN2;
                break;
            case BJY_SESSION_SCREEN_MASTER:
                session_type =  BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN;
                break;
            case BJY_SESSION_SCREEN_BACKUP:
                session_type =  BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2;
                break;
            case BJY_SESSION_FILE_MASTER:
                session_type =  BJYRTCENGINE_ROOMINFO_FILE_TOKEN;
                break;
            case BJY_SESSION_FILE_BACKUP:
                session_type =  BJYRTCENGINE_ROOMINFO_FILE_TOKEN2;
                break;
        }

        return session_type;
    }


    /**
     * Codes outside 0 to 5 give "token", the same as code 0.
     */
    public static String SessionIntegerTypeToString(int sessionint) {
        String session_type = BJYRTCENGINE_ROOMINFO_TOKEN;

        switch (sessionint) {
            case 0:
                break;
            case 1:
                session_type = BJYRTCENGINE_ROOMINFO_TOKEN2;
                break;
            case 2:
                session_type =  BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN;
                break;
            case 3:
                session_type =  BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2;
                break;
            case 4:
                session_type =  BJYRTCENGINE_ROOMINFO_FILE_TOKEN;
                break;
            case 5:
                session_type =  BJYRTCENGINE_ROOMINFO_FILE_TOKEN2;
                break;
        }

        return session_type;
    }


    /**
     * Only the last decimal digit matters. Note that 2 maps to file master and 3 to screen master,
     * which is not the order of the integer codes. Digits 6 to 9, and negative ids whose remainder
     * is negative, leave INITIAL. For example, 12343 gives screen master and 12347 gives INITIAL.
     */
    public static BJYSessionType getSessionTypeByUserId(int userId) {
        BJYSessionType bjyRtcSessionType = BJYSessionType.BJY_SESSION_TYPE_INITIAL;

        switch (userId%10) {
            case 0:
                bjyRtcSessionType = BJYSessionType.BJY_SESSION_CAMERA_MASTER;
                break;
            case 1:
                bjyRtcSessionType = BJYSessionType.BJY_SESSION_CAMERA_BACKUP;
                break;
            case 2:
                bjyRtcSessionType = BJYSessionType.BJY_SESSION_FILE_MASTER;
                break;
            case 3:
                bjyRtcSessionType = BJYSessionType.BJY_SESSION_SCREEN_MASTER;
                break;
            case 4:
                bjyRtcSessionType = BJYSessionType.BJY_SESSION_SCREEN_BACKUP;
                break;
            case 5:
                bjyRtcSessionType = BJYSessionType.BJY_SESSION_FILE_BACKUP;
                break;
        }

        return bjyRtcSessionType;
    }


    /**
     * INITIAL converts to 0, so an id ending in 7 also gives 0, just like one ending in 0.
     */
    public static int getSessionTypeFromUserId(int userId) {
        BJYSessionType bjySessionType = getSessionTypeByUserId(userId);

        return SessionTypeToInteger(bjySessionType);
    }


    /**
     * Gives the same results as convertBRTCUidToBJYUid: 12341 and 12344 both give "12341", and
     * every other last digit is cleared, so 12343 gives "12340".
     */
    public static String convertTencentUidToBJYUid(int uid) {
        int subtracted_uid = uid%10;

        if (subtracted_uid==1) {
            return String.valueOf(uid);
        }

        if (subtracted_uid==4) {
            return String.valueOf(uid-3);
        }

        return String.valueOf(uid-subtracted_uid);
    }


    /**
     * The screen and file master codes swap places here: code 2 gives 3 and code 4 gives 2. The
     * other four codes map to themselves. Unknown codes fall back to camera master and give 0.
     */
    public static int SessionTypeToAgoraStreamType(int type) {
        int streamType = 0;

        BJYSessionType bjySessionType = Enums.IntegerToSessionType(type);

        switch (bjySessionType) {
            case BJY_SESSION_CAMERA_MASTER:
                streamType = 0;
                break;
            case BJY_SESSION_CAMERA_BACKUP:
                streamType = 1;
                break;
            case BJY_SESSION_SCREEN_MASTER:
                streamType = 3;
                break;
            case BJY_SESSION_SCREEN_BACKUP:
                streamType = 4;
                break;
            case BJY_SESSION_FILE_MASTER:
                streamType = 2;
                break;
            case BJY_SESSION_FILE_BACKUP:
                streamType = 5;
                break;
        }

        return streamType;
    }


    /**
     * An id ending in 1 is returned as-is, and one ending in 4 drops 3, so both land on the ...1
     * id. Any other last digit is cleared, so 12345 gives "12340".
     */
    public static String convertBRTCUidToBJYUid(int uid) {
        int subtracted_uid = uid%10;

        if (subtracted_uid==1) {
            return String.valueOf(uid);
        }

        if (subtracted_uid==4) {
            return String.valueOf(uid-3);
        }

        return String.valueOf(uid-subtracted_uid);
    }


    /**
     * The uid must be numeric text; a non-numeric uid throws NumberFormatException, while an empty
     * one returns "". For base "12340" the results are: code 0 gives 12340, 1 gives 12340, 2 gives
     * 12343 (stream type 3), 3 gives 12343, 4 gives 12342 and 5 gives 12344.
     */
    public static String convertUid(String uid, int stream_type) {
        if (TextUtils.isEmpty(uid)) {
            return "";
        }

        BJYSessionType sessionType = Enums.IntegerToSessionType(stream_type);
        int agoraStreamType = Enums.SessionTypeToAgoraStreamType(stream_type);
        int numUid = Integer.parseInt(uid);

        if (sessionType == BJYSessionType.BJY_SESSION_CAMERA_BACKUP) {
            return String.valueOf(numUid);
        }

        if (sessionType == BJYSessionType.BJY_SESSION_SCREEN_BACKUP) {
            return String.valueOf(numUid+3);
        }

        if (sessionType == BJYSessionType.BJY_SESSION_FILE_BACKUP) {
            return String.valueOf(numUid+4);
        }

        return String.valueOf(numUid+agoraStreamType);
    }


    /**
     * Null or empty gives 0, non-numeric text gives -1, and anything else is parsed as a decimal
     * int.
     */
    public static int userIdToUid(String userId) {
        if (userId == null || userId.isEmpty()) {
            return 0;
        } else {
            int result = -1;

            try {
                result = Integer.parseInt(userId);
            } catch (NumberFormatException e) {
                // non-numeric user id maps to -1
            }

            return result;
        }
    }
}
