// Small replacement for the PreferenceFile helper: a named SharedPreferences file whose typed
// values (String, Integer, Long, Float, Boolean, by their default's type) are read and written
// through SharedPreference objects. init(Context) gives it the application context.
package com.android.ex.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceFile {
    private static Context sContext;
    private final String mName;
    private final int mMode;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public PreferenceFile(String name, int mode) {
        mName = name;
        mMode = mode;
    }

    SharedPreferences prefs() {
        if (sContext == null) throw new IllegalStateException("PreferenceFile.init(Context) has not been called");
        return sContext.getSharedPreferences(mName, mMode);
    }

    public <T> SharedPreference<T> value(String key, T defaultValue) {
        return new SharedPreference<>(key, defaultValue);
    }

    public class SharedPreference<T> {
        private final String mKey;
        private final T mDefault;

        SharedPreference(String key, T defaultValue) {
            mKey = key;
            mDefault = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            SharedPreferences p = prefs();
            if (!p.contains(mKey)) return mDefault;
            Object d = mDefault;
            if (d instanceof Integer) return (T) Integer.valueOf(p.getInt(mKey, (Integer) d));
            if (d instanceof Long) return (T) Long.valueOf(p.getLong(mKey, (Long) d));
            if (d instanceof Float) return (T) Float.valueOf(p.getFloat(mKey, (Float) d));
            if (d instanceof Boolean) return (T) Boolean.valueOf(p.getBoolean(mKey, (Boolean) d));
            return (T) p.getString(mKey, (String) d);
        }

        public void put(T value) {
            SharedPreferences.Editor e = prefs().edit();
            if (value == null) e.remove(mKey);
            else if (value instanceof Integer) e.putInt(mKey, (Integer) value);
            else if (value instanceof Long) e.putLong(mKey, (Long) value);
            else if (value instanceof Float) e.putFloat(mKey, (Float) value);
            else if (value instanceof Boolean) e.putBoolean(mKey, (Boolean) value);
            else e.putString(mKey, value.toString());
            e.apply();
        }
    }
}
