/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.dravira.earlyaccess.module.search;

class SearchPlaceholder {
}
