package com.dalrono.swachata.server;

import android.os.Handler;
import android.os.Looper;

import com.dalrono.swachata.utils.AppConstants;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of the school server, at the base URL the latest version reply gave.
 */
public class ApiServices {

    /**
     * Replies are handed to the main thread, where the screens' callbacks touch their views.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, AppConstants.URL);
    }

    static <S> S createService(Class<S> serviceClass, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(serviceClass);
    }
}
