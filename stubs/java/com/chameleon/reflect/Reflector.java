/*
 * Stand-in for the obfuscated reflection helper com.chameleon.reflect.Reflector, which no registry
 * serves: the calls the app makes are handed on to jOOR's Reflect (org.jooq:joor).
 */
package com.chameleon.reflect;

import org.joor.Reflect;

public class Reflector {

    private final Reflect reflect;

    private Reflector(Reflect reflect) {
        this.reflect = reflect;
    }

    /** Wraps an object. */
    public static Reflector a(Object object) {
        return new Reflector(Reflect.on(object));
    }

    /** Wraps a class, by name. */
    public static Reflector g(String className) {
        return new Reflector(Reflect.onClass(className));
    }

    /** Reads a field. */
    public Reflector b(String name) {
        return new Reflector(reflect.field(name));
    }

    /** Calls a method. */
    public Reflector a(String name, Object... args) {
        return new Reflector(reflect.call(name, args));
    }

    /** The wrapped value. */
    public <T> T c() {
        return reflect.get();
    }
}
