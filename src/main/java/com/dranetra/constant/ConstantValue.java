package com.dranetra.constant;

/**
 * 公共常量：请求JSON和SharedPreferences共用的键名
 */
public class ConstantValue {
	// 登录token的键（SharedPreferences键，也是请求JSON的键）
	public static final String token = "token";
	// 接口版本号的键
	public static final String v = "v";
}
