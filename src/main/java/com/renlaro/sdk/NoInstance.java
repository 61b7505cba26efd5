/*
 * Declares a final class whose only constructor is private, so no other class can create one.
 */
package com.renlaro.sdk;

/**
 * 不要试图去实例化我。
 *
 */
public final class NoInstance {
    private NoInstance() {
    }
}
