/*
 * Shows public cameras as cards in a RecyclerView with a single view type, tagging each clickable
 * view with its CamLive so one onClick serves all cards. checkedLives holds the items whose
 * more-functions panel is open, and the collect or share actions close it. The collect button
 * flips the item's store status before sending the store or unstore request and registers this
 * adapter for the result; a failed result sets the status back. The sourceType from the latest
 * setLives or appendLives is passed on when a card opens PublicLiveFragment.
 */
package com.fenvavel.ui.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.listener.OnStoreSuccessListener;
import com.fenvavel.client.listener.OnUnStoreSuccessListener;
import com.fenvavel.client.model.Account;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamLocation;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.activity.login.MobileLoginActivity;
import com.fenvavel.ui.activity.login.WelcomeLoginIntlActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.live.PublicLiveFragment;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.util.VideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicLiveAdapter extends RecyclerView.Adapter
                               implements View.OnClickListener, OnStoreSuccessListener,
                               OnUnStoreSuccessListener {

  public interface OnShareListener {

    void onPubRecommendShare(CamLive item);
  }

  private FragmentActivity activity;
  private int sourceType;
  private List<CamLive> lives;
  /**
   * Membership is tested with contains and remove, so it follows CamLive.equals.
   */
  private List<CamLive> checkedLives;
  private OnShareListener shareListener;
  /**
   * Recorded at construction.
   */
  private boolean storeEnabled;

  public PublicLiveAdapter(FragmentActivity activity, boolean storeEnabled) {
    this.activity = activity;
    this.lives = new ArrayList<CamLive>();
    this.checkedLives = new ArrayList<CamLive>();
    this.storeEnabled = storeEnabled;
  }

  public void setShareListener(OnShareListener l) {
    this.shareListener = l;
  }

  /**
   * Same sizing as the camera thumbnails: half the screen width with a 16:9 height, under a
   * LinearLayout parent.
   */
  private void resizeCover(View v) {
    View viewSize = v.findViewById(R.id.viewSize);

    // 计算view宽度
    DisplayMetrics displayMetrics = new DisplayMetrics();
    this.activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int viewWidth = displayMetrics.widthPixels / 2;

    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) viewSize.getLayoutParams();
    layoutParams.width = viewWidth;
    layoutParams.height = viewWidth * 9 / 16;
    viewSize.setLayoutParams(layoutParams);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View v = View.inflate(this.activity, R.layout.hot_item_fragment, null);
    resizeCover(v);
    return new PublicLiveHolder(v);
  }

  class PublicLiveHolder extends RecyclerView.ViewHolder {
    LinearLayout itemContainer;
    RelativeLayout liveView;
    ImageView thumbView;
    TextView stateView;
    TextView locationView;
    TextView personNumView;
    TextView nameView;
    ImageButton moreButton;
    RelativeLayout moreFunctionView;
    Button collectionButton;
    Button shareButton;

    public PublicLiveHolder(View v) {
      super(v);
      this.itemContainer = (LinearLayout) v.findViewById(R.id.itemView);
      this.liveView = (RelativeLayout) v.findViewById(R.id.live_view);
      this.thumbView = (ImageView) v.findViewById(R.id.imageView);
      this.stateView = (TextView) v.findViewById(R.id.cam_state);
      this.locationView = (TextView) v.findViewById(R.id.cam_location);
      this.personNumView = (TextView) v.findViewById(R.id.live_num);
      this.nameView = (TextView) v.findViewById(R.id.cam_name);
      this.moreButton = (ImageButton) v.findViewById(R.id.more_function_btn);
      this.moreFunctionView = (RelativeLayout) v.findViewById(R.id.more_function_view);
      this.collectionButton = (Button) v.findViewById(R.id.collection_btn);
      this.shareButton = (Button) v.findViewById(R.id.share_btn);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    PublicLiveHolder liveHolder = (PublicLiveHolder) holder;
    CamLive live = lives.get(position);
    // The panel is shown only for items toggled on with the more button.
    liveHolder.moreFunctionView.setVisibility(checkedLives.contains(live) ? View.VISIBLE : View.GONE);

    CamLocation location = live.getCamLocation();
    // The location line is hidden when there is no location or its name is empty.
    if (location != null) {
      String name = location.getName();
      liveHolder.locationView.setText(name);
      liveHolder.locationView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
    } else {
      liveHolder.locationView.setVisibility(View.GONE);
    }
    // Appending "" passes text; setText(int) would treat the number as a resource id.
    liveHolder.personNumView.setText(live.getPersonNum() + "");
    liveHolder.nameView.setText(live.getDescription());
    liveHolder.stateView.setText(live.isOffline() ? R.string.off_line : live.isPowerOn()
        ? R.string.public_living : R.string.close);

    // 按钮字段
    liveHolder.collectionButton.setText(live.getStoreStatus() == 1 ? activity
        .getString(R.string.public_unstore) : activity.getString(R.string.public_collection));
    if (!live.isOffline() && live.isPowerOff()) {
      ImageLoader2.create(this.activity).loadDefault(liveHolder.thumbView, R.drawable.fenvavel_turn_off_);
    } else if (live.isPanorama()) {
      VideoPlayerUtils.loadPanoramaThumbnail(this.activity, live, liveHolder.thumbView);
    } else {
      ImageLoader2.create(this.activity).display(liveHolder.thumbView, R.drawable.fenvavel_thumb_default,
          live.getThumbnail(), live.hashCode());
    }

    // Listeners and CamLive tags are set again on every bind because holders are recycled.
    liveHolder.liveView.setOnClickListener(this);
    liveHolder.moreButton.setOnClickListener(this);
    liveHolder.collectionButton.setOnClickListener(this);
    liveHolder.shareButton.setOnClickListener(this);

    liveHolder.moreButton.setTag(live);
    liveHolder.collectionButton.setTag(live);
    liveHolder.shareButton.setTag(live);
    liveHolder.liveView.setTag(live);
  }

  @Override
  public int getItemCount() {
    return this.lives.size();
  }

  public void setLives(List<CamLive> lives, int sourceType) {
    this.sourceType = sourceType;
    // The items are copied into the adapter's own list; a null list leaves the contents as they
    // were but still updates sourceType.
    if (lives != null) {
      this.lives.clear();
      this.lives.addAll(lives);
      notifyDataSetChanged();
    }
  }

  public void appendLives(List<CamLive> lives, int sourceType) {
    this.sourceType = sourceType;
    if (lives != null) {
      // Keeps the first occurrence of each device id. Example: [A,B] plus [B,C] gives [A,B,B,C];
      // at index 1 the inner loop finds B at 2 and removes it, leaving [A,B,C]. The inner loop
      // runs downward, so a removal does not skip an element.
      this.lives.addAll(lives);

      // 去除重复设备
      for (int index = 0; index < this.lives.size() - 1; index++) {
        for (int i = this.lives.size() - 1; i > index; i--) {
          CamLive live0 = this.lives.get(i);
          CamLive live1 = this.lives.get(index);

          if (live0.getDeviceId().equals(live1.getDeviceId())) {
            this.lives.remove(i);
          }
        }
      }
      notifyDataSetChanged();
    }
  }

  @Override
  public void onClick(View v) {
    CamLive item = (CamLive) v.getTag();

    switch (v.getId()) {
      case R.id.live_view:
        BaseFragment.addToBackStack(activity,
            PublicLiveFragment.actionInstance(sourceType, item, true));
        break;

      case R.id.collection_btn:

        // 判断手机网络
        if (!ErmuApplication.isNetworkAvailable()) {
          ErmuApplication.showToast(R.string.network_low);
          return;
        }

        // 判断登陆状态
        if (!BusinessManager.getAccountAuthStrategy().isLogin()) {
          if (LanguageUtil.isInternational()) {
            // 国际化,跳转登录页面
            WelcomeLoginIntlActivity.actionMailLogin(this.activity, true);
          } else {
            // 跳转登录页面
            MobileLoginActivity.launch(this.activity, new Intent());
          }
          return;
        }

        // 处理是否已收藏
        uncheck(item);

        // Stays empty when there is no account, which sends a connect-type-1 camera to the binding
        // page below.
        String baiduUid = "";
        boolean isStore = (item.getStoreStatus() == 1 && BusinessManager
            .getAccountAuthStrategy().isLogin());
        Account account = AccountWrapper.queryAccount();
        if (account != null) {
          baiduUid = account.getBaiduUid();
        }
        String shareId = item.getShareId();
        String uk = item.getUk();

        // Registers for both results on each click, so the callbacks below can confirm or undo the
        // change.
        BusinessManager.getPubCamStrategy().registerListener(OnStoreSuccessListener.class, this);
        BusinessManager.getPubCamStrategy().registerListener(OnUnStoreSuccessListener.class, this);

        // 检查baiduUid是否绑定
        if (TextUtils.isEmpty(baiduUid) && item != null && item.getConnectType() == 1) {
          WebActivity.actionStart(activity, "bindbaidu", true);
        } else if (isStore) {
          item.setStoreStatus(0);
          BusinessManager.getCamCommentStrategy().unStore(shareId, uk, item.getDeviceId());
          StatEvents.trackEventByName(activity, StatEvents.publicFavorCancel);
        } else {
          item.setStoreStatus(1);
          BusinessManager.getCamCommentStrategy().store(shareId, uk, item.getDeviceId());
          StatEvents.trackEventByName(activity, StatEvents.publicFavor);
        }
        break;

      case R.id.share_btn:
        uncheck(item);
        if (shareListener != null) {
          shareListener.onPubRecommendShare(item);
        }
        break;

      case R.id.more_function_btn:
        toggleChecked(item);
        break;
    }
  }


  /**
   * 点击更多按钮，切换显示与隐藏
   */
  private void toggleChecked(CamLive item) {
    // Tapping more opens or closes this item's panel.
    if (checkedLives.contains(item)) {
      checkedLives.remove(item);
    } else {
      checkedLives.add(item);
    }
    notifyDataSetChanged();
  }

  /**
   * 取消更多按钮显示
   */
  private void uncheck(CamLive item) {
    // Notifies even when the item was not open.
    if (checkedLives.contains(item)) {
      checkedLives.remove(item);
    }
    notifyDataSetChanged();
  }

  @Override
  public void onStoreSuccess(Business business, String deviceId) {
    // A successful result shows a toast and refreshes the button text. Otherwise the camera goes back
    // to not stored.
    if (business.isSuccess()) {
      ErmuApplication.showToast(R.string.public_store);
      notifyDataSetChanged();
    } else {
      revertStoreStatus(deviceId, 0);
    }
  }

  /**
   * Sets the status on every item with this device id: 0 after a failed store, 1 after a failed
   * unstore.
   */
  private void revertStoreStatus(String deviceId, int status) {
    for (CamLive live : lives) {
      if (TextUtils.equals(live.getDeviceId(), deviceId)) {
        live.setStoreStatus(status);
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public void onUnStoreSuccess(Business business, String deviceId) {
    // Mirrors onStoreSuccess: a toast on success, and on failure the item goes back to stored.
    if (business.isSuccess()) {
      ErmuApplication.showToast(R.string.public_unstore);
      notifyDataSetChanged();
    } else {
      revertStoreStatus(deviceId, 1);
    }
  }
}
