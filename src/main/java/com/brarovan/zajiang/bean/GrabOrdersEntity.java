/*
 * Tracks one order's grab window as start and end epoch milliseconds, plus a CountDownTimer that
 * is only stored here and never started or cancelled. getMaxSec turns the window into seconds,
 * getCurrSec turns the time left on the clock into seconds, and isGrabing tests whether now lies
 * inside the window; all three assume both times are set.
 */
package com.brarovan.zajiang.bean;

import android.os.CountDownTimer;

public class GrabOrdersEntity {
    private long oId;
    private long startTimeMs;   //单位是毫秒
    private long endTimeMs;

    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    public void setCountDownTimer(CountDownTimer countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    private CountDownTimer countDownTimer;


    public long getoId() {
        return oId;
    }

    public void setoId(long oId) {
        this.oId = oId;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public void setStartTimeMs(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    public long getEndTimeMs() {
        return endTimeMs;
    }

    public void setEndTimeMs(long endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    // Whole seconds between start and end, rounded up
    public int getMaxSec(){
        int maxSec;
        // Example: start 0 and end 2500 give 2500 % 1000 = 500, so the result is 2500 / 1000 = 2,
        // plus 1, which is 3.
        maxSec = (endTimeMs - startTimeMs) % 1000 == 0 ? (int) ((endTimeMs - startTimeMs) / 1000) : (int) ((endTimeMs - startTimeMs) / 1000) + 1;
        return maxSec;
    }

    // Whole seconds left until end, rounded up
    public int getCurrSec(){
        int currSec;
        long currMs = System.currentTimeMillis();
        // Past the end, truncation toward zero skews this: 1500 ms late gives -1 + 1 = 0, and 2000
        // ms late gives -2.
        currSec = (endTimeMs - currMs) % 1000 == 0 ? (int) ((endTimeMs - currMs) / 1000) : (int) ((endTimeMs - currMs) / 1000) + 1;
        return currSec;
    }

    public boolean isGrabing() {
        long nowMs = System.currentTimeMillis();
        // Both bounds are exclusive, so the exact start or end millisecond counts as not grabbing.
        if (nowMs < endTimeMs && nowMs > startTimeMs) {
            return true;
        } else
            return false;
    }
}
