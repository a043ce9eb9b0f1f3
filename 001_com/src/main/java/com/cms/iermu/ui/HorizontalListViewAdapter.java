/*
 * Feeds a horizontal list of image tiles, each with a caption, from one of two sources: parallel
 * title and image-URL arrays, or a list of thumbnail records whose caption comes from their
 * timestamp. getCount picks the array source whenever the URL array is set, and getView decides
 * the same thing from the title array, so the two arrays are expected together. Images load
 * asynchronously through the shared image loader with disk caching. A static listener fades each
 * URI in only on its first successful load. One position can be marked selected, and each row
 * shows that state when it is bound.
 */
package com.cms.iermu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.iermu.cms.cmsThumbnailStruct;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.ui.util.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private String[] mTitles;
    private String[] mIconUrls;
    /**
     * -1 matches no position, since list positions start at 0, so at first no row is selected.
     */
    private int selectIndex = -1;
    /**
     * Caches a row's child views on the row through setTag, so recycled rows skip the findViewById
     * lookups.
     */
    private static class ViewHolder {
        private View mCorner;
        private ImageView mImage;
        private TextView mTitle;
    }
    @Override
    public int getCount() {
    	// The URL array wins over the thumbnail list; while it is set, the count is its length
    	// whatever mTitles holds.
    	if (mIconUrls != null)
            return mIconUrls.length;
    	
    	return m_thumbnail_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than a data object; the item id below is the
        // same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    ArrayList<cmsThumbnailStruct> m_thumbnail_list;
    boolean	m_bLand;
	
	public void setLayout(boolean bLand) {
		m_bLand = bLand;
	}
	
	public void setAdapterData(ArrayList<cmsThumbnailStruct> thumbnail_list)
	{
		// Keeps the caller's list reference, so later changes to that list show up the next time
		// rows are bound.
		m_thumbnail_list = thumbnail_list;
	}

	public void setImgWH(int iw, int ih){
		
	}
	
	public HorizontalListViewAdapter(Context context, ArrayList<cmsThumbnailStruct> thumbnail_list) {
        mContext = context;
        m_thumbnail_list = thumbnail_list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public HorizontalListViewAdapter(Context context, String[] titles, String[] ids) {
        mContext = context;
        mIconUrls = ids;
        mTitles = titles;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    ImageLoadingListener  animateFirstListener;
    /**
     * A shared field rather than a local; each getView call reassigns it before reading it.
     */
    ViewHolder holder;
    Bitmap iconBitmap;
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	// The listener and display options are built on the first bind and then reused for every
    	// row.
    	if (animateFirstListener == null) {
    		animateFirstListener = new AnimateFirstDisplayListener();
    	}
        if (options == null) {
        	// The same stub drawable shows while loading and for an empty URI. Images go to the
        	// disk cache only, not memory, and the rounded displayer uses radius 0, so corners
        	// stay square.
        	options = new DisplayImageOptions.Builder()
			.showStubImage(cmsUtils.getRes(mContext, "ic_stub_thumbnail", "drawable"))
			.showImageForEmptyUri(cmsUtils.getRes(mContext, "ic_stub_thumbnail", "drawable"))
			.cacheInMemory(false)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(0))
			.build();
        }

        // Inflate and look up children only for a fresh row; a recycled convertView already
        // carries its holder in its tag.
        if(convertView == null)
        {
            holder = new ViewHolder();
            
            convertView = mInflater.inflate(cmsUtils.getRes(mContext, "horizontal_list_item", "layout"), null);
            holder.mImage = (ImageView)convertView.findViewById(cmsUtils.getRes(mContext, "img_list_item", "id"));
            holder.mTitle = (TextView)convertView.findViewById(cmsUtils.getRes(mContext, "text_list_item", "id"));
            holder.mCorner = convertView.findViewById(cmsUtils.getRes(mContext, "mycam_bg_corner", "id"));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Selection is set on every bind because a recycled row keeps the selected flag of
        // whatever position it showed before.
        if(position == selectIndex){
        	convertView.setSelected(true);
        } else{
        	convertView.setSelected(false);
        }
        
        try
        {
            // The loader must be configured before displayImage; it is set up with the application
            // context.
            if(!imageLoader.isInited()){
            	cmsUtils.initImageLoader(mContext.getApplicationContext());
            }
            
            // A non-null title array selects the array source. Titles and URLs share the same
            // position, so both must cover getCount entries.
            if (mTitles != null)
            {
                holder.mTitle.setText(mTitles[position]);
                // 显示图片
				imageLoader.displayImage(mIconUrls[position], holder.mImage, options, animateFirstListener);
            }
            else
            {
            	// The bounds check skips positions past the current thumbnail list; such rows keep
            	// whatever the recycled view showed.
            	if (m_thumbnail_list != null && position < m_thumbnail_list.size())
            	{
		            // The date string built from the timestamp has its first five characters
		            // dropped before it is shown.
		            holder.mTitle.setText(cmsUtils.timeStamp2Date(m_thumbnail_list.get(position).thumbnail_time).substring(5));
		            
					imageLoader.displayImage(m_thumbnail_list.get(position).thumbnail_url, holder.mImage, options, animateFirstListener);
            	}
            }
        }
        catch (Exception e)
        {
            // Any failure while binding is logged and the row is still returned, possibly with old
            // content.
            e.printStackTrace();
        }

        return convertView;
    }
    
    private Bitmap getPropThumnail(int id){
        Drawable d = mContext.getResources().getDrawable(id);
        Bitmap b = BitmapUtil.drawableToBitmap(d);
        int w = mContext.getResources().getDimensionPixelOffset(cmsUtils.getRes(mContext, "thumnail_default_width", "dimen"));
        int h = mContext.getResources().getDimensionPixelSize(cmsUtils.getRes(mContext, "thumnail_default_height", "dimen"));
        Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(b, w, h);
        return thumBitmap;
    }
    
    /**
     * Only stores the index; rows show it the next time getView binds them, for example after
     * notifyDataSetChanged.
     */
    public void setSelectIndex(int i){
    	selectIndex = i;
    }
    
    /**
     * Fades an image in over 500 ms the first time its URI finishes loading with a bitmap.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of URIs already shown is shared by every adapter. The synchronized
		 * wrapper makes each single add or contains call atomic.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI that loaded before is shown without animation, for example when a recycled
				// row displays it again.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}    
}
