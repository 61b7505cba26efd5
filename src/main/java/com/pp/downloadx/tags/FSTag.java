package com.pp.downloadx.tags;

/**
 * Marks the FlyStream classes that speak the engine's message protocol: the numbered messages that
 * ServiceClient sends to FlyStreamService and that come back to DTaskManager.
 */
public interface FSTag {
}
