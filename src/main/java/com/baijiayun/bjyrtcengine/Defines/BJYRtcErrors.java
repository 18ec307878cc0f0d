/*
 * Describes an engine error as a numeric code plus a text description, with an optional
 * server-side code, and predefines common errors as static instances. Every field has a setter, so
 * the predefined instances are shared mutable objects: changing one through a setter changes it
 * for every holder of that reference.
 */
package com.baijiayun.bjyrtcengine.Defines;

/*
* <B> 错误码列表 </B>
*/
public class BJYRtcErrors {

	public static BJYRtcErrors DYNAMIC_ERROR      = new BJYRtcErrors(80000, "Dynamic Error");
	public static BJYRtcErrors INVALID_PARAMS     = new BJYRtcErrors(80001, "Invalid parameters");
	public static BJYRtcErrors NOT_FOUND_TOKEN    = new BJYRtcErrors(80002, "Not found token from json string");
	public static BJYRtcErrors ENGINE_NOT_INITIALIZED = new BJYRtcErrors(80004, "BJYRtcEngine has not been initialized");
	public static BJYRtcErrors NULL_OBJECTS       = new BJYRtcErrors(80005, "Object does not exist");
	public static BJYRtcErrors CAST_EXCEPTION     = new BJYRtcErrors(80006, "CastException when convert object type");
	public static BJYRtcErrors FAILED_TO_JOIN_ROOM  = new BJYRtcErrors(80007, "Failed to join room!");
	public static BJYRtcErrors NOT_CAMERA_PERMISSION = new BJYRtcErrors(80010, "No camera permission!");
	public static BJYRtcErrors ERR_INVALID_VENDOR_KEY = new BJYRtcErrors(80011, "AppId is invalid");
	public static BJYRtcErrors SNAPSHOT_ERR       = new BJYRtcErrors(80022, "File already exist!");
	public static BJYRtcErrors PLAY_ERROR         = new BJYRtcErrors(80033, "play error");

	private int mErrCode;
	private String mErrDescription;
	/**
	 * Stays -1 until setServerErrCode is called, so a reader sees -1 whenever no server code was
	 * set.
	 */
	private int mServerErrCode = -1;

	public BJYRtcErrors(int errCode, String errDescription) {
		mErrCode        = errCode;
		mErrDescription = errDescription;
	}

	/**
	 * 获取自定义错误码
	 */
	public int getErrCode() {
		return mErrCode;
	}

	/**
	 * 设置自定义错误码
	 *
	 * @param mErrCode 新的错误码
	 */
	public void setErrCode(int mErrCode) {
		this.mErrCode = mErrCode;
	}

	/**
	 * 获取服务器错误码
	 */
	public int getServerErrCode() {
		return mServerErrCode;
	}

	/**
	 * 设置服务器错误码
	 *
	 * @param errCode 服务器错误码
	 */
	public void setServerErrCode(int errCode) {
		mServerErrCode = errCode;
	}

	/**
	 * 获取自定义错误描述
	 */
	public String getErrDescription() {
		return mErrDescription;
	}

	/**
	 * 设置自定义错误描述
	 *
	 * @param mErrDescription 自定义错误描述
	 */
	public void setErrDescription(String mErrDescription) {
		this.mErrDescription = mErrDescription;
	}

	/**
	 * @abstract 错误描述文本
	 */
	@Override
	public String toString() {
		// Joins code and text with no space, so INVALID_PARAMS prints as "[80001]Invalid
		// parameters"; the server code is not included.
		return "[" + mErrCode + "]" + mErrDescription;
	}
}
