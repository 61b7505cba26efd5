/*
 * Static argument guards that throw on bad input instead of returning a result.
 */
package app.util;

/**
 * Desc 方法参数的检测工具
 */
public class ArgumentChecker {

    /**
     * baseUrl 不能以 / 结尾
     * url 会以检测 非法
     *
     * @param baseUrl
     */
    public static void checkBaseUrl(String baseUrl) {
        // checkUrl runs first, so a null baseUrl throws NullPointerException before endsWith is
        // reached.
        checkUrl(baseUrl);
        if (baseUrl.endsWith("/")) {
            throw new IllegalArgumentException("base url couldn't end with '/', url = " + baseUrl);
        }
    }

    /**
     * url 非空，非法检测
     *
     * @param url
     */
    public static void checkUrl(String url) {
        if (url == null || "".equals(url.trim())) {
            throw new NullPointerException("url is empty, please check");
        }
        String urlRegex = "(https?|ftp|file|wss?|ws?)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
        if (!url.matches(urlRegex)) {
            throw new IllegalArgumentException("non valid url: " + url);
        }
    }

    /**
     * 判空
     *
     * @param object
     */
    public static void checkNotEmpty(Object object) {
        if (object == null) {
            throw new NullPointerException("argument is null");
        }
        if (object instanceof String) {
            // Only a String is tested for emptiness, without trimming, so " " passes while other
            // objects pass whenever non-null.
            String strValue = "" + object;
            if ("".equals(strValue)) {
                throw new NullPointerException("argument is null");
            }
        }

    }
}
