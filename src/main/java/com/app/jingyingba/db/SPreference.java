/*
 * Lazily opens the private preferences file named user once and returns that same
 * SharedPreferences object to every caller.
 */
package com.app.jingyingba.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.jingyingba.activity.MyApplication;

public class SPreference {

    private static volatile SharedPreferences instance;

    public static SharedPreferences getInstance() {
        /* 双重校验加锁，解决并发问题 */
        if (instance == null) {
            synchronized (SPreference.class) {
                // The field is checked again inside the lock because another thread may have
                // created it while this one waited.
                if (instance == null) {
                    instance = MyApplication.getContext().getSharedPreferences(
                            "user", Context.MODE_PRIVATE);
                }
            }
        }
        return instance;
    }
}
