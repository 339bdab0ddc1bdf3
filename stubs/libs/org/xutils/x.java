// Stand-in for xUtils3 (org.xutils), not served here: the entry point to view injection and to the
// local database.
package org.xutils;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public final class x {

    private static final ViewInjector VIEW = new ViewInjector();
    private static final Map<String, DbManager> DBS = new HashMap<>();

    public static ViewInjector view() {
        return VIEW;
    }

    /** One DbManager per database name, over the application set by Ext.init. */
    public static synchronized DbManager getDb(DbManager.DaoConfig config) {
        DbManager db = DBS.get(config.dbName);
        if (db == null) {
            db = new DbManager(Ext.app, config);
            DBS.put(config.dbName, db);
        }
        return db;
    }

    public static class Ext {
        private static Application app;

        public static void init(Application application) {
            app = application;
        }
    }
}
