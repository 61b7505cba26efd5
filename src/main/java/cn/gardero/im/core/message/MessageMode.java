/*
 * Annotation grouping two int mode values, 1 and 2.
 */
package cn.gardero.im.core.message;

public @interface MessageMode {

    int MODE_FIRST = 1;

    int MODE_SECOND = 2;
}
