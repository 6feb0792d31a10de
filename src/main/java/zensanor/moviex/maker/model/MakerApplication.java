/*
 * Starts PreferenceManager with the application context when the process starts, before any
 * activity is created.
 */
package zensanor.moviex.maker.model;

import android.app.Application;

import zensanor.moviex.maker.utils.PreferenceManager;

public class MakerApplication extends Application {
    public static boolean enabled;

    public void onCreate() {
        super.onCreate();
        PreferenceManager.init(this);
    }
}
