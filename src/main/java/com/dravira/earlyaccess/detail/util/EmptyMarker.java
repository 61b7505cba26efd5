package com.dravira.earlyaccess.detail.util;

/**
 * 占位用
 */

public class EmptyMarker {
}
