package com.misavan.sdk.lifecycle;

/** Marks screens and lists that run their work in step with their own lifecycle. */
public interface LifecycleAware {
}
