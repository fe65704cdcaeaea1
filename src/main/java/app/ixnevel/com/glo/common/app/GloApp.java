/*
 * Application subclass that sets up ActiveAndroid and publishes itself as a static instance in
 * onCreate, then registers an activity lifecycle callback handler. It keeps app-wide MBO,
 * recruitment and notification counts as strings, a static foreground or pause state, and one
 * lazily built Analytics tracker. The static accessors depend on onCreate having run first.
 */
package app.ixnevel.com.glo.common.app;

import android.app.Application;
import android.content.Context;

import app.ixnevel.com.glo.R;

import com.activeandroid.ActiveAndroid;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GloApp extends Application {
    /**
     * Starts as "0", while RecruitmentCount and NotificationsCount stay null until their setters
     * are called.
     */
    private String MBOCount = "0";

    public static int PAUSE_STATE=1;
    public static int FOREGROUND_STATE=0;
    /**
     * Public and non-final, so any code can change it directly as well as through
     * setApplicationCurrentState; it starts as FOREGROUND_STATE.
     */
    public static int applicationCurrentState=FOREGROUND_STATE;
    private String RecruitmentCount;

    public String getMBOCount() {
        return MBOCount;
    }

    public void setMBOCount(String MBOCount) {
        this.MBOCount = MBOCount;
    }

    public String getRecruitmentCount() {
        return RecruitmentCount;
    }

    public void setRecruitmentCount(String recruitmentCount){
        this.RecruitmentCount=recruitmentCount;
    }

    private String NotificationsCount;

    public static GloApp getAppInstance() {
        return mAppInstance;
    }
    private static GloApp mAppInstance;
    private Tracker mTracker;
    public static Context getContext()
    {
        // Dereferences mAppInstance, so a call before onCreate has run throws
        // NullPointerException.
        return mAppInstance.getApplicationContext();

    }
    public String getNotificationsCount() {
        return NotificationsCount;
    }
    public void setNotificationsCount(String notificationsCount) {
        NotificationsCount = notificationsCount;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
        // Until this assignment runs, getAppInstance returns null.
        mAppInstance=this;
        this.registerActivityLifecycleCallbacks(new ApplicationLifecycleManager());


    }

    public static int getApplicationCurrentState() {
        return applicationCurrentState;
    }

    public static void setApplicationCurrentState(int mState) {
        applicationCurrentState = mState;
    }


    /**
     * Synchronized so concurrent first calls build only one tracker from the R.xml.app_tracker
     * configuration; later calls reuse it.
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.app_tracker);
        }
        return mTracker;
    }

}
