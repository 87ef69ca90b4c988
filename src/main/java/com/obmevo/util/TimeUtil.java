/*
 * Formats the current time as strings and derives local time-of-day values from epoch
 * milliseconds, using the default time zone through SimpleDateFormat and Calendar. getDelay builds
 * on getMuniteForDay to compute how long until a given time of day comes round again.
 */
package com.obmevo.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    public static String getFileName(){
            long time = System.currentTimeMillis();
            // Uses dashes instead of colons so the result can serve as a file name.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String date = format.format(new Date(time));
            return date; 
        
    }
    
    
    public static String getDateEN() 
    { 
            long time = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = format.format(new Date(time));
            return date; 
        
    }

    /**
     * Minutes since local midnight: 13:45 gives 13*60+45 = 825.
     */
    public static int getMuniteForDay(long time ){
    	return getTimeForHour(time)*60+getTimeForMinute(time);
    }

    public static int getSecondForDay(long time ){
    	// The seconds come straight from the epoch value, which matches local seconds when the
    	// zone offset is whole minutes; 13:45:30 gives 49530.
    	return (getTimeForHour(time)*60+getTimeForMinute(time))*60+(int)(time/1000%60);
    }
    public static int getTimeForHour(long time){
    	Calendar cal = Calendar.getInstance();
		Date date = new Date(time);
		cal.setTime(date);
		return cal.get(Calendar.HOUR_OF_DAY);
    }
    public static int getTimeForMinute(long time){
    	Calendar cal = Calendar.getInstance();
		Date date = new Date(time);
		cal.setTime(date);
		return cal.get(Calendar.MINUTE);
    }

    /**
     * timeTemp is in epoch seconds; the result is in milliseconds.
     */
    public  static long getDelay(long timeTemp) {
		timeTemp = timeTemp * 1000L;
		Date dt = new Date();
		long lgTime = dt.getTime();
		long lgDelay = timeTemp - lgTime;// 和当前时间差
		
		if (lgDelay < 0){ //时间已过去，按一天中的分钟数计算到下一次的间隔
			int muniteForDay1 = getMuniteForDay(timeTemp);
			int muniteForDay2 = getMuniteForDay(lgTime) ;			
			// Example: a target of 08:00 (480) and a current time of 09:30 (570) give
			// (1440-90)*60*1000 = 81,000,000 ms, or 22.5 hours. Seconds are ignored in this case.
			lgDelay = (1440-(muniteForDay2-muniteForDay1))*60*1000;  
		}
		return lgDelay;
	}
}
