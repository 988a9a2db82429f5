/*
 * Picks, schedules and cancels the single system alarm for medical reminders. findNextNotify reads
 * every valid reminder and works out each one's next ring time with computeNextTriggerTime. For
 * cycle reminders it moves that time ten days earlier through getEarlyReminderTime while the
 * earlier moment is still ahead, and it returns the soonest reminder. refreshAlarm hands that
 * reminder to scheduleAlarm, or calls cancelAlarm when none is left. scheduleAlarm and cancelAlarm
 * build the same broadcast action with request code 0, so at most one alarm from this class is
 * pending at a time. Reminders whose time has passed are switched off in the database, both during
 * the search and in expireOldAlarms.
 */
package com.calvilor.healthmonitor.utils.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.database.tables.MedicalNotifyDao;
import com.calvilor.healthmonitor.ui.widget.WeekdayPickerDialog;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 医嘱闹钟计算与调度工具类
 */
public class AlarmNotifier {
    private static final String TAG = AlarmNotifier.class.getSimpleName();

    /**
     * 提前提醒天数：周期提醒提前于真实闹钟的天数
     */
    private static final int EARLY_REMINDER_DAYS = 10;

    /**
     * 是否为"仅一次"的提醒（notifyType = "0"）。空闹钟按仅一次处理。
     */
    public static boolean isOnce(MedicalNotify notify) {
        return notify == null || "0".equals(notify.notifyType);
    }

    /**
     * 是否为"周期提醒"（notifyType = "2"）。
     */
    public static boolean isCycleMode(MedicalNotify notify) {
        return notify == null || "2".equals(notify.notifyType);
    }

    /**
     * 周期提醒提前于真实闹钟 {@value #EARLY_REMINDER_DAYS} 天触发（不满足条件时返回 0）。
     */
    public static long getEarlyReminderTime(MedicalNotify notify, long nextTime) {
        // Returns 0 for a missing reminder, for a time that is zero or negative, and for any
        // reminder whose type is not the cycle type "2".
        if (notify == null || nextTime <= 0L || !isCycleMode(notify)) {
            return 0L;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nextTime);
        // Example: a next ring at 08:00 on the 20th of a month gives an early reminder at 08:00 on
        // the 10th. DAY_OF_YEAR arithmetic rolls back across month and year ends.
        calendar.add(Calendar.DAY_OF_YEAR, -EARLY_REMINDER_DAYS);
        return calendar.getTimeInMillis();
    }

    /**
     * Find the notification matches requirements.
     *
     * @param context
     * @return next notification
     */
    public static MedicalNotify findNextNotify(Context context) {
        MedicalNotifyDao dao = (MedicalNotifyDao) DaoFactory.getDao(MedicalNotify.class);
        // Only rows with notifyValid "1" are read, newest first by createDate. A later candidate
        // must be strictly earlier to win, so on a tie the newer reminder is kept.
        ArrayList<MedicalNotify> list = dao.queryListByColumn("notifyValid", "1", "createDate desc", true);

        MedicalNotify nextNotify = null;
        // Starting at Long.MAX_VALUE makes the first usable candidate win.
        long next = Long.MAX_VALUE;

        if (list == null) {
            return nextNotify;
        }

        long now = System.currentTimeMillis();
        for (int i = 0; i < list.size(); i++) {
            MedicalNotify n = list.get(i);
            long actual = computeNextTriggerTime(n, false);
            // 0 marks a reminder whose time is missing or cannot be parsed. It is skipped without
            // being disabled.
            if (actual <= 0) {
                continue;
            }
            long early = getEarlyReminderTime(n, actual);
            long c;
            // The early reminder is used only while it still lies ahead. Once it has passed, the
            // reminder competes with its real ring time instead.
            if (early > 0 && early > now) {
                c = early;
            } else {
                c = actual;
            }
            if (c < now) {
                // A candidate already in the past is written back as invalid, so this search
                // changes the database as well as reading it.
                updateStatus(context, n, false);
                continue;
            }
            if (c >= next) {
                continue;
            }
            nextNotify = n;
            next = c;
        }
        return nextNotify;
    }

    /**
     * 计算闹钟的"下一次实际响铃时刻"（真实时间）。
     *
     * @param notify       提醒实体
     * @param forceAdvance 当原始时间落在未来但需要按周期推进到下一次时传 true
     * @return 下一次实际响铃的时间戳（毫秒）
     */
    public static long computeNextTriggerTime(MedicalNotify notify, boolean forceAdvance) {
        if (notify == null || TextUtils.isEmpty(notify.notifyTime)) {
            return 0L;
        }
        try {
            // notifyTime holds epoch milliseconds as text and notifyRepeat holds a number. A parse
            // failure lands in the catch below and yields 0.
            long when = Long.parseLong(notify.notifyTime);
            int repeat = TextUtils.isEmpty(notify.notifyRepeat) ? 0 : Integer.parseInt(notify.notifyRepeat);
            // A positive saved time with no repeat value is returned unchanged unless forceAdvance
            // is set. Every other case is recomputed.
            if (when <= 0 || repeat > 0 || forceAdvance) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(when);

                // Only the hour and minute of the saved time are kept. They are placed on today's
                // date with seconds and milliseconds cleared.
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                c.setTimeInMillis(System.currentTimeMillis());
                int nowHour = c.get(Calendar.HOUR_OF_DAY);
                int nowMin = c.get(Calendar.MINUTE);

                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);

                if (isOnce(notify)) {
                    // The flag is true when the saved hour:minute is at or before the current one.
                    // Example: saved 08:30 with now 09:00 moves to 08:30 tomorrow, while now 08:00
                    // keeps 08:30 today.
                    boolean future = hour < nowHour || (hour == nowHour && minute <= nowMin);
                    if (future) {
                        c.add(Calendar.DAY_OF_YEAR, 1);
                    }
                    // 选择最近的一个被选中的星期
                    if (repeat > 0) {
                        int[] flags = WeekdayPickerDialog.dayFlags;
                        int[] days = WeekdayPickerDialog.dayOrder;
                        // Converts Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) to an index
                        // into dayOrder. With seven entries, Monday becomes 0 and Sunday 6.
                        int today = (c.get(Calendar.DAY_OF_WEEK) - 1 + days.length - 1) % days.length;
                        // repeat is a bit mask tested against dayFlags. The first day from the
                        // candidate date onward whose flag shares a bit with it sets how many days
                        // to add. If no flag matches, the date stays as it is.
                        for (int i = 0; i < days.length; i++) {
                            if ((flags[(today + i) % days.length] & repeat) != 0) {
                                if (i > 0) {
                                    c.add(Calendar.DAY_OF_YEAR, i);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // 从保存的日期起按周期推进，直到落在现在之后
                    c.setTimeInMillis(when / 60000 * 60000);
                    // Starting from the saved time cut down to the whole minute, the date steps
                    // forward one period at a time until it is after now. Example: a weekly
                    // reminder saved ten days ago at 10:00 is advanced twice and lands four days
                    // from now at 10:00.
                    while (c.getTimeInMillis() <= System.currentTimeMillis()) {
                        // repeat 2 is a week, 3 a month, 4 three months, 5 six months and 6 a
                        // year. Any other value, including 0 and 1, steps one day.
                        switch(repeat) {
                            default:
                                c.add(Calendar.DAY_OF_YEAR, 1);
                                break;
                            case 2:
                                c.add(Calendar.WEEK_OF_YEAR, 1);
                                break;
                            case 3:
                                c.add(Calendar.MONTH, 1);
                                break;
                            case 4:
                                c.add(Calendar.MONTH, 3);
                                break;
                            case 5:
                                c.add(Calendar.MONTH, 6);
                                break;
                            case 6:
                                c.add(Calendar.YEAR, 1);
                                break;
                        }
                    }
                }

                long result = c.getTimeInMillis();
                Logger.logError(TAG, "c=" + Logger.formatTime(String.valueOf(result)));
                return result;
            }
            return when;
        } catch (Exception e) {
            Logger.logError(TAG, "e=" + e);
            return 0L;
        }
    }

    /**
     * 显示"仅一次"或"周期提醒(闹钟)"的剩余时间 Toast
     */
    public static void showRemainingToast(Context context, long targetTime) {
        String toastText = buildRemainingText(context, targetTime);
        Logger.logError(TAG, "toastText=" + toastText);
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * 构建"剩余时间"描述文本
     */
    public static String buildRemainingText(Context context, long targetTime) {
        // The remaining time is truncated, not rounded, to whole minutes, hours and days.
        long timeDif = targetTime - System.currentTimeMillis();

        long dif = timeDif / (60 * 60 * 1000);  // Hour:
        long min = (timeDif / (1000 * 60)) % 60;// Minute
        long days = dif / 24;
        long hours = dif % 24;

        String sDay = "";
        String sHour = "";
        String sMinute = "";
        if (days == 0) {
            sDay = "";
        } else if (days == 1) {
            sDay = context.getString(R.string.notify_day);
        } else {
            sDay = context.getString(R.string.notify_days, Long.toString(days));
        }
        if (min == 0) {
            sMinute = "";
        } else if (min == 1) {
            sMinute = context.getString(R.string.notify_minute);
        } else {
            sMinute = context.getString(R.string.notify_minutes, Long.toString(min));
        }
        if (hours == 0) {
            sHour = "";
        } else if (hours == 1) {
            sHour = context.getString(R.string.notify_hour);
        } else {
            sHour = context.getString(R.string.notify_hours, Long.toString(hours));
        }

        // select is a three-bit index into the notify_alarm_set array: bit 2 for minutes, bit 1
        // for hours, bit 0 for days, so the array needs eight entries. Example: 26 h 5 min left
        // gives days 1, hours 2, min 5 and select 7. Exactly 3 h left gives select 2.
        int select = 0;
        select = select | ((min > 0) ? 1 << 2 : 0);
        select = select | ((hours > 0) ? 1 << 1 : 0);
        select = select | ((days > 0) ? 1 << 0 : 0);

        String[] formatStr = context.getResources().getStringArray(R.array.notify_alarm_set);
        // Each pattern receives the day, hour and minute texts in that order, with empty strings
        // for the zero parts.
        return String.format(formatStr[select], sDay, sHour, sMinute);
    }

    /**
     * 为给定的提醒重新调度系统闹钟，按 {@link #getEarlyReminderTime(MedicalNotify, long)} 提前触发
     */
    public static void scheduleAlarm(Context context, MedicalNotify notify) {
        // notify must be non-null, since its fields are read directly below.
        long nextTime = computeNextTriggerTime(notify, false);

        // 注册系统闹钟：周期提醒提前触发，仅一次保持真实时间
        long now = System.currentTimeMillis();
        long early = getEarlyReminderTime(notify, nextTime);
        // Same choice as in findNextNotify, so the alarm is set for the moment that made this
        // reminder the earliest.
        long alarmTime = (early > 0 && early > now) ? early : nextTime;

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.calvilor.healthmonitor.ALARM_ALERT");
        // The reminder's number travels as the notifyNo extra to the receiver of this action.
        intent.putExtra("notifyNo", notify.notifyNo);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
        // action, so setting it replaces the previously scheduled alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);

        // 闹钟设置成功，需要显示提示信息
        if ("0".equals(notify.notifyType)) {
            // Only one-time reminders show the remaining-time toast. Cycle and repeating reminders
            // are scheduled silently.
            showRemainingToast(context, alarmTime);
        }
    }

    /**
     * 更新提醒状态并持久化，然后重新调度系统闹钟。
     */
    public static void saveAndReschedule(Context context, MedicalNotify notify, boolean enable) {
        if (notify == null) {
            return;
        }
        // The refresh covers all valid reminders, so the alarm may end up on a different reminder
        // than the one just saved.
        updateStatus(context, notify, enable);
        refreshAlarm(context);
    }

    /**
     * 找到最近的待提醒条目，重新调度系统闹钟；如果没有可调度的提醒，取消系统闹钟。
     */
    public static void refreshAlarm(Context context) {
        MedicalNotify nextNotify = findNextNotify(context);
        if (nextNotify != null) {
            AlarmNotifier.scheduleAlarm(context, nextNotify);
        } else {
            cancelAlarm(context);
        }
    }

    /**
     * 取消系统预定的闹钟。
     */
    public static void cancelAlarm(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Uses the same action and request code as scheduleAlarm. Extras are not compared when
        // matching a PendingIntent, so this matches the scheduled alarm even without notifyNo.
        Intent intent = new Intent("com.calvilor.healthmonitor.ALARM_ALERT");
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmMgr.cancel(alarmIntent);
    }

    /**
     * 更新闹钟状态，闹钟剩余闹铃计算
     *
     * @param notify 提醒实体
     * @param bValid   闹钟是否启用
     */
    private static void updateStatus(Context context, MedicalNotify notify, boolean bValid) {
        if (notify == null) {
            return;
        }

        MedicalNotifyDao dao = (MedicalNotifyDao) DaoFactory.getDao(MedicalNotify.class);
        if (bValid) {
            notify.notifyValid = "1";
            // Enabling moves the saved time to its next occurrence through forceAdvance, so a
            // re-enabled reminder does not keep a passed time. Disabling leaves notifyTime as it
            // is.
            notify.notifyTime = String.valueOf(computeNextTriggerTime(notify, true));
            // Rows are matched by notifyNo.
            dao.updateObject(notify, notify.notifyNo);
        } else {
            notify.notifyValid = "0";
            dao.updateObject(notify, notify.notifyNo);
        }
    }

    /**
     * 把所有"已过期"的有效提醒标记为失效（无效状态）。
     */
    public static void expireOldAlarms(Context context) {
        long current = System.currentTimeMillis();

        MedicalNotifyDao dao = (MedicalNotifyDao) DaoFactory.getDao(MedicalNotify.class);
        ArrayList<MedicalNotify> list = dao.queryListByColumn("notifyValid", "1", "createDate desc", true);

        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            MedicalNotify n = list.get(i);
            long timePoint = 0;
            try {
                // The real ring time is compared here, not the early reminder. A reminder whose
                // time cannot be computed yields 0 and is therefore marked invalid.
                timePoint = computeNextTriggerTime(n, false);
            } catch (Exception e) {
                Logger.logError(TAG, "e=" + e);
            }

            if (timePoint < current) {
                n.notifyValid = "0";
                dao.updateObject(n, n.notifyNo);
            }
        }
    }
}
