/*
 * Fluent builder that turns its settings into an OkHttp call and delivers the result to an
 * HttpCallback on the main thread. request reads T from the callback's class and builds the
 * Request from the per-request or global base URL. It enqueues the call on a client derived from
 * HttpClient's, with GUARD first. The body is then parsed, unwrapping the ApiResponse envelope
 * when asked and caching its data if enabled. Failures go through fail, which may deliver cached
 * data before ExceptionEngine maps the error for onError.
 */
package com.garnedor.mp.sdk.core.net.http.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.net.error.ExceptionEngine;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.HttpClient;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.http.mode.CacheMode;
import com.garnedor.mp.sdk.core.net.model.ApiResponse;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求基类（自类型 builder，每个 setter 返回 R）。
 * The response body is parsed with Gson into the callback's type argument T; when the request
 * unwraps (Api* / RestfulApi*), the body is an ApiResponse envelope and T is its data.
 * Callbacks run on the main thread; onStart is left to the caller.
 */
public abstract class BaseHttpRequest<R extends BaseHttpRequest<R>> {

    /**
     * The data part stays a raw JsonElement so it can be cached as JSON text and converted to T
     * only afterwards.
     */
    private static final Type ENVELOPE = new TypeToken<ApiResponse<JsonElement>>() {
    }.getType();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // OkHttp rethrows a RuntimeException from an interceptor on its dispatcher thread; turn it
    // into an IOException (cause kept) so it ends in onFailure and ExceptionEngine finds the
    // ApiException again (e.g. the licence refusal of SDKEncrypt.jiemi()).
    private static final Interceptor GUARD = chain -> {
        // GUARD is added before the caller's interceptors, so its proceed wraps them as well as
        // the network call.
        try {
            return chain.proceed(chain.request());
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    };

    private final String method;
    private final boolean unwrap;
    protected final String path;
    protected String baseUrl;
    protected Object tag;
    protected final List<Interceptor> interceptors = new ArrayList<>();
    /**
     * For GET and DELETE these go into the query string; for other methods they go into the form
     * body after forms.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    /**
     * These are added to the query string whatever the method.
     */
    protected final Map<String, String> urlParams = new LinkedHashMap<>();
    /**
     * Forms are only sent in a form body, so they are dropped for GET and DELETE and whenever json
     * is set.
     */
    protected final Map<String, String> forms = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected String json;
    /**
     * Caching needs both this flag and a non-empty cacheKey; see useCache.
     */
    protected boolean localCache;
    protected String cacheKey;
    protected CacheMode cacheMode;

    /**
     * @param unwrap true if the response is an ApiResponse envelope whose data is handed over
     */
    protected BaseHttpRequest(String method, String path, boolean unwrap) {
        this.method = method;
        this.path = path;
        this.unwrap = unwrap;
    }

    @SuppressWarnings("unchecked")
    protected final R self() {
        return (R) this;
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return self();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R interceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return self();
    }

    public R addParam(String key, String value) {
        put(params, key, value);
        return self();
    }

    public R addParams(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                put(params, entry.getKey(), entry.getValue());
            }
        }
        return self();
    }

    public R addHeaders(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                put(headers, entry.getKey(), entry.getValue());
            }
        }
        return self();
    }

    public R setLocalCache(boolean localCache) {
        this.localCache = localCache;
        return self();
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return self();
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    // null 值不发送
    protected static void put(Map<String, String> map, String key, Object value) {
        if (key != null && value != null) {
            map.put(key, String.valueOf(value));
        }
    }

    public <T> void request(final HttpCallback<T> callback) {
        final Type type = dataType(callback);
        Request request;
        try {
            request = buildRequest();
        } catch (Exception e) {
            // A build failure is not remote, so cached data never replaces it.
            fail(callback, type, e, false);
            return;
        }
        // newBuilder shares the base client's dispatcher and connection pool, which lets
        // HttpClient.cancelTag see this call.
        OkHttpClient.Builder builder = HttpClient.getOkHttpClient().newBuilder().addInterceptor(GUARD);
        builder.interceptors().addAll(interceptors);
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An ApiException in the chain comes from code rather than the transport. It is
                // reported even after cancellation and is never answered from cache.
                boolean ours = ExceptionEngine.findApiException(e) != null;
                // cancelled through HttpClient.cancelTag: no callback
                if (ours || !call.isCanceled()) {
                    fail(callback, type, e, !ours);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A 503 reply, for example, becomes an ApiException with code 503 and text
                        // "HTTP 503" plus the status message. It counts as remote, so cached data
                        // may be delivered instead.
                        fail(callback, type, new ApiException("HTTP " + response.code() + " " + response.message(), response.code()), true);
                    } else {
                        onResponseBody(response, callback, type);
                    }
                } catch (Exception e) {
                    if (!call.isCanceled()) {
                        // Only an IOException counts as remote here, such as a failed body read or
                        // cache write. An envelope refusal or a Gson error goes straight to
                        // onError, and cancelled calls stay silent.
                        fail(callback, type, e, e instanceof IOException);
                    }
                } finally {
                    // Closing in finally frees the connection on every path, including failures
                    // before the body was read.
                    response.close();
                }
            }
        });
    }

    protected Request buildRequest() throws Exception {
        String base = baseUrl != null ? baseUrl : HttpClient.CONFIG().getBaseUrl();
        HttpUrl baseHttpUrl = base == null ? null : HttpUrl.parse(base);
        String relative = path == null ? "" : path;
        // resolved like a relative link: "/x" goes to the host root, "x" stays under the base path
        HttpUrl url = baseHttpUrl == null ? HttpUrl.parse(relative) : baseHttpUrl.resolve(relative);
        if (url == null) {
            throw new IllegalArgumentException("illegal url: " + base + " + " + path);
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // Only GET and DELETE go without a body; POST, PUT and any other method get createBody.
        boolean hasBody = !"GET".equals(method) && !"DELETE".equals(method);
        if (!hasBody) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // The tag set here is what cancelTag compares against.
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag)
                .method(method, hasBody ? createBody() : null);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    // JSON 优先，否则表单（forms + params）
    protected RequestBody createBody() throws Exception {
        // With no forms or params the result is an empty form body, which is still sent.
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : forms.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return form.build();
    }

    // 在 OkHttp 线程执行；抛出的异常由 request() 交给 onError
    protected <T> void onResponseBody(Response response, HttpCallback<T> callback, Type type) throws Exception {
        String body = response.body().string();
        if (!unwrap) {
            // A String callback gets the raw text; any other T is parsed from the whole body by
            // Gson.
            success(callback, type == String.class ? body : GsonUtil.getInstance().fromJson(body, type));
            return;
        }
        ApiResponse<JsonElement> envelope = GsonUtil.getInstance().fromJson(body, ENVELOPE);
        // Gson returns null for an empty body, which is reported as UNKNOWN_ERROR.
        if (envelope == null) {
            throw ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR);
        }
        if (!envelope.isSuccess()) {
            String message = envelope.getMessage() != null ? envelope.getMessage() : MPError.UNKNOWN_ERROR.getMsg();
            // The envelope's own code becomes the exception code. This is not an IOException, so
            // no cache fallback applies.
            throw new ApiException(message, envelope.getCode());
        }
        // Absent data becomes JsonNull, which is cached as the text null and later converts to a
        // null result.
        JsonElement data = envelope.getData() != null ? envelope.getData() : JsonNull.INSTANCE;
        if (useCache()) {
            // The cache is written on the OkHttp thread before onSuccess is posted. A failed write
            // reaches request's catch as an IOException, so it is treated as a remote failure.
            HttpClient.getApiCache().put(cacheKey, data.toString());
        }
        success(callback, convert(data, type));
    }

    private boolean useCache() {
        return localCache && !TextUtils.isEmpty(cacheKey);
    }

    /**
     * @param remote a transport or HTTP failure: with a local cache (FIRST_REMOTE) the cached data
     *               is delivered instead; a refusal by the code or the server goes to onError
     */
    private <T> void fail(HttpCallback<T> callback, Type type, Throwable e, boolean remote) {
        // The cached JSON is parsed back and converted to T, and the caller then receives
        // onSuccess instead of onError.
        if (remote && useCache()) {
            String cached = HttpClient.getApiCache().get(cacheKey);
            if (cached != null) {
                try {
                    success(callback, convert(JsonParser.parseString(cached), type));
                    return;
                } catch (Exception ignored) {
                    // unreadable cache: report the request's own failure
                }
            }
        }
        // e is mapped once, outside the lambda, and the result is delivered on the main thread.
        final ApiException error = ExceptionEngine.handleException(e);
        post(() -> callback.onError(error));
    }

    private static Object convert(JsonElement data, Type type) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (type == String.class) {
            // A JSON string "abc" gives abc without quotes and the number 5 gives "5"; objects and
            // arrays give their JSON text.
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        return GsonUtil.getInstance().fromJson(data, type);
    }

    @SuppressWarnings("unchecked")
    protected static <T> void success(final HttpCallback<T> callback, final Object data) {
        post(() -> callback.onSuccess((T) data));
    }

    protected static void post(Runnable runnable) {
        // A new Handler is made per call; onSuccess and onError both arrive through here.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // T of the (anonymous) HttpCallback subclass; Object if it is raw or a type variable
    private static Type dataType(HttpCallback<?> callback) {
        // For new HttpCallback<List<String>>() {}, the generic superclass is already parameterized
        // and List<String> is returned. For a subclass MyCb extends HttpCallback<User>, new MyCb()
        // {} first reaches the raw class MyCb, then HttpCallback<User>.
        Type type = callback.getClass().getGenericSuperclass();
        while (type instanceof Class && type != HttpCallback.class && type != Object.class) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        if (type instanceof ParameterizedType) {
            // The first type argument of the first parameterized ancestor found is used.
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class || arg instanceof ParameterizedType || arg instanceof GenericArrayType) {
                return arg;
            }
        }
        return Object.class;
    }
}
