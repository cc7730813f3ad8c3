/*
 * Enumerates Activity or Fragment lifecycle stages, from creation through destruction, as plain
 * constants with no behavior.
 */
package com.teltetra.cloud.http;

/**
 * ================================================
 * Describe：{@link android.app.Activity} 或 {@link android.support.v4.app.Fragment} 的生命周期事件
 * ================================================
 */
public enum ActivityLifeCycleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
