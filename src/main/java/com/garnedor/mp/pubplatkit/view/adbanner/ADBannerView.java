/*
 * Shows an auto-scrolling ad carousel inside a FrameLayout. The constructor inflates the layout,
 * wires the click handling and requests the ad list, in that order. A successful list is shown and
 * also cached as JSON in per-user SharedPreferences, and on a request error the cached list is
 * shown instead. Clicks on hybrid-link ads look up the pub platform and open it through the
 * activity passed to setContext. Clicks on other ads go to CommonClient.openAd. Scrolling pauses
 * and resumes as the window's visibility changes.
 */
package com.garnedor.mp.pubplatkit.view.adbanner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.gson.reflect.TypeToken;
import com.garnedor.mp.pubplatkit.R;
import com.garnedor.mp.pubplatkit.util.PubPlatClickUtil;
import com.garnedor.mp.sdk.commonlib.bean.AdBean;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.pubplat.client.PubPlatClient;
import com.garnedor.mp.uicore.base.MPBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ADBannerView extends FrameLayout {
    private SimpleImageBanner adBanner;
    private MPBaseActivity context;
    private SharedPreferencesHelper spHelper;
    private List<AdBean> adBeenList;
    /**
     * The same string literal is also the identifier passed to getAdList, so the cache entry
     * matches that request.
     */
    private static final String ADCOVER_KEY = "2B7CE143-7DA6-40F4-BE46-D7EB09E93B4F";

    /**
     * The activity must be set here for hybrid-link clicks to open anything, because a null
     * context makes those clicks do nothing.
     */
    public void setContext(MPBaseActivity context) {
        this.context = context;
    }

    public ADBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated before initBanner can find the carousel, and spHelper must
        // be set before getAd's callbacks read it.
        addBannerView();
        initBanner();
        getAd();
    }

    private void initBanner() {
        // Preferences are scoped by the company id and uid of the user from SDKInit.
        spHelper = PublicTool.getSharedPreferences(getContext(), SDKInit.getUser().getCompId(), SDKInit.getUser().getUid());
        adBanner = findViewById(R.id.simpleCarousel_appfragment);
        adBanner.setParent(ADBannerView.this);
        adBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                if (adBeenList != null) {
                    // The position indexes adBeenList, which is the same list handed to setSource,
                    // so the carousel items and the data stay aligned.
                    AdBean adAdBean = adBeenList.get(position);
                    if (adAdBean != null) {
                        if (adAdBean.getAdLinkType() == AdBean.LinkType.ADHYBRIDLINK) {//公众号
                            // For hybrid links the ad's link URL is used as the pub platform ID.
                            // The fetched bean opens on its PUBPLATMSG home page, and lookup
                            // errors are ignored.
                            PubPlatClient.getInstance().getPubPlatInfo(adAdBean.getAdLinkUrl(), new ResultCallback<PubPlatBean>() {
                                @Override
                                public void onSuccess(PubPlatBean bean) {
                                    if (context != null) {
                                        PubPlatClickUtil
                                                .onAppItemClick(context, bean, null, null, PubPlatBean.HOMEPAGE.PUBPLATMSG);
                                    }
                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                        } else {//链接
                            CommonClient.getInstance().openAd(adAdBean, new ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {

                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                        }
                    }
                }
            }
        });

    }

    private void addBannerView() {
        LayoutParams cacLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View root = View.inflate(getContext(), R.layout.pubplat_adbanner_layout, null);
        addView(root, cacLayoutParams);
    }


    private void getAd() {
        // Scrolling stays paused until a list arrives, whether from the server or from the cache.
        adBanner.pauseScroll();
        CommonClient.getInstance().getAdList("2B7CE143-7DA6-40F4-BE46-D7EB09E93B4F", new ResultCallback<List<AdBean>>() {
            @Override
            public void onSuccess(List<AdBean> adAdBeans) {

                adBeenList = adAdBeans;
                // An empty or null result hides the carousel; adBeenList may then be null, which
                // the click handler checks for.
                if (adAdBeans == null || adAdBeans.size() < 1) {
                    adBanner.setVisibility(View.GONE);
                    adBanner.pauseScroll();
                } else {
                    adBanner.setVisibility(View.VISIBLE);
                    adBanner.setSource(adAdBeans).startScroll();
                    String targetValue = GsonUtil.getInstance().toJson(adAdBeans);
                    // Only non-empty lists are written, so an empty server reply leaves the last
                    // good cache in place.
                    spHelper.putStringValue(ADCOVER_KEY, targetValue);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(Exception e) {
                // On a network error the last cached list is used. Without one, the carousel is
                // hidden and the clicks see an empty list.
                String adJson = spHelper.getStringValue(ADCOVER_KEY);
                if (TextUtils.isEmpty(adJson)) {
                    adBeenList = new ArrayList<>();
                    adBanner.setVisibility(View.GONE);
                    adBanner.pauseScroll();
                } else {
                    List<AdBean> adAdList = GsonUtil.getInstance().fromJson(adJson, new TypeToken<List<AdBean>>() {
                    }.getType());
                    // Cached JSON that parses to null or to no items is treated the same as having
                    // no cache.
                    if (adAdList == null || adAdList.size() < 1) {
                        adAdList = new ArrayList<>();
                        adBanner.setVisibility(View.GONE);
                        adBanner.pauseScroll();
                    } else {
                        adBanner.setVisibility(View.VISIBLE);
                        adBanner.setSource(adAdList).startScroll();
                    }
                    adBeenList = adAdList;
                }
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The carousel scrolls only while the window is visible and is paused when it is hidden or
        // gone.
        if (visibility == View.VISIBLE) {
            if (adBanner != null) {
                adBanner.goOnScroll();
            }
        } else {
            if (adBanner != null)
                adBanner.pauseScroll();
        }
    }
}
