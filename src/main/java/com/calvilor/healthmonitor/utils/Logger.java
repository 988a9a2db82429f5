/*
 * Static helpers used across the app. Timestamps travel as decimal millisecond strings that the
 * formatting methods parse back, and numbers are formatted as amounts or in scientific notation.
 * Framework title and dialog views are recoloured by resource name looked up at run time. Device
 * identifiers are sought by trying IMEI, serial and MAC in turn. Many helpers catch their own
 * exceptions, pass them to logError and return null or an empty value, so callers check results
 * instead of catching.
 */
package com.calvilor.healthmonitor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.icu.text.DecimalFormat;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Logger {

    private static final String TAG = Logger.class.getSimpleName();

    /**
     * 获取当前系统的时间戳，包括获取毫秒数
     *
     * @return 当前的时间戳
     */
    public static String getCurrentTimestamp(){
        // Milliseconds since the epoch as a decimal string; formatTimestamp and the other helpers
        // parse such strings back with Long.parseLong.
        return String.valueOf(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * 格式化金额
     *
     * @param salary 金额
     * @return 格式化后的金额
     */
    public static String formatAmount(double salary) {
        DecimalFormat format = new DecimalFormat();
        // Groups thousands and forces two decimals using the default locale's symbols, e.g.
        // 1234567.5 becomes 1,234,567.50 where the grouping mark is a comma;
        // android.icu.text.DecimalFormat needs API level 24 or later.
        format.applyPattern("##,##0.00");
        return format.format(salary);
    }
    /**
     * 格式化金额，不分组，可用Double.parseDouble解析
     *
     * @param amount 金额
     * @return 格式化后的金额，如“1234.00”
     */
    public static String formatDecimal(double amount) {
        // Locale.US fixes the separator to '.' whatever the device locale, so 1234.5 gives
        // "1234.50" and Double.parseDouble reads it back.
        return String.format(Locale.US, "%.2f", amount);
    }

    /**
     * 获取当前时间按指定字段偏移后的时间戳
     *
     * @return 偏移后的时间戳
     */
    public static String shiftCurrentTime(int field, int amount){
        Calendar c = Calendar.getInstance();
        // field is a Calendar field constant, and add carries into larger fields; YEAR with -30 is
        // what getTimestampThirtyYearsAgo uses.
        c.add(field, amount);
        return String.valueOf(c.getTimeInMillis());
    }


    /**
     * 获取指定日期对应的时间戳
     *
     * @return 指定日期对应的时间戳
     */
    public static String getDateMillis(int year, int month, int date){
        // month is zero-based (0 is January); set leaves hour, minute, second and millisecond at
        // their current values, so the result is the given day at the present clock time.
        Calendar c = Calendar.getInstance();
        // 设置日期信息
        c.set(year, month, date);
        return String.valueOf(c.getTimeInMillis());
    }

    public static String getVersionName(Context context) {
        // Stays null when context is null or the package lookup throws.
        String versionName = null;
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (Exception e) {
                logError(TAG, "e=" + e);
            }
        }
        return versionName;
    }

    /**
     * 根据出生日期计算年龄
     *
     * @param context 上下文对象
     * @param brith 年龄的出生日期
     * @return 年龄
     */
    public static String getAgeFromBirthday(Context context, String brith){
        String age = null;
        try {
            if (!TextUtils.isEmpty(brith)){
                Calendar cal = Calendar.getInstance();
                // 取当前年份
                int yearNow = cal.get(Calendar.YEAR);
                // Month and day are packed as month * 100 + day so a single integer comparison
                // orders them; months count from 0, so day 5 of the third month packs to 205.
                int dayNow = cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
                cal.setTimeInMillis(Long.parseLong(brith));
                // 取出生年份
                int yearBrith = cal.get(Calendar.YEAR);
                int ageTemp = 0;
                // A birth year later than this year leaves age 0; otherwise, e.g. a birthday
                // packed as 305 against today's 205, the yearly difference is reduced by one.
                if (yearNow >= yearBrith) ageTemp = yearNow - yearBrith;
                // One year less while this year's birthday is still to come
                if (ageTemp > 0 && dayNow < cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH)) ageTemp--;
                age = String.valueOf(ageTemp);
                // The unit label comes from resources; an empty birth string returns null, and a
                // non-numeric one also gives null because Long.parseLong throws into the catch.
                age += context.getString(R.string.label_age_unit);
            }
        } catch (Exception e) {
            logError(TAG, "e=" + e);
        }
        return age;
    }

    /**
     * 将时间戳转换为指定格式的日期类型
     * @param dateTime 时间戳，毫秒为单位
     * @return 指定格式的时间类型
     */
    public static String formatDateTime(String dateTime){
        return formatTimestamp(dateTime, "yyyyMMddHHmmss");
    }

    /**
     * 将Activity标题栏的分割线和标题颜色更换为绿色主题
     *
     * @param activity 活动类
     */
    public static final void applyActivityTitleTheme(Activity activity){
        if (activity != null){
            String[] dividerIds = {
                    "android:id/titleDivider",
                    "android:id/titleDividerTop",
            };
            // Dividers are found by framework resource name; a name the platform lacks makes
            // getIdentifier return 0, and the null check skips any view that is not found.
            int color = activity.getResources().getColor(R.color.color_green);
            // 遍历标题栏中的分割线，将其背景更换为绿色主题
            for (int index = 0; index < dividerIds.length; index++){
                View v = activity.findViewById(
                        activity.getResources().getIdentifier(dividerIds[index], null, null));
                if (v != null){
                    v.setBackgroundColor(color);
                }
            }
            // 设置标题文字的颜色
            activity.setTitleColor(color);
        }
    }

    /**
     * 将对话框的分割线、标题和按钮更换为绿色主题
     * @param dialog 动态生成好的窗口对象
     */
    public static final void applyDialogTheme(Dialog dialog){
        if (dialog != null){
            // 将对话框的标题分割线更换成绿色主题
            String[] dividerIds ={
                    "android:id/titleDivider",
                    "android:id/titleDividerTop",
            };
            Context context = dialog.getContext();
            int color = context.getResources().getColor(R.color.color_green);
            for (int index = 0; index < dividerIds.length; index++){
                View v = dialog.findViewById(
                        context.getResources().getIdentifier(dividerIds[index], null, null));
                if (v != null){
                    v.setBackgroundColor(color);
                }
            }

            // 设置标题文字的颜色
            TextView titleTextView = (TextView) dialog.findViewById(
                    context.getResources().getIdentifier("android:id/alertTitle", null, null));
            // Recoloured only when this dialog contains a view with the framework alertTitle id.
            if (titleTextView != null){
                titleTextView.setTextColor(color);
            }

            // 将对话框中的按钮背景图色更换为绿色主题
            String[] buttonIds = {
                    "android:id/button1",
                    "android:id/button2",
                    "android:id/button3",
            };
            // button1 to button3 are the framework dialog button ids; each one found gets the
            // selector background.
            for (int index = 0; index < buttonIds.length; index++){
                View v = dialog.findViewById(
                        context.getResources().getIdentifier(buttonIds[index], null, null));
                if (v != null){
                    v.setBackgroundResource(R.drawable.dialog_button_selector);
                }
            }
        }
    }

    /**
     * 输入错误级别（<code>Level.ERROR</code>）的日志
     *
     * @param clsName logger所在的类名
     * @param msg 日志内容
     */
    public static void logError(String clsName, String msg){
        if (HealthMonitorApp.isDebugEnabled()){
            // Stack index 3 is taken as the caller's frame, past the stack-walking frames and
            // logError itself, so each line is prefixed with the calling method's name; calling
            // through another wrapper would shift it.
            StackTraceElement[] traces = Thread.currentThread().getStackTrace();
            String methodName = traces[3].getMethodName();
            Log.e(clsName, methodName + ":" + msg);
        }
    }

    /**
     * 获取30年前的当前日期，并用时间戳表示
     *
     * @return 30年前的当前日期，并用时间戳表示
     */
    public static String getTimestampThirtyYearsAgo(){
        return shiftCurrentTime(Calendar.YEAR, -30);
    }

    /**
     * 获取当天某个时刻对应的时间戳
     *
     * @param hour 当天的时刻，小时
     * @param minute 当天的时刻，分钟数
     * @return 对应时刻的时间戳
     */
    public static String getTimeOfDayMillis(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Seconds and milliseconds keep their current values, so two calls for the same hour and
        // minute can differ by up to a minute.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return String.valueOf(c.getTimeInMillis());
    }

    /**
     * 格式化日期，格式为“yyyy-MM-dd”
     *
     * @param dateTime 日期的时间戳
     * @return 格式化后对应日期的字符串
     */
    public static String formatDate(String dateTime) {
        return formatTimestamp(dateTime, "yyyy-MM-dd");
    }

    /**
     * 根据时间戳和指定的日期、时间格式，输出日期、时间的字符串表示
     *
     * @param dateTime 时间戳，毫秒为单位
     * @param pattern 日期、时间格式
     * @return 指定格式的日期、时间的字符串表示
     */
    private static String formatTimestamp(String dateTime, String pattern){
        String result = null;
        try {
            // Null or empty input returns null without logging; non-numeric input throws
            // NumberFormatException into the catch.
            if (!TextUtils.isEmpty(dateTime)){
                // A new SimpleDateFormat on each call, since its instances hold mutable state; it
                // uses the default locale and time zone.
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                Calendar cal = Calendar.getInstance();
                // 设置日期信息
                cal.setTimeInMillis(Long.parseLong(dateTime));
                result = format.format(cal.getTime());
            }
        } catch (Exception e) {
            logError(TAG, "e=" + e);
        }
        return result;
    }


    /**
     * 是否支持该功能
     */
    public static boolean isSupported(Context context) {
        boolean supported = true;
        return supported;
    }

    /**
     * 格式化日期、时间，格式为“HH:mm”
     *
     * @param dateTime 日期、时间的时间戳
     * @return 格式化后日期的字符串
     */
    public static String formatTime(String dateTime) {
        return formatTimestamp(dateTime, "HH:mm");
    }

    /**
     * 获取数值输入的约束条件对象
     *
     * @return 约束条件对象
     */
    public static InputFilter[] getNumericInputFilters() {
        DecimalInputFilter filter = new DecimalInputFilter();
        // TextView applies filters in array order, each getting the previous one's output: first a
        // 10-character cap, then the two-decimal limit.
        return new InputFilter[]{new InputFilter.LengthFilter(10), filter};
    }

    /**
     * 日期格式化，格式为“yyyyMMdd”
     *
     * @param dateTime 日期时间戳
     * @return 指定格式对应的日期类型字符串
     */
    public static String formatDateCompact(String dateTime) {
        return formatTimestamp(dateTime, "yyyyMMdd");
    }

    /**
     * 获取最大长度为2的输入约束条件对象
     *
     * @return 约束条件对象
     */
    public static InputFilter[] getLengthInputFilters() {
        return new InputFilter[]{new InputFilter.LengthFilter(2)};
    }

    /**
     * 获取当前设备唯一标识符
     *
     * @return 当前设备唯一标识符
     */
    public static String getDeviceIdentifier() {
        // TextUtils.isEmpty treats null and "" alike, so each fallback runs when the previous
        // source gave either; the result can still be null if getMacAddress finds nothing.
        String identifier = getImei();
        if (TextUtils.isEmpty(identifier)) {// 获取不到IMEI
            identifier = getSerial();
        }
        if (TextUtils.isEmpty(identifier)) {
            identifier = getMacAddress();
        }
        return identifier;
    }

    /**
     * 返回当前设备的序列号
     * @return 当前设备的序列号
     */
    public static String getSerial() {
        String serial  = "";
        try {
            serial = Build.SERIAL;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serial;
    }

    /**
     * 将时间戳分割为年、月、日、时、分、秒
     *
     * @param dateTime 时间戳
     * @return 数组，长度为6，依次存放的是年月日时分秒对应的字符串
     */
    public static String[] splitDateTime(String dateTime) {
        // Not wrapped in a try, so a null or non-numeric string throws NumberFormatException to
        // the caller; the month is stored zero-based, so a March timestamp gives "2".
        String[] split = new String[6];
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(dateTime));
        split[0] = String.valueOf(cal.get(Calendar.YEAR));
        split[1] = String.valueOf(cal.get(Calendar.MONTH));
        split[2] = String.valueOf(cal.get(Calendar.DATE));
        split[3] = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        split[4] = String.valueOf(cal.get(Calendar.MINUTE));
        split[5] = String.valueOf(cal.get(Calendar.SECOND));
        return split;
    }

    /**
     * 转换科学计算法的数字字符串
     *
     * @param number 科学计算法的数字字符串
     * @return 转换后科学计算法的数字字符串
     */
    public static String formatScientific(String number){
        String result = null;
        DecimalFormat format = new DecimalFormat();
        // "E+" prints a sign on every exponent, with two mantissa decimals and at least two
        // exponent digits, e.g. 12345 becomes 1.23E+04 and 0.00042 becomes 4.20E-04; null or
        // unparsable input returns null.
        format.applyPattern("0.00E+00");
        try {
            result = format.format(Double.parseDouble(number));
        } catch (Exception e) {
            logError(TAG, "e=" + e);
        }
        return result;
    }

    /**
     * 获取IMEI号
     *
     * @return IMEI号
     */
    public static String getImei(){
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager)
                    HealthMonitorApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException when the app lacks permission, leaving "" in
            // place; a null return passes through as null.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            logError(TAG, "e=" + e);
        }
        return imei;
    }

    /**
     * 将科学计算法的字符串分割成有效部分和指数部分
     *
     * @param number 科学计算法的数字字符串
     * @return 数组，长度为2，依次存放有效字符串和指数部分对应的字符串
     */
    public static String[] splitScientific(String number) {
        String[] result = null;
        try {
            number = formatScientific(number);
            if (!TextUtils.isEmpty(number)) {
                result = new String[2];
                int index = number.indexOf("E");
                if (index >= 0) {
                    // For "1.23E+04" index is 4 and the sign at 5 is '+', so the exponent is
                    // substring(6) = "04"; for "4.20E-04" it is substring(5) = "-04". Without an
                    // E, result[1] stays null.
                    result[0] = number.substring(0, index);
                    // 保留负指数的符号，正指数去掉“+”
                    result[1] = number.substring(number.charAt(index + 1) == '-' ? index + 1 : index + 2);
                } else {
                    result[0] = number;
                }
            }
        } catch (Exception e) {
            logError(TAG, "e=" + e);
        }
        return result;
    }

    /**
     * 获取设备的MAC地址
     */
    public static String getMacAddress(){
        String result = null;
        String Mac = "";
        try {
            // Reads the first line the shell prints for the eth0 address file and trims it; no
            // output or an IOException leaves null.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; null != Mac; ) {
                Mac = input.readLine();
                if (null != Mac) {
                    result = Mac.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (IOException e) {
            logError(TAG, "e=" + e);
        }
        return result;
    }

    /**
     * 解析科学计算法的字符串
     *
     * @param number 科学计算法的数字字符串
     * @return 解析后的科学计算法的数字字符串
     */
    public static String parseScientific(String number){
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("0.00E+00");
        String result = null;
        try {
            // Reverses formatScientific, e.g. "1.23E+04" gives "12300.0"; text that does not parse
            // returns null.
            result = String.valueOf(format.parse(number).doubleValue());
        } catch (Exception e) {
            logError(TAG, "e=" + e);
        }
        return result;
    }

    /**
     * 获取当前语言信息
     * @return 当前语言信息
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取路径的文件名
     *
     * @param fullPath 文件路径
     * @return 文件路径对应的文件名
     */
    public static String getFileName(String fullPath) {
        String result = "";
        if (!TextUtils.isEmpty(fullPath)) {
            // lastIndexOf gives -1 when there is no slash, so the whole string comes back; a
            // trailing slash yields "".
            result = fullPath.substring(fullPath.lastIndexOf("/") + 1);
        }
        return result;
    }

    /**
     * 生成8位的随机数字串
     * @return 8位的随机数字串
     */
    public static String randomNumber8(){
        // Math.random lies in [0, 1), so the value runs from 0 to 99999999 and %08d pads it, e.g.
        // 42 becomes "00000042".
        return String.format("%08d", (long) (Math.random() * 100000000));
    }

    /**
     * 判断当前设备是否为平板（屏幕尺寸为large及以上）
     * @param context 上下文对象
     * @return 是否为平板
     */
    public static boolean isTablet(Context context) {
        // Masking screenLayout keeps only the size class; both LARGE and XLARGE count as at least
        // LARGE.
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 判断邮箱的格式是否合法
     * @param email 邮箱地址
     * @return 是否合法
     */
    public static boolean isValidEmail(String email){
        // The local part allows letters, digits, '_', '-' and '.'; the domain is either
        // dot-terminated labels or a bracketed three-octet prefix, then 2 to 4 letters or 1 to 3
        // digits and an optional ']'. A null email throws from matcher.
        Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

}
