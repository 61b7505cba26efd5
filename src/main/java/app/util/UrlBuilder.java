package app.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Desc URL 工具包
 */

public class UrlBuilder {

    /**
     * url 中的path 参数替换
     *
     * @param originUrl
     * @param pathParamKey
     * @param pathParamValue
     * @return
     */
    public static String replacePathParam(String originUrl, String pathParamKey, String pathParamValue) {

        if (TextUtils.isEmpty(originUrl) || TextUtils.isEmpty(pathParamValue)) {
            return originUrl;
        }
        String filterUrlRegex = "(http|https|ws|wss).*?\\{ *" + pathParamKey + " *\\}.*?";
        if (originUrl.matches(filterUrlRegex)) {
            String regexp = "(\\{ *" + pathParamKey + " *\\})";
            Matcher matcher = Pattern.compile(regexp).matcher(originUrl);
            // The value is quoted so that $ and \ in it are taken literally.
            return matcher.replaceAll(Matcher.quoteReplacement(pathParamValue));
        } else {
            return originUrl;
        }
    }

    /**
     * 获取url 尾部
     *
     * @param url
     * @return
     */
    public static String lastPathSegment(String url) {
        if (url == null || "".equals(url.trim())) {
            throw new IllegalArgumentException("raw url is null");
        }
        // With no '/', lastIndexOf returns -1 and the whole url is returned. A trailing slash
        // yields a blank tail, which is replaced by the current time in milliseconds.
        String tailSegment = url.substring(url.lastIndexOf('/') + 1);
        if ("".equals(tailSegment.trim())) {
            return "" + System.currentTimeMillis();
        }
        return tailSegment;
    }

    /**
     * 添加query param
     *
     * @param url
     * @param paramKey
     * @param paramValue
     * @return
     */
    public static String appendQueryParam(String url, String paramKey, Object paramValue) {
        ArgumentChecker.checkNotEmpty(url);
        ArgumentChecker.checkNotEmpty(paramKey);
        ArgumentChecker.checkNotEmpty(paramValue);
        String queryParam = paramKey + "=" + paramValue;
        // A '?' starts the query when there is none yet. ("a/", "k", 1) gives "a/?k=1", and
        // ("a?x=1", "k", 2) gives "a?x=1&k=2".
        if (url.indexOf('?') < 0) {
            return url + "?" + queryParam;
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            //连接符
            return url + "&" + queryParam;
        } else {
            return url + queryParam;
        }
    }
}
