package com.bralefen.sdk.hjbase.base;

/**
 * Marker for classes and interfaces the partner app calls by name, so code shrinking keeps them.
 */
public interface KeepProguard {
}
