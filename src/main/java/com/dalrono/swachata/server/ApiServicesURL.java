package com.dalrono.swachata.server;

/**
 * Retrofit services of the version service, which also gives the school server's base URL.
 */
public class ApiServicesURL {

    /**
     * The version service's base URL: by default the stand-in school server of stubs/ on this
     * machine. It must end with "/".
     */
    public static String baseUrl = "http://127.0.0.1:8080/";

    public static <S> S createService(Class<S> serviceClass) {
        return ApiServices.createService(serviceClass, baseUrl);
    }
}
