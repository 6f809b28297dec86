package melrano.film.movie.actress.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>
 * {@code MySharedPreference} keeps the app's settings (language, cached feed, user account,
 * flags) in one private preferences file. Keys are the ones in {@link Constants}.
 */
public class MySharedPreference {
    private static final String PREF_NAME = "melrano_prefs";
    private final SharedPreferences sharedPreferences;

    private MySharedPreference(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Every instance reads and writes the same preferences file of the application.
     */
    public static MySharedPreference getInstance(Context context) {
        return new MySharedPreference(context);
    }

    public void saveData(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Returns null until a value is saved under the key.
     */
    public String getData(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void saveData(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns true until a value is saved under the key, so a flag such as "isfirst" holds on
     * the first launch.
     */
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, true);
    }

    public void saveIntData(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Returns 0 until a value is saved under the key.
     */
    public int getIntData(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void saveFloatData(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    /**
     * Returns 0 until a value is saved under the key.
     */
    public float getFloatData(String key) {
        return sharedPreferences.getFloat(key, 0);
    }

    /**
     * The chosen language name, such as "tamil"; "english" until one is chosen.
     */
    public String getLanguage() {
        return sharedPreferences.getString(Constants.KEY_SELECTED_LANG, Constants.LANG_ENGLISH);
    }
}
