package com.baijiayun.bjyrtcengine.player;

import com.google.gson.JsonObject;

/**
 * rtc错误码
 */
public class RtmpError {
    /**
     * 网络连接失败
     */
    public static final int CODE_ERROR_NETWORK_FAILURE = -1;
    /**
     * HTTP请求失败
     */
    public static final int CODE_ERROR_HTTP = -4;
    /**
     * jsonParse失败
     */
    public static final int CODE_ERROR_JSON_PARSE_FAIL = -5;
    /**
     * 无效参数
     */
    public static final int CODE_ERROR_INVALID_PARAMS = -6;
    /**
     * All codes are negative.
     */
    public static final int CODE_ERROR_ROOM_SERVER_FAILED = -7;
    public static final int CODE_ERROR_ROOM_SERVER_LOSE_CONNECTION = -11;
    public static final int CODE_ERROR_LOGIN_CONFLICT = -12;
    public static final int CODE_ERROR_STATUS_ERROR = -15;
    public static final int CODE_ERROR_NEW_SMALL_COURSE = -23;
    public static final int CODE_ERROR_ENTER_ROOM_FORBIDDEN = -24;

    public static final int CODE_ERROR_DEVICE_NOT_SUPPORTED = -41;
    public static final int CODE_ERROR_HOST_UNKNOW = -48;


    public static final int CODE_ERROR_WEBRTC_TYPE_NOT_SUPPORT = -65;
    public static final int CODE_ERROR_RTC_ROOM_FAIL = -69;
    public static final int CODE_ERROR_RTC_ROOM_LOSS_CONNECTION = -70;
    public static final int CODE_ERROR_MIX_STREAM_ERROR = -71;
    public static final int CODE_ERROR_ROLE_TYPE_ERROR = -72;
    public static final int CODE_ERROR_PLAY_ERROR = -73;

    /**
     * 状态码
     */
    private int code;
    /**
     * 提示信息
     */
    private String message;
    /**
     * 错误异常实体
     */
    private Throwable exception;

    /**
     * 参数
     */
    private JsonObject params;

    /**
     * 构造函数
     *
     * @param code 错误码
     */
    public RtmpError(int code) {
        this.code = code;
        // An empty string rather than null, so getMessage never returns null for this constructor.
        this.message = "";
    }

    /**
     * 构造函数
     *
     * @param code    错误码
     * @param message 错误信息
     */
    public RtmpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 构造函数
     *
     * @param code      错误码
     * @param exception 异常
     */
    public RtmpError(int code, Throwable exception) {
        this.code = code;
        this.exception = exception;
        // The exception must be non-null. The message is copied from it and may be null.
        this.message = exception.getMessage();
    }

    /**
     * create a new instance of {@link RtmpError}
     *
     * @param code code of the error
     * @return RtmpError
     */
    public static RtmpError getNewError(int code) {
        return new RtmpError(code);
    }

    /**
     * create a new instance of {@link RtmpError}
     *
     * @param code    code of the error
     * @param message message of the error
     * @return RtmpError
     */
    public static RtmpError getNewError(int code, String message) {

        return new RtmpError(code, message);
    }

    /**
     * create a new instance of {@link RtmpError}
     *
     * @param exception Throwable
     * @return RtmpError
     */
    public static RtmpError getNewError(Throwable exception) {
        // This overload always uses CODE_ERROR_HTTP (-4), whatever the throwable is.
        return new RtmpError(CODE_ERROR_HTTP, exception);
    }

    /**
     * create a new instance of {@link RtmpError}
     *
     * @param code     code of the error
     * @param throwable exception
     * @return RtmpError
     */
    public static RtmpError getNewError(int code, Throwable throwable) {
        return new RtmpError(code, throwable);
    }

    /**
     * 设置错误码
     *
     * @param code 错误码
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getCode() {
        return code;
    }

    /**
     * 设置提示信息
     *
     * @param message 提示信息
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 获取提示信息
     *
     * @return 提示信息
     */
    public String getMessage() {
        return message;
    }

    /**
     * 设置异常实体类
     *
     * @param exception 异常实体类
     */
    public void setException(Throwable exception) {
        this.exception = exception;
    }

    /**
     * 获取异常实体类
     *
     * @return 异常实体类
     */
    public Throwable getException() {
        return exception;
    }

    /**
     * 获取错误码参数
     *
     * @return JsonObject
     */
    public JsonObject getParams() {
        // Null unless setParams was called, because no constructor sets it.
        return params;
    }

    /**
     * 设置错误码参数
     *
     * @param params 错误码参数
     */
    public void setParams(JsonObject params) {
        this.params = params;
    }

}
