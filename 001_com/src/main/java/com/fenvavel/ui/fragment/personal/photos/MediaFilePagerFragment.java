/*
 * Hosts a three-page swipeable view of media files (all, photos, videos) under a header that shows
 * the user's nickname, avatar and total media count. The inner adapter creates one
 * MediaFilesFragment per page. The page-change listener restyles the three tab labels, slides the
 * underline strip and asks the now-current page to reload. Delete mode is toggled from the action
 * bar: the click handler updates this fragment's buttons and pager scrolling, then forwards the
 * state to the current child. Children report back through onChildFragmentDataChanged. The account
 * strategy's third-connect listener is registered in onCreateView and removed in onDestroyView, so
 * the header can be refilled from the stored account.
 */
package com.fenvavel.ui.fragment.personal.photos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.listener.OnGetThirdConnectListener;
import com.fenvavel.client.model.Account;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.UserInfo;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.ViewPagerScroll;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MediaFilePagerFragment extends BaseFragment implements OnGetThirdConnectListener {

    /**
     * Bundle key for the starting page index, read back in initViewPager.
     */
    private static String POSITION = "position";

    /**
     * Static application context, set by the factory and again in onCreateView; the page listener
     * reads dimension resources through it.
     */
    private static Context context;

    /**
     * Page 0 is the page whose child lists all media; the photo and video factories below use 1
     * and 2.
     */
    public static Fragment actionInstanceAll(FragmentActivity context) {
        return _actionInstance(context, 0);
    }

    public static Fragment actionInstancePhoto(FragmentActivity context) {
        return _actionInstance(context, 1);
    }

    public static Fragment actionInstanceVideo(FragmentActivity context) {
        return _actionInstance(context, 2);
    }

    /**
     * Keeps only the application context and puts the starting page into the arguments, so the
     * index survives when the framework recreates the fragment.
     */
    private static Fragment _actionInstance(FragmentActivity context, int position) {
        Fragment fragment = new MediaFilePagerFragment();
        MediaFilePagerFragment.context = context.getApplicationContext();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    // view
    @ViewInject(R.id.view_pager)
    ViewPagerScroll viewPager;
    /**
     * Same view as mAllTxt; both fields are injected from R.id.all_txt.
     */
    @ViewInject(R.id.all_txt)
    TextView mAllText;
    @ViewInject(R.id.print_screen_txt)
    TextView mPhotoTxt;
    @ViewInject(R.id.film_edit_txt)
    TextView mFilmEditTxt;
    /**
     * The delete and undelete buttons live in the custom action bar and are injected in
     * onActionBarCreated, not from the page layout.
     */
    @ViewInject(R.id.actionbar_del)
    ImageButton mDelButton;
    @ViewInject(R.id.actionbar_undel)
    Button mUnDelButton;

    /**
     * Shown outside delete mode or when the current page is empty, and hidden while deleting from
     * a non-empty page; see updateDelStatus.
     */
    @ViewInject(R.id.linearLayout)
    RelativeLayout linearLayout;

    @ViewInject(R.id.all_txt)
    TextView mAllTxt;
    @ViewInject(R.id.have_photo)
    TextView mHavePhoto;
    @ViewInject(R.id.nick_name)
    TextView mNickName;
    @ViewInject(R.id.avator_img)
    CircleImageView mAvatar;

    // adapter
    private ViewPagerAdapter adapter;

    // 滑动条
    @ViewInject(R.id.imgview)
    LinearLayout imgView;
    /**
     * Underline slide built by the page listener from offSet and bmWidth.
     */
    private Animation animation;
    /**
     * Gap on each side of the underline bitmap inside one tab cell; see initViewPager.
     */
    private int offSet;
    private int bmWidth;
    /**
     * Page selected before the current one; it decides where the underline animation starts.
     */
    private int preItemPosition;

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCustomActionBar(R.layout.actionbar_common_del);
    }

    @Override
    public void onActionBarCreated(View actionBarView) {
        // Binds the annotated action bar views and routes their clicks to onClick.
        ViewHelper.inject(this, actionBarView);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mediafile_pager, container, false);
        ViewHelper.inject(this, view);
        // Refreshes the static context, which the page listener uses for dimension lookups.
        context = inflater.getContext().getApplicationContext();

        // Gives the All label the selected color that the page listener uses for page 0.
        mAllText.setTextColor(getResources().getColor(R.color.devices_help_btn_bg));

        // viewpager
        initViewPager();
        updatePhotoNum();

        // Registering before the request keeps a callback raised during getThirdConnect from being
        // missed.
        BusinessManager.getAccountAuthStrategy().registerListener(OnGetThirdConnectListener.class, this);
        BusinessManager.getAccountAuthStrategy().getThirdConnect();
        return view;
    }

    /**
     * The underline bitmap is decoded only to measure its width, then recycled at once.
     */
    private void initViewPager() {
        int position = getArguments().getInt(POSITION);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.public_blue_line);
        bmWidth = bmp.getWidth();
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        // Three tab cells of screenW/3 each, with the bitmap centered in its cell. For example,
        // screenW 1080 and bmWidth 120 give offSet (1080 - 360) / 6 = 120. One tab step is then
        // 2*120 + 120 = 360, exactly a third of the screen.
        offSet = (screenW - bmWidth * 3) / 6;

        //滑动界面

        adapter = new ViewPagerAdapter(getChildFragmentManager(), 3);
        // The adapter builds one child per page index, three in all.
        viewPager.setAdapter(adapter);
        // A limit of count - 1 (2) keeps all three pages' views alive, so each child's listeners
        // stay registered while the user pages.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // Jumps to the page chosen by the factory.
        viewPager.setCurrentItem(position);

    }

    @Override
    protected void onFragmentResult(int requestCode, Intent data) {
        super.onFragmentResult(requestCode, data);
        // Request code 100 refreshes the header and reloads the current page.
        if (requestCode == 100) {
            updatePhotoNum();
            adapter.notifyOnHiddenChanged(false);
        }
    }


    /**
     * viewPager页面变化监听类
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * For the new page, enlarges its label and gives it the selected color, shrinks and greys
         * the other two, and builds a slide from the previous page's x to the new one. Tab x
         * positions are 0, offSet*2 + bmWidth and offSet*4 + bmWidth*2, one tab step per index. It
         * then asks the now-current child to reload.
         */
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    mAllTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.activity_text_size_one));
                    mPhotoTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.activity_text_size_three));
                    mFilmEditTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.activity_text_size_three));
                    mAllTxt.setTextColor(getResources().getColor(R.color.devices_help_btn_bg));
                    mPhotoTxt.setTextColor(getResources().getColor(R.color.devices_help_btn));
                    mFilmEditTxt.setTextColor(getResources().getColor(R.color.devices_help_btn));
                    if (preItemPosition == 1) {
                        // From page 1 back to page 0: one step left, e.g. 360 to 0 with the
                        // numbers above.
                        animation = new TranslateAnimation(offSet * 2 + bmWidth, 0, 0, 0);
                    } else if (preItemPosition == 2) {
                        animation = new TranslateAnimation(offSet * 4 + bmWidth * 2, 0, 0, 0);
                    }
                    adapter.notifyItemSelected();
                    break;
                case 1:
                    mAllTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.activity_text_size_three));
                    mPhotoTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.activity_text_size_one));
                    mFilmEditTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.activity_text_size_three));
                    mAllTxt.setTextColor(getResources().getColor(R.color.devices_help_btn));
                    mPhotoTxt.setTextColor(getResources().getColor(R.color.devices_help_btn_bg));
                    mFilmEditTxt.setTextColor(getResources().getColor(R.color.devices_help_btn));
                    if (preItemPosition == 0) {
                        animation = new TranslateAnimation(0, offSet * 2 + bmWidth, 0, 0);
                    } else if (preItemPosition == 2) {
                        // From page 2 to page 1: 720 to 360 with the numbers above.
                        animation = new TranslateAnimation(offSet * 4 + bmWidth * 2, offSet * 2 + bmWidth, 0, 0);
                    }
                    adapter.notifyItemSelected();
                    break;
                case 2:
                    mAllTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.activity_text_size_three));
                    mPhotoTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.activity_text_size_three));
                    mFilmEditTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.activity_text_size_one));
                    mAllTxt.setTextColor(getResources().getColor(R.color.devices_help_btn));
                    mPhotoTxt.setTextColor(getResources().getColor(R.color.devices_help_btn));
                    mFilmEditTxt.setTextColor(getResources().getColor(R.color.devices_help_btn_bg));
                    if (preItemPosition == 0) {
                        // From page 0 to page 2: two steps, e.g. 0 to 720.
                        animation = new TranslateAnimation(0, offSet * 4 + bmWidth * 2, 0, 0);
                    } else if (preItemPosition == 1) {
                        animation = new TranslateAnimation(offSet * 2 + bmWidth, offSet * 4 + bmWidth * 2, 0, 0);
                    }
                    adapter.notifyItemSelected();
                    break;
                default:
                    break;
            }
            // Recorded so the next selection can start from this page's x.
            preItemPosition = position;
            if (animation != null) {

                // The strip's laid-out position never moves, only its drawn position does. That is
                // why each animation starts from the previous page's x and not from 0.
                animation.setFillAfter(true);// True:图片停在动画结束位置
                imgView.startAnimation(animation);
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        BusinessManager.getAccountAuthStrategy().unRegisterListener(OnGetThirdConnectListener.class, this);
    }

    @OnClick({
            R.id.all_txt, R.id.print_screen_txt, R.id.film_edit_txt,
            R.id.actionbar_del, R.id.actionbar_undel
    })
    public void onClick(View view) {
        // The three labels jump the pager. The two action bar buttons share one branch, where del
        // enters delete mode and undel leaves it.
        switch (view.getId()) {
            case R.id.all_txt:
                viewPager.setCurrentItem(0);
                break;
            case R.id.print_screen_txt:
                viewPager.setCurrentItem(1);
                break;
            case R.id.film_edit_txt:
                viewPager.setCurrentItem(2);
                break;
            case R.id.actionbar_del:
            case R.id.actionbar_undel:
                // Both calls receive true only for the del button: first this fragment's buttons
                // and pager, then the current child's delete bar.
                updateDelStatus(R.id.actionbar_del == view.getId());
                adapter.notifyDeleteStatus(R.id.actionbar_del == view.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Truth table: an empty page shows neither button and shows the header; a non-empty page
     * outside delete mode shows del; a non-empty page in delete mode shows undel and hides the
     * header. Swiping is disabled while visible_del is true, so delete mode stays on one child.
     */
    private void updateDelStatus(boolean visible_del) {
        boolean isEmpty = adapter.isItemDataEmpty();
        mDelButton.setVisibility(!isEmpty && !visible_del ? View.VISIBLE : View.GONE);
        mUnDelButton.setVisibility(!isEmpty && visible_del ? View.VISIBLE : View.GONE);
        linearLayout.setVisibility(isEmpty || !visible_del ? View.VISIBLE : View.GONE);
        viewPager.setScrollble(!visible_del);
    }

    /**
     * Called by children after loading or deleting. The delete state is re-read from the current
     * child so the buttons follow it.
     */
    public void onChildFragmentDataChanged() {
        updatePhotoNum();
        updateDelStatus(adapter.isItemDataDel());
    }

    private void updatePhotoNum() {
        UserInfo userInfo = BusinessManager.getAccountAuthStrategy().getUserInfo();
        if (userInfo != null) {
            mNickName.setText(userInfo.getUserName());
            Picasso.with(getActivity()).load(userInfo.getAvatar()).into(mAvatar);
        }

        // Total across all media, not only the current page.
        long all = BusinessManager.getMediaFilesBusStrategy().getAllMediaDataCount();
        String str = String.format(getActivity().getString(R.string.have_phone), all);
        // indexOf finds the first place the count's digits appear in the formatted text, and the
        // span covers just those digits. For example, all = 42 spans two characters from that
        // index, drawn at 24 dp because the span's size is in dip.
        int start = str.indexOf(String.valueOf(all));
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new AbsoluteSizeSpan(24, true), start,
                start + String.valueOf(all).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHavePhoto.setText(spannableString);
    }

    @Override
    public void onGetThirdConnect(Business business, String nick, String uid, int code) {
        // The callback arguments are not read; the header is filled from the stored account, with
        // the avatar resized to the view's current size and center-cropped.
        Account account = AccountWrapper.queryAccount();
        if (account != null) {
            mNickName.setText(account.getUname());
            Picasso.with(getActivity()).load(account.getAvatar()).resize(mAvatar.getWidth(), mAvatar.getHeight()).centerCrop().into(mAvatar);
        }
    }

    // 适配器
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Children indexed by page; instantiateItem replaces entries with the instances the
         * manager actually attaches.
         */
        private List<Fragment> fragments = new ArrayList<Fragment>();

        ViewPagerAdapter(FragmentManager fm, int cnt) {
            super(fm);

            for (int i = 0; i < cnt; i++) {
                // Each page index doubles as the child's list type (0 all, 1 photos, 2 videos).
                // The instances are created once; instantiateItem swaps in restored pages.
                fragments.add(MediaFilesFragment.actionInstance(MediaFilePagerFragment.this, i));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Keeps the list in step with the attached fragment, which may be a restored instance
         * rather than the one built in the constructor. This way the notify helpers below reach
         * the live child.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void notifyOnHiddenChanged(boolean hidden) {
            // Each helper resolves the child for the pager's current item through getItem.
            MediaFilesFragment fragment = (MediaFilesFragment) getItem(viewPager.getCurrentItem());
            fragment.updateData();
        }

        void notifyDeleteStatus(final boolean visible_delete) {
            MediaFilesFragment fragment = (MediaFilesFragment) getItem(viewPager.getCurrentItem());
            fragment.visible_delete_layout(visible_delete);
        }

        void notifyItemSelected() {
            MediaFilesFragment fragment = (MediaFilesFragment) getItem(viewPager.getCurrentItem());
            // A child not yet attached is skipped; its own onCreateView calls updateData.
            if (!fragment.isAdded()) {
                return;
            }
            fragment.updateData();
        }

        boolean isItemDataDel() {
            MediaFilesFragment fragment = (MediaFilesFragment) getItem(viewPager.getCurrentItem());
            return fragment.isDelStatus();
        }

        /**
         * The child counts a missing adapter as empty, so this can be asked before the child's
         * view exists.
         */
        boolean isItemDataEmpty() {
            MediaFilesFragment fragment = (MediaFilesFragment) getItem(viewPager.getCurrentItem());
            return fragment.isDataEmpty();
        }

    }

}
