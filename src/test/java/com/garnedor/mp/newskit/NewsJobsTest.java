/*
 * Tests the news screens signed in, with every news request refused with REFUSED, checking the
 * error views, retries, cached pages and local checks that follow. signIn sets up the SDK, the
 * news client and ARouter for a signed-in user before each test. Screens are built directly with
 * Robolectric from intents made by news() or by routes, and lists are fed offline from the
 * per-user cache in shared preferences. Assertions read visible text through Screens.shows and
 * content(), and wait with Await.until where the refusal arrives asynchronously.
 */
package com.garnedor.mp.newskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jxd.eim.nra.testing.Screens.shows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.newskit.activity.CommonNewsDetailActivity;
import com.garnedor.mp.newskit.activity.ImageNewsDetailActivity;
import com.garnedor.mp.newskit.activity.ImageNewsFirstCommentActivity;
import com.garnedor.mp.newskit.activity.NewsPraiseUserListActivity;
import com.garnedor.mp.newskit.activity.NewsSearchActivity;
import com.garnedor.mp.newskit.activity.VideoTikTokDetailActivity;
import com.garnedor.mp.newskit.fragment.NewsListFragment;
import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.bean.news.FromResource;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.bean.news.NewsFileBean;
import com.garnedor.mp.sdk.core.bean.news.NewsPraiseBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.base.DefaultFragmentContainerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.RecordingCallback;

/**
 * News behind the licence check: every news request ends in its refusal ("授权码无效"),
 * and what the screens do next (error views, retry, empty list, local rules) runs for real.
 */
public class NewsJobsTest extends AppTestBase {
    /**
     * The error every refused news request shows; tests await it in views or toasts.
     */
    private static final String REFUSED = "授权码无效";

    @Before
    public void signIn() {
        // what JqxApplication does for these screens: SDK, news client, router; then a login's state
        SignedIn.user();
        NewsClient.getInstance().init(null);
        ARouter.openDebug();
        ARouter.init(RuntimeEnvironment.getApplication());
        withoutChatServer();
    }

    @Test
    public void typesAndListShowTheRefusalRetryAndAnEmptyCachedPage() {
        // SettingsActivity's "资讯": the fragment container opens the route
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultFragmentContainerActivity.class)
                .putExtra(DefaultFragmentContainerActivity.FRAGMENT_TITLE, "资讯")
                .putExtra(DefaultFragmentContainerActivity.FRAGMENT_ROUTER_PATH, "/news/newsfragment");
        AppCompatActivity home = Robolectric.buildActivity(DefaultFragmentContainerActivity.class, intent).setup().get();
        View types = home.findViewById(R.id.rl_http_notice);
        Await.until(() -> shows(types, REFUSED));
        // Tapping the error view retries: the refusal disappears while the request runs, then
        // shows again.
        types.findViewById(R.id.ll_error).performClick();
        assertFalse(shows(types, REFUSED));
        Await.until(() -> shows(types, REFUSED));

        // one category's list, as the type tabs build it
        NewsListFragment list = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("typeID", "t1");
        list.setArguments(args);
        // The list fragment reads its category from "typeID"; commitNow attaches it at once so its
        // view exists for the wait below.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        Await.until(() -> shows(list.getView(), "加载失败，点击重试"));

        // offline, the retry is answered from what an earlier visit cached: an empty first page
        PublicTool.getSharedPreferences(SDKInit.getContext(), SDKInit.getUser().getCompId(), SDKInit.getUser().getUid() + "zoneCache").putStringValue("t1newsList",
                "{'pageNum':1,'pageSize':10,'pageCount':0,'list':[]}");
        ConnectivityManager cm = (ConnectivityManager) SDKInit.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the list answer a retry from the cache instead of the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.getView().findViewById(R.id.ll_loadError).performClick();
        // The cached first page has no items, so the list shows its empty view.
        Await.until(() -> shows(list.getView(), "暂无数据"));
    }

    @Test
    public void articleAndGalleryStayEmptyAfterTheRefusal() {
        // an article row of a category's list (offline, the page an earlier visit cached) opens its detail
        PublicTool.getSharedPreferences(SDKInit.getContext(), "c1", "u1001zoneCache").putStringValue("t2newsList",
                "{'pageNum':1,'pageSize':10,'pageCount':1,'list':[{'newsID':'n1','title':'年会通知','newsType':0,'editLink':0,'createTime':'2024-05-06 10:00:00','commentNum':0}]}");
        ConnectivityManager cm = (ConnectivityManager) SDKInit.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the article opens.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        NewsListFragment list = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("typeID", "t2");
        list.setArguments(args);
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        Await.until(() -> shows(list.getView(), "年会通知"));
        // Online again, so the detail screen's own request goes to the server and is refused.
        shadowOf(cm).setActiveNetworkInfo(network);
        ((RecyclerView) list.getView().findViewById(R.id.lv_zone_list)).getChildAt(0).performClick();
        CommonNewsDetailActivity article = Robolectric.buildActivity(CommonNewsDetailActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // and a gallery row
        ImageNewsDetailActivity gallery = Robolectric.buildActivity(ImageNewsDetailActivity.class,
                news(ImageNewsDetailActivity.class).putExtra("delete", "n2")).setup().get();
        // the same detail request once more: refused like the screens' own, and answered after them
        RecordingCallback<NewsBean> detail = new RecordingCallback<>();
        // A direct call through NewsClient with the same id: its error carries the licence-code
        // error code.
        NewsClient.getInstance().getNewsDetail("n2", detail);
        assertEquals(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getCode(), ((ApiException) detail.await().error).getCode());

        // After the refusal the article keeps its default title and its web view never loaded a
        // URL.
        assertEquals("资讯详情", article.tvPageTitle.getText().toString());
        assertNull(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
        RecyclerView comments = article.findViewById(R.id.lv_info_comment);
        // One item, as the existing note says: the header alone, with no comments loaded.
        assertEquals(1, comments.getAdapter().getItemCount()); // the empty header: comments wait for the detail
        // The gallery has no pages, and opening its comments only toasts that loading is still
        // going on.
        assertEquals(0, ((ViewPager) gallery.findViewById(R.id.viewpager)).getAdapter().getCount());
        gallery.findViewById(R.id.rl_comment).performClick();
        assertEquals("加载中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsAndPraisersShowTheRefusalAndKeepWhatTheyHad() {
        ImageNewsFirstCommentActivity comments = Robolectric.buildActivity(ImageNewsFirstCommentActivity.class,
                news(ImageNewsFirstCommentActivity.class).putExtra("delete", "n1").putExtra("num", "3")).setup().get();
        assertEquals("共3条回复", comments.tvPageTitle.getText().toString());
        Await.until(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(content(comments), "加载失败，点击重试"));

        // An empty input is checked locally before any request.
        comments.findViewById(R.id.tv_comment_send).performClick();
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
        TextView input = comments.findViewById(R.id.et_comment_foot);
        input.setText("好文");
        // Clearing the toasts lets the wait below see a new refusal and not the one shown earlier.
        ShadowToast.reset();
        comments.findViewById(R.id.tv_comment_send).performClick();
        Await.until(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        // The refused comment stays in the input.
        assertEquals("好文", input.getText().toString());

        // "2人赞过 >" of the article header: the two praisers it had stay listed under the error
        ArrayList<NewsPraiseBean> praisers = new ArrayList<>();
        // Two praisers handed over as the header would pass them, under "PRAISE_USERS".
        for (String name : new String[]{"张三", "李四"}) {
            NewsPraiseBean praiser = new NewsPraiseBean();
            praiser.setCreateUserID(name);
            praiser.setCreateUserName(name);
            praisers.add(praiser);
        }
        NewsPraiseUserListActivity praise = Robolectric.buildActivity(NewsPraiseUserListActivity.class,
                news(NewsPraiseUserListActivity.class).putExtra("PRAISE_USERS", praisers).putExtra("BID", "n1")).setup().get();
        Await.until(() -> shows(content(praise), "加载失败，点击重试"));
        assertEquals("点赞", praise.tvPageTitle.getText().toString());
        // The adapter still holds the two praisers given, even after the refused reload.
        assertEquals(praisers, ((BaseQuickAdapter<?, ?>) ((RecyclerView) praise.findViewById(R.id.rv_praise_list)).getAdapter()).getData());
    }

    @Test
    public void searchShowsTheRefusalAndClearingGoesBackToTheTip() {
        // GlobalSearchActivity's "资讯" row
        ARouter.getInstance().build("/news/newsSearchActivity").withString("searchKey", "会议").withString("fromSearch", "1").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(NewsSearchActivity.class, started).setup().get();
        View notice = search.findViewById(R.id.rl_http_notice);
        Await.until(() -> shows(notice, REFUSED));

        ((TextView) search.findViewById(R.id.et_search)).setText("");
        // Runs what the main looper has queued for the next second, so the reaction to the cleared
        // text has happened before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shows(notice, REFUSED));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_tips).getVisibility());
    }

    @Test
    public void videoPageShowsTheRefusalAndRetries() {
        // a short-video row of the list
        VideoTikTokDetailActivity video = Robolectric.buildActivity(VideoTikTokDetailActivity.class,
                news(VideoTikTokDetailActivity.class).putExtra("delete", "v1").putExtra("typeID", "t1").putExtra("newsPosition", 0)).setup().get();
        Await.until(() -> shows(content(video), REFUSED));

        // Retry hides the refusal while reloading, then the refusal comes back and the pager stays
        // empty.
        content(video).findViewById(R.id.ll_error).performClick();
        assertFalse(shows(content(video), REFUSED));
        Await.until(() -> shows(content(video), REFUSED));
        assertEquals(0, ((ViewPager) video.findViewById(R.id.vvp_video)).getAdapter().getCount());
    }

    @Test
    public void followingASourceIsRefusedAndTheButtonStays() {
        // the gallery screen handed the news it shows
        FromResource source = new FromResource();
        source.setSourceID("s1");
        source.setName("资讯中心");
        source.setIsFavorite(0);
        NewsBean bean = new NewsBean();
        bean.setNewsID("n1");
        bean.setCommentNum(0);
        bean.setPraiseNum(0);
        bean.setFromSource(source);
        ImageNewsDetailActivity gallery = Robolectric.buildActivity(ImageNewsDetailActivity.class,
                news(ImageNewsDetailActivity.class).putExtra("newsBean", bean)).setup().get();
        TextView follow = gallery.findViewById(R.id.tv_focus);
        assertEquals("资讯中心", ((TextView) gallery.findViewById(R.id.tv_from_name)).getText().toString());
        assertEquals("关注", follow.getText().toString());

        // Following is refused, so the button text does not change.
        follow.performClick();
        Await.until(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void articlePraiseAndCollectWaitForTheDetail() {
        CommonNewsDetailActivity article = Robolectric.buildActivity(CommonNewsDetailActivity.class,
                news(CommonNewsDetailActivity.class).putExtra("id", "n1")).setup().get();
        article.findViewById(R.id.rl_praise).performClick();
        article.findViewById(R.id.iv_info_collect).performClick();
        assertFalse(article.findViewById(R.id.iv_info_praise).isSelected());
    }

    @Test
    public void galleryHandedItsNewsOpensOnTheTappedImageAndItsComments() {
        NewsBean bean = new NewsBean();
        bean.setNewsID("n1");
        bean.setCommentNum(2);
        bean.setPraiseNum(0);
        ArrayList<NewsFileBean> images = new ArrayList<>();
        // Three images, with "position" 2 opening the pager on the third.
        for (String id : new String[]{"f1", "f2", "f3"}) {
            NewsFileBean image = new NewsFileBean();
            image.setFileID(id);
            images.add(image);
        }
        bean.setImageList(images);
        ImageNewsDetailActivity gallery = Robolectric.buildActivity(ImageNewsDetailActivity.class,
                news(ImageNewsDetailActivity.class).putExtra("newsBean", bean).putExtra("position", 2)).setup().get();
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.viewpager)).getCurrentItem());

        // The comments button opens the first-level comment screen for the handed news.
        gallery.findViewById(R.id.rl_comment).performClick();
        assertEquals(ImageNewsFirstCommentActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A bare explicit intent for the screen, to which tests add the extras it reads.
     */
    private static Intent news(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * The activity's content root, where the error and empty views are looked for.
     */
    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
