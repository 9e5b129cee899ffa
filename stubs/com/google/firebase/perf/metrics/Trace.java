// Stand-in for Firebase Performance's Trace (firebase-perf, not served here): start and stop record
// nothing.
package com.google.firebase.perf.metrics;

public class Trace {

    private Trace() {
    }

    public static Trace create(String name) {
        return new Trace();
    }

    public void start() {
    }

    public void stop() {
    }
}
