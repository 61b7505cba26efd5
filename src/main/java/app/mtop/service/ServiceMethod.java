/*
 * Describes one invocation of an annotated service method. The constructor picks a Converter from
 * the method's generic return type, then reads the method annotations into a fresh RequestConfig;
 * createConverter runs first, so an unsupported return type throws before any annotation is read.
 * MtopCall later calls buildRequestParams, which lays values from annotated arguments over that
 * same RequestConfig and returns it. Argument values such as headers, query parameters, data, or
 * the name and version from a RequestDo object therefore replace what the method annotations set.
 */
package app.mtop.service;

import app.mtop.client.ClientConfig;
import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.method.NeedEcode;
import app.mtop.annotation.method.NeedSession;
import app.mtop.client.annotation.option.ConnectTimeout;
import app.mtop.client.annotation.option.EcodeRequired;
import app.mtop.client.annotation.option.Header;
import app.mtop.client.annotation.option.Host;
import app.mtop.client.annotation.option.HttpMethod;
import app.mtop.client.annotation.option.JsonType;
import app.mtop.client.annotation.option.MaxRetries;
import app.mtop.client.annotation.option.Name;
import app.mtop.client.annotation.option.Protocol;
import app.mtop.client.annotation.option.QueryParam;
import app.mtop.client.annotation.option.RetryCount;
import app.mtop.client.annotation.option.RetryTimes;
import app.mtop.client.annotation.option.SessionRequired;
import app.mtop.client.annotation.option.SocketTimeout;
import app.mtop.client.annotation.option.UseCache;
import app.mtop.client.annotation.option.Version;
import app.mtop.annotation.param.Body;
import app.mtop.annotation.param.Headers;
import app.mtop.annotation.param.QueryParams;
import app.mtop.annotation.param.RequestDo;
import app.mtop.call.Converter;
import app.config2.RequestConfig;
import app.converter.ResponseConverterFactory;
import app.util.TypeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.util.ReflectUtil;
import mtopsdk.mtop.util.b_2;

public class ServiceMethod {

    private Converter converter;
    private Converter.ConverterFactory customFactory;
    private Converter.ConverterFactory defaultFactory;
    private ClientConfig config;
    private Method method;
    private Object[] args;
    /**
     * Created by parseAnnotations and then changed in place by buildRequestParams; callers receive
     * this same instance, not a copy.
     */
    private RequestConfig params;

    public ServiceMethod(ClientConfig config, Method method, Object[] args, Converter.ConverterFactory factory) {
        this.config = config;
        this.method = method;
        this.args = args;
        this.customFactory = factory;
        // Fallback used whenever the custom factory is absent or returns null.
        this.defaultFactory = new ResponseConverterFactory();
        this.converter = createConverter();
        this.parseAnnotations();
    }

    /**
     * parse method return type to determine which converter should be used.
     *
     * custom converter can be user define.
     */
    private Converter createConverter() {
        // The generic form keeps type arguments, so a List<Foo> return type reaches the factories
        // as a parameterized type rather than the raw List.
        Type returnType = method.getGenericReturnType();
        // When TypeUtils reports a type variable, the method is rejected with an
        // IllegalArgumentException whose message ends with the declaring class and method name.
        if (TypeUtils.containsTypeVariable(returnType)) {
            throw illegalArgument(
                    "Method return type must not include a type variable or wildcard: %s", returnType);
        }
        // Only primitive void is caught here; a Void return type passes on to the factories.
        if (returnType == void.class) {
            throw illegalArgument("Service methods cannot return void.");
        }

        Annotation[] annotations = method.getAnnotations();
        Converter converter = null;

        // The custom factory gets the first chance; the result is returned as is, even if the
        // default factory also gives null.
        if (customFactory != null) {
            converter = customFactory.createConverter(returnType, annotations, config);
        }
        if (converter == null) {
            converter = defaultFactory.createConverter(returnType, annotations, config);
        }

        return converter;
    }

    /**
     * parse method annotations
     */
    private void parseAnnotations() {
        // Each matched annotation sets one field; options whose annotation is absent keep
        // RequestConfig's initial values.
        params = new RequestConfig();
        Annotation[] annotations = method.getAnnotations();

        try {
            for (Annotation annotation : annotations) {
                Class<?> annotationType = annotation.annotationType();
                if (annotationType == ApiName.class) {
                    String uri = ((ApiName) annotation).value();
                    params.setAppKey(uri);

                } else if (annotationType == ApiVersion.class) {
                    String version = ((ApiVersion) annotation).value();
                    params.setAuthToken(version);

                } else if (annotationType == NeedEcode.class) {
                    boolean needEcode = ((NeedEcode) annotation).value();
                    params.setUseHttps(needEcode);

                } else if (annotationType == Version.class) {
                    String apiVersion = ((Version) annotation).value();
                    params.setApiVersion(apiVersion);

                } else if (annotationType == Name.class) {
                    String apiName = ((Name) annotation).value();
                    params.setApiName(apiName);

                } else if (annotationType == HttpMethod.class) {
                    MethodEnum methodEnum = ((HttpMethod) annotation).value();
                    params.setMethod(methodEnum);

                } else if (annotationType == Protocol.class) {
                    ProtocolEnum protocolEnum = ((Protocol) annotation).value();
                    params.setProtocol(protocolEnum);

                } else if (annotationType == SessionRequired.class) {
                    params.setNeedSession(true);

                } else if (annotationType == ConnectTimeout.class) {
                    int timeout = ((ConnectTimeout) annotation).value();
                    params.setConnectTimeout(timeout);

                } else if (annotationType == SocketTimeout.class) {
                    int timeout = ((SocketTimeout) annotation).value();
                    params.setSocketTimeout(timeout);

                } else if (annotationType == EcodeRequired.class) {
                    boolean ecode = ((EcodeRequired) annotation).value();
                    params.setNeedEcode(ecode);

                } else if (annotationType == UseCache.class) {
                    boolean useCache = ((UseCache) annotation).value();
                    params.setUseCache(useCache);

                } else if (annotationType == JsonType.class) {
                    JsonTypeEnum jsonTypeEnum = ((JsonType) annotation).value();
                    params.setJsonType(jsonTypeEnum);

                } else if (annotationType == RetryTimes.class) {
                    int retries = ((RetryTimes) annotation).value();
                    params.setRetryTimes(retries);

                } else if (annotationType == Host.class) {
                    String host = ((Host) annotation).value();
                    params.setHost(host);

                } else if (annotationType == RetryCount.class) {
                    int retry = ((RetryCount) annotation).value();
                    params.setRetryCount(retry);

                } else if (annotationType == MaxRetries.class) {
                    int retry = ((MaxRetries) annotation).value();
                    params.setMaxRetries(retry);

                } else if (annotationType == NeedSession.class) {
                    // Presence alone sets needLogin, which makes MtopCall use
                    // MtopBuilderExt.create.
                    params.setNeedLogin(true);

                } else if (annotationType == Header.class) {
                    // Each entry must look like key:value; " Accept : json " becomes Accept ->
                    // json after trimming, while "a:b:c" (three parts) or "a:" (one part after the
                    // trailing empty string is dropped) is skipped.
                    String[] headers = ((Header) annotation).value();
                    HashMap<String, String> headerMap = new HashMap<>();
                    for (String key : headers) {
                        String[] split = key.split(":");
                        if (split.length == 2) {
                            headerMap.put(split[0].trim(), split[1].trim());
                        }
                    }
                    // The map replaces any earlier headers, even when every entry was skipped and
                    // it is empty.
                    params.setHeaders(headerMap);

                } else if (annotationType == QueryParam.class) {
                    String[] keys = ((QueryParam) annotation).key();
                    String[] values = ((QueryParam) annotation).value();
                    HashMap<String, String> queryParams = new HashMap<>();
                    // Keys and values pair by index, so key {"a","b"} with value {"1","2"} gives
                    // a=1, b=2; when the lengths differ nothing is set.
                    if (keys.length == values.length) {
                        for (int i = 0; i < keys.length; i ++) {
                            queryParams.put(keys[i], values[i]);
                        }
                        params.setQueryParams(queryParams);
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public Converter getConverter() {
        return converter;
    }

    public RequestConfig buildRequestParams() {
        // One array per declared parameter in order, so index i lines up with args[i]; a parameter
        // with no annotations is skipped.
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();

        for (int i = 0; i < parameterAnnotations.length; i ++) {
            Annotation[] annotations = parameterAnnotations[i];
            if (annotations == null || annotations.length == 0)
                continue;

            Object arg = args[i];
            for (Annotation annotation : annotations) {
                // All annotations on one argument apply in turn; when several arguments set the
                // same field, the later argument wins.
                if (annotation instanceof RequestDo) {
                    // A null argument also fails here, and the message then reads null instead of
                    // a class.
                    if (!(arg instanceof IMTOPDataObject)) {
                        throw new RuntimeException("Only support IMTOPDataObject type for RequestDo parameters, class >> "
                                + (arg == null ? "null" : arg.getClass()));
                    }

                    // Every field that prepareRequest reads is overwritten from this request,
                    // replacing values from ApiName, ApiVersion and NeedEcode and any earlier Body
                    // data.
                    MtopRequest mtopRequest = b_2.a(arg);
                    params.setAppKey(mtopRequest.getApiName());
                    params.setAuthToken(mtopRequest.getVersion());
                    params.setUseHttps(mtopRequest.isNeedEcode());
                    params.setUseWua(mtopRequest.isNeedSession());
                    params.setTag(mtopRequest.getData());


                } else if (annotation instanceof Body) {
                    // A Map is turned into a data string by ReflectUtil, a String is used as is,
                    // and any other type, null included, keeps {}.
                    String requestData = "{}";
                    if (arg instanceof Map) {
                        requestData = ReflectUtil.convertMapToDataStr((Map) arg);
                    } else if (arg instanceof String) {
                        requestData = (String) arg;
                    }
                    params.setTag(requestData);

                } else if (annotation instanceof Headers) {
                    // Only a HashMap is accepted; another Map type or null leaves the
                    // annotation-built headers in place.
                    if (arg instanceof HashMap) {
                        params.setHeaders((HashMap) arg);
                    }
                } else if (annotation instanceof QueryParams) {
                    // Same rule as for headers: a non-HashMap argument leaves the existing query
                    // parameters.
                    if (arg instanceof HashMap) {
                        params.setQueryParams((HashMap) arg);
                    }
                }

            }
        }

        // Repeated calls, for example from a cloned MtopCall, apply the same args to the same
        // instance and return it again.
        return params;
    }

    private RuntimeException illegalArgument(String message, Object... args) {
        return illegalArgumentWithCause(null, message, args);
    }

    private RuntimeException illegalArgumentWithCause(Throwable cause, String message, Object... args) {
        // For ("Bad %s", "x") on method Api.get the message is Bad x, a line break, then "    for
        // method Api.get".
        message = String.format(message, args);
        return new IllegalArgumentException(message
                + "\n    for method "
                + method.getDeclaringClass().getSimpleName()
                + "." + method.getName(), cause);
    }
}
