package com.cydabex.customkeyboard.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The translator's persisted ints, kept in the app's SharedPreferences. The speaker check starts
 * at 1, so the first tap on a speaker speaks; the text and ad checks start at 0.
 */
public class SharedPreferencesValues {
    private final SharedPreferences preferences;

    public SharedPreferencesValues(Context context) {
        this.preferences = context.getSharedPreferences("translator_values", Context.MODE_PRIVATE);
    }

    public int getSpeakerCheck() {
        return this.preferences.getInt("speaker_check", 1);
    }

    public void setSpeakerCheck(int value) {
        this.preferences.edit().putInt("speaker_check", value).apply();
    }

    public int getTextCheck() {
        return this.preferences.getInt("text_check", 0);
    }

    public void setTextCheck(int value) {
        this.preferences.edit().putInt("text_check", value).apply();
    }

    public int getAdCheck() {
        return this.preferences.getInt("ad_check", 0);
    }

    public void setAdCheck(int value) {
        this.preferences.edit().putInt("ad_check", value).apply();
    }
}
