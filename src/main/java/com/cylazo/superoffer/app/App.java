/*
 * Order matters in onCreate: UserSession and xUtils are set up before any screen can use them, the
 * chat notification receiver comes next, and the version fields are filled last.
 */
package com.cylazo.superoffer.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cylazo.superoffer.module.chart.ChatNotificationReceiver;
import com.cylazo.superoffer.utils.UserSession;

import org.xutils.x;

/**
 * The application: sets up the session store and xUtils' database, and exposes the installed version.
 */
public class App extends Application {

    /**
     * Empty until onCreate reads the package info; RequestSender puts versionName into every
     * signed request's productid.
     */
    public static String versionName = "";
    public static String versionCode = "";

    @Override
    public void onCreate() {
        super.onCreate();
        UserSession.init(this);
        x.Ext.init(this);
        new ChatNotificationReceiver(this);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            // versionCode is stored as text; if the package lookup fails, both fields stay empty.
            versionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
