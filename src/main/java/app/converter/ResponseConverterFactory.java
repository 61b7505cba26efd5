/*
 * Converter factory that handles only types whose raw class is Call, giving a pass-through
 * converter that reports Call as its response type and returns its input unchanged.
 */
package app.converter;

import app.mtop.client.ClientConfig;
import app.mtop.call.Call;
import app.mtop.call.Converter;
import app.util.TypeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Desc Converter 工厂的一个实现，支持respone 类型转换
 */
public class ResponseConverterFactory extends Converter.ConverterFactory {
    @Override
    public Converter<Call> createConverter(Type type, Annotation[] methodAnnotations, ClientConfig config) {
        Class<?> rawType = TypeUtils.getRawType(type);
        // Every other raw type gives null, e.g. List for List<String>.
        if (rawType != Call.class) {
            return null;
        }
        return new Converter<Call>() {
            @Override
            public Type responseType() {
                return Call.class;
            }

            @Override
            public Call convert(Call body) {
                return body;
            }
        };
    }
}
