/*
 * Declares a public class with no declared fields or methods.
 */
package com.dravira.earlyaccess.util;

public class EmptyPlaceholder {
}
