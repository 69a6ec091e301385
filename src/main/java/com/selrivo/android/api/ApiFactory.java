/*
 * Builds and holds the app's two Retrofit service clients, which share one OkHttp client. Callers
 * must run buildApis with both base URLs before using the getters, which return null until then;
 * calling it again replaces both services. The main API maps JSON fields in snake_case, while the
 * magazine API keeps Jackson's default naming. Both mappers use the Korean locale.
 */
package com.selrivo.android.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.Arrays;
import java.util.Locale;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiFactory {

    private static MaximApi maximApi;
    private static String magazineApiUrl;
    private static MagazineApi magazineApi;
    private static OkHttpClient client = buildOkhttpClient();

    /**
     * The magazine URL is stored first because createMagazineApi reads it from the static field
     * rather than taking it as a parameter.
     */
    public static void buildApis(String maximApiUrl, String magazineApiUrl) {
        ApiFactory.magazineApiUrl = magazineApiUrl;
        maximApi = buildRetrofitApi(maximApiUrl, MaximApi.class, buildObjectMapper());
        createMagazineApi();
    }

    private static void createMagazineApi() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setLocale(Locale.KOREA);
        magazineApi = buildRetrofitApi(magazineApiUrl, MagazineApi.class, objectMapper);
    }

    /**
     * Each call creates a new Retrofit instance, but all of them reuse the one static client and
     * so share its interceptors and connection settings.
     */
    public static <T> T buildRetrofitApi(String url, Class<T> type, ObjectMapper objectMapper) {
        return buildRetrofit(url, client, objectMapper).create(type);
    }

    public static String getMagazineApiUrl() {
        return magazineApiUrl;
    }

    public static MaximApi getMaximApi() {
        return maximApi;
    }

    public static MagazineApi getMagazineApi() {
        return magazineApi;
    }

    private static Retrofit buildRetrofit(String url, OkHttpClient client, ObjectMapper objectMapper) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .build();
    }

    private static ObjectMapper buildObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setLocale(Locale.KOREA);
        // With SNAKE_CASE, a Java property such as accessToken maps to the JSON key access_token.
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
        return objectMapper;
    }

    private static OkHttpClient buildOkhttpClient() {
        // HTTPS connections are limited to TLS 1.3 and 1.2 with only the listed cipher suites, so
        // a server offering none of them fails the handshake.
        final ConnectionSpec specs = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                .tlsVersions(TlsVersion.TLS_1_3, TlsVersion.TLS_1_2)
                .cipherSuites(CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA
                ).build();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LoggerFactory.getLogger("okhttp").info(message);
            }
        });
        // Request and response bodies are logged only when this class's logger has debug enabled;
        // otherwise the interceptor keeps its default level, which logs nothing.
        if (LoggerFactory.getLogger(ApiFactory.class).isDebugEnabled()) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        return new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectionSpecs(Arrays.asList(specs, ConnectionSpec.CLEARTEXT))
                .build();
    }
}
