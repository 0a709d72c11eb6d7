/*
 * Full-screen pager that previews a list of media items and lets the user toggle which are
 * selected, open one in the image editor, and return the result to the opener. openActivity hands
 * both lists over through static fields, and onCreate takes them and clears the fields. The
 * selected list is the caller's own list object, so every toggle in clickSelect changes it
 * directly. Each page change updates the indicator, the edit and original-image controls, and the
 * select icon, and switches playback between the pager's video view creators. finish() always
 * builds the result, including the single edited file when the editor reports a change.
 */
package com.garnedor.mp.uicore.customview.imageselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.imageselector.Image;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.customview.imageedit.editimage.EditImageActivity;
import com.garnedor.mp.uicore.customview.videoview.ViewPagerSurfaceVideoViewCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 图片预览页面
 */
public class PreviewActivity extends AppCompatActivity {

    /**
     * Request code used with startActivityForResult, and also sent back as the result code in
     * finish().
     */
    public static int REQUEST_CODE = 18;
    /**
     * Same list instance the caller passed as selectImages; adding and removing here changes the
     * caller's selection.
     */
    private ArrayList<Image> mSelectImages;
    private ArrayList<Image> mImages;
    private ImagePagerAdapter adapter;
    /**
     * Static hand-off slots between openActivity and onCreate. They are cleared as soon as they
     * are read, so a recreated activity finds them null.
     */
    private static ArrayList<Image> tempSelectImages;
    private static ArrayList<Image> tempImages;
    private ShowPhotoViewPager vpImage;
    private TextView tvIndicator;
    private TextView tvConfirm;
    private FrameLayout btnConfirm;
    private TextView tvSelect;
    private TextView tvEdit;
    private RelativeLayout rlTopBar;
    private RelativeLayout rlBottomBar;
    private CheckBox isArtWork;
    private boolean isShowBar = true;
    private boolean isConfirm = false;
    private ObjectAnimator topHideAnimator;
    private ObjectAnimator bottomHideAnimator;

    private BitmapDrawable mSelectDrawable;
    private BitmapDrawable mUnSelectDrawable;
    /**
     * Zero or less means no selection limit in clickSelect and setSelectImageCount.
     */
    private int mMaxCount;

    private boolean isSingle;
    private boolean artWork;
    private String editFilePath;
    /**
     * 用以保存编辑图片路径
     */
    private String path = "";
    /**
     * 判断是否编辑了
     */
    private boolean isImageEdit = false;

    /**
     * Page the pager showed before the latest page change, so its video view can be paused when
     * another page is selected.
     */
    private int lastPosition = 0;

    /**
     * Stores the lists statically instead of in the intent, so this must be called just before the
     * activity starts, and it must not be called again before that start.
     */
    public static void openActivity(Activity activity, ArrayList<Image> images, ArrayList<Image> selectImages, boolean isSingle, int maxNum, int currentPosition, boolean isArtWork) {
        tempImages = images;
        tempSelectImages = selectImages;
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("max_select_count", maxNum);
        intent.putExtra("is_single", isSingle);
        intent.putExtra("position", currentPosition);
        intent.putExtra("isArtWork", isArtWork);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_uicore_activity_preview);

        //默认处于显示状态
        setStatusBarVisible(true);

        // Takes the hand-off lists and clears the static slots at once, so they are not kept alive
        // after this screen.
        mImages = tempImages;
        tempImages = null;

        mSelectImages = tempSelectImages;
        tempSelectImages = null;
        if (mImages == null || mSelectImages == null) {
            // Calls super.finish() instead of finish(), because the override would read isArtWork
            // and mSelectImages, which are not set up yet.
            super.finish();
            return;
        }

        //prepare
        Intent intent = getIntent();
        mMaxCount = intent.getIntExtra("max_select_count", 0);
        isSingle = intent.getBooleanExtra("is_single", false);
        artWork = intent.getBooleanExtra("isArtWork", false);
        Resources resources = getResources();
        // Both icon drawables need explicit bounds, because setCompoundDrawables (unlike the
        // WithIntrinsicBounds variant) draws nothing without them.
        Bitmap bitmapSelect = BitmapFactory.decodeResource(resources, R.mipmap.mp_uicore_icon_image_select);
        mSelectDrawable = new BitmapDrawable(resources, bitmapSelect);
        mSelectDrawable.setBounds(0, 0, bitmapSelect.getWidth(), bitmapSelect.getHeight());
        Bitmap bitmapUnSelect = BitmapFactory.decodeResource(resources, R.mipmap.mp_uicore_icon_image_un_select);
        mUnSelectDrawable = new BitmapDrawable(resources, bitmapUnSelect);
        mUnSelectDrawable.setBounds(0, 0, bitmapUnSelect.getWidth(), bitmapUnSelect.getHeight());


        setStatusBarColor();
        initView();
        initListener();
        initViewPager();

        // Sets the indicator and select state for page 0 first; when the start position is not 0,
        // the page change below fires onPageSelected and overwrites them.
        tvIndicator.setText("1/" + mImages.size());
        changeSelect(mImages.get(0));
        int position = intent.getIntExtra("position", 0);
        vpImage.setCurrentItem(position);
        lastPosition = position;
        // setCurrentItem(0) does not change the page, so onPageSelected never runs; this branch
        // sets the edit controls and path for the first item by hand.
        if (position == 0) {
            if (mImages != null && mImages.size() > 0) {
                // Media type 3 hides the edit button and the original-image checkbox, the same
                // rule onPageSelected applies.
                if (mImages.get(position).getMediaType() == 3) {
                    tvEdit.setVisibility(View.GONE);
                    isArtWork.setVisibility(View.GONE);
                } else {
                    tvEdit.setVisibility(View.VISIBLE);
                    isArtWork.setVisibility(View.VISIBLE);
                }
                path = mImages.get(position).getPath();
            }
        }
    }

    private void initView() {
        vpImage = findViewById(R.id.vp_image);
        tvIndicator = (TextView) findViewById(R.id.tv_indicator);
        tvConfirm = findViewById(R.id.tv_confirm);
        btnConfirm = findViewById(R.id.btn_confirm);
        tvSelect = findViewById(R.id.tv_select);
        tvEdit = findViewById(R.id.tv_edit);
        rlTopBar = findViewById(R.id.rl_top_bar);
        rlBottomBar = findViewById(R.id.rl_bottom_bar);
        isArtWork = findViewById(R.id.check_choosePic);
        isArtWork.setChecked(artWork);
        // The window is laid out under the status bar (see setStatusBarVisible), so the top bar is
        // pushed down by the status bar height.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rlTopBar.getLayoutParams();
        param.topMargin = DensityUtil.getStatusBarHeight(this);
        rlTopBar.setLayoutParams(param);
    }

    private void initListener() {
        // Back also ends through finish(), so the result is still sent, with is_confirm false
        // unless an edit happened.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the result as confirmed before finish() writes the is_confirm extra.
                isConfirm = true;
                finish();
            }
        });

        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSelect();
            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes sure the editimage folder exists before the editor is asked to write into
                // it.
                File file = new File(FileUtil.getSDCardDCIM(PreviewActivity.this, SDKInit.getUser()) + File.separator + "editimage");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Edits the current page's path. The output is a timestamped JPEG in the same
                // folder, and 9 is the request code that onActivityResult checks.
                EditImageActivity.start(PreviewActivity.this, path, FileUtil.getSDCardDCIM(PreviewActivity.this, SDKInit.getUser()) + File.separator + "editimage" + File.separator + "IMG_EDIT_" + DateUtil.getPicCurrentTime() + ".jpg", 9);
            }
        });
    }

    private void initViewPager() {
        adapter = new ImagePagerAdapter(this, mImages);
        vpImage.setAdapter(adapter);

        // Tapping any page toggles both bars.
        adapter.setOnItemClickListener(new ImagePagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Image image) {
                if (isShowBar) {
                    hideBar();
                } else {
                    showBar();
                }
            }
        });

        vpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter keeps video view creators in a map keyed by page position as a
                // string. The old page is paused and reset, and the new one is resumed.
                if (adapter != null) {
                    Map<String, ViewPagerSurfaceVideoViewCreator> map = adapter.getMap();

                    ViewPagerSurfaceVideoViewCreator lastMpuiCoreSurfaceView = map.get(lastPosition + "");

                    if (lastMpuiCoreSurfaceView != null) {
                        //上一页不可见时暂停
                        lastMpuiCoreSurfaceView.onPause();

                        //进行各种重置操作...
                        lastMpuiCoreSurfaceView.onChange();
                    }
                    ViewPagerSurfaceVideoViewCreator currentMpuiCoreSurfaceView = map.get(position + "");
                    if (currentMpuiCoreSurfaceView != null) {
                        currentMpuiCoreSurfaceView.onChangeResum();
                    }

                }
                // lastPosition must be updated after the old page is paused, or the next change
                // would pause the wrong page.
                lastPosition = position;
                if (mImages.get(position).getMediaType() == 3) {
                    tvEdit.setVisibility(View.GONE);
                    isArtWork.setVisibility(View.GONE);
                } else {
                    tvEdit.setVisibility(View.VISIBLE);
                    isArtWork.setVisibility(View.VISIBLE);
                }
                // Keeps path in step with the visible page, so the edit button always opens the
                // current item.
                path = mImages.get(position).getPath();
                tvIndicator.setText((position + 1) + "/" + mImages.size());
                changeSelect(mImages.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only applies from Lollipop up, where the window can colour the status bar itself.
     */
    private void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.mp_uicore_imageactivity_black1));
        }
    }

    /**
     * LAYOUT_FULLSCREEN alone lets content draw under a visible status bar; adding FULLSCREEN also
     * hides the bar.
     */
    private void setStatusBarVisible(boolean isVisible) {
        if (isVisible) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Cancels any running hide first. Cancelling also calls onAnimationEnd, and the isShowBar
     * check there stops the hide from finishing.
     */
    private void showBar() {
        isShowBar = true;
        if (topHideAnimator != null) topHideAnimator.cancel();
        if (bottomHideAnimator != null) bottomHideAnimator.cancel();
        setStatusBarVisible(true);
        // The 100 ms delay gives the status bar time to reappear before the bars slide back.
        rlTopBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Animates from the current translationY, so a bar stopped halfway slides back
                // from where it is.
                ObjectAnimator animator = ObjectAnimator.ofFloat(rlTopBar, "translationY", rlTopBar.getTranslationY(), 0).setDuration(300);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        rlTopBar.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
                ObjectAnimator.ofFloat(rlBottomBar, "translationY", rlBottomBar.getTranslationY(), 0).setDuration(300).start();
            }
        }, 100);
    }

    /**
     * Slides the top bar up by its height and the bottom bar down by its height over 300 ms.
     */
    private void hideBar() {
        isShowBar = false;
        topHideAnimator = ObjectAnimator.ofFloat(rlTopBar, "translationY", 0, -rlTopBar.getHeight()).setDuration(300);
        topHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Set to true when showBar ran while this hide was running or was cancelled; the
                // bar is then kept visible.
                if (isShowBar) {
                    return;
                }
                rlTopBar.setVisibility(View.GONE);
                rlTopBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The status bar is hidden only after the top bar is gone, 5 ms later.
                        setStatusBarVisible(false);
                    }
                }, 5);
            }
        });
        topHideAnimator.start();
        bottomHideAnimator = ObjectAnimator.ofFloat(rlBottomBar, "translationY", 0, rlBottomBar.getHeight()).setDuration(300);
        bottomHideAnimator.start();
    }

    /**
     * Toggles the current page's item. In single mode, the new item replaces any selection. In
     * multi mode, the item is added only while under the limit and within the size rule.
     */
    private void clickSelect() {
        int position = vpImage.getCurrentItem();
        if (mImages != null && mImages.size() > position) {
            Image image = mImages.get(position);
            if (mSelectImages.contains(image)) {
                mSelectImages.remove(image);
            } else if (isSingle) {
                //如果是单选，就先清除已经选中的，再选中当前
                mSelectImages.clear();
                mSelectImages.add(image);
            } else {
                // With mMaxCount 9 and 9 selected, nothing is added and the limit toast is shown;
                // with mMaxCount 0, adding is never limited.
                if (mMaxCount <= 0 || mSelectImages.size() < mMaxCount) {
                    // 视频大小上限 30MB
                    if (image.size > 31457280L && image.getMediaType() == 3) {
                        Toast.makeText(this, getString(R.string.mp_uicore_msg_size_limit) + FileUtil.getFileSize(31457280L), Toast.LENGTH_LONG).show();
                    } else {
                        mSelectImages.add(image);
                    }
                } else if (mSelectImages.size() >= mMaxCount) {
                    ToastUtil.showShortToast(this, "最多能选" + mMaxCount + "张图片");
                }
            }
            // Runs even when nothing changed, so the icon and counts always match the list.
            changeSelect(image);
        }
    }

    /**
     * Editing is enabled when nothing is selected, or when the shown item is the only one
     * selected. For example, two selected items, including this one, disable it.
     */
    private void changeSelect(Image image) {
        if (mSelectImages != null && mSelectImages.size() >= 1) {
            if (mSelectImages.contains(image)) {
                if (mSelectImages.size() != 1) {
                    tvEdit.setEnabled(false);
                    tvEdit.setTextColor(getResources().getColor(android.R.color.darker_gray));
                } else {
                    tvEdit.setEnabled(true);
                    tvEdit.setTextColor(getResources().getColor(android.R.color.white));
                }
            } else {
                tvEdit.setEnabled(false);
                tvEdit.setTextColor(getResources().getColor(android.R.color.darker_gray));
            }
        } else {
            tvEdit.setEnabled(true);
            tvEdit.setTextColor(getResources().getColor(android.R.color.white));
        }
        tvSelect.setCompoundDrawables(mSelectImages.contains(image) ? mSelectDrawable : mUnSelectDrawable, null, null, null);
        setSelectImageCount(mSelectImages.size());
    }

    /**
     * For example, in multi mode with mMaxCount 9 and 3 selected, the label reads 确定(3/9); with no
     * limit it reads 确定(3). With zero selected, confirm is disabled.
     */
    private void setSelectImageCount(int count) {
        if (count == 0) {
            btnConfirm.setEnabled(false);
            tvConfirm.setText("确定");
        } else {
            btnConfirm.setEnabled(true);
            if (isSingle) {
                tvConfirm.setText("确定");
            } else {
                if (mMaxCount > 0) {
                    tvConfirm.setText("确定" + "(" + count + "/" + mMaxCount + ")");
                } else {
                    tvConfirm.setText("确定" + "(" + count + ")");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to the editor launched with code 9 that returns OK with data.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK && data != null) {
            handleEditorImage(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleEditorImage(Intent data) {
        // The output path and edit flag come from the editor's result. An unchanged edit leaves
        // this screen open.
        editFilePath = data.getStringExtra("extra_output");
        isImageEdit = data.getBooleanExtra("image_is_edit", false);
        if (isImageEdit) {
            finish();
        }
    }

    /**
     * Every exit goes through here, so the caller always receives is_confirm and the state of the
     * original-image checkbox.
     */
    @Override
    public void finish() {
        mSelectDrawable = null;
        mUnSelectDrawable = null;
        Intent data = new Intent();
        if (isImageEdit) {
            data.putExtra("is_confirm", true);
            // After an edit, the caller's selection becomes only the edited file, and is stays
            // empty if no output path came back.
            mSelectImages.clear();
            if (!TextUtils.isEmpty(editFilePath)) {
                mSelectImages.add(new Image(editFilePath, new File(editFilePath).getName(), new File(editFilePath).lastModified(), 1, new File(editFilePath).length(), 1, LoaderM.getParent(editFilePath)));
            }
        } else {
            data.putExtra("is_confirm", isConfirm);
        }
        data.putExtra("isArtWork", isArtWork.isChecked());
        // The result code is REQUEST_CODE, not RESULT_OK, so the caller must check for that value.
        setResult(REQUEST_CODE, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Releases every video view creator the adapter still holds, not only the current one.
        if (adapter != null) {
            Map<String, ViewPagerSurfaceVideoViewCreator> map = adapter.getMap();
            for (Map.Entry<String, ViewPagerSurfaceVideoViewCreator> stringOneClickPlayFragmentEntry : map.entrySet()) {
                ViewPagerSurfaceVideoViewCreator value = stringOneClickPlayFragmentEntry.getValue();
                if (value != null) {
                    value.onDestroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Resumes only the video view on the current page when the activity comes back to the
        // front.
        if (adapter != null) {
            Map<String, ViewPagerSurfaceVideoViewCreator> map = adapter.getMap();
            ViewPagerSurfaceVideoViewCreator currentMpuiCoreSurfaceView =
                    map.get(vpImage.getCurrentItem() + "");
            if (currentMpuiCoreSurfaceView != null) {
                currentMpuiCoreSurfaceView.onResume();
            }
        }
        super.onResume();
    }
}
