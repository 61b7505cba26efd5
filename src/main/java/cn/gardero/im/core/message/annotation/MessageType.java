/*
 * Annotation type that only declares three int codes: 1, 2 and 3.
 */
package cn.gardero.im.core.message.annotation;

public @interface MessageType {
    int ADD = 1;
    int REMOVE = 2;
    int UPDATE = 3;
}
