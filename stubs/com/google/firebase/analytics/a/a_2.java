package com.google.firebase.analytics.a;

/**
 * Stand-in for Firebase's analytics connector type.
 */
public interface a_2 {
}
