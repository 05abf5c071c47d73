/*
 * Static helpers shared across the app. They cover version lookup through PackageManager,
 * half-width to full-width conversion, and regex checks that all go through matchesPattern.
 * Storage paths prefer external storage when it is mounted and fall back to internal files. Other
 * helpers handle "HH:mm" time arithmetic, number formatting and masking, and decoding of server
 * text and JSON responses. Two static fields keep state across calls: lastClickTime, which only
 * isFastClick reads and writes, and decodedText, which each decodeAndDecrypt call overwrites.
 */
package com.talnelin.walkermanager.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.cyrafen.sdk.manage.CMDFactory;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.utils.GsonUtil;
import com.frame.walker.crypto.CryptoUtil;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.log.Logger;
import com.google.gson.JsonObject;
import com.talnelin.walkermanager.FApplication;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

public class AppUtils
{
    /**
     * Time of the last click that isFastClick accepted; it starts at 0, so the first call is never
     * treated as fast.
     */
    private static long lastClickTime;
    public static String decodedText;

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context)
    {
        // Stays -1 when the package lookup throws, so callers can tell a failure from a real
        // version code.
        int versionCode = -1;
        try
        {
            String pkName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkName,
                    0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    public static String getVersionName(Context context)
    {
        String versionName = "";
        try
        {
            String pkName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkName,
                    0);
            versionName = packageInfo.versionName;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 实现文本的半角到全角转换
     * <p/>
     * 1. 全角空格为12288，半角空格为32 2.其他半角字符(33-126)与全角字符(65281-65374)的对应关系是：
     *
     * @param input 需要转能的文本
     * @return 转换后的文本 均相差65248 （半角空格与全角空格特殊处理）
     */
    public static String toFullWidth(String input)
    {
        // Works on a copy of the characters; a null input throws here.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            if (c[i] == 32)
            {
                c[i] = (char) 12288;
            } else if (c[i] < 127)
            {
                // Every other char below 127, control characters included, moves up by 65248: 'A'
                // (65) becomes 65313, the full-width A. Chars of 127 and above are left as they
                // are.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    public static synchronized boolean isFastClick()
    {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        // Only a click at least 500 ms after the last accepted one resets the clock, so rejected
        // clicks don't extend the window: clicks at 1000, 1300 and 1600 ms give false, true,
        // false.
        if ((currentClickTime - lastClickTime) >= 500)
        {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }

    /**
     * 是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str)
    {
        String value = "[0-9]+";
        return matchesPattern(str, value);
    }

    /**
     * 是否为合法原密码
     *
     * @param str
     * @return
     */
    public static boolean isValidOldPassword(String str)
    {
        String value = "";
        return matchesPattern(str, value);
    }

    public static boolean isValidMobile(String text)
    {
        String value = "";
        return matchesPattern(text, value);
    }

    /**
     * 是否为合法新密码
     *
     * @param string
     * @return
     */
    public static boolean isValidNewPassword(String string)
    {
        String value = "";
        return matchesPattern(string, value);
    }

    /**
     * 是否为手机号码：1开头的11位数字
     *
     * @param str
     * @return
     */
    public static boolean isPhoneNumber(String str)
    {
        // The whole string must match: "13812345678" passes, while a 12-digit string or one
        // starting with 2 fails.
        String value = "1[0-9]{10}";
        return matchesPattern(str, value);
    }

    /**
     * 是否为合法密码：6-20位字符、数字或下划线
     *
     * @param str
     * @return
     */
    public static boolean isPassword(String str)
    {
        // \w covers ASCII letters, digits and underscore only, so the input must be 6 to 20 of
        // those and nothing else.
        String value = "\\w{6,20}";
        return matchesPattern(str, value);
    }

    /**
     * 匹配正则表达式
     *
     * @param input
     * @param pattern
     * @return
     */
    public static boolean matchesPattern(String input, String pattern)
    {
        // matches() needs the entire input to fit the pattern, not just a part of it; the pattern
        // is compiled again on every call, and a null input throws.
        Pattern value = Pattern.compile(pattern);
        return value.matcher(input).matches();
    }

    public static String getOrCreateFilePath(String fileName) throws IOException
    {
        File tempFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {// SD存在
            tempFile = new File(Environment.getExternalStorageDirectory(), fileName);
        } else
        {
            tempFile = new File(FApplication.getInstance().getFilesDir().getAbsolutePath(), fileName);
        }
        // createNewFile on an existing directory returns false and leaves it as it is, so the
        // absolute path is returned in either case.
        if (!tempFile.mkdirs())
            tempFile.createNewFile();// 文件夹不存在创建文件夹，文件夹存在创建文件
        return tempFile.getAbsolutePath();
    }

    public static String getAppDirectory(Context context)
    {
        File tempFile = null;
        String fPath = null;
        // With storage unmounted and a null context, fPath stays null and new File(fPath) throws
        // NullPointerException.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {// SD存在
            fPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + com.talnelin.walkermanager.api.AppUtils.appName;
        } else if (context != null)
        {
            fPath = context.getFilesDir().getAbsolutePath() + File.separator
                    + com.talnelin.walkermanager.api.AppUtils.appName;
        }

        tempFile = new File(fPath);
        if (!tempFile.exists())
            tempFile.mkdirs();// 文件夹不存在则创建
        return fPath;
    }

    /**
     * 获取末四位
     *
     * @return
     */
    public static String getLastFour(String text)
    {
        // Takes the last four characters of the segment; a segment shorter than four throws
        // StringIndexOutOfBoundsException.
        String four = CommonUtils.getSegment(text,8,0);
        return four.substring(four.length() -4,four.length());
    }


    public static boolean isBeforeTime(String time,Date current) {

        // time must contain a colon; without one, indexOf gives -1 and substring throws.
        int hours = Integer.parseInt(time.substring(0, time.indexOf(":")));
        int minutes = Integer.parseInt(time.substring(
                time.indexOf(":") + 1, time.length()));

        // Builds the target on current's day, but milliseconds keep current's value. So "09:00"
        // against 09:00:30.250 gives 09:00:00.250, which is earlier, and the result is false;
        // against 08:59 it is true.
        Calendar cal = Calendar.getInstance();
        cal.setTime(current);
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, minutes);
        cal.set(Calendar.SECOND, 0);

        return cal.getTimeInMillis() >= current.getTime();
    }

    /**
     * 两个时间之间的时差
     *
     * @param date1
     * @param date2
     * @return
     */
    public static long diffMillis(Date date1,Date date2)
    {
        // Positive when date1 is later than date2.
        return date1.getTime()-date2.getTime();
    }

    /**
     * 返回距离time的时间差
     *
     * @param time
     * @param current
     * @return
     */
    public static long millisUntilTime(String time, Date current) {

        int hours = Integer.parseInt(time.substring(0, time.indexOf(":")));
        int minutes = Integer.parseInt(time.substring(
                time.indexOf(":") + 1, time.length()));

        Calendar cal = Calendar.getInstance();
        cal.setTime(current);
        // Hours of 24 or more roll into later days: "26:15" moves one day ahead and sets 02:15.
        int day = hours / 24;
        if(day > 0)
        {
            cal.add(Calendar.DAY_OF_MONTH,day);
        }
        cal.set(Calendar.HOUR_OF_DAY, hours % 24);
        cal.set(Calendar.MINUTE, minutes);
        cal.set(Calendar.SECOND, 0);

        // The difference is taken against the clock at call time; current only sets the starting
        // day. A time already past gives a negative value.
        return cal.getTimeInMillis() - new Date().getTime();
    }

    public static String formatDecimal(double value) {

        // Always two decimals, with DecimalFormat's default half-even rounding: 2 gives "2.00" and
        // 3.14159 gives "3.14".
        DecimalFormat formatter = new DecimalFormat("0.00");
        return formatter.format(value);
    }

    public static String formatNumber(double value)
    {
        Double boxed = new Double(value);
        if (boxed == null)
            String.valueOf(value);

        int intPart = 0;
        // intValue truncates toward zero and saturates at the int range. So 5.0 prints as "5", 5.5
        // as "5.5", and 1e10, whose int part differs from it, as "1.0E10".
        intPart = boxed.intValue();

        if ((double)intPart - value == 0)
        {
            return String.valueOf(boxed.intValue());
        } else
        {
            return String.valueOf(boxed);
        }
    }

    /**
     * 屏蔽内容中间用星号代替
     *
     * @param source
     * @param from
     * @param to
     * @return
     */
    public static String maskString(String source, int from, int to) {
        if (CommonUtils.isEmpty(source))
            return null;
        StringBuilder result = new StringBuilder();

        char[] content = source.toCharArray();
        // Indexes in [from, to) become '*' and the rest are kept; bounds outside the string just
        // mask fewer chars. For example, ("13812345678", 3, 7) gives "138****5678".
        for (int i = 0; i < content.length; i++) {
            if (i >= from && i < to) {
                result.append("*");
            } else {
                result.append(content[i]);
            }
        }

        return result.toString();
    }

    /**
     * 按数值区间返回标签
     */
    public static String getRangeLabel(int i) {
    	
    	// Bands are 0–50, 51–100, 101–150, 151–200, 201–300 and above 300; negative values fall
    	// through to the final return.
    	if(i >= 0 && i <= 50)
    	{
    		return "";
    	}else if(i > 50 && i <= 100)
    	{
    		return "";
    	}else if(i > 100 && i <= 150)
    	{
    		return "";
    	}else if(i > 150 && i <= 200)
    	{
    		return "";
    	}else if(i > 200 && i <= 300)
    	{
    		return "";
    	}else if(i > 300)
    	{
    		return "";
    	}
    	return "";
        
    }
    public static String decodeAndDecrypt(String text) {
		
		
		try {
			// The decoded bytes become a String in the platform default charset before decryption;
			// a null text throws at getBytes, and that exception is not caught here.
			decodedText  = new String(new Base64().decode(text.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			// If decryption throws, decodedText keeps the Base64-decoded text and that value is
			// returned.
			decodedText = CryptoUtil.decrypt(decodedText,"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decodedText;
	}
    /**
     * 解析返回数据，带cmd时按cmd还原泛型类型
     *
     * @param json
     * @return CResponseBody<>
     */
    public static CResponseBody<?> parseResponse(String json) {

        Logger.info("json--"+json);
        CResponseBody<?> responseBody = null;
        try {
            // Any failure in parsing or in the type lookup is caught below and leaves the result
            // null, so callers must handle a null body.
            JsonObject jsonObject = GsonUtil.getBean(json, JsonObject.class);

            // 带泛型数据,还原
            if (jsonObject.get("cmd") != null) {

                // The cmd value is read with getAsByte and widened to Integer to fetch the
                // command's response type from CMDFactory, so the body is deserialized with that
                // parameterized type.
                Type type = CMDFactory.buildRespTypeTokenByCmd(Integer.valueOf(jsonObject.get("cmd").getAsByte())).getType();
                responseBody = GsonUtil.getBean(jsonObject, type);
            } else {
                // 普通数据
                responseBody = GsonUtil.getBean(jsonObject, CResponseBody.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    public static int maxCount = 5;



}
