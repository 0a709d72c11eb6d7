/*
 * A single shared client that wraps the news REST endpoints. Each public method builds a parameter
 * map, a path or a JSON body, makes one MPHttpClient call, and passes onStart, onSuccess and
 * onError through to the caller's ResultCallback. getNewsList also keeps a per-user, per-type copy
 * of the unsearched list in shared preferences. When a request fails with no network, it serves
 * pages cut from that stored copy. The static context is set only in init, so the caching paths
 * and packWebUrl depend on init having run first.
 */
package com.garnedor.mp.sdk.news.client;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garnedor.mp.sdk.core.bean.news.FromResource;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.bean.news.NewsPraiseBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.BaseClient;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.net.token.TokenUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.sdk.news.bean.NewsCommentBean;
import com.garnedor.mp.sdk.news.bean.NewsTypeBean;
import com.garnedor.mp.sdk.news.client.options.NewsOptions;
import com.garnedor.mp.sdk.news.net.NewsCacheConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsClient extends BaseClient<NewsOptions> {

    /**
     * Static so that the anonymous callbacks in getNewsList and packWebUrl can reach it; it stays
     * null until init assigns it from SDKInit.
     */
    private static Context mContext;
    private static NewsClient instance;
    private static final Object LOCK = new Object();
    /**
     * Holds the options given to init, or a default-built set; it is null only before init is
     * called.
     */
    protected NewsOptions newsOptions;

    /**
     * Creates the shared instance lazily; only the first call that finds it null goes on to build
     * it under LOCK.
     */
    public static NewsClient getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // Checked again inside the lock, because another thread may have created the
                // instance between the outer check and taking the lock.
                if (instance == null) {
                    instance = new NewsClient();
                }
            }
        }
        return instance;
    }

    @Override
    public int init(NewsOptions newsOptions) {
        // Assigns the static context, so calling init on any instance affects every user of
        // mContext.
        this.mContext = SDKInit.getContext();
        // A null argument is replaced by options from a default Builder, so getNewsOptions returns
        // a non-null value after init.
        if(newsOptions == null) {
            this.newsOptions = new NewsOptions.Builder().build();
        }else{
            this.newsOptions = newsOptions;
        }
        // Returns the success code on every path; init has no failing case.
        return MPError.SDK_INIT_SUCCESS.getCode();
    }

    public NewsOptions getNewsOptions() {
        return newsOptions;
    }

    /**
     * 获取资讯分类列表
     */
    public void getNewsTypeList(final ResultCallback<List<NewsTypeBean>> callback) {
        // The type list endpoint takes no query parameters, so the map stays empty.
        Map<String, String> map = new HashMap<>();
        // Goes through the cache instance with the NEWS_TYPE_LIST constant as the final argument.
        // Most other requests in this class use the plain instance with only a trailing true.
        MPHttpClient.getCacheInstance().restfulGet("/news/v1/type", map, new HttpCallback<List<NewsTypeBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(List<NewsTypeBean> newsTypeBeans) {
                callback.onSuccess(newsTypeBeans);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true, true, NewsCacheConstant.NEWS_TYPE_LIST);
    }

    /**
     * 获取资讯列表
     * @param typeID 类型ID
     * @param searchKey 搜索关键字
     * @param lastTime 上一页数据的时间
     * @param pageSize 页大小
     * @param pageNum 第几页(首页为1)
     */
    public void getNewsList(final String typeID, final String searchKey, final String lastTime, final String pageSize, final String pageNum,
                            final ResultCallback<PageDTO<NewsBean>> callback) {
        // All five arguments go into the map as given, including null or empty values.
        Map<String, String> map = new HashMap<>();
        map.put("typeID", typeID);
        map.put("searchKey", searchKey);
        map.put("lastTime", lastTime);
        map.put("pageSize", pageSize);
        map.put("pageNum", pageNum);
        // Uses the cache instance. The anonymous callback adds its own local caching on success
        // and offline paging on error.
        MPHttpClient.getCacheInstance().restfulGet("/news/v1", map, new HttpCallback<PageDTO<NewsBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<NewsBean> newsBeanPage) {
                // The caller receives the page before any caching work, so a problem while storing
                // does not delay or change the delivered data.
                callback.onSuccess(newsBeanPage);
                //缓存数据列表
                if (TextUtils.isEmpty(searchKey)) {

                    // The store is chosen by company id and by the user id with "zoneCache"
                    // appended; onError below reads from the same store and key.
                    SharedPreferencesHelper sp = PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid() + "zoneCache");
                    // Each type id has its own cached list, so paging through one type never mixes
                    // with another.
                    String key = typeID + NewsCacheConstant.NEWS_LIST;

                    // A first page replaces whatever was stored before, which resets the
                    // accumulated list whenever the user refreshes.
                    if (newsBeanPage.getPageNum() == 1) {
                        sp.putStringValue(key, GsonUtil.getInstance().toJson(newsBeanPage));
                    } else {
                        // For later pages, the stored list is read back and the new items are
                        // appended. After pages 1 and 2 of size 10, the stored list holds 20
                        // items.
                        String historyData = sp.getStringValue(key);
                        PageDTO<NewsBean> oldPage = GsonUtil.getInstance().fromJson(historyData, new TypeToken<PageDTO<NewsBean>>() {
                        }.getType());
                        // If nothing was stored (for example, page 2 arrives before any page 1 was
                        // saved), the page is not cached at all.
                        if (oldPage != null) {
                            // The paging fields are taken from the newest page, while the item
                            // list keeps growing.
                            oldPage.setLastTime(newsBeanPage.getLastTime());
                            oldPage.setPageCount(newsBeanPage.getPageCount());
                            oldPage.setPageNum(newsBeanPage.getPageNum());
                            oldPage.setPageSize(newsBeanPage.getPageSize());
                            List<NewsBean> picPeriodicalList = newsBeanPage.getList();
                            if (picPeriodicalList != null) {
                                oldPage.getList().addAll(picPeriodicalList);
                            }
                            sp.putStringValue(key, GsonUtil.getInstance().toJson(oldPage));
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                //模拟分页
                if (TextUtils.isEmpty(searchKey)) {

                    // Offline paging is tried only when there is no search key and the network is
                    // unavailable. Any other failure is passed straight to the caller.
                    if (!NetworkUtil.isNetAvailable(mContext)) {
                        String key = typeID + NewsCacheConstant.NEWS_LIST;
                        // Reads the list accumulated by onSuccess for this type id.
                        String historyData = PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid() + "zoneCache").getStringValue(key);
                        PageDTO<NewsBean> currentPage = GsonUtil.getInstance().fromJson(historyData, new TypeToken<PageDTO<NewsBean>>() {
                        }.getType());
                        // With no stored data, the original error is reported.
                        if (currentPage != null) {
                            try {
                                PageDTO<NewsBean> newPage = new PageDTO<>();
                                // pageNum and pageSize arrive as strings. A non-numeric or null
                                // value throws here, and the catch below reports the original
                                // error instead.
                                int pageNum2 = Integer.parseInt(pageNum);
                                int pageSize2 = Integer.parseInt(pageSize);
                                // A page number of zero or less cannot be mapped onto the cached
                                // list, so the request fails with the original error.
                                if (pageNum2 > 0) {
                                    // The rebuilt page reuses lastTime and pageCount from the
                                    // cache but the page number and size from the request.
                                    newPage.setLastTime(currentPage.getLastTime());
                                    newPage.setPageNum(pageNum2);
                                    newPage.setPageSize(pageSize2);
                                    newPage.setPageCount(currentPage.getPageCount());
                                    List<NewsBean> newsBeanList = currentPage.getList();
                                    if (newsBeanList != null) {
                                        int size = newsBeanList.size();
                                        // The page covers item indexes [begin, end). For pageNum 3
                                        // and pageSize 10, begin is 20 and end is 30.
                                        int end = pageNum2 * pageSize2;
                                        int begin = (pageNum2 - 1) * pageSize2;
                                        // The requested page starts past the cached items. For
                                        // example, pageNum 4 with size 10 over 25 cached items
                                        // gives begin 30.
                                        if (begin >= size) {
                                            // If the cached item count is below the stored
                                            // pageCount, the missing page is reported as the
                                            // original error.
                                            if (size < currentPage.getPageCount()) {//缓存数据不够加载下一页数据
                                                callback.onError(e);
                                                return;
                                            } else {//缓存数据刚好加载完，模拟触发服务器数据返回，提示暂无更多数据。
                                                // Otherwise an empty list is returned as a normal
                                                // success, so the caller sees an ordinary empty last
                                                // page.
                                                newPage.setList(new ArrayList<NewsBean>());
                                            }
                                        } else {
                                            // end is clamped to the list size. With 25 cached
                                            // items, pageNum 3 and size 10, this yields items 20
                                            // to 24, five in all.
                                            newPage.setList(newsBeanList.subList(begin, size >= end ? end : size));
                                        }
                                    } else {
                                        // With no cached item list, a positive pageCount makes
                                        // this an error, while zero pageCount yields an empty
                                        // success page.
                                        if (currentPage.getPageCount() > 0) {//缓存数据不够加载下一页数据
                                            callback.onError(e);
                                            return;
                                        } else {//首屏加载，服务器返回无数据。
                                            newPage.setList(new ArrayList<NewsBean>());
                                        }
                                    }
                                    // The simulated page goes through onSuccess, just like a
                                    // server response.
                                    callback.onSuccess(newPage);
                                } else {
                                    callback.onError(e);
                                }
                            } catch (Exception ef) {
                                // The parse or slicing exception is dropped, and the caller
                                // receives the network error that started this path.
                                callback.onError(e);
                            }
                        } else {
                            callback.onError(e);
                        }
                    } else {
                        callback.onError(e);
                    }

                } else {
                    callback.onError(e);
                }
            }
        }, true, false, "");
    }

    /**
     * 获取新闻详情
     * @param newsId 新闻ID
     */
    public void getNewsDetail(String newsId, final ResultCallback<NewsBean> callback) {

        // The news id is joined straight into the path; no parameters are sent.
        String url = "/news/v1/" + newsId;

        Map<String, String> param = new HashMap<>();
        // This and every request below use the plain MPHttpClient instance, not the cache instance
        // used by the two list methods above.
        MPHttpClient.getInstance().restfulGet(url, param, new HttpCallback<NewsBean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(NewsBean newsBeanDetail) {
                callback.onSuccess(newsBeanDetail);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 获取新闻主体详情
     * @param fromResourceId 主体ID
     */
    public void getFromResourceDetail(String fromResourceId, final ResultCallback<FromResource> callback) {

        // The resource id becomes the last path segment of the fromResource endpoint.
        String url = "/news/v1/fromResource/" + fromResourceId;

        Map<String, String> param = new HashMap<>();
        MPHttpClient.getInstance().restfulGet(url, param, new HttpCallback<FromResource>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(FromResource newsBeanTypeDetail) {
                callback.onSuccess(newsBeanTypeDetail);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 获取新闻主体列表
     * @param searchKey 搜索关键字
     * @param pageSize 页大小
     * @param pageNum 第几页
     */
    public void getFromResourceList(final String searchKey, final String pageSize, final String pageNum, final ResultCallback<PageDTO<FromResource>> callback) {
        // Search key and paging values are sent as given. Unlike getNewsList, nothing is cached
        // and there is no offline fallback.
        Map<String, String> param = new HashMap<>();
        param.put("searchKey", searchKey);
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);

        String url = "/news/v1/fromResource";

        MPHttpClient.getInstance().restfulGet(url, param, new HttpCallback<PageDTO<FromResource>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<FromResource> fromResourcePage) {
                callback.onSuccess(fromResourcePage);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 关注新闻主体
     * @param fromResourceId 主体ID
     */
    public void focusFromResource(final String fromResourceId, final ResultCallback<Boolean> callback) {
        Map<String, String> param = new HashMap<>();
        // The id is sent as a form parameter named fromResourceID; unfocusFromResource puts it in
        // the path instead.
        param.put("fromResourceID", fromResourceId);

        String url = "/news/v1/attention";
        // A POST to the attention endpoint follows; removal uses DELETE on the same path plus the
        // id.
        MPHttpClient.getInstance().restfulPost(url, param, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 取消关注新闻主体
     * @param id 主体ID
     */
    public void unfocusFromResource(String id, final ResultCallback<Boolean> callback) {

        // The id is appended to the attention path, and the DELETE carries an empty parameter map.
        String url = "/news/v1/attention/" + id;

        Map<String, String> param = new HashMap<>();
        MPHttpClient.getInstance().restfulDelete(url, param, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 点赞操作，也可用于取消点赞
     * @param id 新闻ID
     * @param isPraise 点赞或取消点赞
     */
    public void changePraiseStatus(String id, boolean isPraise, final ResultCallback<Boolean> callback) {

        // Same path as getPraiseCount; the POST here changes the state, while the GET there reads
        // the count.
        String url = "/news/v1/" + id + "/praise";

        Map<String, String> param = new HashMap<>();
        // The boolean is sent as the string "true" or "false"; a single call covers both liking
        // and unliking.
        param.put("isPraise", "" + isPraise);

        MPHttpClient.getInstance().restfulPost(url, param, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 评论新闻
     * @param comment 评论内容
     */
    public void commentNews(NewsCommentBean comment, final ResultCallback<NewsCommentBean> callback) {
        // The comment bean is serialized to a JSON string with GsonUtil and sent as the request
        // body instead of a parameter map.
        MPHttpClient.getInstance().restfulPost("/news/v1/comment", GsonUtil.getInstance().toJson(comment), new HttpCallback<NewsCommentBean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(NewsCommentBean newsCommentBean) {
                callback.onSuccess(newsCommentBean);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 删除评论
     * @param commentId 评论ID
     */
    public void deleteNewsComment(String commentId, final ResultCallback<Boolean> callback) {

        // The comment id becomes the last path segment of the DELETE request.
        String url = "/news/v1/comment/" + commentId;

        Map<String, String> param = new HashMap<>();
        MPHttpClient.getInstance().restfulDelete(url, param, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 获取点赞数量
     * @param id 新闻ID
     */
    public void getPraiseCount(String id, final ResultCallback<Integer> callback) {

        // GET on the praise path returns a single integer count.
        String url = "/news/v1/" + id + "/praise";

        Map<String, String> param = new HashMap<>();
        MPHttpClient.getInstance().restfulGet(url, param, new HttpCallback<Integer>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Integer integer) {
                callback.onSuccess(integer);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 获取点赞列表
     * @param id 新闻ID
     * @param pageSize 页大小
     * @param pageNum 第几页
     */
    public void getPraiseUserList(String id, final String pageSize, final String pageNum, final ResultCallback<PageDTO<NewsPraiseBean>> callback) {

        // The like-list path is built under the news id, and the paging values go in the query.
        String url = "/news/v1/" + id + "/praise/list";

        Map<String, String> param = new HashMap<>();
        param.put("pageNum", pageNum);
        param.put("pageSize", pageSize);
        MPHttpClient.getInstance().restfulGet(url, param, new HttpCallback<PageDTO<NewsPraiseBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<NewsPraiseBean> page) {
                callback.onSuccess(page);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 获取二级评论列表
     * @param commentId 一级评论ID
     * @param newsId 新闻ID
     * @param pageSize 页大小
     * @param lastTime 上一页数据的时间
     * @param pageNum 第几页
     */
    public void getNewsSecondCommentList(String commentId, String newsId, final String pageSize, final String lastTime, final String pageNum, final ResultCallback<PageDTO<NewsCommentBean>> callback) {
        // The news id goes into the path, and the parent comment id is sent as the commentID
        // parameter to pick the replies.
        String url = "/news/v1/" + newsId + "/comment";
        Map<String, String> param = new HashMap<>();
        param.put("commentID", commentId);
        param.put("lastTime", lastTime);
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        MPHttpClient.getInstance().restfulGet(url, param, new HttpCallback<PageDTO<NewsCommentBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<NewsCommentBean> newsCommentBeanPage) {
                callback.onSuccess(newsCommentBeanPage);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 获取新闻评论列表
     * @param newsId 新闻ID
     * @param pageSize 页大小
     * @param lastTime 上一页数据的时间
     * @param pageNum 第几页
     */
    public void getNewsCommentList(String newsId, final String pageSize, final String lastTime, final String pageNum, final ResultCallback<PageDTO<NewsCommentBean>> callback) {

        Map<String, String> param = new HashMap<>();
        // Top-level comments are chosen by a newsID query parameter on a fixed path, unlike the
        // reply list, which puts the news id in the path.
        param.put("newsID", newsId);
        param.put("lastTime", lastTime);
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);

        MPHttpClient.getInstance().restfulGet("/news/v1/comment", param, new HttpCallback<PageDTO<NewsCommentBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<NewsCommentBean> newsCommentBeanPage) {
                callback.onSuccess(newsCommentBeanPage);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 搜索新闻分类列表
     * @param searchKey 搜索关键字
     */
    public void searchNewsTypeList(String searchKey, final ResultCallback<List<NewsTypeBean>> callback) {
        Map<String, String> param = new HashMap<>();
        // Searches types through a separate endpoint that bypasses the cached type list.
        param.put("searchKey", searchKey);
        MPHttpClient.getInstance().restfulGet("/news/v1/type/search", param, new HttpCallback<List<NewsTypeBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(List<NewsTypeBean> collectionBeans) {
                callback.onSuccess(collectionBeans);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 收藏资讯
     * @param collect 资讯实体
     */
    public void collectNews(NewsBean collect, final ResultCallback<Boolean> callback) {
        // The whole news bean is serialized as the body, and it is posted to a collection path
        // outside the /news prefix.
        MPHttpClient.getInstance().restfulPost("/v1/collection", GsonUtil.getInstance().toJson(collect), new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 取消收藏
     * @param objIds 收藏id
     */
    public void unCollect(String objIds, final ResultCallback<Boolean> callback) {
        Map<String, String> param = new HashMap<>();
        // The ids string is sent as-is under objIDS; any joining of several ids is left to the
        // caller.
        param.put("objIDS", objIds);
        MPHttpClient.getInstance().restfulDelete("/v1/collection", param, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 获取资讯未读消息数
     * @param lastTime 上一次资讯更新时间
     */
    public void getNewsUnreadNum(String lastTime, final ResultCallback<Integer> callback) {
        Map<String, String> param = new HashMap<>();
        // The server counts news newer than lastTime and returns the number.
        param.put("lastTime", lastTime);
        MPHttpClient.getInstance().restfulGet("/news/v1/unread", param, new HttpCallback<Integer>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Integer integer) {
                callback.onSuccess(integer);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 获取视频类型资讯列表
     * @param newsId 新闻ID
     * @param typeId 类型ID
     * @param lastTime 上一次资讯更新时间
     * @param pageSize 页大小
     * @param pageNum 第几页
     */
    public void getVideoNewsList(String newsId, String typeId, final String lastTime, final String pageSize, final String pageNum, final ResultCallback<PageDTO<NewsBean>> callback) {
        Map<String, String> param = new HashMap<>();
        // Both the news id and the type id are sent alongside the paging values; no local caching
        // applies.
        param.put("newsID", newsId);
        param.put("typeID", typeId);
        param.put("lastTime", lastTime);
        param.put("pageSize", pageSize);
        param.put("pageNum", pageNum);
        MPHttpClient.getInstance().restfulGet("/news/v1/video/list", param, new HttpCallback<PageDTO<NewsBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<NewsBean> page) {
                callback.onSuccess(page);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * 打包资讯页面url
     * @param url url
     * @return 追加了access_token和companyId参数的url，url为空时原样返回
     */
    public String packWebUrl(String url){
        // Appends "?" when the url has no query yet and "&" otherwise. So "page.html" becomes
        // "page.html?access_token=…&companyId=…", while "page.html?a=1" continues with
        // "&access_token=…".
        if(!TextUtils.isEmpty(url)){
            return url +
                    (url.contains("?")?"&":"?") +
                    "access_token=" +
                    TokenUtil.getToken(mContext) +
                    "&companyId=" +
                    PublicTool.getDefaultSharedPreferences(mContext).getStringValue("compId");
        }else{
            // A null or empty url comes back unchanged, with no token added.
            return url;
        }
    }
}
