/*
 * Puts its own Level and Logger types in front of the okhttp3 logging interceptor, so callers
 * configure it without the okhttp3 names. setLevel returns this so calls can be chained.
 */
package com.mobile.theoneplus.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Logs requests and answers to Timber at the chosen level; the work is okhttp3's logging
 * interceptor.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    public interface Logger {
        void log(String message);

        /**
         * Tags every line "OkHttp" and logs it at debug level.
         */
        Logger DEFAULT = message -> Timber.tag("OkHttp").d(message);
    }

    private final okhttp3.logging.HttpLoggingInterceptor delegate;

    public HttpLoggingInterceptor(Logger logger) {
        delegate = new okhttp3.logging.HttpLoggingInterceptor(logger::log);
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        // Maps levels by enum name, so each constant here needs a constant of the same name in
        // okhttp3's Level, or valueOf throws IllegalArgumentException.
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
