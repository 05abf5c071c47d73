package com.cyrafen.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 加密密钥生成
 */
public class KeyUtil {

	/**
	 * 由日期和设备码派生密钥：日期按 yyyyMMdd 格式化后接上设备码。
	 * 同一天、同一设备码得到同一个密钥，服务端用请求里的时间和账号即可还原。
	 *
	 * @param date       请求时间
	 * @param deviceCode 设备码（登录时为账号），为空时只用日期
	 * @return 密钥
	 */
	public static String buildKey(Date date, String deviceCode) {
		String day = new SimpleDateFormat("yyyyMMdd").format(date);
		return deviceCode == null ? day : day + deviceCode;
	}
}
