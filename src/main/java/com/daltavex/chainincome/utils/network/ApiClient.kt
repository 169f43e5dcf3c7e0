package com.daltavex.chainincome.utils.network

import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private const val baseUrl = "https://backend.example/API/"
    private var retrofit: Retrofit? = null
    fun getClient(): Retrofit {

        // Lenient parsing accepts slightly malformed JSON from the backend.
        val gson = GsonBuilder()
            .setLenient()
            .create()
        val interceptor = HttpLoggingInterceptor()
        // Request URLs carry tokens and purchase data, so they are not logged
        interceptor.level = HttpLoggingInterceptor.Level.NONE
        val okHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .build()

        // Only the first call builds the Retrofit instance, so later calls reuse its client and
        // base URL.
        if (retrofit==null)
        {
            // The base URL, whether the default or the setting, must end in '/' or Retrofit
            // throws.
            retrofit = Retrofit.Builder()
                .client(okHttpClient)
                // The setting chainincome.apiUrl points the app at another backend, e.g. the replacement
                .baseUrl(System.getProperty("chainincome.apiUrl", baseUrl))
                .addConverterFactory(GsonConverterFactory.create(gson))
                // Callbacks run on the main thread, where the listeners touch views
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()

        }
        return retrofit!!


    }

}
