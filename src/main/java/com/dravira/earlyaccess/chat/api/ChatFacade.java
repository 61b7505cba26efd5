/*
 * Static entry point that forwards HTTP-style requests, current-user id reads and name lookups to
 * one shared ChatDelegate, so setProvider must run before any other call.
 */
package com.dravira.earlyaccess.chat.api;

public class ChatFacade {

    /**
     * Null until setProvider runs; each forwarding method dereferences it directly and would throw
     * NullPointerException before that.
     */
    private static ChatDelegate provider;

    public interface ChatDelegate {
        String request(String url, String params);
        String getUserId();
        String resolveName(String query);
    }

    public static void setProvider(ChatDelegate delegate) {
        provider = delegate;
    }

    public static String request(String url, String params) {
        return provider.request(url, params);
    }

    public static String getCurrentUserId() {
        return provider.getUserId();
    }

    public static String lookup(String query) {
        return provider.resolveName(query);
    }
}
