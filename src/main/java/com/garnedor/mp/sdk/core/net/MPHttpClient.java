/*
 * Routes the SDK's network calls through one shared MPHttpClient. Each method builds a request
 * object (form POST, RESTful GET/POST/PUT/PATCH/DELETE, upload or download) and points it at a
 * base URL, taken from SDKInit's options or supplied by the caller. It then hands the request to
 * HttpClient and fires it with the caller's callback. Most JSON-style methods first call
 * callback.onStart(), optionally fetch a token from TokenUtil and attach it as access_token, and
 * add a preprocessing interceptor. Requests carry tags so cancelHttpRequest can stop them later,
 * and the path helpers at the end build the locations used for saved files and images.
 */
package com.garnedor.mp.sdk.core.net;

import android.os.Environment;
import android.text.TextUtils;

import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.client.options.SDKOptions;
import com.garnedor.mp.sdk.core.net.error.ExceptionEngine;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.HttpClient;
import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.core.net.http.mode.CacheMode;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.net.http.request.BaseHttpRequest;
import com.garnedor.mp.sdk.core.net.http.request.PostRequest;
import com.garnedor.mp.sdk.core.net.http.request.UploadRequest;
import com.garnedor.mp.sdk.core.net.interceptor.RequestPreProcessInterceptord;
import com.garnedor.mp.sdk.core.net.model.ApiResponse;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.net.request.ApiGetRequest;
import com.garnedor.mp.sdk.core.net.request.ApiPostRequest;
import com.garnedor.mp.sdk.core.net.restfulRequest.RestfulApiDeleteRequest;
import com.garnedor.mp.sdk.core.net.restfulRequest.RestfulApiGetRequest;
import com.garnedor.mp.sdk.core.net.restfulRequest.RestfulApiPatchRequest;
import com.garnedor.mp.sdk.core.net.restfulRequest.RestfulApiPostRequest;
import com.garnedor.mp.sdk.core.net.restfulRequest.RestfulApiPutRequest;
import com.garnedor.mp.sdk.core.net.restfulinterceptor.RestfulRequestPreProcessInterceptord;
import com.garnedor.mp.sdk.core.net.token.TokenUtil;
import com.garnedor.mp.sdk.core.utils.FileUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MPHttpClient {

    /**
     * Single shared instance returned by both getInstance and getCacheInstance; it is created
     * lazily by whichever of the two is called first.
     */
    private static MPHttpClient mpHttpClient;

    public static MPHttpClient getInstance() {
        if (mpHttpClient == null) {
            mpHttpClient = new MPHttpClient();
        }
        return mpHttpClient;
    }

    /**
     * 本地缓存
     *
     * 与 getInstance不同点：设置了本地缓存目录, 用于本地缓存
     */
    public static MPHttpClient getCacheInstance() {
        if (mpHttpClient == null) {
            mpHttpClient = new MPHttpClient();
        }

        // 设置本地缓存目录
        if (SDKInit.getUser() != null && !TextUtils.isEmpty(SDKInit.getUser().getCompId())
                && !TextUtils.isEmpty(SDKInit.getUser().getUid())) {
            // Runs only when SDKInit holds a user with non-empty company and user IDs. The disk
            // directory is the two IDs joined with no separator (compId "c1" and uid "u9" give
            // "c1u9"). The cap is 50 * 1024 * 1024 = 52,428,800 bytes. The builder is rebuilt on
            // every call that passes the check; otherwise the cache settings are left as they
            // were.
            HttpClient.getApiCacheBuilder()
                    .diskDir(SDKInit.getUser().getCompId()+SDKInit.getUser().getUid())
                    .diskMaxSize(50 * 1024 * 1024) // 最大50M
                    .build();
        }
       // Returns the same object getInstance would, so the cache setup is a side effect on
       // HttpClient, not a property of the returned instance.
       return mpHttpClient;
    }

    // post请求通用方法
    public final <T> void post(Request dataRequest, HttpCallback<T> callback) {
        // Uses the fixed path "services/params" with the token always on, no local cache and an
        // empty cache key; the Request's toString() becomes the form field "json".
        post("services/params", dataRequest, callback, true, false, "");
    }

    // post请求通用方法
    public final <T> void post(Request dataRequest, HttpCallback<T> callback, boolean setCache, String cacheKey) {
        // Same path and token as the overload above, but lets the caller enable local caching
        // under a given key.
        post("services/params", dataRequest, callback, true, setCache, cacheKey);
    }

    // post请求通用方法
    public final <T> void post(String url, Request dataRequest, HttpCallback<T> callback, boolean useToken) {
        // onStart fires before the token lookup and request building, so it has already run if
        // anything after it throws.
        callback.onStart();

        if (useToken) {
            // The token is fetched on each call and sent as a URL query parameter, separate from
            // the form body.
            String token = TokenUtil.getToken(SDKInit.getContext());
            // The tag is "post" followed by the business ID (ID 12 gives "post12"), which is what
            // cancelHttpRequest needs to cancel this call.
            ApiPostRequest apiPostRequest = new ApiPostRequest(url)
                    .baseUrl(SDKInit.getSDKOptions().webUrl)
                    .tag("post" + dataRequest.getBusinessID())
                    .addForm("json", dataRequest.toString())
                    .addUrlParam("access_token", token);
            BaseHttpRequest BaseHttpRequest = HttpClient.BASE(apiPostRequest);
            // If attaching the interceptor throws, the stack trace is printed and the request is
            // still sent.
            try {
                BaseHttpRequest.interceptor(
                        RequestPreProcessInterceptord.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaseHttpRequest.request(callback);
        } else {
            ApiPostRequest apiPostRequest = new ApiPostRequest(url)
                    .baseUrl(SDKInit.getSDKOptions().webUrl)
                    .tag("post" + dataRequest.getBusinessID())
                    .addForm("json", dataRequest.toString());
            // Here the interceptor is attached to the request before HttpClient.BASE wraps it,
            // with no exception handling around it.
            HttpClient.BASE(apiPostRequest
                    .interceptor(RequestPreProcessInterceptord.getInstance())).request(callback);
        }
    }

    // post请求
    public final <T> void post(String url, Request dataRequest, HttpCallback<T> callback, boolean useToken, boolean setCache, String cacheKey) {
        callback.onStart();

        if (useToken) {
            String token = TokenUtil.getToken(SDKInit.getContext());
            ApiPostRequest apiPostRequest = new ApiPostRequest(url)
                    .baseUrl(SDKInit.getSDKOptions().webUrl)
                    .tag("post" + dataRequest.getBusinessID())
                    .addForm("json", dataRequest.toString())
                    .addUrlParam("access_token", token)
                    .interceptor(RequestPreProcessInterceptord.getInstance()).setLocalCache(setCache);
            // The cache mode is always FIRST_REMOTE with the given key. setCache only toggles
            // setLocalCache, so the key is passed along even when setCache is false.
            HttpClient.BASE(apiPostRequest.cacheKey(cacheKey).cacheMode(CacheMode.FIRST_REMOTE)).request(callback);
        } else {
            ApiPostRequest apiPostRequest = new ApiPostRequest(url)
                    .baseUrl(SDKInit.getSDKOptions().webUrl)
                    .tag("post" + dataRequest.getBusinessID())
                    .addForm("json", dataRequest.toString())
                    .interceptor(RequestPreProcessInterceptord.getInstance())
                    .setLocalCache(setCache);
            HttpClient.BASE(apiPostRequest.cacheKey(cacheKey).cacheMode(CacheMode.FIRST_REMOTE)).request(callback);
        }
    }

    //RestfulPost一般请求
    public final <T> void restfulPost(String url, Map<String, String> dataRequest, HttpCallback<T> callback, boolean useToken) {
        callback.onStart();

        if (useToken) {
            String token = TokenUtil.getToken(SDKInit.getContext());
            // The map is added as ordinary request parameters, while the token goes in the URL
            // query.
            RestfulApiPostRequest restfulApiPostRequest = new RestfulApiPostRequest(url)
                    .baseUrl(SDKInit.getSDKOptions().webUrl)
                    .addUrlParam("access_token", token)
                    .addParams(dataRequest);
            BaseHttpRequest request = HttpClient.BASE(restfulApiPostRequest);
            try {
                // Interceptor failures are printed and swallowed here, as in post.
                request.interceptor(RestfulRequestPreProcessInterceptord.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            request.request(callback);
        } else {
            HttpClient.BASE(new RestfulApiPostRequest(url).baseUrl(SDKInit.getSDKOptions()
                    .webUrl).addParams(dataRequest).interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(
                    callback);
        }
    }

    //RestfulPost一般请求
    public final <T> void restfulPost(String url, String dataRequest, HttpCallback<T> callback, boolean useToken) {
        callback.onStart();
        // The whole JSON string is percent-encoded before being set as the body, so {"a":1} is
        // sent as %7B%22a%22%3A1%7D and spaces become '+'. A null dataRequest makes encode throw
        // after onStart has already fired.
        String paramsJson = URLEncoder.encode(dataRequest);
        if (useToken) {
            String token = TokenUtil.getToken(SDKInit.getContext());
            RestfulApiPostRequest restfulApiPostRequest = new RestfulApiPostRequest(url)
                    .baseUrl(SDKInit.getSDKOptions().webUrl)
                    .addUrlParam("access_token", token)
                    .setJson(paramsJson);
            HttpClient.BASE((restfulApiPostRequest)
                    .interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        } else {
            HttpClient.BASE(new RestfulApiPostRequest(url).baseUrl(SDKInit.getSDKOptions()
                    .webUrl).setJson(paramsJson).interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(
                    callback);
        }
    }

    //NewRestfulPost一般请求
    public final <T> void restfulPostWithNewUrl(String url, String reqUrl, Map<String, String> dataRequest, Map<String, String> headers, HttpCallback<T> callback) {
        callback.onStart();
        // Uses a plain PostRequest against a caller-given base URL with caller headers, and adds
        // no token, tag or interceptor.
        HttpClient.BASE(new PostRequest(url).baseUrl(reqUrl).addHeaders(headers).addParams(dataRequest)).request(
                callback);
    }

    //RestfulPut一般请求
    public final <T> void restfulPut(String url, Map<String, String> dataRequest, HttpCallback<T> callback, boolean useToken) {
        callback.onStart();

        if (useToken) {
            String token = TokenUtil.getToken(SDKInit.getContext());
            // For PUT, the token is added with addParam after the map entries, so it travels among
            // the other parameters rather than in the URL query.
            HttpClient.BASE(new RestfulApiPutRequest(url).baseUrl(SDKInit
                    .getSDKOptions()
                    .webUrl).addParams(dataRequest).addParam("access_token", token)
                    .interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        } else {
            HttpClient.BASE(new RestfulApiPutRequest(url).baseUrl(SDKInit
                    .getSDKOptions()
                    .webUrl).addParams(dataRequest).interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(
                    callback);
        }
    }

    // 用于Restful的Delete请求方法
    public final <T> void restfulDelete(String url, Map<String, String> dataRequest, HttpCallback<T> callback, boolean useToken) {
        callback.onStart();

        if (useToken) {
            String token = TokenUtil.getToken(SDKInit.getContext());
            // Token placement is the same as in restfulPut: a regular parameter added after the
            // map.
            HttpClient.BASE(new RestfulApiDeleteRequest(url).baseUrl(SDKInit
                    .getSDKOptions()
                    .webUrl).addParams(dataRequest).addParam("access_token", token)
                    .interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        } else {
            HttpClient.BASE(new RestfulApiDeleteRequest(url).baseUrl(SDKInit
                    .getSDKOptions()
                    .webUrl).addParams(dataRequest).interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(
                    callback);
        }
    }

    // 用于Restful的Get请求方法
    public final <T> void restfulGet(String url, Map<String, String> dataRequest, HttpCallback<T> callback, boolean useToken) {
        // Delegates with caching off and an empty cache key.
        restfulGet(url, dataRequest, callback, useToken, false, "");
    }

    // 用于Restful的Get请求方法
    public final <T> void restfulGet(String url, Map<String, String> dataRequest, HttpCallback<T> callback, boolean useToken, boolean setCache, String cacheKey) {
        if (useToken) {
            String token = TokenUtil.getToken(SDKInit.getContext());
            RestfulApiGetRequest restfulApiGetRequest = new RestfulApiGetRequest(
                    url).baseUrl(SDKInit.getSDKOptions().webUrl).addParams(dataRequest).addParam("access_token", token).setLocalCache(setCache);
            // The request is wrapped by HttpClient.BASE before the interceptor is attached. In
            // both branches, a failure to attach it is only printed.
            BaseHttpRequest request = HttpClient.BASE(restfulApiGetRequest.cacheKey(cacheKey).cacheMode(CacheMode.FIRST_REMOTE));
            try {
                request.interceptor(
                        RestfulRequestPreProcessInterceptord.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            request.request(callback);
        } else {
            // Without a token the map is sent as is; the cache key, local-cache flag and
            // FIRST_REMOTE mode match the token branch.
            RestfulApiGetRequest restfulApiGetRequest = new RestfulApiGetRequest(url).baseUrl(SDKInit
                    .getSDKOptions()
                    .webUrl).addParams(dataRequest).setLocalCache(setCache);
            BaseHttpRequest request =
                    HttpClient.BASE(restfulApiGetRequest.cacheKey(cacheKey).cacheMode(CacheMode.FIRST_REMOTE));
            try {
                request.interceptor(
                        RestfulRequestPreProcessInterceptord.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            request.request(callback);
        }
    }

    //Patch请求用于更新一个对象的一个或者几个属性
    public final <T> void restfulPatch(String url, Map<String, String> dataRequest, HttpCallback<T> callback, boolean useToken) {
        callback.onStart();

        if (useToken) {
            String token = TokenUtil.getToken(SDKInit.getContext());
            // Map-based PATCH puts the token among the parameters, like PUT and DELETE.
            HttpClient.BASE(new RestfulApiPatchRequest(url).baseUrl(SDKInit
                    .getSDKOptions()
                    .webUrl).addParams(dataRequest).addParam("access_token", token)
                    .interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        } else {
            HttpClient.BASE(new RestfulApiPatchRequest(url).baseUrl(SDKInit
                    .getSDKOptions()
                    .webUrl).addParams(dataRequest).interceptor(RestfulRequestPreProcessInterceptord.getInstance()))
                    .request(callback);
        }
    }

    //Patch请求用于更新一个对象的一个或者几个属性
    public final <T> void restfulPatch(String url, String dataRequest, HttpCallback<T> callback, boolean useToken) {
        callback.onStart();

        if (useToken) {
            String token = TokenUtil.getToken(SDKInit.getContext());
            // String-based PATCH sets dataRequest as the JSON body without URL-encoding it, unlike
            // restfulPost(String), and puts the token in the URL query.
            HttpClient.BASE(new RestfulApiPatchRequest(url).baseUrl(SDKInit
                            .getSDKOptions()
                            .webUrl)
                    .setJson(dataRequest).addUrlParam("access_token", token)
                    .interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        } else {
            HttpClient.BASE(new RestfulApiPatchRequest(url).baseUrl(SDKInit
                    .getSDKOptions()
                    .webUrl).setJson(dataRequest).interceptor(RestfulRequestPreProcessInterceptord.getInstance()))
                    .request(callback);
        }
    }

    // 其他系统post请求，无token
    public <T> void post(String url, String url2, HashMap<String, String> dataRequest, HttpCallback<T> callback) {
        callback.onStart();
        // url is the base URL and url2 the path. The tag is "post_" plus url2, so the path "a/b"
        // is tagged "post_a/b".
        BaseHttpRequest BaseHttpRequest = HttpClient.POST(url2).tag("post_" + url2).interceptor(RequestPreProcessInterceptord.getInstance());
        // A null or empty base URL is skipped, so no baseUrl call is made on the request.
        if (!TextUtils.isEmpty(url)) {
            BaseHttpRequest.baseUrl(url);
        }
        // Parameters are added only for a non-null, non-empty map; otherwise the POST goes out
        // with no parameters.
        if (dataRequest != null && !dataRequest.isEmpty()) {
            BaseHttpRequest.addParams(dataRequest).request(callback);
        } else {
            BaseHttpRequest.request(callback);
        }
    }

    // 其他系统get请求，无token
    public <T> void get(String url, String url2, HashMap<String, String> dataRequest, HttpCallback<T> callback) {
        callback.onStart();
        // Unlike the POST above, the base URL is applied without an emptiness check, and the tag
        // is the base URL rather than the path.
        ApiGetRequest apiGetRequest = new ApiGetRequest(url2).baseUrl(url);
        HttpClient.BASE(apiGetRequest.addParams(dataRequest).tag(url)
                .interceptor(RequestPreProcessInterceptord.getInstance()))
                .request(callback);
    }


    /**
     * 上传文件
     *
     * @param url
     * @param fileId
     * @param file
     * @param width
     * @param height
     */
    private void uploadFile(String url, String fileId, final File file, String width, String height, final ProgressCallback<ApiResponse<String>> callback) {
        // onStart fires before the file check, so a missing file produces onStart followed by
        // onError.
        callback.onStart();
        // A null or nonexistent file is reported as MPError.FILE_NOT_EXISTS_ERROR through onError,
        // and no request is sent.
        if (file != null && file.exists()) {
            SDKOptions sdkOptions = SDKInit.getSDKOptions();
            // The file-server account ID and secret come from SDKOptions. Width and height are
            // sent as widthV and heightV, and because they are Strings, a null value becomes the
            // text "null". The request is tagged with fileId.
            UploadRequest uploadRequest = HttpClient.UPLOAD(url, callback)
                    .baseUrl(sdkOptions.fileServerUrl)
                    .addParam("accountId", sdkOptions.accountId4FileServer)
                    .addParam("secretKey", sdkOptions.secretKey4FileServer)
                    .addParam("fileId", fileId)
                    .addParam("widthV", width + "")
                    .addParam("heightV", height + "")
                    .addFile("file", file)
                    .tag(fileId);
            uploadRequest.request(callback);
        } else {
            callback.onError(ExceptionEngine.getApiException(MPError.FILE_NOT_EXISTS_ERROR));
        }
    }

    public void uploadFile(String fileId, File file, String width, String height, ProgressCallback<ApiResponse<String>> callback) {
        // Both public overloads pass an empty path, so the upload request's path relative to
        // fileServerUrl is empty.
        uploadFile("", fileId, file, width, height, callback);
    }

    // 不指定fileId上传
    public void uploadFile(File file, String width, String height, ProgressCallback<ApiResponse<String>> callback) {
        // Passes an empty fileId, which also makes the upload's tag empty.
        uploadFile("", "", file, width, height, callback);
    }

    //文件下载方法
    public void downloadFile(String fileName, String fileId, String dirName, HttpCallback<DownProgress> callback) {
        SDKOptions sdkOptions = SDKInit.getSDKOptions();
        // fileId serves as both the request path on fileServerUrl and the tag. An empty or null
        // fileName falls back to fileId, and the root name is set to empty.
        HttpClient.DOWNLOAD(fileId).tag(fileId).baseUrl(sdkOptions.fileServerUrl)
                .setFileName(TextUtils.isEmpty(fileName) ? fileId : fileName)
                .setRootName("")
                .setDirName(dirName).request(callback);
    }

    //自定义文件下载到自定义路径方法
    public void downloadFileUrl(String fileServeUrl, String fileId, String fileName, String dirName, HttpCallback<DownProgress> callback) {
        // Files go into a subfolder named after fileId: dirName "docs" and fileId "a1" give "docs"
        // + File.separator + "a1", that is docs/a1. The tag is the server URL rather than fileId.
        HttpClient.DOWNLOAD(fileId).tag(fileServeUrl).baseUrl(fileServeUrl)
                .setFileName(fileName)
                .setRootName("")
                .setDirName(dirName + File.separator + fileId).request(callback);
    }

    public void downloadFileUrl(String fileServeUrl, String fileId, String fileName, HttpCallback<DownProgress> callback) {
        // Same as the overload above, but with an empty directory name and no fileId subfolder.
        HttpClient.DOWNLOAD(fileId).tag(fileServeUrl).baseUrl(fileServeUrl)
                .setFileName(fileName)
                .setRootName("")
                .setDirName("").request(callback);
    }

    //图片下载方法
    public void downloadImageUrl(String fileServeUrl, String fileName, HttpCallback<DownProgress> callback) {
        // The path is empty and fileServeUrl serves as both base URL and tag. The image's root is
        // the public DCIM directory, with the folder name "Camera".
        HttpClient.DOWNLOAD("").tag(fileServeUrl).baseUrl(fileServeUrl)
                .setFileName(fileName)
                .setRootName(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())
                .setDirName("Camera").request(callback);
    }

    //图片下载方法
    public void downloadImage(String fileServeUrl, String fileId, String fileName, HttpCallback<DownProgress> callback) {
        // Same DCIM/Camera target as downloadImageUrl, but fileId is passed as the request path.
        HttpClient.DOWNLOAD(fileId).tag(fileServeUrl).baseUrl(fileServeUrl)
                .setFileName(fileName)
                .setRootName(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())
                .setDirName("Camera").request(callback);
    }

    //取消tag对应的请求
    public void cancelHttpRequest(String tag) {
        // The tags set above are: "post" plus the business ID, "post_" plus the path, the base URL
        // for get and URL-based downloads, and fileId for uploads and downloadFile.
        HttpClient.cancelTag(tag);
    }

    //获取文件保存路径
    public String getFilePath(String fileName) {
        // SDKInit.getUser() must be non-null here, or this throws NullPointerException. The result
        // is the company's SDK download path, then "file", then the name, for example
        // <base>/file/report.pdf.
        return FileUtil.getSDKDownloadPath(HttpClient.getContext(), SDKInit.getUser().getCompId()) + File.separator + "file" + File.separator + fileName;
    }

    //获取图片保存路径
    public String getImagePath(String fileName) {
        // Builds the same DCIM/Camera folder that the image downloads pass as root and directory,
        // followed by the file name.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + fileName;
    }
}
