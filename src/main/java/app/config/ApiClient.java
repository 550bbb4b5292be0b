/*
 * Builds one shared Retrofit instance on first use and hands out service proxies from it.
 * createService asks getRetrofit, which lazily builds the Retrofit with the OkHttp client from
 * createHttpClient, an RxJava 3 call adapter and a Gson converter; later calls reuse the cached
 * instance. The client applies 10-second read, call and connect timeouts, runs CommonInterceptor
 * on each request, and adds body-level logging only when LauncherLog.debugMode is set.
 */
package app.config;

import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.search.net.interceptor.CommonInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    public static <T> T createService(final Class<T> service) {
        return getRetrofit().create(service);
    }

    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.placeholder.example")
                    .client(createHttpClient())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logInterceptor;
    }

    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .callTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new CommonInterceptor());
        // debugMode is read once, when the client is built; because the Retrofit is cached,
        // changing it later neither adds nor removes logging.
        if (LauncherLog.debugMode) {
            client.addInterceptor(createLoggingInterceptor());
        }
        return client.build();
    }
}
