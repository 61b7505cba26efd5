package app.mtop.client;

import app.mtop.call.Call;
import app.mtop.call.Converter;
import app.mtop.impl.MtopCallFactory;
import app.mtop.service.ServiceMethod;

import java.lang.reflect.Proxy;

import mtopsdk.mtop.intf.Mtop;

/**
 * The request client. create gives a proxy of an annotated service interface: each call of one of its methods
 * becomes a ServiceMethod, a Call from the call factory, and the value that the converter chosen for the method's
 * return type makes of that call. Built with new ClientConfig.Builder(mtop).
 */
public class ClientConfig {

    private final Call.CallFactory callFactory;
    private final Converter.ConverterFactory converterFactory;

    private ClientConfig(Call.CallFactory callFactory, Converter.ConverterFactory converterFactory) {
        this.callFactory = callFactory;
        this.converterFactory = converterFactory;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return service.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                    default:
                        return method.invoke(this, args);
                }
            }
            ServiceMethod serviceMethod = new ServiceMethod(this, method, args, converterFactory);
            Converter<?> converter = serviceMethod.getConverter();
            if (converter == null) {
                throw new IllegalArgumentException("No converter for " + method.getGenericReturnType()
                        + " of " + service.getSimpleName() + "." + method.getName());
            }
            return converter.convert(callFactory.newCall(serviceMethod));
        });
    }

    public static class Builder {
        private final Mtop mtop;
        private Converter.ConverterFactory converterFactory;

        public Builder(Mtop mtop) {
            this.mtop = mtop;
        }

        /** The factory asked first for each return type; ResponseConverterFactory answers for Call. */
        public Builder addConverterFactory(Converter.ConverterFactory converterFactory) {
            this.converterFactory = converterFactory;
            return this;
        }

        public ClientConfig build() {
            return new ClientConfig(MtopCallFactory.create(mtop), converterFactory);
        }
    }
}
