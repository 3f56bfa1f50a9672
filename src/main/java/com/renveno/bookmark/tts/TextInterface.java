/*
 * Controls for stepping through text: seeking, skipping, reading text by index and restoring
 * position.
 */
package com.renveno.bookmark.tts;

public interface TextInterface {
    boolean fastForward();
    boolean rewind();
    long getTime();
    long getTotalDuration();
    boolean skipToPrevious();
    boolean skipToNext();
    String getText(int i);
    boolean next();
    void restoreFromStart();
    void restoreCurrent();
}
