/*
 * Repeats a callback on an Android Handler at a fixed interval, counting down one step per run of
 * a single Runnable. The callback runs inside that Runnable before the next run is posted, so
 * calls never overlap. startHandler must come first: it creates the Handler on the calling
 * thread's Looper and removes any pending run before posting, so repeated starts keep a single
 * chain. reStartHandler relies on that Handler already existing, and stopHandler only removes
 * pending runs.
 */
package com.mobile.theoneplus.utils;

import android.os.Handler;

/**
 * 间隔时间重复执行的任务（不会造成任务重叠执行）
 */
public class TimeTaskLoopSingle {
    // 时间间隔 秒
    private int max_time = 8;
    private int refresh_time = max_time;
    // 定时器
    Handler handler;
    // 定时轮询
    Runnable runnable = new Runnable() {
        public void run() {
            // Worked example with max_time 8: the first run, posted at once, leaves 7, and runs at
            // 1 to 7 seconds leave 6 down to 0. The callback fires at 7 seconds, and the immediate
            // repost starts again at 7, so calls come every 7 seconds.
            refresh_time = refresh_time - 1;
            if (refresh_time > 0) {
                // 未到执行时间
                handler.postDelayed(runnable, 1 * 1000);
            } else {
                // 到执行时间
                // 设置时间
                refresh_time = max_time;
                // 执行任务操作
                if (myConnectCallBack != null) {
                    myConnectCallBack.getTimeConnect();
                }
                // 立即开始下一轮计时
                handler.post(runnable);
            }
        }
    };

    // 任务完成后回调
    private TimeConnectCallBack myConnectCallBack;
    public interface TimeConnectCallBack {
        void getTimeConnect();
    }

    /**
     * 开始定时器
     * @param second
     */
    public void startHandler(int second) {
        // Resets the countdown to the new interval before posting, so a loop already running
        // restarts from the full count.
        max_time = second;
        refresh_time = max_time;
        // 开始轮询任务
        startHandler();
    }

    /**
     * 开始定时器
     */
    public void startHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * 重新开始定时器
     */
    public void reStartHandler() {
        // Throws NullPointerException if called before startHandler or setHandler, because handler
        // is still null.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * 暂停定时器
     */
    public void stopHandler() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler mHandler) {
        this.handler = mHandler;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public TimeConnectCallBack getMyConnectCallBack() {
        return myConnectCallBack;
    }

    public void setMyConnectCallBack(TimeConnectCallBack myConnectCallBack) {
        this.myConnectCallBack = myConnectCallBack;
    }
}
