/*
 * Declares one upload action that takes no arguments and returns nothing, plus a string key
 * constant.
 */
package com.meituan.grocery.logistics.jservice.logan;

/**
 * 上传logan日志
 * upload 上传logan日志
 */
public interface LoganUploader {
	String UPLOAD_LOGAN = "upload-logan";
	void upload();
}
