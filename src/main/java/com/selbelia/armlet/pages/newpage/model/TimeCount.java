/*
 * Extends CountDownTimer and forwards each tick and the final finish to a CallBack set after
 * construction. If no callback is set, both events are ignored.
 */
package com.selbelia.armlet.pages.newpage.model;

import android.os.CountDownTimer;

public class TimeCount extends CountDownTimer {
    private CallBack callBack;
    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
    }
    /**
     * The field is read at each event, so setting or replacing the callback while the timer runs
     * takes effect from the next tick.
     */
    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }
    @Override
    public void onTick(long millisUntilFinished) {
       if(callBack != null){
           callBack.onTick(millisUntilFinished);
       }
    }

    @Override
    public void onFinish() {
        if(callBack != null){
            callBack.onFinish();
        }
    }
    public interface CallBack {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
