/*
 * Shows an auto-advancing banner carousel built from a banner record: one image per entry, read
 * from a file in the app's files directory and picked by the current orientation, placed in a
 * ViewPager with a row of dot indicators. Tapping an image opens its click URL in either a player
 * screen or a web screen. A single-thread scheduler ticks every five seconds and only posts a
 * message. The handler then advances the page on the thread that created the view, wrapping to the
 * first page. The page-change listener keeps the current index, dots and title in step, and an
 * orientation change rebuilds everything.
 */
package com.cms.iermu.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.iermu.cmsUtils;
import com.cms.iermu.pubcamPlayerActivity;
import com.cms.iermu.ui.webActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerView extends LinearLayout {
	
	private ViewPager m_banner_vwp;
	private TextView m_tv_title;
	private LinearLayout m_layout_point;
	/**
	 * One dot per page, in page order; dot i marks page i.
	 */
	private List<ImageView> m_points;
	/**
	 * The index the timer advances from; the page listener also sets it, so swipes move it too.
	 */
	private int m_currentItem = 0;
	private List<ImageView> m_imageViews = new ArrayList<ImageView>();// 图片组
	private List<String> m_titles = new ArrayList<String>();//标题组
	private cmsUtils.cmsBannerStruct m_cmsBanner = null;
	
	private ScheduledExecutorService m_scheduledExecutorService;

	private MyAdapter m_adapter;
    private MyPageChangeListener m_myPageChangeListener;
	/**
	 * Entry count taken from the banner record; the file-name and click-URL arrays are read at
	 * indices below it.
	 */
	int m_iLen;
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BannerView(Context context, cmsUtils.cmsBannerStruct cmsbanner) {
		super(context);
		m_imageViews.clear();
		m_titles.clear();
		// The banner must be stored before initView, which reads it at once.
		m_cmsBanner = cmsbanner;
		initView();
	}

	// 把图片添加在ViewPager中，并实现图片点击事件，当然也少不了Point小圆点和标题
	public void initView() {
		m_iLen = m_cmsBanner.iNum;
		boolean bPortrait = true;
		// Portrait picks the ImgUrl_H file names; any other orientation picks the ImgUrl_W ones.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			bPortrait = true;
		else
			bPortrait = false;
		
		// Cleared so that a rebuild after a configuration change does not append a second set of
		// pages.
		m_imageViews.clear();
		for(int i=0; i<m_iLen; i++)
		{
			ImageView imageView = (ImageView)View.inflate(getContext(), cmsUtils.getRes(getContext(), "imageview", "layout"), null);
			String strFile;
			if (bPortrait)
				strFile = m_cmsBanner.ImgUrl_H[i];
			else
				strFile = m_cmsBanner.ImgUrl_W[i];
			
			// Stops at the first missing file name, so with names a, empty, c only page a is
			// built.
			if (strFile == null || strFile.equals(""))
				break;
			
			// createFromPath returns null when the file cannot be opened or decoded, leaving that
			// page without an image.
			Drawable myimg = Drawable.createFromPath(getContext().getFilesDir().getAbsolutePath()+"/"+strFile);
			imageView.setImageDrawable(myimg);
			
			// Copied into a final local so that the click listener captures this entry's index.
			final int iIndex = i;
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					Uri content_url = Uri.parse(m_cmsBanner.ClickUrl[iIndex]);
					boolean bShareDev = false;
					// A click URL carrying both the shareid and uk query parameters opens the
					// player screen; any other URL opens the web screen. The view's context must
					// be an Activity for the transition call below.
					if (null != content_url.getQueryParameter("shareid") && null != content_url.getQueryParameter("uk"))
						bShareDev = true;
					
					Intent intent = new Intent(v.getContext(), (bShareDev)? pubcamPlayerActivity.class : webActivity.class);
			        intent.setAction(android.content.Intent.ACTION_VIEW);
			        intent.setData(content_url);
			        v.getContext().startActivity(intent);
			        ((Activity) v.getContext()).overridePendingTransition(cmsUtils.getRes(v.getContext(), "slide_right_in", "anim"), cmsUtils.getRes(v.getContext(), "slide_left_out", "anim"));
				}
			});
			m_imageViews.add(imageView);
		}
		
		// With no usable image the whole banner is hidden and no timer is started.
		if (m_imageViews.size() == 0)
			setVisibility(View.GONE);
		else
		{
			if (getVisibility() != View.VISIBLE)
				setVisibility(View.VISIBLE);
			
			LayoutInflater.from(getContext()).inflate(cmsUtils.getRes(getContext(), "banner", "layout"), this);
			m_layout_point = (LinearLayout) findViewById(cmsUtils.getRes(getContext(), "layout_point", "id"));
			m_layout_point.removeAllViews();
			m_points = new ArrayList<ImageView>();
			for (int i = 0; i < m_imageViews.size(); i++) {
				ImageView pointView = (ImageView) LayoutInflater.from(getContext()).inflate(cmsUtils.getRes(getContext(), "point", "layout"), null);
				// 15 by 15 with margins of 5, in raw pixels, since LayoutParams takes pixels
				// rather than dp.
				LayoutParams lp = new LayoutParams(15, 15);
				lp.setMargins(5, 5, 5, 5);
				pointView.setLayoutParams(lp);
				// Only the first dot starts focused, which matches the listener's starting
				// oldPosition of 0.
				if (i == 0) {
					pointView.setBackgroundResource(cmsUtils.getRes(getContext(), "dot_focused", "drawable"));
				}
				m_points.add(pointView);
				m_layout_point.addView(pointView);
			}
	
			// 初始化标题
			m_tv_title = (TextView) findViewById(cmsUtils.getRes(getContext(), "tv_title", "id"));
			if (m_titles != null && m_titles.size() != 0) {
				m_tv_title.setText(m_titles.get(0));// 为标题设默认值，即第一张图的标题
			}
			
			m_banner_vwp = (ViewPager) findViewById(cmsUtils.getRes(getContext(), "banner_vwp", "id"));
			// Clears any views left in the pager before the new adapter is attached.
			m_banner_vwp.removeAllViews();
			m_adapter = new MyAdapter(m_imageViews);
			m_banner_vwp.setAdapter(m_adapter);// 设置viewpager的适配器
			m_myPageChangeListener = new MyPageChangeListener();
			m_banner_vwp.setOnPageChangeListener(m_myPageChangeListener);
			
			// Restarts the auto-scroll timer for the new pages.
			onStart();
		}
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Rebuilds the pages so the image set matches the new orientation.
		initView();
	}
	
	public void onStart() // 应该在Activity的onStart中执行
	{
		if (m_cmsBanner.iNum == 0)
			return;
		// Shuts down an earlier scheduler so that only one timer ticks at a time.
		if (m_scheduledExecutorService != null)
		{
			m_scheduledExecutorService.shutdown();
			m_scheduledExecutorService = null;
		}
		// 启动滚动定时器
		m_scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First tick after 5 seconds, then every 5 seconds.
		m_scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
	}
	
	public void onStop() // 应该在Activity的onStop中执行
	{
		if (m_scheduledExecutorService == null)
			return;
		// Stops further ticks; the reference stays set, and a later onStart replaces it.
		m_scheduledExecutorService.shutdown();
	}
	
	private static Bitmap getRoundedCornerBitmap(Context c, Bitmap bitmap, int maxHeight, int pixels) {
		// 按比例缩放图片，使其高度等于给定的最大高度
		int i = (int) (maxHeight * c.getResources().getDisplayMetrics().density);
		float f = bitmap.getHeight() * 1.0F / i;
		int j = (int) (bitmap.getWidth() / f);
	
		Bitmap output = Bitmap.createBitmap(j, i, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
	
		final int color = 0xffffffff;
		final Paint paint = new Paint();
		final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final Rect dst = new Rect(0, 0, j, i);
		final RectF rectF = new RectF(dst);
	
		paint.setAntiAlias(true);
	
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
	
		// Draws an opaque rounded rectangle as a mask. With SRC_IN, the bitmap drawn next keeps
		// only the pixels inside it, so the corners become transparent.
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
	
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	
		// 将bitmap Resize here.
		canvas.drawBitmap(bitmap, src, dst, paint);
	
		return output;
	}
	
	/*
	 * 切换图片的任务类，每隔几秒切换图片，在ScheduledExecutorService中执行
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// Runs on the scheduler thread, so it only posts a message; the page change itself
			// happens in the handler.
			synchronized (m_banner_vwp) {
				handler.obtainMessage().sendToTarget();
			}
		}

	}
	/**
	 * Created with no Looper argument, so it runs on the thread that constructed the view, where
	 * the ViewPager may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 当顺序切换到最后一张时，滚动条目到第一张并实现循环
			if (m_currentItem >= m_imageViews.size() - 1) {
				m_currentItem = 0;
			} else {
				m_currentItem++;// 自增
			}
			m_banner_vwp.setCurrentItem(m_currentItem);
		};
	};
	

	// 当滚动到某一张图时，把此图片的标题设置到标题控件上，并把对应的小圆点的背景设置为选中状态
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;// 初始为默认值

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */

		@Override
		public void onPageSelected(int position) {
			// Fires for both timer and swipe changes, so the timer carries on from the page the
			// user left it on.
			m_currentItem = position;
			if (m_titles != null && m_titles.size() != 0) {
				m_tv_title.setText(m_titles.get(position));// 随图片的轮播把标题换一下，使他们保持一致
			}
			// Resets the previous dot, then focuses the new one; moving from page 0 to 1 turns dot
			// 0 normal and dot 1 focused.
			m_points.get(oldPosition).setBackgroundResource(cmsUtils.getRes(getContext(), "dot_normal", "drawable"));// 取消圆点选中
			m_points.get(position).setBackgroundResource(cmsUtils.getRes(getContext(), "dot_focused", "drawable"));// 圆点选中
			oldPosition = position;// 将此时的位置置为旧位置，即将消失的那一页。
			
		}

		/**
		 * This method will be invoked when the current page is scrolled
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * state： The new scroll state， SCROLL_STATE_IDLE、SCROLL_STATE_DRAGGING
		 * SCROLL_STATE_SETTLING.
		 * SCROLL_STATE_IDLE：No animation in progress.
		 * SCROLL_STATE_DRAGGING：Indicates that the pager is currently being dragged
		 * by the user. SCROLL_STATE_SETTLING：Indicates that the pager is in the
		 * process of settling to a final position.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}
	/**
	 * Pages of the banner: one image view each.
	 */
	private class MyAdapter extends android.support.v4.view.PagerAdapter {
		/**
		 * The same list object as m_imageViews, not a copy, so the pages are the views built in
		 * initView.
		 */
		private final List<ImageView> mViews;

		MyAdapter(List<ImageView> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the view itself, so identity decides the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(android.view.ViewGroup container, int position) {
			// Adds the prebuilt view for the position instead of inflating one. destroyItem
			// removes it again, so each view has at most one parent.
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void destroyItem(android.view.ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
