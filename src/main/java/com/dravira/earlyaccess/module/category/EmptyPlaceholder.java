package com.dravira.earlyaccess.module.category;

/**
 * Declares a class with no fields or methods.
 */
public class EmptyPlaceholder {
}
