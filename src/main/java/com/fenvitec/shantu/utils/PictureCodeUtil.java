/*
 * Builds storage keys for uploaded images from a type or prefix, a user id and the current time.
 */
package com.fenvitec.shantu.utils;

/**
 * 生成上传到七牛的图片key
 */
public class PictureCodeUtil {

	/**
	 * 头像（HEAD）或背景（BG）图的key
	 */
	public static String generateHeadPic(String type) {
		return type + "_" + ConstantValue.UserInfos.getUserId() + "_" + System.currentTimeMillis();
	}

	/**
	 * 用户发布手绘的图片key，indexSuffix 区分同一次发布的多张图
	 */
	public static String generateUGCPic(String userId, String indexSuffix) {
		// The suffix goes after the timestamp; for example user "42", time t and suffix "_1" give
		// "UGC_42_t_1".
		return "UGC_" + userId + "_" + System.currentTimeMillis() + indexSuffix;
	}
}
