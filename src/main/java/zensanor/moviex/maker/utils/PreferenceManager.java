/*
 * Wraps one SharedPreferences file, held in a static field, behind getters and setters for two int
 * counters and a colour. Writes go through apply, so they return at once and the file is written
 * in the background.
 */
package zensanor.moviex.maker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Counters and a colour kept in SharedPreferences, read and written through static calls.
 * MakerApplication.onCreate calls init with the application context.
 */
public class PreferenceManager {
    /**
     * Stays null until init runs, and every getter and setter dereferences it, so none of them may
     * be called before init.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("PhotoSlideshow", Context.MODE_PRIVATE);
    }

    public static int getCounter() {
        return preferences.getInt("counter", 0);
    }

    public static void setCounter(int counter) {
        preferences.edit().putInt("counter", counter).apply();
    }

    public static int getSelectionCounter() {
        return preferences.getInt("selection_counter", 0);
    }

    public static void setSelectionCounter(int counter) {
        preferences.edit().putInt("selection_counter", counter).apply();
    }

    public static int getColor() {
        return preferences.getInt("color", Color.BLACK);
    }
}
