/*
 * Turns a finished Call into the value a service method returns; ServiceMethod tries its custom
 * ConverterFactory first and falls back to ResponseConverterFactory when that gives null.
 */
package app.mtop.call;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import app.mtop.client.ClientConfig;

/**
 *  数据转换器，将Call的结果转换为Java对象给调用方。
 */
public interface Converter<T> {

    T convert(final Call call);

    Type responseType();

    /**
     * 转换器工厂。不同的工厂负责创建不同的转换器。
     */
    abstract class ConverterFactory {
        public abstract Converter<?> createConverter(
                Type type, final Annotation[] annotations, final ClientConfig config);
    }
}
