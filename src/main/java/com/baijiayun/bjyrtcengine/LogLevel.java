package com.baijiayun.bjyrtcengine;

import android.util.Log;

/**
 * Levels LogUtil filters on. Each val is the matching android.util.Log priority, the scale
 * LogUtil.init clamps its level to.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR);

    public final int val;

    LogLevel(int val) {
        this.val = val;
    }
}
