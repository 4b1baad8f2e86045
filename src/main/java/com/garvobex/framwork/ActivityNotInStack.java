package com.garvobex.framwork;

/**
 * Marks an activity that SLApplication keeps out of its activity stack.
 */
public interface ActivityNotInStack {
}
