/*
 * Lets the user create a face record from a downloaded or passed-in photo, or edit an existing
 * one, and submits it through the AI face strategy. initData reads the intent, fills the form and
 * registers this page for the strategy's results. The sure and merge buttons call updateFace with
 * a merge flag. onAddFaceError either shows a toast or opens a merge overlay of candidate faces,
 * whose ticked ids can then be resent. On success the new face is bound to the event when eventId
 * and devId exist. onUpdateFaceEvent then hands the face to the static callback and to the caller,
 * and closes the page. Cached head images are deleted on back, on completion and when a new pick
 * replaces them.
 */
package com.fenvavel.ui.activity.ai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAddFaceRecordListener;
import com.fenvavel.client.listener.OnUpdateFaceEventListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.client.util.FileUtils;
import com.fenvavel.ui.activity.ActivityResultCallback;
import com.fenvavel.ui.activity.BaseActivity;
import com.fenvavel.ui.adapter.FaceAdapter;
import com.fenvavel.ui.util.BitmapUtils;
import com.fenvavel.ui.util.DensityAdapter;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.view.ChooseHeadDialog;
import com.fenvavel.ui.view.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 人形识别添加,修改人页面
 */
public class AddFaceRecordActivity extends BaseActivity implements OnAddFaceRecordListener, OnUpdateFaceEventListener,
        ChooseHeadDialog.ChooseHeadListener {

    @ViewInject(R.id.actionbar_title)
    TextView mTitleTxt;
    @ViewInject(R.id.head_img)
    ImageView mHeadImg;
    @ViewInject(R.id.delete_name_img)
    ImageView mDeleteNameImg;
    @ViewInject(R.id.name_edit)
    EditText mNameEdit;
    @ViewInject(R.id.remark_edit)
    EditText mRemarkEdit;
    @ViewInject(R.id.sure_btn)
    Button mSureBtn;
    @ViewInject(R.id.delete_remark_img)
    ImageView mDeleteRemarkImg;
    @ViewInject(R.id.merge_face_layout)
    View mMergeFaceLayout;
    @ViewInject(R.id.merge_face_txt)
    TextView mMergeFaceTxt;
    @ViewInject(R.id.merge_face_list)
    RecyclerView mMergeFaceList;
    @ViewInject(R.id.merge_face_sure_btn)
    Button mMergeFaceSureBtn;
    @ViewInject(R.id.add_face_merge_view)
    View mMergeFaceView;
    @ViewInject(R.id.stranger_info_txt)
    TextView mStrangerInfoTxt;

    /**
     * Built the first time the merge overlay opens and reused after that; later calls only replace
     * its faces.
     */
    private FaceAdapter mergeAdapter;

    /**
     * Head image and its grayscale copy, both sent with updateFace. This page deletes them on
     * back, after an update completes, and before a newly picked pair replaces them.
     */
    private File photoFile;
    private File grayPhotoFile;
    private Target headTarget; // Picasso holds its target weakly

    /**
     * Null until showMergeFaces runs; then holds the face ids currently ticked in the merge
     * overlay, starting with all of them.
     */
    private List<String> selectedFaceIds;
    private int mergeFaceCount; // 待合并人形数量
    private boolean hasCreateFace; // 是否有新建人形
    private boolean hasChangeFace; // 是否有更改人形信息
    private LoadingDialog loadingDialog;


    private FaceInfo faceInfo;
    private String imageUrl;
    private String eventId; // 人形对应事件ID
    private String devId; // 设备ID
    private String faceId;
    private String name;
    private String remark;
    /**
     * Passed as the merge argument of updateFace: "0" for a new face, null when editing, "1" from
     * the merge overlay buttons.
     */
    private String mergeFlag = "0";  // 合并标识
    /**
     * Position of the edited face, read from the intent (-1 when absent) and returned in the
     * result intent.
     */
    private int position = -1;

    private TextWatcher textWatcher;
    private View.OnFocusChangeListener focusListener;

    /**
     * Static, so the callback from the most recent start call is the one used, and it stays set
     * after the page closes.
     */
    private static ActivityResultCallback resultCallback;
    private ChooseHeadDialog photoDialog;

    /**
     * 跳转到人像识别添加页面
     */
    public static void start(Context context, ActivityResultCallback callback, String url, String eventId, String devId) {
        // Only the image URL and the event and device ids are passed here; initData also reads
        // faceInfo, photo, gray_photo and position extras when they are present.
        Intent intent = new Intent();
        intent.setClass(context, AddFaceRecordActivity.class);
        intent.putExtra("imageUrl", url);
        intent.putExtra("eventId", eventId);
        intent.putExtra("devId", devId);
        resultCallback = callback;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 适配分辨率
        DensityAdapter.adaptScreen(this, false);
        setContentView(R.layout.activity_add_face_photo);
        ViewHelper.inject(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setFocusable(false) in onPause also turns off focusable-in-touch-mode, so both are
        // restored here to let the fields take taps again.
        mNameEdit.setFocusable(true);
        mNameEdit.setFocusableInTouchMode(true);
        mRemarkEdit.setFocusable(true);
        mRemarkEdit.setFocusableInTouchMode(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNameEdit.setFocusable(false);
        mRemarkEdit.setFocusable(false);
    }

    private void initData() {
        Intent intent = getIntent();

        faceInfo = (FaceInfo) intent.getSerializableExtra("faceInfo"); // 传递过来的人形
        photoFile = (File) intent.getSerializableExtra("photo");  // 获取到的头像图片
        grayPhotoFile = (File) intent.getSerializableExtra("gray_photo"); // 获取到灰度图
        imageUrl = intent.getStringExtra("imageUrl"); // 需要下载头像图的URL
        eventId = intent.getStringExtra("eventId"); // 人形对应事件ID
        devId = intent.getStringExtra("devId"); // 设备ID

        // The add title is the default; the faceInfo branch below switches it to the edit title.
        mTitleTxt.setText(R.string.add_new_face);

        if (imageUrl != null) {
            imageUrl = intent.getStringExtra("imageUrl");
            // Loads the full bitmap into a target rather than straight into the view, so it can be
            // saved as a file for upload before it is shown.
            Picasso.with(this).load(imageUrl).into(headTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    // 缓存，供上传使用
                    photoFile = FileUtils.saveBitmapToCache(bitmap);

                    // The grayscale copy is made one second later on the main thread; until then
                    // grayPhotoFile keeps the value read from the intent, which is null when that
                    // extra is absent.
                    mHeadImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 灰度化，得到灰度图缓存
                            Bitmap grayBitmap = BitmapUtils.toGrayscale(bitmap);
                            grayPhotoFile = FileUtils.saveBitmapToCache(grayBitmap);
                        }
                    }, 1 * 1000);

                    // Shows the cached file, cropped to a circle, rather than the raw bitmap.
                    Picasso.with(AddFaceRecordActivity.this)
                            .load(photoFile)
                            .transform(ImageLoader2.create(AddFaceRecordActivity.this).circleTransform())
                            .into(mHeadImg);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    ErmuApplication.showToast("获取头像失败");
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            });
        }

        // Edit mode: the face's own image URL replaces any URL passed in, and an empty name is
        // shown as the face id.
        if (faceInfo != null) {
            imageUrl = faceInfo.getImageUrl();
            name = TextUtils.isEmpty(faceInfo.getName()) ? faceInfo.getFaceId() : faceInfo.getName(); // 如果人脸名称为空,使用人脸识别Id
            remark = faceInfo.getRemark();
            faceId = faceInfo.getFaceId();
            position = intent.getIntExtra("position", -1);
            Picasso.with(this)
                    .load(imageUrl)
                    .transform(ImageLoader2.create(this).circleTransform())
                    .into(mHeadImg);
            mNameEdit.setText(name);
            mRemarkEdit.setText(remark);
            mSureBtn.setEnabled(true);
            mTitleTxt.setText(R.string.edit_record);
            mergeFlag = null;
            // 陌生人展示提示
            mStrangerInfoTxt.setVisibility(faceInfo.getCluster() >= 1 ? View.VISIBLE : View.GONE);
        }

        // A photo passed in the intent is shown last, so this request supersedes any earlier
        // Picasso load into the head view.
        if (photoFile != null) {
            Picasso.with(this)
                    .load(photoFile)
                    .transform(ImageLoader2.create(this).circleTransform())
                    .into(mHeadImg);
        }

        photoDialog = new ChooseHeadDialog(this, R.style.load_dialog, true);
        photoDialog.setListener(this);
        loadingDialog = new LoadingDialog(this);

        // When a field gains focus, its clear icon appears only if that field has text; losing
        // focus hides both icons.
        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mNameEdit.hasFocus() && !TextUtils.isEmpty(mNameEdit.getText().toString())) {
                        mDeleteNameImg.setVisibility(View.VISIBLE);
                    } else if (mRemarkEdit.hasFocus() && !TextUtils.isEmpty(mRemarkEdit.getText())) {
                        mDeleteRemarkImg.setVisibility(View.VISIBLE);
                    }
                } else {
                    mDeleteNameImg.setVisibility(View.GONE);
                    mDeleteRemarkImg.setVisibility(View.GONE);
                }
            }
        };

        // One watcher serves both fields, so it uses focus to tell which one changed. Only the
        // name field toggles the sure button, which stays disabled while the name is empty.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mRemarkEdit.hasFocus()) {
                    mDeleteRemarkImg.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                }
                if (mNameEdit.hasFocus()) {
                    mSureBtn.setEnabled(!TextUtils.isEmpty(s));
                    mDeleteNameImg.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        mNameEdit.addTextChangedListener(textWatcher);
        mNameEdit.setOnFocusChangeListener(focusListener);
        mRemarkEdit.addTextChangedListener(textWatcher);
        mRemarkEdit.setOnFocusChangeListener(focusListener);
        // Registers this page with the face strategy under both listener types; onDestroy
        // unregisters the same two.
        BusinessManager.getAiFaceStrategy().registerListener(OnAddFaceRecordListener.class, this);
        BusinessManager.getAiFaceStrategy().registerListener(OnUpdateFaceEventListener.class, this);
    }

    @OnClick({R.id.head_img, R.id.sure_btn, R.id.delete_remark_img, R.id.delete_name_img,
            R.id.actionbar_back, R.id.merge_face_ignore_btn, R.id.merge_face_sure_btn, R.id.add_face_merge_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                KeyboardUtils.hideKeyboard(this, mNameEdit);
                onBackPressed();
                break;
            case R.id.head_img: // 打开相册或拍照选择头像
                photoDialog.show();
                break;
            case R.id.delete_name_img:
                mNameEdit.setText(null);
                break;
            case R.id.delete_remark_img:
                mRemarkEdit.setText(null);
                break;
            case R.id.sure_btn:
                if (ErmuApplication.isNetworkAvailable()) {
                    // Values are trimmed, so a name made only of spaces counts as empty below.
                    name = mNameEdit.getText().toString().trim();
                    remark = mRemarkEdit.getText().toString().trim();
                    mergeFlag = "0"; // 默认不合并
                    // For an edit with the same name and remark and no new photo, nothing is sent;
                    // the page leaves through onBackPressed, so the caller gets result 2.
                    if (faceInfo != null) {
                        mergeFlag = null;
                        if (TextUtils.equals(faceInfo.getName(), name) && TextUtils.equals(faceInfo.getRemark(), remark) && photoFile == null) {
                            onBackPressed();
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(name)) {
                        ErmuApplication.showToast(getString(R.string.name_can_not_be_null));
                        break;
                    }

                    loadingDialog.show();
                    // A new face has no faceId, so it needs a photo; with neither, the loading
                    // dialog closes again and nothing is sent.
                    if (faceId == null && photoFile == null) {
                        loadingDialog.dismiss();
                        ErmuApplication.showToast("未获取到头像图片,请重试");
                        break;
                    }
                    // The loading dialog stays up until onUpdateFaceEvent or onAddFaceError closes
                    // it.
                    BusinessManager.getAiFaceStrategy().updateFace(faceId, name, remark, mergeFlag, photoFile, grayPhotoFile);
                } else {
                    ErmuApplication.showToast(getResources().getString(R.string.network_low));
                }


                break;
            case R.id.add_face_merge_view: // 点击合并试图消失
                hideMergeView(mMergeFaceLayout);
                break;
            case R.id.merge_face_ignore_btn: // 添加不合并
                // Resends the same record with flag "1" and the page's own faceId (null for a new
                // face), not the overlay's selection.
                if (ErmuApplication.isNetworkAvailable()) {
                    loadingDialog.show();
                    mergeFlag = "1";
                    BusinessManager.getAiFaceStrategy().updateFace(faceId, name, remark, mergeFlag, photoFile, grayPhotoFile);
                } else {
                    ErmuApplication.showToast(getResources().getString(R.string.network_low));
                }
                break;
            case R.id.merge_face_sure_btn: // 更新角色

                // 1.创建新人形
                // 2.修改人形
                // 3.合并人形
                // 如果没有选中人形

                mergeFlag = "1";
                // With nothing ticked, the hint matches the overlay: several candidates ask the
                // user to pick faces to merge, while a single one asks for the face to change or
                // create.
                if (selectedFaceIds.size() < 1) {
                    if (mergeFaceCount > 1) {
                        // 多个人形
                        ErmuApplication.showToast(R.string.please_choose_merge_face);
                    } else {
                        // 如果包含修改人形
                        if (hasChangeFace) {
                            ErmuApplication.showToast(getString(R.string.please_choose_change_face));
                        } else if (hasCreateFace) {
                            // 如果包含新建人形
                            ErmuApplication.showToast(getString(R.string.please_choose_create_face));
                        }
                    }
                    break;
                }
                if (ErmuApplication.isNetworkAvailable()) {
                    loadingDialog.show();
                    mergeFlag = "1"; // 合并人形
                    // List.toString gives "[a, b]"; dropping the first and last characters leaves
                    // "a, b", which is sent in place of a single faceId.
                    String ids = selectedFaceIds.toString(); // List 转String
                    ids = ids.substring(1, ids.length() - 1);
                    BusinessManager.getAiFaceStrategy().updateFace(ids, name, remark, mergeFlag, photoFile, grayPhotoFile);
                } else {
                    ErmuApplication.showToast(getResources().getString(R.string.network_low));
                }

                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 如果点击合并Item的删除键
        FaceInfo deleteFaceInfo = (FaceInfo) intent.getSerializableExtra("deleteFaceInfo");
        if (deleteFaceInfo != null) {
            selectedFaceIds.remove(deleteFaceInfo.getFaceId());
            mergeAdapter.removeFace(deleteFaceInfo);
            // Once the last candidate is removed the overlay closes, since there is nothing left
            // to merge.
            if (mergeAdapter.getItemCount() == 0) {
                hideMergeView(mMergeFaceLayout);
            }
        } else {
            // The previous cached pair is deleted before it is replaced; if the new intent has no
            // photo extra, both become null and the head image is not reloaded.
            if (photoFile != null) {
                photoFile.delete();
            }
            if (grayPhotoFile != null) {
                grayPhotoFile.delete();
            }

            photoFile = (File) intent.getSerializableExtra("photo"); // 选择头像后返回的图片
            grayPhotoFile = (File) intent.getSerializableExtra("gray_photo"); // 选择头像后返回的灰度图片

            if (photoFile != null) {
                Picasso.with(this)
                        .load(photoFile)
                        .transform(ImageLoader2.create(this).circleTransform())
                        .into(mHeadImg);
            }
        }
    }

    @Override
    public void chooseImg() {
        photoDialog.dismiss();
        ChoosePersonHeadActivity.start(this, false);
    }

    @Override
    public void takePhoto() {
        photoDialog.dismiss();
        ChoosePersonHeadActivity.start(this, true);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open merge overlay and stays on the page; only a second back
        // deletes the cached images and leaves with result code 2.
        if (mMergeFaceView.getVisibility() == View.VISIBLE) {
            hideMergeView(mMergeFaceLayout);
            return;
        } else {
            if (photoFile != null) {
                photoFile.delete();
            }
            if (grayPhotoFile != null) {
                grayPhotoFile.delete();
            }
            setResult(2);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BusinessManager.getAiFaceStrategy().unRegisterListener(OnAddFaceRecordListener.class, this);
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnUpdateFaceEventListener.class, this);

    }

    @Override
    public void onAddFaceSuccess(FaceInfo faceInfo) {
        // The added face is kept for the result intent. Without eventId and devId, no event
        // binding is sent, and the page closes at once as onUpdateFaceEvent closes it.
        if (faceInfo != null) {
            this.faceInfo = faceInfo;
            if (eventId == null || devId == null) {  // 如果没有EventId 无法修改人形绑定信息
                onUpdateFaceEvent(null, null, null);
                return;
            }
            BusinessManager.getAiFaceStrategy().updateFaceEvent(devId, eventId, faceInfo.getFaceId());  // 修改事件绑定关系
        }
    }

    @Override
    public void onUpdateFaceEvent(String eventId, String did, Business business) {
        loadingDialog.dismiss();
        Intent intent = new Intent();
        // faceInfo is whichever record was set last: the one from the intent, or the one
        // onAddFaceSuccess stored.
        intent.putExtra("faceInfo", faceInfo);
        intent.putExtra("position", position);

        // Only a page that start() opened for an event reports to the callback it set.
        if (resultCallback != null && this.eventId != null) {
            resultCallback.onResult(100, intent);
        }
        if (photoFile != null) {
            photoFile.delete();
        }
        if (grayPhotoFile != null) {
            grayPhotoFile.delete();
        }
        // RESULT_FIRST_USER is 1, so the caller gets 1 unless cluster equals 1, which gives 2, the
        // same code that back returns.
        int result = Activity.RESULT_FIRST_USER;
        // 如果人是陌生人,结果为2
        if (faceInfo != null && faceInfo.getCluster() == 1) {
            result = 2;
        }
        setResult(result, intent);
        finish();
    }

    @Override
    public void onAddFaceError(int errorCode, List<FaceInfo> faceInfos) {
        // The dialog is closed for every error, including the merge case, so a choice in the
        // overlay starts a new request with its own dialog.
        loadingDialog.dismiss();
        String errorMsg = "";
        switch (errorCode) {
            case 400296: // 未检测到人脸
                errorMsg = getResources().getString(R.string.no_face_exist);
                break;
            case 400299: // 人脸模糊
                errorMsg = getResources().getString(R.string.face_blur);
                break;
            case 400297: // 多个人脸
                errorMsg = getResources().getString(R.string.more_than_one_face);
                break;
            case 400291: // 展示可合并的人形
                showMergeFaces(faceInfos);
                return;
            case 400292: // 人形入库失败
                errorMsg = getResources().getString(R.string.face_registered_failed);
                break;
            case 400294: // 人形更新失败
                errorMsg = getResources().getString(R.string.face_update_failed);
                break;
            case 401416: // 人形对象不存在
                errorMsg = getResources().getString(R.string.object_no_exist);
                break;
            case 401411:  // 不同人形不可合并
                errorMsg = getString(R.string.please_upload_same_person);
                break;
        }
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * 展示合并人形
     */
    private void showMergeFaces(List<FaceInfo> mergeFaces) {
        // Null or empty candidates leave the overlay closed and the previous selection untouched.
        if (mergeFaces == null || mergeFaces.size() == 0) {
            return;
        }
        // Every candidate starts ticked, so selectedFaceIds begins with all of their ids.
        selectedFaceIds = new ArrayList<>();
        mergeFaceCount = mergeFaces.size();
        String faceId;
        for (FaceInfo faceInfo : mergeFaces) {
            faceInfo.setChecked(true);
            faceId = faceInfo.getFaceId();
            selectedFaceIds.add(faceId);
            // Cluster 1 counts as a face to create and any other value as one to change. Both
            // flags are only ever set and never cleared, so they carry over to later calls.
            if (faceInfo.getCluster() == 1) {
                hasCreateFace = true; // 新建人形
            } else {
                hasChangeFace = true; // 修改人形
            }
        }
        // 根据人形数量,弹出不同的提示
        if (mergeFaceCount > 1) {
            mMergeFaceTxt.setText(R.string.merge_and_change_face_info);
            mMergeFaceSureBtn.setText(R.string.merge_and_change_face);
        } else if (hasChangeFace) {
            mMergeFaceTxt.setText(R.string.change_face_info);
            mMergeFaceSureBtn.setText(R.string.change_face);
        } else if (hasCreateFace) {
            mMergeFaceTxt.setText(R.string.create_new_face_info);
            mMergeFaceSureBtn.setText(R.string.create_new_face);
        }

        if (mergeAdapter == null) {
            mergeAdapter = new FaceAdapter(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mMergeFaceList.setLayoutManager(linearLayoutManager);
            mMergeFaceList.setAdapter(mergeAdapter);
            // Ticking or unticking a face keeps selectedFaceIds in step; tapping a face opens its
            // event list.
            mergeAdapter.setOnFaceClickListener(new FaceAdapter.FaceClickListener() {
                @Override
                public void onFaceClick(FaceInfo face) {
                    FaceEventListActivity.startFaceEventActivity(AddFaceRecordActivity.this, face);
                }

                @Override
                public void onFaceCheckChanged(boolean checked, String faceId) {
                    if (checked) {
                        selectedFaceIds.add(faceId);
                    } else {
                        selectedFaceIds.remove(faceId);
                    }
                }
            });
        }

        mergeAdapter.setFaces(mergeFaces);
        showMergeView(mMergeFaceLayout);
    }

    /**
     * 显示合并选择视图
     */
    private void showMergeView(View view) {
        // The outer merge view, which hides the overlay when tapped, is shown first; the panel
        // then slides in over 300 ms.
        mMergeFaceView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        animation.setDuration(300);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏合并选择视图
     */
    private void hideMergeView(View view) {
        // Both the panel and the outer view end up GONE, which is the state onBackPressed checks.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
        animation.setDuration(300);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
        mMergeFaceView.setVisibility(View.GONE);
    }
}
