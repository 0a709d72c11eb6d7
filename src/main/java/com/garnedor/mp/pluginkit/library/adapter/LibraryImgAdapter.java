/*
 * Pages through image files in a ViewPager, with each page a zoomable PhotoView plus a loading
 * circle. For each page, GlideUtil.getImage receives two URLs from MPImageLoader for the same file
 * id, plus error and placeholder images. One URL is the original and the other is compressed, with
 * a size argument that follows the image's orientation. Tapping the image finishes the hosting
 * activity.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.library.bean.LibraryFileBean;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.uicore.customview.LoadingCircleView;
import com.garnedor.mp.uicore.customview.photoview.PhotoView;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

import java.util.ArrayList;

public class LibraryImgAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<LibraryFileBean> libraryFileBeans;

    public LibraryImgAdapter(Context context, ArrayList<LibraryFileBean> libraryFileBeans) {
        this.mContext = context;
        this.libraryFileBeans = libraryFileBeans;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        if (libraryFileBeans == null) {
            return 0;
        }
        return libraryFileBeans.size();
    }

    /**
     * instantiateItem returns the page view itself as its key, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is inflated anew, without a parent, and attached to the container only after
        // loading has been started.
        View imageLayout = inflater.inflate(R.layout.plugin_item_zone_img, null);
        final PhotoView imageView = imageLayout.findViewById(R.id.pv_zone);
        final LoadingCircleView progress = imageLayout.findViewById(R.id.progress_circle);
        imageView.enable();
        final String originImg = MPImageLoader.imgUrl(libraryFileBeans.get(position).getFileID(),"0","");
        String compressionImg;
        // Width greater than height selects "350-"; otherwise, square images included, it selects
        // "-350". Either string is passed to MPImageLoader unchanged.
        if(libraryFileBeans.get(position).getWidth() > libraryFileBeans.get(position).getHeight()){
            compressionImg = MPImageLoader.imgUrl(libraryFileBeans.get(position).getFileID(),"1","350-");
        }else{
            compressionImg = MPImageLoader.imgUrl(libraryFileBeans.get(position).getFileID(),"1","-350");
        }
        GlideUtil.getImage(originImg,compressionImg,mContext,imageView,progress,R.mipmap.mp_uicore_img_error,R.mipmap.ic_bg_white);
        // Casts the context on tap, so the adapter must be built with an AppCompatActivity or the
        // tap throws ClassCastException.
        imageView.setOnClickListener(v -> ((AppCompatActivity) mContext).finish());
        container.addView(imageLayout);
        return imageLayout;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }
}
