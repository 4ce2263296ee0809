/*
 * Measures elapsed wall-clock milliseconds for numbered timers and keeps a per-timer average.
 * startTimer records a named start time under an id; stopTime reads the elapsed time, feeds it to
 * that id's AverageCalc and returns it; getAvg reads the average. Both maps are static and shared
 * by all callers.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

import java.util.HashMap;

public class TimeTracer {
    static HashMap<Long,timeStamp> timeMap = new HashMap<Long, timeStamp>();
    static HashMap<Long,AverageCalc> avgMap = new HashMap<Long, AverageCalc>();

    static class timeStamp {

        Long time;
        public String name;

        public timeStamp(String s, Long aLong) {
            name = s;
            time = aLong;
        }

        public long stamp(long now) {
            return now-time
                    ;
        }
    }

    public static void startTimer(long id, String name) {
        timeMap.put(id, new timeStamp(name,System.currentTimeMillis()));
    }

    public static long stopTime(long id) {
        long ret = 0;
        if (timeMap.containsKey(id)) {

            // The start entry is kept, so stopping again measures from the same start.
            Long ts = timeMap.get(id).stamp(System.currentTimeMillis());

            if(avgMap.containsKey(id)) {
                avgMap.get(id).put(ts);

            }else{
                avgMap.put(id,new AverageCalc(ts, timeMap.get(id).name));
            }
            ret = ts;
        }
        // An id that was never started returns 0 and records no sample.
        return ret;
    }

    public static long getAvg(long id) {
        if(avgMap.containsKey(id)) {
                // Stays 0 until ten samples have been collected for this id.
                return avgMap.get(id).average;
        }else{
            return 0;
        }

    }

    static class AverageCalc {
        long average = 0 ;
        long[] samples = new long[10];
        int sampleIndex=0;
        String label;

        public AverageCalc(long t, String n) {
            put(t);
        }

        // recomputes the average each time ten samples have been collected
        public void put(long t) {
            samples[sampleIndex++]=t;
            if(sampleIndex>9) {
                sampleIndex=0;
                long avg = 0;
                for (long s : samples) {
                    avg += s;
                }
                // Mean of the latest full batch of ten: samples 10, 20, up to 100 sum to 550,
                // giving 55.
                average = avg / samples.length;
            }
        }
    }
}
