/*
 * Pages full screen through FileBean items passed in the intent, starting at the item the caller
 * chose. Building the pager waits for storage permission, and a denial closes the screen. The
 * adapter keeps video widgets in a map keyed by page position as text; paging, pause, resume and
 * destroy forward to them. Delete moves the current item into the static ZoneConst.DELETE_IMG_LIST
 * and sets the static DELETE_IMAGE_YET flag, so both outlive this screen.
 */
package com.garnedor.mp.zonekit.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.customview.videoview.ViewPagerSurfaceVideoViewCreator;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.R2;
import com.garnedor.mp.zonekit.adapter.ZonePhotoAdapter;
import com.garnedor.mp.zonekit.constant.ZoneConst;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ZonePhotoActivity extends ZoneBaseActivity implements View.OnClickListener {

  @BindView(R2.id.VP_Zone) ViewPager        mVp_zone;
  @BindView(R2.id.photo_bt_exit) Button     exitPhotoBtn;
  @BindView(R2.id.photo_bt_del) Button      delPhotoBtn;
  @BindView(R2.id.photo_bt_enter) Button    ensurePhotoBtn;
  ArrayList<FileBean>                       imgBeanList;
  /**
   * Updated on every scroll callback and used by the delete button as the index of the item shown.
   */
  private int                               mCurrentPostion;
  /**
   * Static, so it keeps its value after the activity closes; this class only ever sets it to true.
   */
  public static boolean                     DELETE_IMAGE_YET         = false;
  private String                            sendID, sendName;
  /**
   * Remembers the page selected before, so onPageSelected can stop that page's video when another
   * one is chosen.
   */
  private int                               lastPosition             = 0;
  private ZonePhotoAdapter                  mZonePhotoAdapter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }


  @Override
  protected void initImmersionBar() {
    ImmersionBar.with(this).init();
  }

  @Override
  protected int setupDataView() {
    return R.layout.zone_activity_zone_phone;
  }

  @Override
  protected boolean onKeyBack() {
    return false;
  }

  @Override
  protected boolean onKeyMenu() {
    return false;
  }

  private void initPager() {
    // 当前点击图片索引
    Intent intent = getIntent();
    // Defaults to 0, the first item, when the caller gives no index.
    int picID = intent.getIntExtra("picID", 0);
    sendID = intent.getStringExtra("id");
    sendName =  intent.getStringExtra("name");
    Bundle bundle = intent.getBundleExtra("data");
    // Requires the caller to put a "data" bundle holding "mImgBeanList"; picID must be a valid
    // index into that list.
    imgBeanList = (ArrayList<FileBean>) bundle.getSerializable("mImgBeanList");
    mZonePhotoAdapter = new ZonePhotoAdapter(this,
        imgBeanList,picID);
    mVp_zone.setAdapter(mZonePhotoAdapter);
    mVp_zone.setCurrentItem(picID);
    lastPosition = picID;
    FileBean currentFileBean = imgBeanList.get(picID);
    mVp_zone.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPostion = position;
      }

      @Override
      public void onPageSelected(int position) {
        if (mZonePhotoAdapter != null) {
          // Widgets are looked up by position as text, e.g. page 2 uses key "2"; pages without
          // video have no entry.
          Map<String, ViewPagerSurfaceVideoViewCreator> map = mZonePhotoAdapter.getMap();
          ViewPagerSurfaceVideoViewCreator lastWidget =
              map.get(lastPosition + "");
          if (lastWidget != null) {
            // The old page's video is paused and reset before the new page's video resumes and
            // plays automatically.
            lastWidget.onPause();
            lastWidget.onChange();
          }

          // 改变播放
          ViewPagerSurfaceVideoViewCreator ipClickListener =
              map.get(position + "");
          if (ipClickListener != null) {
            ipClickListener.onChangeResum();
            ipClickListener.autoPlay();
          }
        }
        lastPosition = position;
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

  }

  public int getCurrentPagerIdx() {
    return mCurrentPostion;
  }

  @Override
  protected void getExras() {

  }

  @Override
  protected void initDataView() {

    // The pager is built only after WRITE_EXTERNAL_STORAGE is granted on API 23+; otherwise
    // onRequestPermissionsResult builds it or finishes.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);

      } else {
        initPager();
      }
    } else {
      initPager();
    }
    exitPhotoBtn.setOnClickListener(this);
    delPhotoBtn.setOnClickListener(this);
    ensurePhotoBtn.setOnClickListener(this);
  }


  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.photo_bt_exit) {
      finish();
    } else if (id == R.id.photo_bt_del) {
      DELETE_IMAGE_YET = true;
      if (ZoneConst.DELETE_IMG_LIST == null) {
        ZoneConst.DELETE_IMG_LIST = new ArrayList<>();
      }

      // Example: with 3 items and index 1 shown, item 1 goes to the delete list, the list shrinks
      // to 2 and the adapter refreshes. Removing the last item closes the screen.
      ZoneConst.DELETE_IMG_LIST.add(imgBeanList.get(mCurrentPostion));
      imgBeanList.remove(mCurrentPostion);
      mZonePhotoAdapter.notifyDataSetChanged();
      if (imgBeanList.size() < 1) {
        finish();
      }
    } else if (id == R.id.photo_bt_enter) {
      finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Code 1 matches the request made in initDataView; super still gets every result.
    if (requestCode == 1) {
      if (grantResults.length>0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        initPager();
      } else {
        ToastUtil.showShortToast(this,getString(com.garnedor.mp.uicore.R.string.tip_permission_storage));
        finish();
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }


  @Override
  protected void onDestroy() {
    // Releases every video widget the adapter created, not just the one on screen.
    if (mZonePhotoAdapter != null) {
      Iterator<Map.Entry<String, ViewPagerSurfaceVideoViewCreator>> iterator =
          mZonePhotoAdapter.getMap().entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, ViewPagerSurfaceVideoViewCreator> video = iterator.next();
        ViewPagerSurfaceVideoViewCreator ipClickListener = video.getValue();
        if (ipClickListener != null) {
          ipClickListener.onDestroy();
        }
      }
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {

    // Only the page on screen can be playing, so only its widget is paused here and resumed in
    // onResume.
    if (mZonePhotoAdapter != null) {
      ViewPagerSurfaceVideoViewCreator viewPagerSurfaceVideoViewCreator =
          mZonePhotoAdapter.getMap().get(mVp_zone.getCurrentItem() + "");
      if (viewPagerSurfaceVideoViewCreator != null)
        viewPagerSurfaceVideoViewCreator.onPause();
    }

    super.onPause();
  }

  @Override
  protected void onResume() {
    if (mZonePhotoAdapter != null) {
      ViewPagerSurfaceVideoViewCreator viewPagerSurfaceVideoViewCreator =
          mZonePhotoAdapter.getMap().get(mVp_zone.getCurrentItem() + "");
      if (viewPagerSurfaceVideoViewCreator != null)
        viewPagerSurfaceVideoViewCreator.onResume();
    }
    super.onResume();

  }
}
