package com.bravevan.archeryblack;

/**
 * Listener that ArcheryGameScreen hands to each ArcheryGame; it has no callbacks.
 */
public interface GameEventListener {
}
