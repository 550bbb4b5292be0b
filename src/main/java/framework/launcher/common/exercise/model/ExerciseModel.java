package framework.launcher.common.exercise.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The exercise (activity) entry's model. It keeps the online switches of the entry in the
 * "exercise_config" preferences: whether it shows, and how long it stays closed after the user
 * closes it.
 */
public class ExerciseModel {

    private static final String PREFS = "exercise_config";
    private static final String KEY_CLOSE_GAP_TIME = "close_gap_time";
    private static final String KEY_SWITCH_SHOW = "switch_show";

    private static ExerciseModel instance;

    private final SharedPreferences prefs;

    private ExerciseModel(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ExerciseModel getInstance(Context context) {
        if (instance == null) {
            instance = new ExerciseModel(context);
        }
        return instance;
    }

    public void setCloseGapTime(long closeGapTime) {
        prefs.edit().putLong(KEY_CLOSE_GAP_TIME, closeGapTime).apply();
    }

    public void setSwitchShow(boolean switchShow) {
        prefs.edit().putBoolean(KEY_SWITCH_SHOW, switchShow).apply();
    }
}
