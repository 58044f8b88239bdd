package com.aldetec.coloringgametemplate.helper;

/**
 * Reads and writes the settings kept in Constant.sharedPreferences.
 */
public class SharedPreferencesHelper
{
    /**
     * Flags such as music, sound and first_run are true until they are set false.
     */
    public static boolean getBoolSharedPreferences(String key)
    {
        return Constant.sharedPreferences.getBoolean(key, true);
    }

    /**
     * Counters, such as a picture's share counter, start at 0.
     */
    public static int getIntSharedPreferences(String key)
    {
        return Constant.sharedPreferences.getInt(key, 0);
    }

    public static void setSharedPreferences(String key, boolean value)
    {
        Constant.sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static void setSharedPreferences(String key, int value)
    {
        Constant.sharedPreferences.edit().putInt(key, value).apply();
    }
}
