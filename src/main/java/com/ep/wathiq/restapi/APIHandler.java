/*
 * Hands out one cached Retrofit APIService per base URL, using Gson for bodies and OkHttp for
 * transport. It builds a new service whenever the configured URL differs from the one the cached
 * service was built with.
 */
package com.ep.wathiq.restapi;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service. The server's base URL is the setting BASE_URL_PROPERTY (a system
 * property), read whenever the service is asked for; the start and the tests point it at the
 * server replacement on this machine. Callbacks run on the main thread, as the screens expect.
 */
public class APIHandler {

    public static final String BASE_URL_PROPERTY = "wathiq.api.base_url";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/api/";

    private static APIService apiService;
    private static String apiServiceBaseUrl;

    public static synchronized APIService getApiService() {
        // The property is read on every call, so a test that sets a new server URL gets a service
        // for it on its next request; when the property is unset, the local default is used.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // A new service is built when none is cached or the URL has changed. synchronized stops
        // two threads from building at the same time and from reading a half-updated pair of
        // fields.
        if (apiService == null || !baseUrl.equals(apiServiceBaseUrl)) {
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(APIService.class);
            // The URL is recorded only after the build succeeds, so if Retrofit rejects the URL
            // (for example, one not ending in '/'), the previous service and URL are kept.
            apiServiceBaseUrl = baseUrl;
        }
        return apiService;
    }
}
