/*
 * Caches an inflated list row and the child views found inside it, so that an adapter can reuse
 * rows. get either inflates a new row or takes the holder back from the tag of a recycled row and
 * updates its position. getView stores each findViewById result by id, and the chainable setters
 * go through it. setImageByUrl hands the URL and target view to a shared ImageLoader instance.
 */
package com.garnedor.mp.uicore.customview.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;
	
	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position)
	{
		this.mPosition = position;
		this.mViews = new SparseArray<>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again when the same view comes back as convertView.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position)
	{
		if (convertView == null)
		{
			return new ViewHolder(context, parent, layoutId, position);
		}
		// This assumes that convertView was made by this class; a view whose tag is not a
		// ViewHolder makes this cast throw ClassCastException.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}
	
	public View getConvertView()
	{
		return mConvertView;
	}

	public <T extends View> T getView(int viewId)
	{
		// Ids that findViewById cannot resolve are stored as null, so they are looked up again on
		// every call.
		View view = mViews.get(viewId);
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: if the caller asks for the wrong view type, the ClassCastException
		// surfaces where the result is used.
		return (T)view;
	}
	
	public ViewHolder setText(int viewId, String text)
	{
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId)
	{
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public ViewHolder setImageBitmap(int viewId, Bitmap bm)
	{
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
		return this;
	}

	public ViewHolder setImageByUrl(int viewId, String url)
	{
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, (ImageView)getView(viewId));
		return this;
	}
	
	public int getPosition()
	{
		return mPosition;
	}
}
