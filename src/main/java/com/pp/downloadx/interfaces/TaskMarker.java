/*
 * Empty marker interface with no methods, used only to tag implementing types.
 */
package com.pp.downloadx.interfaces;

public interface TaskMarker {
}
