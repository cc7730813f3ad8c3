// Stand-in for MobSDK (com.mob), which no registry serves: only the members this app calls.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
