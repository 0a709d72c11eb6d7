/*
 * Shows a news article's pictures as a full-screen swipeable gallery, with a caption, page
 * counter, top bar and a bottom bar for commenting, praising, collecting, sharing and following
 * the article's source. The article arrives either as a serialized NewsBean in the launch intent
 * or is fetched by id in getDetail; both paths end in afterGetBean, which refills the image list
 * shared with the pager adapter and paints the bars. The body of onCreate uses viewPager and
 * newsBean right after super.onCreate, so by then getExras must have read the intent and
 * initDataView must have bound the views. newsBean, imags, currentItem and loadFinsh are shared
 * state that the page listener, the buttons and the network callbacks all read and update.
 * Keyboard height changes, image zoom and the slide-to-close gesture each toggle or fade the bars.
 */
package com.garnedor.mp.newskit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.EdgeEffectCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.adapter.ImageNewsAdapter;
import com.garnedor.mp.newskit.customview.HeightProvider;
import com.garnedor.mp.newskit.customview.SlideCloseLayout;
import com.garnedor.mp.newskit.fragment.ImageNewsFragment;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.bean.news.NewsFileBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.CutTimeUtils;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.news.bean.NewsCommentBean;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.OnZoonChangeListener;
import com.garnedor.mp.uicore.crossmodule.ICommonService;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageNewsDetailActivity extends NewsBaseActivity {

	private ImageView close_btn;
	private ImageView share, praise, collect;
	private ViewPager viewPager;
	private TextView title_name;
	private LinearLayout scrollView_ln, llReplyLayout;
	private RelativeLayout topRelative, rlComment, rlPraise;
	private TextView text;
	private TextView pagernum;//当前页码
	private TextView allnum;//总页码
	private TextView tvCommentCount, tvPraiseCount;
	private EditText news_comment;//评论栏
	private TextView tvSend;
	private String id;
	private TextView tvTitle;
	private NewsBean newsBean;
	private EdgeEffectCompat leftEdge;
	private EdgeEffectCompat rightEdge;
	private SlideCloseLayout slideCloseLayout;
	private int currentItem;//当前页
	/**
	 * Start page read from the intent; afterGetBean jumps to it only when it is above 0 and below
	 * the adapter's page count.
	 */
	private int position;
	/**
	 * Whether the top and bottom bars are showing; setShowText updates it after applying the
	 * visibility.
	 */
	private boolean showText = true;
	/**
	 * True while the pager sits on the page past the last image, so moving back to an image page
	 * brings the bars back; bottomLnVisibale(false) resets it, which is why onPageSelected sets it
	 * only after hiding the bars.
	 */
	private boolean showLast = false;
	private AvatarImageView fromIcon;
	private TextView focus, fromName, fromeDetail;
	private int newsPosition;
	/**
	 * Becomes true once a NewsBean is on hand, either from the intent in onCreate or from
	 * getDetail.
	 */
	private boolean loadFinsh = false;
	/**
	 * Pending change to the praise count, +1 or -1, added to the bean's praiseNum after a
	 * successful request and then reset to 0.
	 */
	private int praiseCount = 0;
	/**
	 * Set while a praise request is in flight so further taps are dropped; cleared on both success
	 * and error.
	 */
	private boolean praising = false;

	/**
	 * The same list instance is handed to the adapter in onCreate; afterGetBean clears and refills
	 * it in place and then calls notifyDataSetChanged, rather than replacing it.
	 */
	ArrayList<NewsFileBean> imags;//文章中图片list
	private ImageNewsAdapter adapter;

	public TextView getText() {
		return text;
	}

	public boolean isShowText() {
		return showText;
	}

	public void setShowText(boolean isShowText, String from) {
		bottomLnVisibale(isShowText, from);
		this.showText = isShowText;
	}

	/**
	 * 顶部栏与底部分享栏隐藏显示
	 *
	 * @param isTrue true 表示显示
	 * @param status "1" 时显示带动画
	 */
	public void bottomLnVisibale(boolean isTrue, String status) {
		// Showing plays the in-animation only when status is "1"; hiding always plays the
		// out-animation.
		if (isTrue) {
			topRelative.setVisibility(View.VISIBLE);
			scrollView_ln.setVisibility(View.VISIBLE);
			llReplyLayout.setVisibility(View.VISIBLE);
			if ("1".equals(status)) {
				scrollView_ln.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.uicore_dialog_in_anim));
			}
		} else {
			// Before hiding, the keyboard is dismissed for the comment field and its focus
			// cleared, so the reply bar does not stay in send mode behind hidden views.
			ArrayList<View> list = new ArrayList<>();
			list.add(news_comment);
			SoftKeyboardUtil.hideSoftKeyboard(mContext, list);
			topRelative.setVisibility(View.GONE);
			scrollView_ln.setVisibility(View.GONE);
			llReplyLayout.setVisibility(View.GONE);
			news_comment.clearFocus();
			changeButton(false);
			scrollView_ln.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.uicore_dialog_out_anim));
			showLast = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setToolbarStyle(ToolbarStyle.NONE);
		super.onCreate(savedInstanceState);
		// The adapter is built while newsBean may still be null (the network path); afterGetBean
		// later passes the loaded bean in through setNewsBean.
		imags = new ArrayList<NewsFileBean>();
		adapter = new ImageNewsAdapter(getSupportFragmentManager(), this, imags, newsBean);
		// While an image is zoomed, slide-to-close stops taking touches so drag gestures pan the
		// image instead of closing the screen.
		adapter.setOnZoonChangeListener(new OnZoonChangeListener() {
			@Override
			public void zoonChange(boolean isZoon) {
                if (slideCloseLayout != null) {
                    slideCloseLayout.setDispatchTouchEvent(!isZoon);
                }
            }
        });
		viewPager.setAdapter(adapter);
		// A bean from the intent is shown at once; without one, the article is fetched by id and
		// the same painting happens in the callback.
		if (newsBean == null) {
			getDetail();
		} else {
			changeCountText(newsBean);
			loadFinsh = true;
			afterGetBean();
		}
		// HeightProvider reports the keyboard height; a positive value lifts the reply bar by that
		// many pixels (800 gives translationY -800) so it sits on the keyboard, and 0 puts it back
		// and restores the normal buttons.
		new HeightProvider(this).init().setHeightListener(
				new HeightProvider.HeightListener() {
					@Override
					public void onHeightChanged(int height) {
						if (height > 0) {//软键盘出现
							llReplyLayout.setTranslationY(-height);
							changeButton(true);
						} else {//软键盘消失
							llReplyLayout.setTranslationY(0);
							changeButton(false);
							news_comment.clearFocus();
						}
					}
				}
		);
		aboutSlideClose();
	}

	private void aboutSlideClose() {
		// The window background is set to black and the same drawable is given to the slide layout
		// as its gradual background.
		getWindow().getDecorView().setBackgroundColor(Color.BLACK);
		slideCloseLayout.setGradualBackground(getWindow().getDecorView().getBackground());
		slideCloseLayout.setLayoutScrollListener(new SlideCloseLayout.LayoutScrollListener() {
			@Override
			public void onLayoutClosed() {
				onBackPressed();
			}

			@Override
			public void onLayoutScrolling(float rate) {
				// Bars fade five times faster than the slide rate: rate 0.1 gives alpha 0.5, and
				// from rate 0.2 on alpha is clamped to 0.
				float alpha = 1 - rate * 5;
				if (alpha < 0) {
					alpha = 0;
				}
				topRelative.setAlpha(alpha);
				scrollView_ln.setAlpha(alpha);
				llReplyLayout.setAlpha(alpha);
			}

			@Override
			public void onLayoutScrollRevocer() {
				// A slide that is released without closing brings all three bars back to full
				// opacity.
				topRelative.setAlpha(1);
				scrollView_ln.setAlpha(1);
				llReplyLayout.setAlpha(1);
			}
		});
	}

	@Override
	protected void initImmersionBar() {
		ImmersionBar.with(this).init();
	}


	@Override
	protected int setupDataView() {
		return R.layout.news_activity_image_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void getExras() {
		// Two launch forms: a deep-link URI supplies only "newsid" and always starts at page 0,
		// leaving newsBean null so the article is fetched; a plain intent carries the id, start
		// page, optional bean and list position as extras.
		Intent intent = getIntent();

		if (intent != null) {
			Uri uri = intent.getData();
			if (uri == null) {
				// The "delete" extra takes precedence and "bid" is only read when it is empty.
				id = getIntent().getStringExtra("delete");
				if (TextUtils.isEmpty(id)) {
					id = getIntent().getStringExtra("bid");
				}
				position = getIntent().getIntExtra("position", 0);
				newsBean = (NewsBean) getIntent().getSerializableExtra("newsBean");
				newsPosition = getIntent().getIntExtra("newsPosition", -1);
			} else {
				id = uri.getQueryParameter("newsid");
				position = 0;
			}

		}
	}

	@Override
	protected void initDataView() {
		slideCloseLayout = findViewById(R.id.scl_close);
		viewPager = findViewById(R.id.viewpager);
		rlComment = findViewById(R.id.rl_comment);
		rlPraise = findViewById(R.id.rl_praise);
		tvCommentCount = findViewById(R.id.tv_comment_count);
		tvPraiseCount = findViewById(R.id.tv_praise_count);
		praise = findViewById(R.id.iv_info_praise);
		collect = findViewById(R.id.iv_info_collect);
		news_comment = findViewById(R.id.news_comment);
		tvSend = findViewById(R.id.tv_send);
		llReplyLayout = findViewById(R.id.reply_ln);
		scrollView_ln = findViewById(R.id.scrollView_ln);
		text = findViewById(R.id.text);
		tvTitle = findViewById(R.id.tv_titlt);
		close_btn = findViewById(R.id.close_btn);
		share = findViewById(R.id.iv_info_share);
		title_name = findViewById(R.id.title_name);
		pagernum = findViewById(R.id.num);
		allnum = findViewById(R.id.allnum);
		topRelative = findViewById(R.id.rl_top_bar);
		fromIcon = findViewById(R.id.iv_from);
		focus = findViewById(R.id.tv_focus);
		fromName = findViewById(R.id.tv_from_name);
		fromeDetail = findViewById(R.id.tv_from_detail);
		// Reads ViewPager's private edge-effect fields by reflection; any failure is caught and
		// printed, leaving leftEdge and rightEdge null.
		try {
			Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
			Field rightEdgeFiled = viewPager.getClass().getDeclaredField("mRightEdge");
			if (leftEdgeField != null && rightEdgeFiled != null) {
				leftEdgeField.setAccessible(true);
				rightEdgeFiled.setAccessible(true);
				leftEdge = (EdgeEffectCompat) leftEdgeField.get(viewPager);
				rightEdge = (EdgeEffectCompat) rightEdgeFiled.get(viewPager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int i1) {

			}

			@Override
			public void onPageSelected(int currentPage) {
				// Slide-to-close is first synced with the newly selected page's zoom state, so a
				// page that is still zoomed keeps blocking the close gesture.
				if (slideCloseLayout != null && adapter != null) {
					Fragment selectedFragment = adapter.getItem(currentPage);
					if (selectedFragment != null && selectedFragment instanceof ImageNewsFragment) {
						ImageNewsFragment frag = (ImageNewsFragment) selectedFragment;
						slideCloseLayout.setDispatchTouchEvent(!frag.getZoonStatus());
					}
				}

				// This block runs while currentItem still holds the previously selected page, and
				// only when that index lies inside imags.
				if (currentItem < imags.size()) {
					String url = imags.get(currentItem).getDescribe();
					if (TextUtils.isEmpty(url)) {
						text.setVisibility(View.GONE);
					} else {
						text.setText(url);
						text.setVisibility(View.VISIBLE);
					}
					pagernum.setText("" + (currentPage + 1));
					title_name.setVisibility(View.GONE);
				}
				// currentItem takes the new page only here, after the block above.
				currentItem = currentPage;

				// A page index equal to imags.size() lies past the last image (with 5 images, page
				// 5); there, and whenever imags is empty, the bars are hidden, showLast is raised
				// and the title shown.
				if (imags.size() == 0 || imags.size() == currentPage) {
					setShowText(false, "0");
					showLast = true;
					title_name.setVisibility(View.VISIBLE);
				} else {
					// Coming back from that page to an image page, the bars are shown again
					// without the in-animation ("0").
					if (showLast) {
						setShowText(true, "0");
					}
					if (imags.get(currentPage) != null) {
						String url = imags.get(currentPage).getDescribe();
						if (TextUtils.isEmpty(url)) {
							text.setVisibility(View.GONE);
						} else {
							text.setText(url);
							text.setVisibility(View.VISIBLE);
						}
					}
					title_name.setVisibility(View.GONE);
					pagernum.setText("" + (currentPage + 1));
				}

			}

			@Override
			public void onPageScrollStateChanged(int status) {

			}
		});
		// Focusing the comment field swaps the bottom bar to show only the send button; losing
		// focus restores the others.
		news_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					changeButton(true);
				} else {
					changeButton(false);
				}
			}
		});
		news_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeButton(true);
			}
		});
		news_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Three cases: once loaded and the article has comments, open the comment list with the
		// news id under "delete" and the count as a string under "num"; once loaded and it has
		// none, focus the field and raise the keyboard; before loading, show a "loading" toast.
		rlComment.setOnClickListener(v -> {
			if (loadFinsh && newsBean.getCommentNum() > 0) {
				Intent intent = new Intent(ImageNewsDetailActivity.this, ImageNewsFirstCommentActivity.class);
				if (newsBean != null) {
					intent.putExtra("delete", newsBean.getNewsID());
					intent.putExtra("num", "" + newsBean.getCommentNum());
				}
				startActivity(intent);
			} else if (loadFinsh && newsBean.getCommentNum() <= 0) {
				news_comment.setFocusable(true);
				news_comment.setFocusableInTouchMode(true);
				news_comment.requestFocus();
				SoftKeyboardUtil.showSoftInput(this);
				changeButton(true);
			} else {
				ToastUtil.showShortToast(ImageNewsDetailActivity.this, "加载中");
			}
		});

		// getCollected is a Boolean and a null value counts as not collected, so that tap sends a
		// collect request.
		collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newsBean == null) {
					return;
				}
				if (newsBean.getCollected() != null && newsBean.getCollected()) {
					cancelCollect();
				} else {
					collectNews();
				}

			}
		});

		// Asks the server for the opposite of the current praise state.
		rlPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newsBean == null) {
					return;
				}
				netPraise(!newsBean.getPraise());
			}
		});
		tvSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addComment();
			}
		});

		// isFavorite equal to 1 means the source is followed, so a tap requests the opposite
		// state; without a source only a toast is shown.
		focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newsBean != null && newsBean.getFromSource() != null) {
					boolean focuse = !(newsBean.getFromSource().getIsFavorite() == 1);
					netFouse(focuse);
				} else {
					ToastUtil.showShortToast(ImageNewsDetailActivity.this, "没有可操作的来源");
				}
			}
		});
		// The share panel is limited to WeChat chat and WeChat Moments.
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				shareData(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
			}

		});
	}

	/**
	 * Nothing happens without a loaded bean; empty text shows a toast, otherwise a comment
	 * carrying the news id, text and current user's uid is posted.
	 */
	private void addComment() {
		if (newsBean == null) {
			return;
		}
		if (TextUtils.isEmpty(news_comment.getText().toString())) {
			ToastUtil.showShortToast(this, "评论不能为空");
		} else {
			NewsCommentBean bean = new NewsCommentBean();
			bean.setBusinessID(newsBean.getNewsID());
			bean.setComment(news_comment.getText().toString());
			bean.setCreateUserID(SDKInit.getUser().getUid());
			NewsClient.getInstance().commentNews(bean, new ResultCallback<NewsCommentBean>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(NewsCommentBean data) {
					// On success the local count goes up by one (3 becomes 4), the counters are
					// redrawn and the comment list opens with the new count.
					if (data != null) {
						int num = newsBean.getCommentNum() + 1;
						newsBean.setCommentNum(num);
						changeCountText(newsBean);
						SoftKeyboardUtil.hideSoftKeyboard(ImageNewsDetailActivity.this);
						Intent intent = new Intent(ImageNewsDetailActivity.this, ImageNewsFirstCommentActivity.class);
						if (newsBean != null) {
							intent.putExtra("delete", newsBean.getNewsID());
							intent.putExtra("num", "" + newsBean.getCommentNum());
						}
						startActivity(intent);
					} else {
						ToastUtil.showShortToast(ImageNewsDetailActivity.this, "评论失败请重试");
					}
					changeButton(false);
				}

				@Override
				public void onError(Exception e) {
					ToastUtil.showShortToast(ImageNewsDetailActivity.this, e.getMessage());
				}
			});
			// The input is cleared as soon as the request is issued, before any result comes back.
			news_comment.setText("");
		}
	}

	private void getDetail() {
		// With an empty id no request is made, no progress dialog appears and loadFinsh stays
		// false.
		if (!TextUtils.isEmpty(id)) {
			NewsClient.getInstance().getNewsDetail(id, new ResultCallback<NewsBean>() {
				@Override
				public void onStart() {
					AppDialogUtil.getInstance(ImageNewsDetailActivity.this).showProgressDialog("加载中");
				}

				@Override
				public void onSuccess(NewsBean data) {
					// A null result means the article does not exist: the dialog is closed and a
					// toast shown, and loadFinsh stays false.
					if (data == null) {
						AppDialogUtil.getInstance(ImageNewsDetailActivity.this).cancelProgressDialogImmediately();
						ToastUtil.showShortToast(ImageNewsDetailActivity.this, "资源不存在");
						return;
					}
					newsBean = data;
					changeCountText(newsBean);
					// loadFinsh becomes true once a bean is available. The comment entry
					// checks it before doing anything.
					loadFinsh = true;
					afterGetBean();
					AppDialogUtil.getInstance(ImageNewsDetailActivity.this).cancelProgressDialogImmediately();
				}

				@Override
				public void onError(Exception e) {
					// On error the dialog is only closed; the screen stays empty and loadFinsh
					// stays false.
					AppDialogUtil.getInstance(ImageNewsDetailActivity.this).cancelProgressDialogImmediately();
				}
			});
		}
	}

	private void afterGetBean() {
		// The title and the adapter's bean are updated only when the article has at least one
		// image; the adapter is notified either way.
		imags.clear();
		if (newsBean != null && newsBean.getImageList() != null &&
				newsBean.getImageList().size() > 0) {
			imags.addAll(newsBean.getImageList());
			tvTitle.setText(newsBean.getTitle());
			adapter.setNewsBean(newsBean);
		}
		adapter.notifyDataSetChanged();
		// Jumps without animation only when the start page is in range, for example 3 when there
		// are 5 pages; 0 needs no jump.
		if (position > 0 && position < adapter.getCount()) {
			currentItem = position;
			viewPager.setCurrentItem(position, false);
		}
		// The caption starts from the first image's description and the total reads "/" plus the
		// image count, for example "/5".
		if (imags.size() != 0) {
			String description = imags.get(0).getDescribe();
			if (TextUtils.isEmpty(description)) {
				text.setVisibility(View.GONE);
			} else {
				text.setText(description);
				text.setVisibility(View.VISIBLE);
			}
			allnum.setText("/" + imags.size());
		}
		// Both callers reach this point with newsBean set; a null getCollected shows the
		// uncollected icon.
		if (newsBean.getCollected() != null && newsBean.getCollected()) {
			collect.setImageResource(R.mipmap.icon_collect);
		} else {
			collect.setImageResource(R.mipmap.news_unlike);
		}
		initCommentNum();
		initFrom();
	}


	/**
	 * 切换底部栏按钮
	 *
	 * @param send true 表示只显示发送按钮
	 */
	private void changeButton(boolean send) {
		if (send) {//显示发送
			rlComment.setVisibility(View.GONE);
			collect.setVisibility(View.GONE);
			rlPraise.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			tvSend.setVisibility(View.VISIBLE);
		} else {
			rlComment.setVisibility(View.VISIBLE);
			collect.setVisibility(View.VISIBLE);
			rlPraise.setVisibility(View.VISIBLE);
			share.setVisibility(View.VISIBLE);
			tvSend.setVisibility(View.GONE);
		}
	}


	private void initCommentNum() {
		// Shows the comment badge only for a positive count; zero hides it.
		if (newsBean.getCommentNum() > 0) {
			tvCommentCount.setVisibility(View.VISIBLE);
			tvCommentCount.setText("" + newsBean.getCommentNum());
		} else {
			tvCommentCount.setVisibility(View.GONE);
		}
	}

	private void changeCountText(NewsBean newsBean) {
		// The parameter shadows the field; a null bean leaves every view unchanged.
		if (newsBean != null) {
			if (newsBean.getPraise()) {
				praise.setSelected(true);
			} else {
				praise.setSelected(false);
			}
			int commentNum = newsBean.getCommentNum();
			if (commentNum > 0) {
				tvCommentCount.setVisibility(View.VISIBLE);
				tvCommentCount.setText("" + commentNum);
			} else {
				tvCommentCount.setVisibility(View.GONE);
			}
			// The praise badge follows the same rule as the comment badge: it is shown only when
			// the count is above 0.
			int praiseNum = newsBean.getPraiseNum();
			if (praiseNum > 0) {
				tvPraiseCount.setVisibility(View.VISIBLE);
				tvPraiseCount.setText("" + praiseNum);
			} else {
				tvPraiseCount.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * 根据是否关注设置关注按钮状态
	 *
	 * @param foucsed true 表示关注状态
	 */
	private void changFouse(boolean foucsed) {
		if (foucsed) {
			focus.setText("已关注");
			focus.setTextColor(getResources().getColor(R.color.text_color2));
			focus.setBackgroundResource(R.drawable.grayec_bg_4);
		} else {
			focus.setText("关注");
			focus.setTextColor(getResources().getColor(R.color.uicore_white));
			focus.setBackgroundResource(R.drawable.news_from_unfocus_bg);
		}
	}


	private void initFrom() {
		// Without a source, the name, avatar, time and follow button are all hidden.
		if (newsBean != null && newsBean.getFromSource() != null) {
			fromName.setVisibility(View.VISIBLE);
			fromIcon.setVisibility(View.VISIBLE);
			fromeDetail.setVisibility(View.VISIBLE);
			focus.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(newsBean.getFromSource().getHead())) {
				fromIcon.setImageResource(R.mipmap.uicore_peopicon);
			} else {
				// The avatar is a string decoded into a Bitmap; an empty string or a failed decode
				// falls back to the default person icon.
				Bitmap bitmap = PublicTool.stringtoBitmap(newsBean.getFromSource().getHead());
				if (bitmap != null) {
					fromIcon.setImageBitmap(bitmap);
				} else {
					fromIcon.setImageResource(R.mipmap.uicore_peopicon);
				}
			}

			fromName.setText(newsBean.getFromSource().getName());
			if (newsBean != null && !TextUtils.isEmpty(newsBean.getCreateTime())) {
				// A parse or format failure is only printed, leaving the time view as it was set
				// just above.
				try {
					String timeAgo = CutTimeUtils.formatDataFriendly(CutTimeUtils.stringToDate(newsBean.getCreateTime()));
					if (!TextUtils.isEmpty(timeAgo)) {
						fromeDetail.setText(timeAgo);
						fromeDetail.setVisibility(View.VISIBLE);
					} else {
						fromeDetail.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				fromeDetail.setVisibility(View.GONE);
			}
			// The follow button reflects isFavorite == 1.
			changFouse(newsBean.getFromSource() != null && newsBean.getFromSource().getIsFavorite() == 1);
		} else {
			fromName.setVisibility(View.GONE);
			fromIcon.setVisibility(View.GONE);
			fromeDetail.setVisibility(View.GONE);
			focus.setVisibility(View.GONE);
		}

	}


	private void netFouse(final boolean focuse) {
		// focuse is the wanted state; both calls report success as true, and only then are
		// isFavorite and the button updated.
		if (newsBean != null && newsBean.getFromSource() != null) {
			if (focuse) {
				NewsClient.getInstance().focusFromResource(newsBean.getFromSource().getSourceID(), new ResultCallback<Boolean>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Boolean isFocused) {
						if (isFocused) {
							ToastUtil.showShortToast(ImageNewsDetailActivity.this, "关注成功");
							newsBean.getFromSource().setIsFavorite(1);
							changFouse(focuse);
						} else {
							ToastUtil.showShortToast(ImageNewsDetailActivity.this, "关注失败请重试");
						}
					}

					@Override
					public void onError(Exception e) {
						ToastUtil.showShortToast(ImageNewsDetailActivity.this, e.getMessage());
					}
				});
			} else {
				NewsClient.getInstance().unfocusFromResource(newsBean.getFromSource().getSourceID(), new ResultCallback<Boolean>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Boolean isFocused) {
						if (isFocused) {
							ToastUtil.showShortToast(ImageNewsDetailActivity.this, "取消关注成功");
							newsBean.getFromSource().setIsFavorite(0);
							changFouse(focuse);
						} else {
							ToastUtil.showShortToast(ImageNewsDetailActivity.this, "取消关注失败请重试");
						}
					}

					@Override
					public void onError(Exception e) {
						ToastUtil.showShortToast(ImageNewsDetailActivity.this, e.getMessage());
					}
				});
			}
		}
	}

	private void netPraise(final boolean praiused) {
		// Blocks a second praise request until the first returns, so fast taps cannot send
		// opposite requests at once.
		if (praising) {
			return;
		}
		praising = true;
		NewsClient.getInstance().changePraiseStatus(newsBean.getNewsID(), praiused, new ResultCallback<Boolean>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Boolean result) {
				praising = false;
				if (result) {
					if (praiused) {
						praiseCount++;
						ToastUtil.showShortToast(ImageNewsDetailActivity.this, "点赞成功");
					} else {
						praiseCount--;
						ToastUtil.showShortToast(ImageNewsDetailActivity.this, "取消点赞成功");
					}
					// The count moves by the pending delta: praiseNum 7 with a praise becomes 8,
					// and un-praising returns it to 7.
					newsBean.setPraiseNum(newsBean.getPraiseNum() + praiseCount);
					praiseCount = 0;
					newsBean.setPraise(praiused);
					changPraiseIcon(praiused);
					changeCountText(newsBean);
				} else if (praiused) {
					ToastUtil.showShortToast(ImageNewsDetailActivity.this, "点赞失败请重试");
				} else {
					ToastUtil.showShortToast(ImageNewsDetailActivity.this, "取消点赞失败请重试");
				}
			}

			@Override
			public void onError(Exception e) {
				praising = false;
				ToastUtil.showShortToast(ImageNewsDetailActivity.this, e.getMessage());
			}
		});

	}

	private void changPraiseIcon(boolean praiused) {
		if (praiused) {
			praise.setSelected(true);
		} else {
			praise.setSelected(false);
		}
	}

	/**
	 * 分享
	 *
	 * @param shareMedias
	 */
	private void shareData(SHARE_MEDIA... shareMedias) {
		// Refuses to share when nothing is loaded or the pager is on the page past the last image,
		// where no image exists.
		if (newsBean == null || imags == null || viewPager.getCurrentItem() >= imags.size()) {
			ToastUtil.showShortToast(this, "资源不存在");
			return;
		}
		UMImage image;
		// Uses the image's own url when present; otherwise the url is built from its file id
		// through MPImageLoader, and the same url also serves as the thumbnail.
		if (TextUtils.isEmpty(imags.get(viewPager.getCurrentItem()).getUrl())) {
			String url1 = MPImageLoader.imgUrl(imags.get(viewPager.getCurrentItem()).getFileID(),
					"0", "");
			image = new UMImage(this, url1);
			image.compressFormat = Bitmap.CompressFormat.PNG;
			image.setThumb(new UMImage(this, MPImageLoader.imgUrl(imags.get(viewPager.getCurrentItem()).getFileID(),
					"0", "")));
		} else {
			String url2 = imags.get(viewPager.getCurrentItem()).getUrl();
			image = new UMImage(this, url2);
			image.compressFormat = Bitmap.CompressFormat.PNG;
			image.setThumb(new UMImage(this, imags.get(viewPager.getCurrentItem()).getUrl()));
		}

		//分享回调
		UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
			}

			@Override
			public void onResult(SHARE_MEDIA share_media) {
				Log.d("shareee", "成功了");
			}

			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable) {
				ToastUtil.showShortToast(ImageNewsDetailActivity.this, throwable.getMessage());
				Log.d("shareee", "失败" + throwable.getMessage());
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media) {
				Log.d("shareee", "取消了");
			}
		};
		new ShareAction(ImageNewsDetailActivity.this).withMedias(image).setDisplayList(shareMedias)
				.setCallback(umShareListener).open();
	}

	/**
	 * 收藏
	 */
	private void collectNews() {
		// The collect service is looked up through an ARouter path; extra fields (url, newsType,
		// editLink, subTitle) are packed into a map and stored as JSON in assistInfo.
		ICommonService iCommonService = (ICommonService) ARouter.getInstance().build("/common_service/get_pubplat_info").navigation();
		Map<String, String> map = new HashMap<>();
		map.put("url", newsBean.getUrl());
		map.put("newsType", newsBean.getNewsType() + "");
		map.put("editLink", newsBean.getEditLink() + "");
		map.put("subTitle", newsBean.getSubTitle());
		CollectionBean collectionBean = new CollectionBean();
		collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_NEWS.ordinal());
		collectionBean.setUserID(SDKInit.getUser().getUid());
		collectionBean.setContent(newsBean.getTitle());
		collectionBean.setContentID(newsBean.getNewsID());
		if (newsBean.getFromSource() != null) {
			collectionBean.setFromName(newsBean.getFromSource().getName());
			collectionBean.setFromID(newsBean.getFromSource().getSourceID());
		}
		// The first image, when there is one, supplies the cover url and file id of the collection
		// entry.
		if (newsBean.getImageList() != null && newsBean.getImageList().size() > 0) {
			collectionBean.setImageURL(newsBean.getImageList().get(0).getUrl());
			collectionBean.setFileID(newsBean.getImageList().get(0).getFileID());
		}
		collectionBean.setAssistInfo(GsonUtil.getInstance().toJson(map));
		iCommonService.collect(collectionBean, new ResultCallback<Boolean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Boolean data) {
				// Only a true result updates the icon and the bean's collected flag; false and
				// errors only show a toast.
				if (data) {
					collect.setImageResource(R.mipmap.icon_collect);
					newsBean.setCollected(true);
					ToastUtil.showShortToast(ImageNewsDetailActivity.this, "收藏成功");
				} else {
					ToastUtil.showShortToast(ImageNewsDetailActivity.this, "收藏失败，请稍后再试");
				}

			}

			@Override
			public void onError(Exception e) {
				ToastUtil.showShortToast(ImageNewsDetailActivity.this, "收藏失败" + e.getMessage());
			}
		});
	}

	/**
	 * 取消收藏
	 */
	private void cancelCollect() {
		ICommonService commonService = (ICommonService) ARouter.getInstance().build("/common_service/get_pubplat_info").navigation();
		// Uncollects by news id; only a true result switches the icon back and clears the
		// collected flag.
		commonService.cancelCollect(newsBean.getNewsID(), new ResultCallback<Boolean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Boolean data) {
				if (data) {
					collect.setImageResource(R.mipmap.news_unlike);
					newsBean.setCollected(false);
					ToastUtil.showShortToast(ImageNewsDetailActivity.this, "取消收藏成功");
				} else {
					ToastUtil.showShortToast(ImageNewsDetailActivity.this, "取消收藏失败，请稍后再试");
				}
			}

			@Override
			public void onError(Exception e) {
				ToastUtil.showShortToast(ImageNewsDetailActivity.this, "取消收藏失败" + e.getMessage());
			}
		});
	}

	/**
	 * Takes the "nums" string extra as the new comment count text.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String str = intent.getStringExtra("nums");
			tvCommentCount.setText(str);
		}
	}

	@Override
	protected void receiveEvent(MessageEventSDK event) {
		super.receiveEvent(event);
		// 评论数更新事件
		if (MessageEvent.NEWS_NOTIFY_POSITION == event.eventType) {
			String str = event.data + "";
			tvCommentCount.setText(str);
		}
	}

	@Override
	public void onBackPressed() {
		onStateNotSaved();
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected boolean onKeyMenu() {
		return false;
	}

	@Override
	protected boolean onKeyBack() {
		return false;
	}


}
