package learnto.draw.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers in SharedPreferences whether the onboarding slides have been seen. Until
 * setFirstTimeLaunch(false) is called, every launch counts as the first.
 */
public class LaunchGate {

    private static final String PREFS_NAME = "launch_gate";
    private static final String KEY_FIRST_TIME_LAUNCH = "isFirstTimeLaunch";
    private final SharedPreferences preferences;

    public LaunchGate(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstTimeLaunch() {
        return preferences.getBoolean(KEY_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        preferences.edit().putBoolean(KEY_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }
}
