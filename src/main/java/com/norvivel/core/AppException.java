package com.norvivel.core;

/**
 * 应用异常
 */
public class AppException extends Exception {

    private AppException(String message) {
        super(message);
    }

    /**
     * A failed HTTP request: its status code and message.
     */
    public static AppException http(int statusCode, String message) {
        return new AppException("HTTP " + statusCode + ": " + message);
    }
}
