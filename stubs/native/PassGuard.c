/* Stand-in for the PassGuard SDK native library (libPassGuard.so); the Java side needs only that it loads. */
