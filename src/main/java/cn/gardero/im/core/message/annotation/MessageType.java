package cn.gardero.im.core.message.annotation;

public @interface MessageType {
    int ONE = 1;
    int TWO = 2;
    int THREE = 3;
}
