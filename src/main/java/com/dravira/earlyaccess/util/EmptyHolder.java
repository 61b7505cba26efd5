/*
 * Declares an empty public class with no fields or methods.
 */
package com.dravira.earlyaccess.util;

public class EmptyHolder {
}
