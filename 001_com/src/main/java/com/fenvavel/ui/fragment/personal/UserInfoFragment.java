/*
 * Shows and edits the signed-in account's profile as an eight-row list: avatar, nickname, mobile,
 * Baidu account, email, password, gesture password and logout, in the order initData adds their
 * labels. onCreateView builds the rows from AccountWrapper.queryAccount, registers for third-party
 * connection results and requests them, and each successful result rereads the account through
 * refreshView and redraws the rows. Taps go through onItemClick, which picks the next screen from
 * mTagArr, the per-row state that refreshView records. An avatar change runs gallery pick, then
 * crop into photoFile, then compress and upload, and the upload callback loads the new image into
 * row 0.
 */
package com.fenvavel.ui.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.cms.fenvavel.R;
import com.fenvavel.client.AccountAuthBus;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.util.FileUtils;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.listener.OnGetThirdConnectListener;
import com.fenvavel.client.listener.OnUserInfoAvatarListener;
import com.fenvavel.client.model.Account;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.activity.ai.ChoosePersonHeadActivity;
import com.fenvavel.ui.activity.login.VerifyMobileActivity;
import com.fenvavel.ui.activity.login.WelcomeLoginActivity;
import com.fenvavel.ui.activity.login.WelcomeLoginIntlActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.ActivityStateUtils;
import com.fenvavel.ui.util.BitmapUtils;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.LogoutHelper;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.ChooseHeadDialog;
import com.fenvavel.ui.view.LoadingDialog;
import com.fenvavel.ui.view.dialog.CommitProgressDialog;
import com.maiml.library.BaseItemLayout;
import com.maiml.library.config.Mode;
import com.maiml.library.config.b_2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 用户信息
 */
public class UserInfoFragment extends BaseFragment implements
        OnGetThirdConnectListener, OnUserInfoAvatarListener,
        ChangeUserNameFragment.ChangeUserNameListener, ChooseHeadDialog.ChooseHeadListener,
        BaseItemLayout.a_2 {

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
     * pick from a crop result.
     */
    static final int REQUESTCODE_PICK = 0; // 相册
    static final int REQUESTCODE_CUTTING = 2; // 裁剪
    @ViewInject(R.id.baseItemLayout) BaseItemLayout mUserInfoLayout;
    @ViewInject(R.id.wanring_view) RelativeLayout mWarningView;

    private ChooseHeadDialog chooseHead;
    /**
     * Cache file the crop activity is told to write into; startPhotoZoom creates a new one on each
     * call, and setPicToView reads it back when the crop result carries neither a bitmap nor a
     * URI.
     */
    private File photoFile;
    private Target avatarTarget; // Picasso holds its target weakly
    /**
     * Per-row state indexed by row position and sized to the row count in initData; refreshView
     * fills slots 2 to 5 and onItemClick reads them: 0 means not bound or not set, 1 means bound
     * (for email, awaiting verification), 2 means email verified.
     */
    private int[] mTagArr;
    /**
     * Set by initGesturePwd; onItemClick reuses it to look up the stored gesture password.
     */
    private String uid;
    /**
     * Progress dialog shown by uploadAvatar and dismissed by onUserInfoAvatar.
     */
    private LoadingDialog dialog;

    /**
     * 配置类
     */
    private b_2 mAttrs = new b_2();

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.layout.actionbar_about);
        setCommonActionBar(R.string.person_edit_data);
    }

    @Override
    public void onActionBarCreated(View contentView) {
        super.onActionBarCreated(contentView);
        // Binds the annotated views in the action bar layout; the content view is bound separately
        // in onCreateView.
        ViewHelper.inject(this, contentView);
    }

    public static Fragment actionInstance(FragmentActivity activity) {
        UserInfoFragment fragment = new UserInfoFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_edit_data, container, false);
        ViewHelper.inject(this, root);
        // initGesturePwd sets row 6's value first, then initData adds the labels and the other
        // rows and calls create on the layout.
        initGesturePwd();
        initData();
        // Registers before requesting so the result of getThirdConnect reaches onGetThirdConnect,
        // which refreshes the rows; onDestroyView removes this listener.
        AccountAuthBus authBus = BusinessManager.getAccountAuthStrategy();
        authBus.registerListener(OnGetThirdConnectListener.class, this);
        authBus.getThirdConnect();
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page comes back into view after a child screen, it asks for the connection
        // status again and redoes row 6, so changes made on that screen show up.
        if (!hidden) {
            BusinessManager.getAccountAuthStrategy().getThirdConnect();
            initGesturePwd();
        }
    }

    @OnClick({R.id.i_know})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i_know:// 不再提示按钮
                mWarningView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 取消监听
        AccountAuthBus authBus = BusinessManager.getAccountAuthStrategy();
        // Pairs with the registration in onCreateView so a destroyed view stops receiving
        // connection results.
        authBus.unRegisterListener(OnGetThirdConnectListener.class, this);
    }

    /**
     * 匹配圖片
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // A null result intent of a request not done returns before super.onActivityResult, so
        // the super call is skipped for it. A crop that wrote to photoFile may hand back none.
        if (data == null && resultCode != Activity.RESULT_OK) {
            return;
        }
        // A RESULT_OK with no intent only does something in the crop branch, because the pick
        // branch needs data.
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                try {
                    Activity acty = getActivity();
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // From API 19 the picked URI is first resolved to a file path by
                        // getPathFromUri, and the crop gets a file URI built from that path; older
                        // versions crop the returned URI directly.
                        if (Build.VERSION.SDK_INT >= 19) {// 适配Android
                                                                     // 4.4以上系统
                            String path = ChoosePersonHeadActivity
                                    .getPathFromUri(getContext(), data.getData());
                            startPhotoZoom(Uri.fromFile(new File(path)));
                        } else {// 适配Android 4.4以下系统
                            startPhotoZoom(data.getData());
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_CUTTING:
                // The crop result is handled half a second later through a Handler on the main
                // thread. A missing intent becomes an empty one, so setPicToView falls through to
                // photoFile.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            setPicToView(data == null ? new Intent() : data);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }, 500);

                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪圖片方法
     *
     * @param uri uri
     */
    public void startPhotoZoom(Uri uri) {

        // Crop output size: 90 dp converted to pixels for this screen, used for both width and
        // height, which with the 1:1 aspect gives a square.
        int targetSize = DensityUtil.dip2px(getActivity(), 90);

        // 创建临时文件
        photoFile = FileUtils.createCacheFile();

        Intent intent = new Intent("com.android.camera.action.CROP");

        // Lets the crop activity read the source URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setDataAndType(uri, "image/*");

        // 设置裁剪
        intent.putExtra("crop", true);

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", targetSize);
        intent.putExtra("outputY", targetSize);
        // The cropped image goes to photoFile and is not returned in the intent; setPicToView
        // reads it back from there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        intent.putExtra("return-data", false);

        startActivityForResult(intent, REQUESTCODE_CUTTING);
        super.isInBackStack(true);
    }

    /**
     * 将进行剪裁后的图片显示到UI界面上
     *
     * @param picdata picdata
     */
    private void setPicToView(Intent picdata) throws FileNotFoundException {
        Logger.log("setPicToView +++++++++1");

        // Sources are tried in this order: a bitmap in the "data" extra, then a URI in the intent,
        // then photoFile. If none of them yields an image, nothing is uploaded.
        Bitmap photo = null;
        Bundle extras = picdata.getExtras();
        if (extras != null && extras.getParcelable("data") != null) {
            photo = extras.getParcelable("data");
        } else if (picdata.getData() != null) {
            Uri mUri = picdata.getData();
            // decodeStream returns null for data it cannot decode, which also skips the upload. An
            // unreadable URI throws FileNotFoundException, which the delayed runnable in
            // onActivityResult catches.
            photo = BitmapFactory.decodeStream(getActivity()
                    .getContentResolver().openInputStream(mUri));
        } else {
            if (photoFile != null && photoFile.exists()) {
                Logger.log("setPicToView +++++++++2");
                photo = BitmapUtils.loadBitmap(photoFile);
            } else {
                photo = null;
            }
        }
        if (photo != null) {
            BitmapDrawable drawable = new BitmapDrawable(null, photo);
            Bitmap bitmap = drawable.getBitmap();
            // The compressed copy is saved to the cache, and that file, not photoFile, is
            // uploaded.
            Bitmap compressBitmap = FileUtils.compressBitmap(bitmap, 20, 700);
            File targetFile = FileUtils.saveBitmapToCache(compressBitmap);
            uploadAvatar(targetFile);
        }
    }

    private void uploadAvatar(File targetFile) {
        // Shows the progress dialog, starts the upload with the current access token and registers
        // for its result; onUserInfoAvatar dismisses the dialog.
        showDialog();
        String token = BusinessManager.getAccountAuthStrategy().getAccessToken();
        BusinessManager.getAccountAuthStrategy().upLoadAvatar(token, targetFile);
        BusinessManager.getAccountAuthStrategy().registerListener(OnUserInfoAvatarListener.class, this);
    }

    /**
     * 显示进度条
     */
    private void showDialog() {
        dialog = new LoadingDialog(getActivity());
        dialog.show();
        dialog.setMessage(getString(R.string.upload_avatar_loading));
    }

    /**
     * 退出
     */
    private void exitAppToLogin() {
        // On confirm with a network connection, the session is cleared, the international or
        // domestic login screen starts and the hosting activity finishes. Without a network only a
        // toast is shown and the session stays.
        CommitProgressDialog.get(this)
                .setTitleText(R.string.logout_account)
                .setContent(R.string.tip_fenvavel_logout)
                .disableTouchOutsideCancel()
                .setConfirmListener(new CommitProgressDialog.CommitProgressListener() {
                    @Override
                    public boolean onAction(View v) {
                        if (ErmuApplication.isNetworkAvailable()) {
                            LogoutHelper.clearSession(getActivity());
                            if (LanguageUtil.isIntlVersion()) {
                                WelcomeLoginIntlActivity.actionPasswordNotice(getActivity(), false);
                            } else {
                                WelcomeLoginActivity.actionStart(getActivity());
                            }
                            StatEvents.trackEventByName(UserInfoFragment.this.getActivity(), StatEvents.logoutSure);
                            UserInfoFragment.this.getActivity().finish();
                        } else {
                            ErmuApplication.showToast(R.string.network_low);
                        }
                        return false;
                    }
                })
                .setCancelListener(new CommitProgressDialog.CommitProgressListener() {
                    @Override
                    public boolean onAction(View v) {
                        // Cancel only records the stat event.
                        StatEvents.trackEventByName(UserInfoFragment.this.getActivity(), StatEvents.logoutCancel);
                        return false;
                    }
                }).show();
    }

    /**
     * 刷新页面
     */
    private void refreshView() {
        // With no account, none of the rows change, and the settings already held are applied to
        // the layout again at the end.
        Account account = AccountWrapper.queryAccount();
        if (account != null) {
            String avatar = account.getAvatar();
            final String nickName = account.getUname();
            String bindEmail = account.getEmail();
            int emailstatus = account.getEmailstatus();
            String bindBaiduID = account.getBaiduUid();
            String bindMobile = account.getMobile(); // 手机绑定号码
            int mobilestatus = account.getMobilestatus(); // 是否绑定手机
            int pwdStatus = account.getPwdStatus(); // 是否设置密码

            int company = account.getCompany();
            // For a company account (company == 1), rows 1 to 4 get an extra true setting;
            // onItemClick also ignores nickname taps for such accounts.
            if (company == 1) {
                mAttrs.b(1, true).a(2, true)
                        .a(3, true).a(4, true);
            }

            // Loads the avatar asynchronously as a 60 dp circle. The Target is kept in
            // avatarTarget and only updates row 0 if the activity is still alive when the bitmap
            // arrives.
            Picasso.with(getActivity()).load(avatar)
                    .transform(ImageLoader2.create(getContext()).circleTransform())
                    .resize(DensityUtil.dip2px(getContext(), 60), DensityUtil.dip2px(getContext(), 60))
                    .into(avatarTarget = new Target() {

                        @Override
                        public void onBitmapFailed(Drawable drawable) {

                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                            if (!ActivityStateUtils.isActivityGone(getActivity())) {
                                mAttrs.a(0, new BitmapDrawable(getResources(), bitmap));
                                mUserInfoLayout.setConfigAttrs(mAttrs).update(0);
                            }
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {

                        }
                    });

            // Any mobilestatus other than 0 shows the number and tags the row 1, but the extra
            // setting below is made only for status 1 exactly.
            mAttrs.b(1, nickName);
            // 手机号码
            mAttrs.b(2, mobilestatus == 0 ? getString(R.string.no_binding) : bindMobile);
            mTagArr[2] = mobilestatus == 0 ? 0 : 1;
            if (mobilestatus == 1) {
                mAttrs.d(2, -1);
            }

            // An empty or null Baidu uid shows "not bound" and tags row 3 with 0; otherwise the
            // row only says bound and does not show the name.
            mAttrs.b(3, TextUtils.isEmpty(bindBaiduID) ? getString(R.string.no_binding): getString(R.string.have_binding));
            mTagArr[3] = TextUtils.isEmpty(bindBaiduID) ? 0 : 1;

            // The email row has three states in mTagArr[4]: 0 for no email, 1 for an email
            // awaiting verification (with a red dot), 2 for verified. onItemClick opens the bind,
            // verify or change screen from these.
            if (TextUtils.isEmpty(bindEmail)) {
                mAttrs.b(4, getString(R.string.no_binding));
                // 显示无绑定状态下的Drawable
                mAttrs.d(4, R.drawable.email_no_bind_img);
                mTagArr[4] = 0;
            } else {
                mAttrs.b(4, bindEmail);
                // 邮箱认证状态 0为未认证 1为已经认证
                if (emailstatus == 0) {
                    // If the fragment is detached, an unverified email keeps its plain text and
                    // whatever tag it had before.
                    if (getActivity() != null) {
                        String str = "(" + getActivity().getResources().getString(R.string.baidu_auth) + ")";
                        mAttrs.b(4, bindEmail + str);
                        // 显示红点
                        mAttrs.a(4, getResources().getDrawable(R.drawable.person_reb_point));
                        mTagArr[4] = 1;
                    }
                } else {
                    mAttrs.d(4, -1);
                    // 清空红点
                    mAttrs.a(4, (Drawable) null);
                    mTagArr[4] = 2;
                }
            }

            // Row 5 asks the user to set a password only when pwdStatus is 0; otherwise its value
            // is empty, and tag 1 sends taps to the change-password screen.
            mAttrs.b(5, pwdStatus == 0 ? getResources().getString(R.string.account_pass_setting) : "");
            mTagArr[5] = pwdStatus == 0 ? 0 : 1;
        }
        // Applied even when there is no account, so the layout always gets the current settings.
        mUserInfoLayout.setConfigAttrs(mAttrs);
    }

    // 处理手势密码Item显示
    private void initGesturePwd() {
        // Row 6 shows open or closed only when a gesture password is stored for this uid;
        // otherwise it asks for setup.
        uid = BusinessManager.getAccountAuthStrategy().getUid();
        String gesturePwd = BusinessManager.getPreferenceBusiness().getGesturePwd(uid);
        if (!TextUtils.isEmpty(gesturePwd)) {
            boolean isOpen = BusinessManager.getPreferenceBusiness().isHaveGesturePwdOpen(uid);
            mAttrs.b(6, isOpen ? getResources().getString(R.string.fenvavel_cloud_open)
                    : getResources().getString(R.string.gesture_password_close));

        } else {
            mAttrs.b(6, getResources().getString(R.string.account_pass_setting));
        }
        mUserInfoLayout.setConfigAttrs(mAttrs);
    }

    /**
     * 从相册获取
     */
    @Override
    public void chooseImg() {
        // Closes the sheet, then opens the gallery picker; the result arrives in onActivityResult
        // under REQUESTCODE_PICK.
        chooseHead.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
        super.isInBackStack(true);
    }

    @Override
    public void takePhoto() {
    }

    @Override
    public void changeUserName(String name) {
        // Updates only row 1, using the name sent back from ChangeUserNameFragment, without
        // rereading the account.
        mUserInfoLayout.setConfigAttrs(mAttrs.b(1, name)).update(1);
    }

    @Override
    public void onGetThirdConnect(Business business, String connectName, String connectType, int connectStatus) {
        // A failed result leaves the rows as they are.
        if (business.isSuccess()) {
            // 刷新页面
            refreshView();
            mUserInfoLayout.update();
        }
    }

    private void initData() {

        // The order of these eight labels fixes the row positions used everywhere else, from 0 for
        // the avatar to 7 for logout.
        List<String> tagList = new ArrayList<>();
        tagList.add(getString(R.string.person_head));
        tagList.add(getString(R.string.person_nickname));
        tagList.add(getString(R.string.mobile_txt));
        tagList.add(getString(R.string.person_baidu_account));
        tagList.add(getString(R.string.person_login_email));
        tagList.add(getString(R.string.person_login_password));
        tagList.add(getString(R.string.gesture_password));
        tagList.add(getString(R.string.logout_account));

        // Sized from the label list, so adding a row grows it too.
        mTagArr = new int[tagList.size()];

        // Fixed per-row settings are chained here before refreshView adds the account values;
        // several of them take LanguageUtil.isIntlVersion(), so rows 1 to 4 and 7 differ in the
        // international build.
        mAttrs.a(tagList)
                .b(0, 16)
                .b(2, 16)
                .b(3, 16)
                .b(5, 16)
                .a(Mode.TEXT)
                .a(7, Mode.CENTER_TEXT)
                .a(0, 70)
                .b(5, getResources().getString(R.string.account_pass_setting))
                .f(7, R.color.cancle_empower_home)
                .d(2, R.drawable.mail_auth)
                .a(1, LanguageUtil.isIntlVersion())
                .a(2, LanguageUtil.isIntlVersion())
                .a(3, LanguageUtil.isIntlVersion())
                .a(4, LanguageUtil.isIntlVersion())
                .a(7, LanguageUtil.isIntlVersion())
                .e(0, 12)
                .e(2, 8)
                .e(5, 8)
                .e(7, 24)
                .k(R.drawable.setting_back_img);

        // refreshView runs before create, so the first build already holds the account values; the
        // click listener is attached afterwards.
        refreshView();

        mUserInfoLayout.create();
        mUserInfoLayout.setOnBaseItemClick(this);
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0:// 头像
                // Bottom-anchored sheet with its own animation; chooseImg and takePhoto come back
                // through setListener.
                chooseHead = new ChooseHeadDialog(getActivity(), R.style.load_dialog, false);
                Window win = chooseHead.getWindow();
                win.setGravity(Gravity.BOTTOM);
                win.setWindowAnimations(R.style.dialogAnim_style); // 添加动画
                win.setBackgroundDrawableResource(R.drawable.custom_bg);
                chooseHead.show();
                chooseHead.setListener(this);
                break;
            case 1:// 昵称
                Account current = AccountWrapper.queryAccount();
                // Company accounts cannot edit the nickname.
                if (current != null && current.getCompany() == 1) {
                    return;
                }
                // The nickname currently shown in row 1 is passed to the edit screen, which
                // reports back through changeUserName.
                String nickName = mAttrs.p(1);
                Fragment fragment = ChangeUserNameFragment.actionInstance(getActivity(), nickName, 1);
                ((ChangeUserNameFragment) fragment).setOnChangeListener(UserInfoFragment.this);
                addToBackStack(getActivity(), fragment);

                break;
            case 2:// 手机号码
                // Tag 0 (not bound) starts mobile verification; otherwise the shown number,
                // trimmed, goes to the change screen with mode 1. Row 4 uses the same screen with
                // mode 2 for email.
                if (mTagArr[2] == 0) {
                    VerifyMobileActivity.actionStart(getActivity(), 2);
                } else {
                    String mobile = mAttrs.p(2).trim();
                    fragment = UpdateMobileEmailFragment.actionInstance(getActivity(), mobile, 1);
                    addToBackStack(getActivity(), fragment);
                }
                break;
            case 3:// 百度帐号
                // If not bound, opens a web page with the "bindbaidu" key; if bound, opens the
                // account screen with the Baidu name read fresh from the account.
                if (mTagArr[3] == 0) {
                    WebActivity.actionStart(getActivity(), "bindbaidu");
                } else {
                    Account account = AccountWrapper.queryAccount();
                    if (account != null) {
                        String baiduName = account.getBaiduUName();
                        fragment = BaiduAccountFragment.actionInstance(getActivity(), baiduName);
                        addToBackStack(getActivity(), fragment);
                    }
                }
                break;
            case 4:// 绑定邮箱
                String bindEmail = mAttrs.p(4).trim();
                int tag = mTagArr[4];
                if (tag == 0) {// 无状态
                    fragment = BindEmailFragment.actionInstance(getActivity(), "");
                    addToBackStack(getActivity(), fragment);
                } else if (tag == 1) {// 待验证
                    fragment = VerificationEmailFragment.actionInstance(getActivity(), bindEmail);
                    addToBackStack(getActivity(), fragment);
                } else if (tag == 2) {// 已认证（更换邮箱）
                    fragment = UpdateMobileEmailFragment.actionInstance(getActivity(), bindEmail, 2);
                    addToBackStack(getActivity(), fragment);
                }

                break;
            case 5:// 修改密码
                if (mTagArr[5] == 0) {// 没有设置过密码
                    fragment = SetPasswordFragment.actionInstance(getActivity());
                    addToBackStack(getActivity(), fragment);
                } else {
                    fragment = ChangePasswordFragment.actionInstance(getActivity());
                    addToBackStack(getActivity(), fragment);
                }
                break;
            case 6:// 手势密码
                // Checked at tap time from the stored gesture password, not from the row text, to
                // decide between the "already set" screen and the setup screen.
                String pwd = BusinessManager.getPreferenceBusiness().getGesturePwd(uid);
                if (!TextUtils.isEmpty(pwd)) {
                    fragment = GesturePwdIsSetFragment.actionInstance(getActivity());
                } else {// 未设置手势密码
                    fragment = SetGesturePwdFragment.actionInstance(getActivity());
                }
                addToBackStack(getActivity(), fragment);
                break;
            case 7:// 退出
                exitAppToLogin();
                break;
        }
    }

    // 更换头像监听
    @Override
    public void onUserInfoAvatar(Business business, String uid, String avatar) {
        // The dialog is dismissed whatever the outcome.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (business.isSuccess()) {
            // On success the stored account gets the new avatar URL before the image loads into
            // row 0. The success toast waits for the bitmap and is skipped if the activity is
            // gone.
            AccountWrapper.updateUserAvatar(uid, avatar);
            Picasso.with(getActivity()).load(avatar)
                    .resize(DensityUtil.dip2px(getContext(), 60), DensityUtil.dip2px(getContext(), 60))
                    .transform(ImageLoader2.create(getContext()).circleTransform())
                    .into(avatarTarget = new Target() {

                        @Override
                        public void onPrepareLoad(Drawable drawable) {

                        }

                        @Override
                        public void onBitmapFailed(Drawable drawable) {

                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                            if (ActivityStateUtils.isActivityGone(getActivity())) {
                                return; // the page was left while the avatar loaded: as refreshView's load
                            }
                            mAttrs.a(0, new BitmapDrawable(getResources(), bitmap));
                            mUserInfoLayout.setConfigAttrs(mAttrs).update(0);

                            ErmuApplication.showToast(getString(R.string.upload_avatar_success));
                        }
                    });
            Logger.log("uploadAvatar" + avatar);
        } else {
            ErmuApplication.showToast(getString(R.string.upload_avatar_failed));
        }

    }
}
