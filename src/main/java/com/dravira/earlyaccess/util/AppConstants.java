package com.dravira.earlyaccess.util;

/**
 * Addresses of the app's own web pages.
 */
public class AppConstants {
    /**
     * System property that points the web pages at another host (a local stub in runs and tests).
     */
    public static final String WEB_BASE_URL_PROPERTY = "app.web.url";
    private static final String PROD_BASE_URL = "https://www.community.example";

    /**
     * The production page at path, e.g. "/agreement"; the path may carry a query.
     */
    public static String buildProdUrl(String path) {
        String base = System.getProperty(WEB_BASE_URL_PROPERTY, PROD_BASE_URL);
        if (base.endsWith("/") && path.startsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }
}
