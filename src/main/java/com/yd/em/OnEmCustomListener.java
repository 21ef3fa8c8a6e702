package com.yd.em;

/**
 * A task's custom behaviour, kept by EmConfig under the task's key.
 */
public interface OnEmCustomListener {
}
