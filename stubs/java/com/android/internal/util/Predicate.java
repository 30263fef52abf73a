package com.android.internal.util;

/**
 * Stand-in for the platform's hidden com.android.internal.util.Predicate, which ACRA 4.9.2 (the
 * crash reporter Pm25Application sets up) uses when it reads the process name; Android 11 and the
 * SDK 35 runtime no longer hold it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
