/*
 * Schedules AlarmManager alarms that start LocalLoopService for time-based IFTTT rules, plus a
 * relauncher alarm and a repeating log-cleaner alarm for UtilityService. scheduleIfttts walks the
 * cached rules, schedules enabled ones through schedule and cancels the rest through unschedule.
 * schedule sends repeating rules to scheduleNextOccurrenceForDay once per selected weekday, and
 * single rules to scheduleOneTimeIfttt. Each alarm is keyed by a PendingIntent request code built
 * from the rule id with getIntValue, plus dayOfTheWeek * 11 for weekday alarms. unschedule cancels
 * by rebuilding those same codes. The methods reach the system through the App singleton, which
 * must exist before any call.
 */
package com.solvonor.android.utils;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solvonor.android.App;
import com.solvonor.android.data.enums.IftttType;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.data.objects.TimeInfo;
import com.solvonor.android.localloop.AutoStart;
import com.solvonor.android.services.LocalLoopService;
import com.solvonor.android.services.UtilityService;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class EgluScheduler {
   
    /**
     * Repeat interval in milliseconds for the relauncher, fixed once at class load: 600001 ms (ten
     * minutes plus one) on API 19 and up, and 60001 ms (one minute plus one) on API 18 and below.
     * Since the relauncher is armed only on API 18 and below, 60001 is the interval it ends up
     * using.
     */
    public static long MATE_RELAUNCH_TIMEOUT;
    /**
     * Seven days in milliseconds, 604800000; the int product fits before it is widened to long.
     */
    public static final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000;
    
    

    static {
        if (Build.VERSION.SDK_INT >= 19) { 
            MATE_RELAUNCH_TIMEOUT = (10 * 60 * 1000) + 1;  
            
        } else if (Build.VERSION.SDK_INT <= 18) {
            
            MATE_RELAUNCH_TIMEOUT = (60 * 1000) + 1;
            
        }
        
    }

    /**
     * Cancel the alarm
     *
     * @param reqIntent    the intent
     * @param reqIntentCode the request code
     */
    private static void cancelAlarm(Intent reqIntent, int reqIntentCode) {
        App app = App.getInstance();
        AlarmManager alarmManager = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);
        // Rebuilds a PendingIntent with the same service and request code as the scheduled one.
        // PendingIntent matching ignores extras, so the caller's intent needs only the same
        // target, not the same data. Both the PendingIntent and any alarm that holds it are
        // cancelled.
        PendingIntent reqIntentPendingIntent = PendingIntent.getService(app, reqIntentCode, reqIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        reqIntentPendingIntent.cancel();
        // A null AlarmManager is tolerated; the PendingIntent above is cancelled either way.
        if (alarmManager != null) {
            alarmManager.cancel(reqIntentPendingIntent);
        }
        Timber.d( "scheduling cancelled PI requestCode: " + reqIntentCode);
        
        
        
    }

    /**
     * Enables the boot receiver so that scheduled IFTTTs are restored after a reboot.
     */
    private static void enableBootListenReceiver() {
        ComponentName receiver = new ComponentName(App.getInstance(), AutoStart.class);
        PackageManager pm = App.getInstance().getPackageManager();
        // The current state is read first, so the PackageManager write happens only when the
        // receiver is not already enabled. DONT_KILL_APP keeps the running process alive across
        // the change.
        int currentStatus = pm.getComponentEnabledSetting(receiver);
        if (currentStatus != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            pm.setComponentEnabledSetting(
                    receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Maps a BigInteger id to an int by hashing its decimal string, for use as a request code; for
     * example, id 7 gives "7".hashCode() = 55. The hash can be negative, so every caller here
     * wraps it in Math.abs.
     */
    public static int getIntValue(BigInteger bigInteger) {
        String str = bigInteger.toString();
        int hashCode = str.hashCode();
        return hashCode;
    } 

    
    /**
     * Schedules one rule with the same-minute skip turned off.
     */
    public static void schedule(Ifttt ifttt) {
        schedule(ifttt, false);
        
    }

    public static void scheduleAppRelauncher() {
        
        
        
        // The relauncher is only armed on API 18 and below, and it repeats every
        // MATE_RELAUNCH_TIMEOUT.
        if (Build.VERSION.SDK_INT <= 18) {
            Application app = App.getInstance();
            Intent relaunchIntent = new Intent(app, LocalLoopService.class);
            relaunchIntent.putExtra("type", "mate_relauncher");
            relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The fixed request code 100 means a later call replaces the earlier relauncher alarm
            // instead of adding a second one.
            PendingIntent alarmIntent = PendingIntent.getService(App.getInstance(), 100, relaunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The first firing comes one full interval from now, not immediately.
            long nextAt = System.currentTimeMillis() + MATE_RELAUNCH_TIMEOUT;
            AlarmManager alarmMgr = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= 23) {
                
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextAt, MATE_RELAUNCH_TIMEOUT, alarmIntent);
                
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextAt, MATE_RELAUNCH_TIMEOUT, alarmIntent);        
            } else {
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextAt, MATE_RELAUNCH_TIMEOUT, alarmIntent);
            }    
           
            Timber.d("mate_relauncher scheduled");
        }     
        
        
    }
    
    /**
     * Arms one weekly alarm for one weekday of a repeating rule. The day is written into the
     * shared alarmIntent as DAY, so each call overwrites the value left there by the call for the
     * previous day.
     */
    private static void scheduleNextOccurrenceForDay(Ifttt ifttt, int dayOfTheWeek, Intent alarmIntent, boolean justOneTimeSchedule) {
        alarmIntent.putExtra("DAY", dayOfTheWeek);
        TimeInfo timeInfo = ifttt.getTimeInfo();
        Application app = App.getInstance();
        AlarmManager alarmMgr = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // The start point is the later of now and the rule's own date, so a rule that starts in
        // the future does not fire before that date.
        Date nowDate = new Date();

        // if already expired, get the date from now
        if (timeInfo.getDate().before(nowDate))
            calendar.setTime(nowDate);
        else 
            calendar.setTime(timeInfo.getDate());
            
        // Example: on a Wednesday with a target of Monday at 09:00, nextAt becomes Monday 09:00 of
        // the calendar's current week, which is already past, so the check below moves it to the
        // next Monday.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfTheWeek);
        calendar.set(Calendar.HOUR_OF_DAY, timeInfo.getHour());
        calendar.set(Calendar.MINUTE, timeInfo.getMinute());
        // Seconds and milliseconds are zeroed so the alarm lands exactly on the rule's minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date nextAt = calendar.getTime();
        // Setting DAY_OF_WEEK keeps the calendar inside the current week, so the chosen day may
        // already be past. Moving it one week ahead keeps every alarm in the future. When
        // rescheduling right after a firing, a time in the current hour and minute is also pushed
        // a week, so the same minute is not fired twice; this applies only on the current day.
        if (nextAt.before(nowDate) || 
                (justOneTimeSchedule && 
                      nextAt.getDay() == nowDate.getDay() && 
                      nextAt.getHours() == nowDate.getHours() && 
                      nextAt.getMinutes() == nowDate.getMinutes())) {
            // also make sure we have not hit with the same minute
            // in which case just skip this one 
            calendar.add(Calendar.DATE, 7);
            // nextAt was taken before the seven-day add, so it is refreshed from the calendar.
            nextAt.setTime(calendar.getTimeInMillis());
        }
        
        // Each weekday of one rule gets its own code. With a hash of 55, Monday (2) gives 55 + 22
        // = 77 and Sunday (1) gives 55 + 11 = 66. unschedule rebuilds codes from these same
        // offsets.
        int rCode = Math.abs(getIntValue(ifttt.getId()) + (dayOfTheWeek * 11));
        Timber.d("scheduling nextAt: " + com.solvonor.android.utils.Utils.format(nextAt) + " requestCode: " + rCode + " for dow: " + dayOfTheWeek );
        Timber.d("scheduling  now: " + Utils.format(nowDate));
        
        // triggerAt carries the planned fire time in milliseconds to the receiving service.
        alarmIntent.putExtra("triggerAt", nextAt.getTime());
        
        // FLAG_UPDATE_CURRENT, together with the same request code, makes rescheduling the same
        // rule and day replace its alarm and refresh the extras.
        PendingIntent alarmPendingIntent = PendingIntent.getService(App.getInstance(), rCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmMgr != null) {
            // From API 23, setExactAndAllowWhileIdle also fires during Doze. On 19 to 22, setExact
            // is needed because set became inexact. Below 19, set is already exact.
            if (Build.VERSION.SDK_INT >= 23) {
                
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAt.getTime(), alarmPendingIntent);
                
            } else if (Build.VERSION.SDK_INT >= 19) { 
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, nextAt.getTime(), alarmPendingIntent);    
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, nextAt.getTime(), alarmPendingIntent);    
            }
        }
        
    } /* END scheduleNextOccurrenceForDay */

    /**
     * Schedule One time IFTTT
     *  @param ifttt            the ifttt
     * @param alarmIntent      the alarm intent
     * @param timeInfo         the time info
     * @param justOneTimeSchedule if true, skip scheduling when the time falls in the current minute
     */
    private static void scheduleOneTimeIfttt(Ifttt ifttt, Intent alarmIntent, TimeInfo timeInfo, boolean justOneTimeSchedule) {
        // One-time alarms use the bare id hash with no day offset, the first code that unschedule
        // cancels.
        PendingIntent alarmPendingIntent = PendingIntent.getService(App.getInstance(), Math.abs(getIntValue(ifttt.getId())), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
        AlarmManager alarmMgr = (AlarmManager)App.getInstance().getSystemService(Context.ALARM_SERVICE);  
        Calendar calendar = Calendar.getInstance();
        // The date comes from the rule and the hour and minute are overwritten with the rule's
        // time; this path does not move the result forward by a week.
        calendar.setTimeInMillis(timeInfo.getDate().getTime());
        calendar.set(Calendar.HOUR_OF_DAY, timeInfo.getHour());
        calendar.set(Calendar.MINUTE, timeInfo.getMinute());
        calendar.set(Calendar.SECOND, 0);

        Date nextAt = calendar.getTime();
        Timber.d("scheduling nextAt: " + Utils.format(nextAt));
        Date now = new Date();
        Timber.d("scheduling  now: " + Utils.format(now));
        
        // The same-minute check compares only hour and minute, not the date. It applies only when
        // justOneTimeSchedule is set, and in that case no alarm is set at all.
        if (justOneTimeSchedule && 
                nextAt.getHours() == now.getHours() && 
                nextAt.getMinutes() == now.getMinutes()) {
            // also make sure we have not hit with the same minute
            // in which case just skip this one 
            Timber.d("scheduling averted onetime re-scheduling at the same minute");
            
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);    
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);    
            }
        }
    }    

    /**
     * The boot receiver is enabled first so the alarms set below can be restored after a reboot.
     * Only TIME_BASED rules are touched. Enabled, undeleted rules are scheduled and the rest are
     * cancelled, so a rule disabled since the last pass loses its alarms here.
     */
    public static void scheduleIfttts(boolean justOneTimeSchedule) {

        enableBootListenReceiver();
        for (Ifttt ifttt : MemCache.INSTANCE.getIfttts()) {
            if (ifttt.getType() == IftttType.TIME_BASED) {
                if (ifttt.isIsEnabled() && !ifttt.isDeleted()) {
                   
                    schedule(ifttt, justOneTimeSchedule);    
                } else {
                    // unschedule
                    unschedule(ifttt);
                    
                }
            }
        }
    }

    /**
     *  All the expired logs will be deleted with this cleaner
     *
     *  @param scheduledTime Clear log scheduled time
     *  @param weekly Repeat interval in milliseconds
     */
    public static void scheduleLogCleaner(Date scheduledTime, long weekly) {
        App app = App.getInstance();
        AlarmManager alarmMgr = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(app, UtilityService.class);
        // The type extra 101 and the request code 101 identify the cleaner; reusing the code
        // replaces any earlier cleaner alarm.
        alarmIntent.putExtra("type", 101);
        if (alarmMgr != null) {
            PendingIntent reqIntentPendingIntent = PendingIntent.getService(app,
                    101, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Inexact repeating lets the system batch the wake-up. The first run is at
            // scheduledTime, then one runs every weekly milliseconds. Nothing is scheduled when
            // AlarmManager is unavailable.
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, scheduledTime.getTime(), weekly, reqIntentPendingIntent);

            Timber.d("scheduling scheduleLogCleaner: ");

        }

    }    

    /**
     * Full pass over the cached rules with the same-minute skip turned off.
     */
    public static void scheduleIfttts() {
        scheduleIfttts(false);
    }

    public static void unschedule(Ifttt ifttt) {
        // The cancel intent targets LocalLoopService, like the scheduling intents, which is what
        // PendingIntent matching needs. Its differing extras and flags do not affect the match.
        Intent ia = new Intent(App.getInstance(), LocalLoopService.class);
        ia.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ia.putExtra("other_data", ifttt.getId().toString());
        // Cancels the one-time code and then all seven weekday codes, whether or not the rule
        // repeats, so a rule that changed between one-time and weekly is fully cleared.
        cancelAlarm(ia, Math.abs(getIntValue(ifttt.getId())));
        
        
        // Offsets here must stay equal to dayOfTheWeek * 11 in scheduleNextOccurrenceForDay, or
        // weekday alarms survive unscheduling. Monday is Calendar value 2, so 2 * 11 = 22; Sunday
        // is 1, giving 11.
        cancelAlarm(ia, Math.abs(getIntValue(ifttt.getId()) + 22)); // monday
        cancelAlarm(ia, Math.abs(getIntValue(ifttt.getId()) + 33)); // tuesday
        cancelAlarm(ia, Math.abs(getIntValue(ifttt.getId()) + 44)); // wednesday
        cancelAlarm(ia, Math.abs(getIntValue(ifttt.getId()) + 55)); // thursday
        cancelAlarm(ia, Math.abs(getIntValue(ifttt.getId()) + 66)); // friday
        cancelAlarm(ia, Math.abs(getIntValue(ifttt.getId()) + 77)); // saturday
        cancelAlarm(ia, Math.abs(getIntValue(ifttt.getId()) + 11)); // sunday
    }    

    /**
     * Cancels alarms for every TIME_BASED rule in the cache, enabled or not. The boot receiver is
     * left enabled.
     */
    public static void unscheduleAllIfttts() {
        for (Ifttt ifttt : MemCache.INSTANCE.getIfttts()) {
            if (ifttt.getType() == IftttType.TIME_BASED) {
                unschedule(ifttt);    
            }
        }
    }

    
    /**
     * Builds the intent that every alarm of this rule shares: LocalLoopService with type
     * scheduled_ifttt and the rule id in other_data.
     */
    public static void schedule(Ifttt ifttt, boolean justOneTimeSchedule) {
        App app = App.getInstance();
        Intent alarmIntent = new Intent(app, LocalLoopService.class);
        alarmIntent.putExtra("type", "scheduled_ifttt");
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alarmIntent.putExtra("other_data", ifttt.getId());

        TimeInfo timeInfo = ifttt.getTimeInfo();
        if (timeInfo != null && timeInfo.isRepeating()) {
            // days holds seven flags, Monday at index 0 through Sunday at index 6, and a value of
            // 1 selects the day. The array must hold at least seven entries. A repeating rule with
            // no day selected sets no alarm.
            int[] days = timeInfo.getDays();
            
            if (days[0] == 1)  // monday
                scheduleNextOccurrenceForDay(ifttt, Calendar.MONDAY, alarmIntent, justOneTimeSchedule);
            if (days[1] == 1)  // tuesday
                scheduleNextOccurrenceForDay(ifttt, Calendar.TUESDAY, alarmIntent, justOneTimeSchedule);
            if (days[2] == 1)  // wednesday
                scheduleNextOccurrenceForDay(ifttt, Calendar.WEDNESDAY, alarmIntent, justOneTimeSchedule);
            if (days[3] == 1) // thursday
                scheduleNextOccurrenceForDay(ifttt, Calendar.THURSDAY, alarmIntent, justOneTimeSchedule);
            if (days[4] == 1) // friday
                scheduleNextOccurrenceForDay(ifttt, Calendar.FRIDAY, alarmIntent, justOneTimeSchedule);
            if (days[5] == 1) // saturday
                scheduleNextOccurrenceForDay(ifttt, Calendar.SATURDAY, alarmIntent, justOneTimeSchedule);
            if (days[6] == 1) // sunday
                scheduleNextOccurrenceForDay(ifttt, Calendar.SUNDAY, alarmIntent, justOneTimeSchedule);
        } else {
            // check expiry
            Date nowDate = new Date();
            // A missing TimeInfo, or a stored date that is already past, ends the call without an
            // alarm. The check uses the stored date as it is, before the rule's hour and minute
            // are applied.
            if (timeInfo == null || nowDate.after(timeInfo.getDate())) {
                Timber.d("Reverted an expired scheduled ifttt; id# " +  ifttt.getId());
                return;
            } 

            scheduleOneTimeIfttt(ifttt, alarmIntent, timeInfo, justOneTimeSchedule);    
        }
        
    } /* END schedule */


}
