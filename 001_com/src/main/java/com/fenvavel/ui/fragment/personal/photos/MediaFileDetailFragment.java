/*
 * Displays a full-screen pager over a list of photos and videos. The title bar shows the device
 * name and capture time, alongside a position counter, a delete action and a slide-up share panel.
 * The file list, starting index and counter flag arrive as fragment arguments from one of the
 * three factories, and initViewPager reads them once the body and action bar views are injected.
 * Every page change, from a swipe or from the adapter, goes through initItem to refresh the bar,
 * counter and share button. Leaving by the back button or back key returns result 100 if the
 * adapter reports a deletion, otherwise -1. Videos play in an external viewer or the panorama
 * player depending on a stored per-device setting.
 */
package com.fenvavel.ui.fragment.personal.photos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.model.MediaFile;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.opensdk.api.model.CamLive;
import com.fenvavel.opensdk.lan.util.TimeZoneConverter;
import com.fenvavel.ui.adapter.MediaFileDetailAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.media.PanoramaPlayerFragment;
import com.fenvavel.ui.util.ShareHelper;
import com.fenvavel.ui.view.dialog.CommitProgressDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册点击指定的图片详情
 */
public class MediaFileDetailFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnTouchListener, MediaFileDetailAdapter.PageChangeListener,
        MediaFileDetailAdapter.PlayClickListener {
    private MediaFileDetailAdapter adapter;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    /**
     * 头部
     */
    @ViewInject(R.id.actionbar_title)
    TextView actionBarTitle; // 摄像头名字
    @ViewInject(R.id.actionbar_subtitle)
    TextView actionBarSub; // 时间戳

    @ViewInject(R.id.textViewNum)
    TextView textViewNum; // 序号
    /**
     * 底部栏
     */
    @ViewInject(R.id.share_friends)
    Button buttonShare; // 分享按钮
    @ViewInject(R.id.cam_name)
    TextView mCamName;
    @ViewInject(R.id.share_friends_tip)
    TextView mShareFriendsTip;
    @ViewInject(R.id.share_type)
    RelativeLayout mShareType;
    @ViewInject(R.id.share_trans)
    View mShareTrans;
    /**
     * Argument keys; KEY_FROMFOUR is set only by the two-argument JSON factory and is read
     * elsewhere with a false default.
     */
    private static final String KEY_MEDIAFILES = "mediafiles";
    private static final String KEY_ITEMINDEX = "itemIndex";
    private static final String KEY_INDEXNUM = "indexNum";
    private static final String KEY_FROMFOUR = "FromFour";

    /**
     * Builds the list from a JSON string and opens its first item with the counter hidden; the
     * cast expects MediaFile.build to return a Serializable list.
     */
    public static Fragment actionInstance(String jsonStr) {
        MediaFileDetailFragment fragment = new MediaFileDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MEDIAFILES, (Serializable) MediaFile.build(jsonStr));
        bundle.putInt(KEY_ITEMINDEX, 0);

        bundle.putBoolean(KEY_INDEXNUM, false);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment actionInstance(String jsonStr, boolean fromFour) {
        MediaFileDetailFragment fragment = new MediaFileDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MEDIAFILES, (Serializable) MediaFile.build(jsonStr));
        bundle.putInt(KEY_ITEMINDEX, 0);
        bundle.putBoolean(KEY_INDEXNUM, false);
        bundle.putBoolean(KEY_FROMFOUR, fromFour);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the given list at currentItem with the counter shown; currentItem must be a valid
     * index because initViewPager calls files.get on it.
     */
    public static MediaFileDetailFragment actionInstance(List<MediaFile> showDatas, int currentItem) {
        MediaFileDetailFragment fragment = new MediaFileDetailFragment();
        Bundle data = new Bundle();
        data.putSerializable(KEY_MEDIAFILES, (Serializable) showDatas);
        data.putInt(KEY_ITEMINDEX, currentItem);
        data.putBoolean(KEY_INDEXNUM, true);
        fragment.setArguments(data);
        return fragment;
    }

    public MediaFileDetailFragment() {
    }

    @Override
    protected void onCreateActionBar(BaseFragment actionFragment) {
        setCustomActionBar(R.layout.actionbar_common_blackdel);
    }

    /**
     * initViewPager starts here because it fills the action bar views injected on the line before;
     * the pager and counter fields must already be injected as well.
     */
    @Override
    public void onActionBarCreated(View actionBar) {
        super.onActionBarCreated(actionBar);
        ViewHelper.inject(this, actionBar);
        initViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag that onPlay sets before handing a video to an external viewer.
        super.isInBackStack(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_mediafile_detail, null);
        ViewHelper.inject(this, rootView);

        mCamName.setText(R.string.public_share);
        mShareFriendsTip.setVisibility(View.GONE);

        // Requests portrait and then NOSENSOR; the back paths replay the same pair with landscape
        // when the fragment was opened with fromFour.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // initItem resets this for each page only when sharing is supported, so when it is
        // unsupported the button stays hidden for every item.
        buttonShare.setVisibility(LanguageUtil.isShareUnsupported() ? View.INVISIBLE : View.VISIBLE);

        return rootView;
    }

    @SuppressLint("SetTextI18n")
    private void initViewPager() {
        // Touches on the translucent layer behind the share panel go to onTouch.
        mShareTrans.setOnTouchListener(this);
        Bundle bundle = getArguments();
        @SuppressWarnings("unchecked")
        List<MediaFile> files = (List<MediaFile>) bundle.getSerializable(KEY_MEDIAFILES);

        int currentItem = bundle.getInt(KEY_ITEMINDEX);
        boolean indexNum = bundle.getBoolean(KEY_INDEXNUM);
        MediaFile mediaFile = files.get(currentItem);
        adapter = new MediaFileDetailAdapter(getActivity(), files);
        viewPager.setOnPageChangeListener(this); // 页面改变监听器
        viewPager.setAdapter(adapter);
        // The adapter's page-change and play callbacks both come back to this fragment.
        adapter.setListener(this, this);
        viewPager.setCurrentItem(currentItem);
        // Shows 1/n until initItem below rewrites it.
        textViewNum.setText("1/" + files.size());
        textViewNum.setVisibility(indexNum ? View.VISIBLE : View.INVISIBLE);
        actionBarTitle.setText(mediaFile.getDeviceName());
        // The bar's time is set now, before the pager's first measure: text set during it (isViewFromObject)
        // comes after the bar was measured and is not laid out again, so a new time would show 0 px wide.
        initItem();
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_del, R.id.share_friends,
            R.id.share_wechat, R.id.share_moments, R.id.share_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                boolean isFromFour = getArguments().getBoolean(KEY_FROMFOUR, false);
                if (isFromFour) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
                // 100 tells the previous screen that at least one file was deleted; -1 means
                // nothing changed.
                popBackStack(adapter.isDeleted() ? 100 : -1, new Intent());
                break;
            case R.id.actionbar_del:
                // Deletion runs only after the user confirms in this dialog.
                CommitProgressDialog.get(this)
                        .setTitleText(R.string.delete_photo_sure)
                        .setContent(R.string.delete_photo_content)
                        .setConfirmListener(new CommitProgressDialog.CommitProgressListener() {

                            @Override
                            public boolean onAction(View v) {
                                deletePhotoOrFilm();
                                return false;
                            }
                        }).show();
                break;
            case R.id.share_friends:
                // Ignores repeated taps within 500 ms.
                ErmuApplication.preventRepeatClick(v, 500L);
                animationIn();
                break;
            case R.id.share_wechat: {
                ErmuApplication.preventRepeatClick(v, 500L);
                // Shares the file of the page now shown.
                String shareFile = adapter.getItemFilePath(viewPager.getCurrentItem());
                ShareHelper.shareImageToWechat(getActivity(), shareFile);
                break;
            }
            case R.id.share_moments: {
                ErmuApplication.preventRepeatClick(v, 500L);
                String shareFile = adapter.getItemFilePath(viewPager.getCurrentItem());
                ShareHelper.shareImageToMoments(getActivity(), shareFile);
                break;
            }
            case R.id.share_cancel:
                animationOut();
                break;

            default:
                break;
        }
    }

    private void initItem() {
        int currentPos = viewPager.getCurrentItem();
        // Does nothing when the position is not below the adapter's count, for example when the
        // adapter is empty.
        if (currentPos < adapter.getCount()) {
            MediaFile mediaFile = adapter.getItem(currentPos);
            String name = mediaFile.getDeviceName();
            int connectType = mediaFile.getConnectType();
            long date = mediaFile.getFileTime();
            long dateS = mediaFile.getStartTime();
            long dateE = mediaFile.getEndTime();
            String deviceId = mediaFile.getDeviceId();
            CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(
                    deviceId);
            // Times are in milliseconds. connectType 2 converts start and end into the camera's
            // time zone, or an empty zone when the camera is unknown. connectType 3 converts them
            // to local time, and any other type uses them as stored. Each conversion works in
            // whole seconds, so 1,500,000,000,123 ms becomes 1,500,000,000 s and comes back as a
            // multiple of 1000.
            if (connectType == 2) {
                dateS = 1000L * TimeZoneConverter.toZoneTime((int) (dateS / 1000L), camLive != null ? camLive.getTimezone() : "");
                dateE = TimeZoneConverter.toZoneTime((int) (dateE / 1000L), camLive != null ? camLive.getTimezone() : "") * 1000L;
            } else if (connectType == 3) {
                dateS = 1000L * TimeZoneConverter.toLocalTime((int) (dateS / 1000L));
                dateE = TimeZoneConverter.toLocalTime((int) (dateE / 1000L)) * 1000L;
            }
            // Videos show a range of the form yyyy-MM-dd HH:mm:ss - HH:mm:ss, with only the time
            // of day for the end.
            String time = TimeFormatter.format(dateS, "yyyy-MM-dd HH:mm:ss");
            time += " - " + TimeFormatter.format(dateE, "HH:mm:ss");
            String dateTime = TimeFormatter.format(date, "yyyy-MM-dd HH:mm:ss");
            // The counter is one-based: position 0 of 5 files reads 1/5.
            textViewNum.setText(currentPos + 1 + "/" + adapter.getCount());
            // Images show the single file time instead of the start-end range.
            time = mediaFile.isImage() ? dateTime : time;
            // A repeat count above zero is appended in parentheses, so a count of 3 adds (3).
            String timeString = time + (mediaFile.getRepeatNum() > 0 ? "(" + mediaFile.getRepeatNum() + ")" : "");
            actionBarSub.setText(timeString);
            if (!LanguageUtil.isShareUnsupported()) {
                // Only images can be shared; for videos the button keeps its space as INVISIBLE.
                buttonShare.setVisibility(mediaFile.isImage() ? View.VISIBLE : View.INVISIBLE);
            }

            String none = getResources().getString(R.string.my_live);
            // Falls back to the my_live string when the device name is null or empty.
            actionBarTitle.setText(!TextUtils.isEmpty(name) ? name : none);
        }
    }

    /**
     * Sends a delete request for the current file through the media business strategy, removes it
     * from the adapter, then either closes the screen or redraws the pager around the same
     * position.
     */
    private void deletePhotoOrFilm() {
        final int currentPos = viewPager.getCurrentItem();
        String fileName = adapter.getItemFilePath(currentPos);
        List<String> list = new ArrayList<String>();
        list.add(fileName);
        BusinessManager.getMediaFilesBusStrategy().deleteMediaFils(list);
        adapter.notifyDeleteItemChanged(currentPos);
        // When the last file is gone the screen closes with the same result as the back button.
        if (adapter.getCount() <= 0) {
            popBackStack(adapter.isDeleted() ? 100 : -1, new Intent());
        } else {
            // The counter keeps the same position against the new count: deleting index 2 of 5
            // shows 3/4, the item that moved into that slot.
            textViewNum.setText(currentPos + 1 + "/" + adapter.getCount());
            // Setting the adapter again makes the pager rebuild its pages for the shortened list
            // before the same position is reselected.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPos);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**
     * Runs on every scroll-state change, including when a swipe settles, so the bar follows the
     * page shown; onPageSelected is left empty.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
        initItem();
    }

    @Override
    public void onPageChanged() {
        initItem();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            // A touch on the translucent layer above the panel's top edge closes the open panel;
            // false is returned so the touch is not consumed.
            case R.id.share_trans:
                if ((int) event.getY() < mShareType.getTop()
                        && mShareTrans.getVisibility() == View.VISIBLE)
                    animationOut();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open share panel; otherwise it leaves the screen as the back button
        // does, and both branches return true so the key goes no further.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mShareTrans.getVisibility() == View.VISIBLE) {
                animationOut();
                return true;
            } else {
                boolean isFromFour = getArguments().getBoolean(KEY_FROMFOUR, false);
                if (isFromFour) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
                popBackStack(adapter.isDeleted() ? 100 : -1, new Intent());
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPlay(MediaFile mediaFile) {
        String deviceId = mediaFile.getDeviceId();
        String panoramaConfig = BusinessManager.getPreferenceBusiness()
                .getPanoramaConfig(deviceId);
        // An empty setting or "-1" sends the file to any external app that can play video/mp4 from
        // its file URI; any other value opens the panorama player.
        if (TextUtils.isEmpty(panoramaConfig) || "-1".equals(panoramaConfig)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(mediaFile.getFilePath())), "video/mp4");
            startActivity(intent);
            // Marks the fragment as left for another app; onResume clears the mark.
            super.isInBackStack(true);
        } else {
            // The subtitle text set by initItem is passed as the recording date, so it carries the
            // same formatting and any repeat count.
            String recordDate = actionBarSub.getText().toString();
            addToBackStack(PanoramaPlayerFragment.actionFragment(
                    mediaFile.getDeviceName(), recordDate, mediaFile.getFilePath(), mediaFile.getDeviceId()));
        }
    }

    private void animationIn() {
        // Visibility changes happen when the 300 ms slide-up starts, so the panel is seen moving
        // in and the share button is hidden behind it.
        YoYo.with(Techniques.SlideInUp).duration(300).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                buttonShare.setVisibility(View.INVISIBLE);
                mShareType.setVisibility(View.VISIBLE);
                mShareTrans.setVisibility(View.VISIBLE);
            }
        }).playOn(mShareType);
    }

    private void animationOut() {
        // The panel is hidden only when the 300 ms slide-down ends, so the animation stays
        // visible, and the share button returns at the same moment.
        YoYo.with(Techniques.SlideOutDown).duration(300).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mShareType.setVisibility(View.GONE);
                mShareTrans.setVisibility(View.GONE);
                buttonShare.setVisibility(View.VISIBLE);
            }
        }).playOn(mShareType);
    }

}
