/*
 * Wraps the server's zone features (lists, comments, praise, topping, types, posting and detail)
 * behind a lazily created singleton. Most methods build a Request with a business ID and a
 * positional list of string parameters, post it through MPHttpClient's plain or caching instance,
 * and pass onStart, onSuccess and onError on to the caller's callback. init must run before the
 * client is used, because most requests and all preference access read the static mContext it
 * assigns. getZoneList keeps its own per-type page cache in shared preferences and serves pages
 * from it when the network is down, and it stores the "lastZoneTime" that getZoneUnreadCount later
 * sends to the server. sendZone validates a ZoneBean, uploads the attachments that still need it
 * through uploadFiles and uploadFile, and only then submits the post with doSendZone.
 */
package com.garnedor.mp.sdk.zone.client;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.bean.OrganiseBean;
import com.garnedor.mp.sdk.core.bean.zone.CommentBean;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.BaseClient;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.error.ExceptionEngine;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.core.net.model.ApiResponse;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.sdk.zone.bean.PraiseUser;
import com.garnedor.mp.sdk.zone.bean.ZoneSendPermisstionBean;
import com.garnedor.mp.sdk.zone.bean.ZoneTypeBean;
import com.garnedor.mp.sdk.zone.client.options.ZoneOptions;
import com.garnedor.mp.sdk.zone.net.ZoneBIDConstant;
import com.garnedor.mp.sdk.zone.net.ZoneCacheConstant;
import com.garnedor.mp.sdk.zone.net.ZoneError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZoneClient extends BaseClient<ZoneOptions> {
    /**
     * Created at most once by getInstance and shared by every caller. Creation is guarded by the
     * LOCK monitor.
     */
    private static ZoneClient instance = null;
    private static final Object LOCK = new Object();
    protected ZoneOptions zoneOptions;
    /**
     * Static, and assigned only in init from SDKInit.getContext(). Until init has run, the
     * requests and preference lookups that read it receive null.
     */
    private static Context mContext = null;
    /**
     * Not used by uploads. Each uploadFiles call keeps its own counter, which is reset to 0 when
     * all files finish or on any upload error.
     */
    private int sucessCount;

    //圈子正文最大长度
    public static final int  MAXIMUM_CONTENT_LENGTH = 500;

    /**
     * Private so that getInstance is the only way to obtain a client.
     */
    private ZoneClient() {
    }

    public static ZoneClient getInstance() {
        // Double-checked creation. The outer test skips locking once the instance exists. The
        // inner test, made while holding LOCK, stops a thread that was waiting on the lock from
        // building a second client.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ZoneClient();
                }
            }
        }
        return instance;
    }

    @Override
    public int init(ZoneOptions options) {
        mContext = SDKInit.getContext();
        // A null options argument falls back to a default-built ZoneOptions, so getOptions never
        // returns null after init. The method always returns the SDK_INIT_SUCCESS code, because
        // nothing in it can fail.
        if (options == null) {
            this.zoneOptions = new ZoneOptions.Builder().build();
        } else {
            this.zoneOptions = options;
        }
        return MPError.SDK_INIT_SUCCESS.getCode();
    }

    public ZoneOptions getOptions() {
        return zoneOptions;
    }

    /**
     * 获取圈子列表
     *
     * @param typeId
     * @param keyword 搜索关键字
     * @param pageSize 页码大小
     * @param pageNum 页码，从1开始
     * @param callback
     */
    public void getZoneList(String typeId, String keyword, String pageSize, String pageNum, final ResultCallback<PageDTO<ZoneBean>> callback) {
        // The server reads parameters by position: uid, keyword, typeId, pageSize, pageNum. This
        // is not the order of this method's arguments, so keep the list order when changing the
        // signature.
        Request request = new Request(SDKInit.getContext());
        request.setBusinessID(ZoneBIDConstant.ZONE_LIST);
        List<String> params = new ArrayList<>();
        params.add(SDKInit.getUser().getUid());
        params.add(keyword);
        params.add(typeId);
        params.add(pageSize);
        params.add(pageNum);
        request.setParams(params);
        LogUtil.d(GsonUtil.getInstance().toJson(request));
        // The other cached calls pass true or a flag derived from useCache, together with a key.
        // This call passes false and an empty key, and its list caching is done by the preference
        // code in onSuccess and onError below.
        MPHttpClient.getCacheInstance().post(request, new HttpCallback<PageDTO<ZoneBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<ZoneBean> data) {
                // The server's lastTime is saved per company and user before the result is
                // forwarded. getZoneUnreadCount later reads it from the same preference file.
                SharedPreferencesHelper sp1 = PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid());
                sp1.putStringValue("lastZoneTime", data.getLastTime());
                callback.onSuccess(data);

                //把数据缓存在SP中
                SharedPreferencesHelper sp = PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid() + "zoneCache");
                // The key combines typeId with ZONE_LIST, so each type keeps its own cached list.
                // These lists live in a preference file named uid + "zoneCache", which is separate
                // from the file that holds lastZoneTime.
                String dataKey = typeId + ZoneCacheConstant.ZONE_LIST;
                // Refreshing page 1 discards everything cached for that type, so a later page can
                // only be appended after page 1 has been stored.
                if (data.getPageNum() == 1) {//如果读取的是第一页，则直接覆盖缓存
                    sp.putStringValue(dataKey, GsonUtil.getInstance().toJson(data));
                } else {//否则，追加到已缓存的列表之后
                    // Example: page 1 with 10 items is cached, then page 2 arrives with 10 more.
                    // The cache then holds 20 items and page 2's number, size, count and lastTime.
                    // If nothing is cached yet (pageDTO is null), the later page is not stored at
                    // all.
                    String spData = sp.getStringValue(dataKey);
                    PageDTO<ZoneBean> pageDTO = GsonUtil.getInstance().fromJson(spData, new TypeToken<PageDTO<ZoneBean>>() {
                    }.getType());
                    if (pageDTO != null) {
                        pageDTO.setLastTime(data.getLastTime());
                        pageDTO.setPageCount(data.getPageCount());
                        pageDTO.setPageNum(data.getPageNum());
                        pageDTO.setPageSize(data.getPageSize());
                        List<ZoneBean> list = data.getList();
                        if (list != null) {
                            pageDTO.getList().addAll(list);
                        }
                        sp.putStringValue(dataKey, GsonUtil.getInstance().toJson(pageDTO));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // The cached list is served only when the network is unavailable. Any other
                // failure, such as a server error while online, goes straight to the caller.
                if (!NetworkUtil.isNetAvailable(mContext)) {
                    SharedPreferencesHelper sp = PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid() + "zoneCache");
                    String dataKey = typeId + ZoneCacheConstant.ZONE_LIST;
                    String pageDTOStr = sp.getStringValue(dataKey);
                    PageDTO<ZoneBean> pageDTO = GsonUtil.getInstance().fromJson(pageDTOStr, new TypeToken<PageDTO<ZoneBean>>() {
                    }.getType());
                    if (pageDTO != null) {
                        try {
                            PageDTO<ZoneBean> returnPageDTO = new PageDTO<>();
                            // Non-numeric pageNum or pageSize makes parseInt throw. The catch
                            // below then reports the original network error.
                            int currentPageNum = Integer.parseInt(pageNum);
                            int currentPageSize = Integer.parseInt(pageSize);
                            // Only page numbers of 1 or more are served from the cache. A page
                            // number of 0 or below reports the network error.
                            if (currentPageNum > 0) {//如果该页码大于0
                                returnPageDTO.setLastTime(pageDTO.getLastTime());
                                returnPageDTO.setPageNum(currentPageNum);
                                returnPageDTO.setPageSize(currentPageSize);
                                returnPageDTO.setPageCount(pageDTO.getPageCount());
                                List<ZoneBean> cacheList = pageDTO.getList();
                                if (cacheList != null) {
                                    int cacheSize = cacheList.size();
                                    // Example with pageNum 2 and pageSize 10: start is 10 and end
                                    // is 20. With 15 items cached, the middle branch returns
                                    // subList(10, 15), which holds 5 items. With 25 items cached,
                                    // the last branch returns subList(10, 20). subList returns a
                                    // view backed by cacheList, not a separate list.
                                    int currentIndexEnd = currentPageNum * currentPageSize;
                                    int currentIndexStart = (currentPageNum - 1) * currentPageSize;
                                    // The start index lies past the cached items. The code
                                    // compares the cached item count with the cached pageCount.
                                    // When the count is smaller it reports the error; otherwise it
                                    // returns an empty page. Example: pageNum 3, size 10, 15 items
                                    // cached and pageCount 2 give start 20, which is at least 15.
                                    // Since 15 is not below 2, an empty list is returned.
                                    if (currentIndexStart >= cacheSize) {//如果本地缓存的数据小于当前页码的条目数
                                        if (cacheSize < pageDTO.getPageCount()) {//如果本地缓存数据小于总页数
                                            callback.onError(e);
                                            return;
                                        } else {//缓存的数据已经把全部的数据都写入了
                                            ArrayList<ZoneBean> emptyData = new ArrayList<>();
                                            returnPageDTO.setList(emptyData);
                                        }
                                    } else if (cacheSize < currentIndexEnd) {
                                        List<ZoneBean> tempList = cacheList.subList(currentIndexStart, cacheSize);
                                        returnPageDTO.setList(tempList);
                                    } else {
                                        List<ZoneBean> tempList = cacheList.subList(currentIndexStart, currentIndexEnd);
                                        returnPageDTO.setList(tempList);
                                    }
                                } else {
                                    // A cached page with no list is served as empty only when its
                                    // pageCount is 0 or less. Otherwise the network error is
                                    // reported.
                                    if (pageDTO.getPageCount() > 0) {//缓存的总页码数大于0，但是本地并没有缓存，这里直接返回的是错误
                                        callback.onError(e);
                                        return;
                                    } else {
                                        ArrayList<ZoneBean> emptyData = new ArrayList<>();
                                        returnPageDTO.setList(emptyData);
                                    }
                                }
                                callback.onSuccess(returnPageDTO);
                            } else {
                                callback.onError(e);
                            }
                        } catch (Exception e1) {
                            // Any exception while building the offline page, including a parse
                            // failure, reports the original network error e, not e1.
                            callback.onError(e);
                        }
                    } else {
                        callback.onError(e);
                    }
                } else {
                    callback.onError(e);
                }
            }
        }, false, "");
    }

    /**
     * 获取圈子评论列表
     *
     * @param zoneId
     * @param callback
     */
    public void getZoneCommentList(String zoneId, final ResultCallback<List<CommentBean>> callback) {
        Request request = new Request(SDKInit.getContext());
        request.setBusinessID(ZoneBIDConstant.ZONE_GET_COMMENT_LIST);
        List<String> params = new ArrayList<>();
        params.add(zoneId);
        request.setParams(params);
        LogUtil.d(GsonUtil.getInstance().toJson(request));
        // Uses the plain client instance with no cache arguments, unlike the paged variant below.
        MPHttpClient.getInstance().post(request, new HttpCallback<List<CommentBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(List<CommentBean> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * @param zoneId     圈子id
     * @param pageNum    页码
     * @param useCache   1为使用缓存 0 不使用
     * @param callback
     */
    public void getZoneCommentListPaging(String zoneId,String pageNum, String useCache, final ResultCallback<PageDTO<CommentBean>> callback) {
        // Only the exact string "1" turns caching on; null and any other value turn it off. The
        // same raw string is also sent to the server as the third parameter.
        boolean cache = "1".equals(useCache) ? true : false;//是否缓存
        Request request = new Request(SDKInit.getContext());
        request.setBusinessID(ZoneBIDConstant.ZONE_GET_COMMENT_LIST_PAGING);
        List<String> params = new ArrayList<>();
        params.add(zoneId);
        params.add(pageNum);
        params.add(useCache);
        request.setParams(params);
        LogUtil.d(GsonUtil.getInstance().toJson(request));
        // Cached per zone under zoneId + COMMENT_LIST, so each zone's comment pages are kept
        // apart.
        MPHttpClient.getCacheInstance().post(request, new HttpCallback<PageDTO<CommentBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<CommentBean> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, cache, zoneId + ZoneCacheConstant.COMMENT_LIST);
    }


    /**
     * @param zoneId     圈子id
     * @param pageNum    页码
     * @param useCache   1为使用缓存 0 不使用
     * @param callback
     */
    public void getZonePraiseListPaging(String zoneId, String pageNum, String useCache, final ResultCallback<PageDTO<PraiseUser>> callback) {
        // Same "1"-only rule as the comment paging method. The raw useCache string is also sent as
        // the third parameter.
        boolean cache = "1".equals(useCache) ? true : false;//是否缓存
        Request request = new Request(SDKInit.getContext());
        request.setBusinessID(ZoneBIDConstant.ZONE_GET_PRAISE_LIST_PAGING);
        List<String> params = new ArrayList<>();
        params.add(zoneId);
        params.add(pageNum);
        params.add(useCache);
        request.setParams(params);
        LogUtil.d(GsonUtil.getInstance().toJson(request));
        // Cached per zone under zoneId + PRAISE_LIST, kept apart from that zone's comment cache.
        MPHttpClient.getCacheInstance().post(request, new HttpCallback<PageDTO<PraiseUser>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<PraiseUser> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, cache, zoneId + ZoneCacheConstant.PRAISE_LIST);
    }

    /**
     * 获取圈子类型
     *
     * @param deptId
     * @param callback
     */
    public void getZoneTypeList(String deptId, final ResultCallback<List<ZoneTypeBean>> callback) {
        // Built with mContext rather than SDKInit.getContext(). The result is always cached, keyed
        // by deptId + TYPE_LIST.
        Request request = new Request(mContext);
        request.setBusinessID(ZoneBIDConstant.ZONE_TYPE);
        List<String> params = new ArrayList<>();
        params.add(deptId);
        request.setParams(params);

        MPHttpClient.getCacheInstance().post(request, new HttpCallback<List<ZoneTypeBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(List<ZoneTypeBean> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true, deptId + ZoneCacheConstant.TYPE_LIST);
    }

    /**
     * 发表圈子或编辑圈子的权限
     *
     * @param callback
     */
    public void getZoneSendPermisstion(final ResultCallback<List<ZoneSendPermisstionBean>> callback) {
        Request request = new Request(mContext);
        request.setBusinessID(ZoneBIDConstant.GET_SEND_PERMISSION);
        List<String> params = new ArrayList<>();
        params.add(SDKInit.getUser().getUid());
        request.setParams(params);
        // The server returns a list of maps, which is converted to beans before reaching the
        // caller. The result is cached under the fixed key SEND_DEPT_LIST, with no uid in the key.
        MPHttpClient.getCacheInstance().post(request, new HttpCallback<List<Map<String, String>>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(List<Map<String, String>> data) {
                // Flattens every map entry into one bean, with the key as deptId and the value as
                // deptName. Example: [{"d1":"A","d2":"B"}] becomes two beans, d1/A and d2/B, in
                // the map's key iteration order. A null or empty response still calls onSuccess,
                // with an empty list.
                List<ZoneSendPermisstionBean> permisstionList = new ArrayList<>();
                if (data != null && data.size() >= 1) {
                    for (Map<String, String> map : data) {
                        for (String key : map.keySet()) {
                            ZoneSendPermisstionBean permisstionBean = new ZoneSendPermisstionBean();
                            permisstionBean.setDeptName(map.get(key));
                            permisstionBean.setDeptId(key);
                            permisstionList.add(permisstionBean);
                        }
                    }
                }
                callback.onSuccess(permisstionList);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true, ZoneCacheConstant.SEND_DEPT_LIST);
    }

    /**
     * 提交圈子
     *
     * @param zoneBean
     * @param callback
     */
    private void doSendZone(ZoneBean zoneBean, final ProgressCallback<Boolean> callback) {
        // The whole ZoneBean is serialized to JSON and sent as the single parameter, file list and
        // statuses included.
        Request request = new Request(mContext);
        request.setBusinessID(ZoneBIDConstant.SEND_ZONE_NEWS);
        List<String> params = new ArrayList<>();
        params.add(GsonUtil.getInstance().toJson(zoneBean));
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            // Left empty because sendZone has already called the caller's onStart before
            // validating. Forwarding it here would fire it a second time.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 发表一条圈子评论
     *
     * @param zoneId  圈子id
     * @param content 评论内容
     * @param replyUserId 被评论人id（可以传null）
     * @param callback 回调函数 返回的是评论id
     */
    public void addZoneComment(String zoneId, String content, String replyUserId, final ResultCallback<String> callback) {
        Request request = new Request(mContext);
        request.setBusinessID(ZoneBIDConstant.ZONE_ADD_COMMENT);
        List<String> params = new ArrayList<>();
        params.add(zoneId);//圈子id
        params.add(SDKInit.getUser().getUid());//评论人id
        params.add(content);//评论内容
        // A null reply target is sent as an empty string, so the parameter list never holds null.
        params.add(replyUserId == null ? "" : replyUserId);//被评论人id
        request.setParams(params);
        // On success the caller receives the server's string result, which the Javadoc above
        // describes as the new comment's ID.
        MPHttpClient.getInstance().post(request, new HttpCallback<String>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(String commentId) {
                callback.onSuccess(commentId);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 删除一条圈子评论
     *
     * @param commentId 评论id
     * @param callback 是否成功
     */
    public void deleteZoneComment(String commentId, final ResultCallback<Boolean> callback) {
        Request request = new Request(mContext);
        request.setBusinessID(ZoneBIDConstant.ZONE_DELETE_COMMENT);
        List<String> params = new ArrayList<>();
        params.add(commentId);//评论id
        // The current user's uid is sent second, after the comment ID.
        params.add(SDKInit.getUser().getUid());//操作人ID
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 圈子点赞
     *
     * @param zoneId 圈子id
     * @param callback 返回是否成功
     */
    public void addZonePraise(String zoneId, final ResultCallback<Boolean> callback) {
        // Same request as cancelZonePraise; only the status flag differs.
        setPraiseStatus(zoneId, true, callback);
    }

    /**
     * 取消圈子赞
     * @param zoneId 圈子id
     * @param callback 返回是否成功
     */
    public void cancelZonePraise(String zoneId, final ResultCallback<Boolean> callback) {
        setPraiseStatus(zoneId, false, callback);
    }

    /**
     * 设置圈子置顶
     * @param zoneId 圈子id
     * @param callback 返回是否成功
     */
    public void addZoneTopStatus(String zoneId, final ResultCallback<Boolean> callback) {
        // Delegates to setTopStatus, which selects a different business ID for each flag.
        setTopStatus(zoneId, true, callback);
    }

    /**
     * 取消置顶
     * @param zoneId 圈子id
     * @param callback 返回是否成功
     */
    public void cancelZoneTopStatus(String zoneId, final ResultCallback<Boolean> callback) {
        setTopStatus(zoneId, false, callback);
    }

    /**
     * @param isPraise isPraise 是否是点赞动作（true：点赞，false：取消点赞）
     * @param callback 返回是否成功
     */
    private void setPraiseStatus(String zoneId, boolean isPraise, final ResultCallback<Boolean> callback) {
        Request request = new Request(mContext);
        request.setBusinessID(ZoneBIDConstant.ZONE_PRAISE);
        List<String> params = new ArrayList<>();
        params.add(zoneId);//圈子id
        params.add(SDKInit.getUser().getUid());//点赞人id
        // The praise flag travels as the string "1" or "0", third in the list after zoneId and
        // uid.
        params.add(isPraise ? "1" : "0");//点赞状态：1（点赞） 0（取消赞）
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 置顶或取消置顶
     * @param zoneId
     * @param isTopping
     * @param callback
     */
    private void setTopStatus(String zoneId, boolean isTopping, final ResultCallback<Boolean> callback) {
        Request request = new Request(mContext);
        // Topping and un-topping use two separate business IDs rather than a flag parameter.
        if (!isTopping) {
            request.setBusinessID(ZoneBIDConstant.CANCLE_TOP);
        } else {
            request.setBusinessID(ZoneBIDConstant.SET_TOP);
        }

        List<String> params = new ArrayList<>();
        // The parameter order is uid, then zoneId. This is the reverse of setPraiseStatus, and the
        // server reads by position.
        params.add(SDKInit.getUser().getUid());
        params.add(zoneId);
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 搜索圈子
     *
     * @param keyword 搜索关键字
     * @param pageNum 页码
     * @param callback
     */
    public void searchZone(String keyword, String typeId, String pageNum, final ResultCallback<PageDTO<ZoneBean>> callback) {
        Request request = new Request(mContext);
        request.setBusinessID(ZoneBIDConstant.SEARCH_CIRCLE);
        List<String> params = new ArrayList<>();
        // The server expects keyword, pageNum, typeId, then uid. This differs from the order of
        // the method's arguments.
        params.add(keyword);
        params.add(pageNum);
        params.add(typeId);
        params.add(SDKInit.getUser().getUid());
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<PageDTO<ZoneBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<ZoneBean> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 添加圈子类型
     *
     * @param typeName 圈子名称
     * @param deptId 部门ID
     * @param callback 是否成功
     */
    public void addZoneType(String typeName, String deptId, final ResultCallback<Boolean> callback) {
        Request request = new Request(mContext);
        request.setBusinessID(ZoneBIDConstant.ADD_CATEGORY);
        List<String> params = new ArrayList<>();
        // The creator's name and uid are filled in from the current SDK user. The bean is then
        // sent as a single JSON parameter.
        ZoneTypeBean bean = new ZoneTypeBean();
        bean.setDeptID(deptId);
        bean.setTypeName(typeName);
        bean.setCreateUserName(SDKInit.getUser().getName());
        bean.setCreateUserID(SDKInit.getUser().getUid());
        params.add(GsonUtil.getInstance().toJson(bean));
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 删除圈子，根据圈子ID删除圈子
     * @param zoneId 圈子id
     * @param callback 是否成功
     */
    public void deleteZone(String zoneId, final ResultCallback<Boolean> callback) {
        Request request = new Request(mContext);
        request.setBusinessID(ZoneBIDConstant.DELETE_ZONE_ITEM);
        List<String> params = new ArrayList<>();
        // The order is uid, then zoneId, the same as setTopStatus.
        params.add(SDKInit.getUser().getUid());
        params.add(zoneId);
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Sends only the uid and caches the result under the fixed key ZONE_DEPT_LIST, whose key does
     * not include the uid.
     */
    public void getTargetDeptList(final ResultCallback<List<OrganiseBean>> callback) {
        Request request = new Request(mContext);
        request.setBusinessID(ZoneBIDConstant.GET_ORG_LIST);
        List<String> params = new ArrayList<>();
        params.add(SDKInit.getUser().getUid());
        request.setParams(params);
        MPHttpClient.getCacheInstance().post(request, new HttpCallback<List<OrganiseBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(List<OrganiseBean> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true, ZoneCacheConstant.ZONE_DEPT_LIST);
    }

    /**
     * 发布圈子或编辑圈子
     *
     * @param zoneBean 圈子类型bean
     * @param callback 回调函数，返回是否成功
     */
    public void sendZone(ZoneBean zoneBean, final ProgressCallback<Boolean> callback) {
        // onStart fires before any check, so a rejected bean still produces onStart followed by
        // onError.
        callback.onStart();
        //标记圈子类型
        if (TextUtils.isEmpty(zoneBean.getTypeID())) {
            callback.onError(ExceptionEngine.getApiException(ZoneError.ZONE_SEND_NO_TYPE));
            return;
        }
        //正文为空，且没有待上传的附件，则不能提交
        if (TextUtils.isEmpty(zoneBean.getBody()) && !isFileEdited(zoneBean)) {
            // isFileEdited treats every status other than UPLOADSUCCESS as pending, UPLOADING
            // included. An empty body therefore passes this check when any attachment is in such a
            // status.
            callback.onError(ExceptionEngine.getApiException(ZoneError.ZONE_CONTENT_IS_EMPTY));
            return;
        }
        //要求正文只能500字，否则不能提交
        if (zoneBean.getBody() != null && zoneBean.getBody().length() > MAXIMUM_CONTENT_LENGTH) {
            callback.onError(ExceptionEngine.getApiException(ZoneError.ZONE_TEXT_LENGTH_OVER_500));
            return;
        }
        List<FileBean> fileBeanList = zoneBean.getFileList();
        if (fileBeanList != null && fileBeanList.size() > 0) {
            // Both maps are keyed by fileID. Attachments with the same ID collapse to the last one
            // seen, so the upload set can be smaller than the list.
            HashMap<String, FileBean> fileBeanMap = new HashMap<>(fileBeanList.size());
            HashMap<String, FileBean> editedFileBeansMap = new HashMap<>(fileBeanList.size());//待上传的附件
            for (FileBean fileBean : fileBeanList) { //遍历所有附件，分别放入fileBeanMap，editedFileBeansMap
                fileBeanMap.put(fileBean.getFileID(), fileBean);
                // Files already uploaded or still uploading are left alone. Every other status,
                // failed included, is queued for upload.
                if (fileBean.getFileStatus() == FileStatus.UPLOADSUCCESS || fileBean.getFileStatus() == FileStatus.UPLOADING) {
                    //此附件不需要上传
                    continue;
                } else {
                    //此附件需要上传
                    editedFileBeansMap.put(fileBean.getFileID(), fileBean);
                }
            }
            // Nothing is queued, so the post is submitted without any upload.
            if (editedFileBeansMap.isEmpty()) {
                //附件都已上传
                doSendZone(zoneBean, callback);
                return;
            }
            //有附件要上传
            uploadFiles(fileBeanMap, editedFileBeansMap, new ProgressCallback<Boolean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Boolean data) {
                    //文件全部上传完成
                    doSendZone(zoneBean, callback);
                }

                @Override
                public void onError(Exception e) {
                    callback.onError(e);
                }

                @Override
                public void onProgress(long progress, long zong, float percent) {
                    //进度回调
                    callback.onProgress(progress, zong, percent);
                }
            });
        } else {
            //无附件要上传
            doSendZone(zoneBean, callback);
        }
    }

    /**
     * Uploads only the files in editedFileBeansMap. fileBeans is a live view of that map's values.
     * The caller's onSuccess fires once this call's success count reaches the number of files to
     * upload.
     */
    private void uploadFiles(HashMap<String, FileBean> fileBeanMap, HashMap<String, FileBean> editedFileBeansMap, final ProgressCallback<Boolean> callback) {
        final Collection<FileBean> fileBeans = editedFileBeansMap.values();//需要上传的文件
        HashMap<String, Float> progressMap = new HashMap<>();//key为fileId，用于保存进度
        // Holds the latest total each upload reports; these are summed into the progress
        // denominator.
        HashMap<String, Long> totalMap = new HashMap<>();//key为fileId，用于保存各文件的总字节数

        long totalEditFileSize = 0L;//已遍历的待上传文件总长度
        // One-element arrays let the anonymous callbacks change counts declared in this method.
        // Every per-file callback shares this single counter.
        final int[] sucessCounter = {0};
        for (FileBean fileBean : fileBeans) {
            // Running sum of file sizes up to and including this file. Progress callbacks divide
            // by the bytes of all uploads, as each upload reports them. Example: for uploads of 100
            // and 300 bytes, every callback divides by 400.
            long tempTotalEditFileSize = (long) (totalEditFileSize + fileBean.getFileSize());
            if (fileBean.getFileStatus() == FileStatus.UPLOADSUCCESS) {
                sucessCounter[0]++;
                if (sucessCounter[0] == fileBeans.size()) { //所有文件都上传成功了
                    callback.onSuccess(true);
                    sucessCounter[0] = 0;
                    break;
                }
            }
            // A file counts as present only if it exists and has a nonzero length. Otherwise that
            // file reports ZONE_FILE_NOT_EXSITS through onError and the loop moves on to the next
            // file.
            File file = new File(fileBean.getFilePath());
            if (file.exists() && file.length() > 0) {
                // Set by onSuccess and read by the timer started in onStart.
                final boolean[] success = {false};
                totalEditFileSize = tempTotalEditFileSize;
                uploadFile(mContext, file, fileBean, new ProgressCallback<String>() {
                    @Override
                    public void onStart() {
                        // Posts a check that runs 31 seconds after this upload starts. If
                        // onSuccess has not set the flag by then, the bean's status becomes
                        // UPLOADFAILED. Only the status changes; no callback is fired.
                        new Handler().postDelayed(() -> {//31秒后仍未上传成功，则标记为上传失败
                            if (!success[0]) {//如果还没上传成功
                                fileBean.setFileStatus(FileStatus.UPLOADFAILED);
                            }
                        }, 31 * 1000);
                    }

                    @Override
                    public void onSuccess(String url) {
                        // Marks the bean uploaded, then counts it in the shared counter. When the
                        // count equals the number of queued files, the caller's onSuccess fires
                        // once and the counter returns to 0.
                        fileBean.setFileStatus(FileStatus.UPLOADSUCCESS);
                        fileBean.setUploadedJustNow(true);
                        sucessCounter[0]++;
                        success[0] = true;
                        if (sucessCounter[0] == fileBeans.size()) { //所有文件都上传成功了
                            callback.onSuccess(true);
                            sucessCounter[0] = 0;
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Each failing upload calls the caller's onError itself and zeroes the
                        // shared counter.
                        callback.onError(e);
                        sucessCounter[0] = 0;
                    }

                    @Override
                    public void onProgress(long uploaded, long total, float progress) {
                        // Stores this file's latest uploaded bytes and total under its fileID. A
                        // newer report from the same file replaces the older one rather than
                        // adding to it.
                        fileBean.setProgress(progress);
                        fileBeanMap.put(fileBean.getFileID(), fileBean);
                        progressMap.put(fileBean.getFileID(), uploaded + 0.0f);
                        totalMap.put(fileBean.getFileID(), total);
                        // The combined progress reaches the caller only after every queued file
                        // has reported at least once. With two uploads, reports from the first
                        // alone send nothing until the second begins reporting.
                        if (progressMap.size() == editedFileBeansMap.size()) {
                            long totalProgress = getCurrentTotalProgress();
                            long allEditFileSize = 0L;
                            for (long each : totalMap.values()) {
                                allEditFileSize += each;
                            }
                            // Example: 150 bytes uploaded against a total of 400 reports
                            // 150, 400 and 0.375.
                            callback.onProgress(totalProgress, allEditFileSize, totalProgress * 1.0f / allEditFileSize);
                        }
                    }

                    // Adds the latest uploaded-byte values of all files. The running sum is a
                    // long, so each float value is truncated as it is added.
                    private long getCurrentTotalProgress() {
                        long progress = 0;
                        Iterator<Float> fileList = progressMap.values().iterator();
                        while (fileList.hasNext()) {
                            float progressEach = fileList.next();
                            progress += progressEach;
                        }
                        return progress;
                    }
                });
            } else {
                totalEditFileSize = tempTotalEditFileSize;
                callback.onError(ExceptionEngine.getApiException(ZoneError.ZONE_FILE_NOT_EXSITS));
            }
        }
    }

    /**
     * 获取新圈子的条数
     * @param callback
     */
    public void getZoneUnreadCount(final ResultCallback<Integer> callback) {
        // Reads the same preference file, keyed by company and user, in which getZoneList saved
        // lastZoneTime.
        SharedPreferencesHelper sp = PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid());
        String lastZoneTime = sp.getStringValue("lastZoneTime");
        // No stored time means getZoneList has not succeeded for this user. The method then
        // answers 1 at once, with no request and no onStart.
        if (TextUtils.isEmpty(lastZoneTime)) {
            callback.onSuccess(1);
        } else {
            Request request = new Request(mContext);
            request.setBusinessID(ZoneBIDConstant.ZONE_GET_NEWSCOUNT);
            List<String> params = new ArrayList<>();
            params.add(SDKInit.getUser().getUid());
            params.add(lastZoneTime);
            request.setParams(params);
            MPHttpClient.getInstance().post(request, new HttpCallback<String>() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(String data) {
                    try {
                        // A response that is not an integer is reported as 0 unread rather than as
                        // an error.
                        int zoneUnReadCount = Integer.parseInt(data);//未读的个数
                        callback.onSuccess(zoneUnReadCount);
                    } catch (Exception e) {
                        callback.onSuccess(0);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e) {
                    callback.onError(e);
                }
            });
        }
    }

    private void uploadFile(Context context, File file, FileBean fileBean, ProgressCallback<String> callback) {
        // Uploads under the bean's fileID and sends width and height as decimal strings, built by
        // string concatenation.
        MPHttpClient.getInstance()
                .uploadFile(fileBean.getFileID(), file, "" + fileBean.getWidth()
                        , "" + fileBean.getHeight(), new ProgressCallback<ApiResponse<String>>() {
                            @Override
                            public void onStart() {
                                callback.onStart();
                            }

                            @Override
                            public void onSuccess(ApiResponse<String> stringApiResponse) {
                                // Success requires a non-null response that reports success and
                                // carries a non-empty data string. That string, the file ID, is
                                // what the caller receives. Anything else becomes
                                // ZONE_SEND_FILE_FAILED.
                                if (stringApiResponse != null && stringApiResponse.isSuccess()) {
                                    String fileId = stringApiResponse.getData();
                                    if (!TextUtils.isEmpty(fileId)) {
                                        callback.onSuccess(fileId);
                                    } else {
                                        callback.onError(ExceptionEngine.getApiException(ZoneError.ZONE_SEND_FILE_FAILED));
                                    }
                                } else {
                                    callback.onError(ExceptionEngine.getApiException(ZoneError.ZONE_SEND_FILE_FAILED));
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // Transport errors are passed through
                                // ExceptionEngine.handleException before they reach the caller.
                                callback.onError(ExceptionEngine.handleException(e));
                            }

                            @Override
                            public void onProgress(long progress, long zong, float percent) {
                                callback.onProgress(progress, zong, percent);
                            }
                        });
    }

    /**
     * Returns true when any attachment is not UPLOADSUCCESS. Examples: 3 files with 2 uploaded
     * gives true. An empty list gives 0 == 0, so false. A null list also gives false.
     */
    private boolean isFileEdited(ZoneBean zoneBean) {
        boolean isFileEdited = false;
        List<FileBean> list = zoneBean.getFileList();
        if (list == null) {
            return false;
        }
        int uploadedSucceedFileNum = 0;
        for (FileBean fileBean : list) {
            if (fileBean.getFileStatus() == FileStatus.UPLOADSUCCESS) {
                uploadedSucceedFileNum++;
            }
        }
        if (uploadedSucceedFileNum != list.size()) {//已上传成功的文件数与所有附件数量不相同，则可以提交
            isFileEdited = true;
        }
        return isFileEdited;
    }

    public void getZoneDetail(String zoneId, final ResultCallback<ZoneBean> callback) {

        // A REST path built from the zone ID, with an empty query map. Unlike the other methods,
        // it uses restfulGet rather than a business ID request. The response is cached under
        // zoneId.
        String url ="/zone/v1/"+zoneId;
        Map<String,String> map = new HashMap<>();
        MPHttpClient.getCacheInstance().restfulGet(url,map, new HttpCallback<ZoneBean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(ZoneBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true, true, zoneId);

    }
}
