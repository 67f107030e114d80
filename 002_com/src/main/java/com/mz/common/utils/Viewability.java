/*
 * Measures what percent of one view is on screen and reports changes and impressions through
 * ViewAbleListener. request stores the view and starts check, which schedules a measurement
 * initCheckTime later, and again after every scroll change in the view tree. getViewPercentCheck
 * compares each percent with the last reported state and calls visible or hide only on a change.
 * Reaching impressionCheckPercent sets isImpression and schedules a runnable that calls impression
 * only if the flag still holds and the app is in the foreground; dropping below it clears the flag
 * and cancels the runnable.
 */
package com.mz.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mz.common.MZUtils;
import com.mz.common.MzLog;

import java.text.SimpleDateFormat;

public class Viewability {

    /**
     * Only logged in impressionCheck; it changes no delay.
     */
    public void setViewLoadingTime(long viewLoadingTime) {
        this.viewLoadingTime = viewLoadingTime;
    }

    /**
     * Delays are in milliseconds and the threshold in percent. oldStatus and oldPercent hold the
     * last reported state, compared as "status_percent" strings.
     */
    private long impressionCheckTime = 1000l;
    private long impressionCheckPercent = 50l;
    private long initCheckTime = 500l;
    private long viewLoadingTime = 0l;

    private boolean isImpression = false;

    private View checkView;
    private int oldPercent = -1;
    private String oldStatus = "none";

    private Context ctx;
    private boolean isStart = false;

    private ViewTreeObserver viewTreeObserver;
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

    private Runnable checkRunnable = null;
    private Handler checkHandler = null;

    private ViewAbleListener viewAbleListener;
    private Handler impCheckHandler;
    private Runnable impCheckRunnable;

    public ViewAbleListener getViewAbleListener() {
        return viewAbleListener;
    }

    public void setViewAbleListener(ViewAbleListener viewAbleListener) {
        this.viewAbleListener = viewAbleListener;
    }

    public void setImpressionCheckTime(long impressionCheckTime) {
        this.impressionCheckTime = impressionCheckTime;
    }

    // viewability 인터페이스
    public interface ViewAbleListener{
        public void impression();
        public void visible(int percent);
        public void hide();
    }

    /**
     * new Handler() binds to the calling thread's Looper and throws on a thread without one.
     * checkView is still null here, so stop() only clears fields.
     */
    public Viewability(Context ctx){
        MzLog.d("Viewability init");
        this.ctx = ctx;
        stop();
        checkView = null;
        impCheckHandler = new Handler();
    }

    public void destroy(){
        MzLog.d("Viewability destroy");
        stop();
        impressionDestroy();
    }

    public void request(View v){
        MzLog.d("Viewability request");
        this.checkView = v;
        check();
    }

    private String getCurrentTime(){
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy_MM-dd-HH-mm-ss");
        long time = System.currentTimeMillis();
        String strNow = sdfNow.format(time);
        return strNow;
    }

    /**
     * oldStatus "hide" makes the next visible measurement differ and be reported; inside
     * getViewPercentCheck the "visible" written afterwards replaces it.
     */
    private void impressionDestroy(){
        if(impCheckRunnable!=null) {
            MzLog.e("IMPRESSION DESTROY");
            impCheckHandler.removeCallbacks(impCheckRunnable);
            impCheckRunnable = null;
        }
        oldStatus = "hide";
    }

    /**
     * Nulling viewTreeObserver is what lets check register a new scroll listener.
     */
    private void stop(){
        MzLog.d("Viewability  stop");
        isStart = false;
        if(checkHandler != null) {
            checkHandler.removeCallbacks(checkRunnable);
        }
        checkRunnable = null;
        checkHandler = null;

        if(checkView!=null) {
            viewTreeObserver = checkView.getViewTreeObserver();
            viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener);
            onScrollChangedListener = null;
            viewTreeObserver = null;
        }
    }

    private void check(){
        MzLog.d("Viewability  check");
        stop();
        isStart = true;
        checkHandler = new Handler();
        visibleCheck();

        if (viewTreeObserver == null) {
            viewTreeObserver = checkView.getViewTreeObserver();
            onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                public void onScrollChanged() {
                    visibleCheck();
                }
            };
            viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener);
        }
    }

    // impressionCheckTime 후 impression 요청
    private void impressionCheck() {
        // Cancelling first makes each call restart the wait: a view moving from 60% to 70% before
        // the run fires pushes the impression back by the whole wait.
        impressionDestroy();
        if (impCheckRunnable == null) {
            impCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    MzLog.e("------> IMP TRY CURRENT TIME " + getCurrentTime());
                    if (getViewAbleListener() != null) {
                        if (isImpression) {
                            if (MZUtils.isForeground(ctx)) {
                                MzLog.e("-----------> IMP SHOUT CURRENT TIME " + getCurrentTime());
                                getViewAbleListener().impression();
                            } else {
                                MzLog.e("-----------> BACKROUND CURRENT TIME " + getCurrentTime());
                            }
                        } else {
                            MzLog.e("-----------> IMP FAIL CURRENT TIME " + getCurrentTime());
                        }
                    }
                    // Only the fired runnable is dropped: the view's status stays, so a later check at
                    // the same percent reports nothing again.
                    impCheckRunnable = null;
                }
            };

            MzLog.d("berfore viewLoadingTime : " + viewLoadingTime);
            MzLog.d("berfore viewLoadingTime impressionCheckTime: " + impressionCheckTime);

            // The wait is shortened by initCheckTime because the percent check was already delayed
            // that long. The field keeps its value, so with the defaults every call waits 500 ms.
            long impressionWait;
            if(impressionCheckTime>=initCheckTime){
                impressionWait = impressionCheckTime - initCheckTime;
            }else{
                impressionWait = 0;
            }

            MzLog.d("viewLoadingTime : " + viewLoadingTime);
            MzLog.d("viewLoadingTime impressionCheckTime: " + impressionWait);
            impCheckHandler.postDelayed(impCheckRunnable, impressionWait);
        }
    }

    //화면에 노출되는 visible percent 체크 ( initCheckTime 후에 )
    public void visibleCheck() {
        // A missing or detached view ends checking, scroll listener included. After stop
        // checkHandler is null, so nothing is posted; otherwise each scroll event posts one more
        // measurement, and checkRunnable keeps only the newest.
        if (checkView == null || checkView.getParent() == null) {
            MzLog.e("visibleCheck stop");
            stop();
        } else {
            if (checkHandler != null) {
                checkRunnable = new Runnable() {
                    @Override
                    public void run() {
                        getViewPercentCheck();
                    }
                };
                checkHandler.postDelayed(checkRunnable, initCheckTime);
            }
        }
    }

    // check view percent
    public int getViewPercentCheck(){

        // Returns the visible percent, or -1 when not started, without a view, detached or hidden.
        if(!isStart){
            MzLog.e("---> isStart is false");
            return -1;
        }
        if(checkView==null){
            MzLog.e("---> checkview is null");
            return -1;
        }
        if(checkView.getParent()==null){
            MzLog.e("---> checkviewParent is null");
            return -1;
        }

        // getLocalVisibleRect overwrites temp2 and returns false when no part of the view is
        // visible.
        Rect temp2 = new Rect();
        ((View)checkView.getParent()).getHitRect(temp2);
        if(checkView.getLocalVisibleRect(temp2)){
            Log.d("MZ", "IN!!!");
            if(checkView.isShown()){

                Rect temp = new Rect();
                checkView.getGlobalVisibleRect(temp);
                // Example: a 1080x300 view with 1080x150 on screen gives 162000*100/324000 = 50,
                // meeting the default threshold; the int cast truncates, so 49.9 becomes 49.
                double visibleArea = temp.width() * temp.height(); // visible only
                double origArea = checkView.getWidth() * checkView.getHeight(); //  visible + invisible
                int curPercent = (int) ((visibleArea * 100) / origArea);

                MzLog.e("-> SHOW!!! [ VIEW : " + visibleArea + " / TOTAL" + origArea + " ] / ( PER : " + curPercent + "% )");

                // "visible_50" after "visible_50" calls nothing, while a new percent or a return
                // from "hide_-1" calls visible. The listener must be set, as these calls do not
                // check for null.
                String oldstatus = oldStatus +"_"+ oldPercent;
                String status = "visible" +"_"+ curPercent;
                MzLog.e("status---> " + status);
                MzLog.e("oldstatus---> " + oldstatus);
                if(!status.equals(oldstatus)) { // 화면에 변화가 생겼을때만 리스너 호출
                    // visible
                    getViewAbleListener().visible(curPercent);
                    if (curPercent >= impressionCheckPercent) {
                        isImpression = true;
                        MzLog.e("--> IMP CATCH CURRENT TIME " + getCurrentTime() + " ( PER : " + curPercent + "% )");
                        impressionCheck();
                    } else {
                        if (isImpression) {
                            MzLog.e("---------------------------------------> IMPRESSION CANCEL! ");
                        }
                        isImpression = false;
                        impressionDestroy();
                    }
                }
                // Written after the listener calls, so the "hide" set by impressionDestroy a
                // moment earlier does not survive a visible measurement.
                oldStatus = "visible";
                oldPercent = curPercent;
                return curPercent;

            }else{
                MzLog.e("---> checkView no show");
                // hide is reported once per hidden stretch, and oldPercent -1 makes the next
                // visible measurement count as a change.
                if(!"hide".equals(oldStatus)){
                    MzLog.e("---> HIDE");
                    getViewAbleListener().hide();
                }
                oldStatus = "hide";
                oldPercent = -1;
                return -1;
            }
        } else{
            Log.d("MZ", "OUT!!!");
            if(!"hide".equals(oldStatus)){
                getViewAbleListener().hide();
            }
            oldStatus = "hide";
            oldPercent = -1;
            return -1;
        }
    }

}
