/*
 * Shows the user's cameras as cards in a RecyclerView, using one holder type for data type 0 and
 * another for every other type, with mineMode choosing between two-column and compact layouts.
 * Firmware-upgrade state is held in two static maps keyed by device id, so it is shared by every
 * adapter instance: updateUpgradeStatus fills them, onBindViewHolder reads them to show the
 * upgrade view, and onHide from DevUpgradeLoading clears them. A snapshot tap marks the device in
 * pendingSnapshots and requests a snapshot; updateThumbnail or removePendingSnapshot clears the
 * mark. Each method that changes the list or this state ends with notifyDataSetChanged.
 */
package com.fenvavel.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.viewmodel.CamUpdateStatus;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.SettingFragment;
import com.fenvavel.ui.fragment.record.MainRecordFragment;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.VideoPlayerUtils;
import com.fenvavel.ui.view.loading.DevUpgradeLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CamLiveAdapter extends RecyclerView.Adapter implements View.OnClickListener,
    DevUpgradeLoading.HideListener {

  /**
   * Callbacks to the host; onItemDropAuth receives the drop view, whose tag holds the CamLive that
   * AuthorizedHolder.bind set.
   */
  public interface OnItemActionListener {

    void onItemClick(View v, int position);

    void onItemDropAuth(View v);
  }

  /** 记录升级状态更新消息 */
  private static Map<String, CamUpdateStatus> upgradeStatuses = new HashMap<String, CamUpdateStatus>();

  /** 记录升级Timer */
  private static Map<String, DevUpgradeLoading.UpgradeTimer> upgradeTimers =
      new HashMap<String, DevUpgradeLoading.UpgradeTimer>();
  private FragmentActivity activity;
  /**
   * Passed unchanged to getSnapshot on every snapshot request.
   */
  private int snapshotType;
  /**
   * True selects the two-column layouts per data type; false gives both types the same compact
   * layout, with a thumbnail resized to the screen.
   */
  private boolean mineMode = true;
  private List<CamLive> lives;
  /**
   * The device ids in this set decide whether bound cards show the snapshot-in-progress indicator.
   */
  private Set<String> pendingSnapshots; // 快照推送任务
  private Set<String> skippedUpdates; // 存储当前已经跳过升级的设备



  private OnItemActionListener itemActionListener;

  public CamLiveAdapter(FragmentActivity activity, int snapshotType) {

    this.activity = activity;
    this.snapshotType = snapshotType;
    this.lives = new ArrayList<CamLive>();
    this.pendingSnapshots = new HashSet<String>();
    this.skippedUpdates = new HashSet<String>();

    // Stable ids come from getItemId, which uses CamLive.hashCode.
    setHasStableIds(true);
  }

  /**
   * 设定缩略图大小
   */
  private void resizeThumbnail(View v) {
    // The thumbnail must sit in a RelativeLayout, because its layout params are cast to that type.
    View frm = v.findViewById(R.id.item_minecommon_thumb);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    this.activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // Half the screen width, with height at 16:9 and integer division; on a 1080 px wide screen
    // this gives 540 × 303 (540*9 = 4860, /16 = 303).
    int viewWidth = displayMetrics.widthPixels / 2;
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frm.getLayoutParams();
    layoutParams.width = viewWidth;
    layoutParams.height = viewWidth * 9 / 16;
    frm.setLayoutParams(layoutParams);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // In mine mode type 0 uses the mine layout and any other type uses the authorize layout;
    // outside mine mode both types use the compact layout but still get different holders below.
    int layoutId = 0;
    if (mineMode) {
      layoutId = viewType == 0 ? R.layout.item_minecommon_mine_two
          : R.layout.item_minecommon_authorize_two;
    } else {
      layoutId = R.layout.item_minecommon_mine_little;
    }

    // View type 0 gets a MineHolder and any other value gets an AuthorizedHolder, which matches
    // the two instanceof branches in onBindViewHolder.
    if (viewType == 0) {
      View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
      if (!mineMode) resizeThumbnail(v);
      return new MineHolder(v);
    } else {
      View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
      if (!mineMode) resizeThumbnail(v);
      return new AuthorizedHolder(v);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    CamLive live = getItem(position);

    if (holder instanceof MineHolder) {
      MineHolder mineHolder = (MineHolder) holder;
      String deviceId = live.getDeviceId();
      // The LAN logo shows only for connect type 2.
      mineHolder.lanLogoView.setVisibility(live.getConnectType() == 2 ? View.VISIBLE : View.GONE);

      mineHolder.nameView.setText(live.getDescription());

      // Offline takes precedence over power state, so an offline camera shows the off-line text
      // whatever isPowerOn returns; the colour and background below follow the same order.
      mineHolder.statusView.setText(live.isOffline() ? R.string.off_line : live.isPowerOn() ? R.string.on
          : R.string.close);
      int state = live.isOffline() ? R.color.public_comment_nickname
          : live.isPowerOn() ? R.color.mycam_talk : R.color.color_fc876f;
      mineHolder.statusView.setTextColor(this.activity.getResources().getColor(state));

      int background =
          live.isOffline() ? R.drawable.cam_live_offline_bg : live.isPowerOn()
              ? R.drawable.cam_live_on_bg : R.drawable.cam_live_off_bg;
      mineHolder.statusView.setBackgroundResource(background);

      // An active upgrade replaces the snapshot indicator. The timer passed can be null, because
      // updateUpgradeStatus records a status even when it does not start a timer, for example when
      // the first message has status 5.
      if (upgradeStatuses.containsKey(deviceId)) {
        mineHolder.upgradeView.toogleUpgrade(upgradeStatuses.get(deviceId), upgradeTimers.get(deviceId));
      } else {
        mineHolder.upgradeView.toogleSnapShot(pendingSnapshots.contains(deviceId));
      }
      mineHolder.bind(live, position);

      // 设置关机状态
      if (!live.isOffline() && live.isPowerOff()) {
        ImageLoader2.create(this.activity).loadDefault(mineHolder.thumbView, R.drawable.fenvavel_turn_off_);
      } else if (live.isPanorama()) {
        VideoPlayerUtils.loadPanoramaThumbnail(this.activity, live, mineHolder.thumbView);
      } else {
        ImageLoader2.create(this.activity).display(mineHolder.thumbView, R.drawable.fenvavel_thumb_default,
            live.getThumbnail(), live.hashCode());
      }

    } else if (holder instanceof AuthorizedHolder) {
      // Authorized cards never show upgrade state, only the snapshot indicator, and their status
      // view is enabled only while the camera is on.
      AuthorizedHolder authHolder = (AuthorizedHolder) holder;
      authHolder.lanLogoView.setVisibility(live.getConnectType() == 2 ? View.VISIBLE : View.GONE);

      authHolder.nameView.setText(live.getDescription());

      authHolder.statusView.setText(live.isOffline() ? R.string.off_line : live.isPowerOn() ? R.string.on
          : R.string.close);
      int state = live.isOffline() ? R.color.public_comment_nickname
          : live.isPowerOn() ? R.color.mycam_talk : R.color.color_fc876f;
      authHolder.statusView.setTextColor(this.activity.getResources().getColor(state));
      authHolder.statusView.setEnabled(live.isPowerOn());

      authHolder.upgradeView.toogleSnapShot(pendingSnapshots.contains(live.getDeviceId()));
      authHolder.bind(live, position);

      int background =
          live.isOffline() ? R.drawable.cam_live_offline_bg : live.isPowerOn()
              ? R.drawable.cam_live_on_bg : R.drawable.cam_live_off_bg;
      authHolder.statusView.setBackgroundResource(background);

      // 设置关机状态
      if (!live.isOffline() && live.isPowerOff()) {
        ImageLoader2.create(this.activity).loadDefault(authHolder.thumbView, R.drawable.fenvavel_turn_off_);
      } else if (live.isPanorama()) {
        VideoPlayerUtils.loadPanoramaThumbnail(this.activity, live, authHolder.thumbView);
      } else {
        ImageLoader2.create(this.activity).display(authHolder.thumbView, R.drawable.fenvavel_thumb_default,
            live.getThumbnail(), live.hashCode());
      }
    }

  }

  /**
   * 视图附加到窗口时重新绑定数据
   */
  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    // Only own-camera holders rebind on attach, so their click routing reflects the current
    // upgrade and skip state; a holder already removed from the adapter reports NO_POSITION and is
    // left alone.
    if (holder instanceof MineHolder) {
      MineHolder mineHolder = (MineHolder) holder;
      int position = mineHolder.getAdapterPosition();
      if (position == RecyclerView.NO_POSITION) return;
      CamLive live = getItem(position);
      mineHolder.bind(live, position);
    }
  }

  @Override
  public long getItemId(int position) {
    CamLive live = getItem(position);
    // The id is CamLive.hashCode, which is what setHasStableIds relies on.
    return live.hashCode();
  }

  @Override
  public int getItemCount() {
    return this.lives.size();
  }

  @Override
  public int getItemViewType(int position) {
    CamLive live = getItem(position);
    // The CamLive data type is used directly as the view type; 0 means an own camera.
    return live.getDataType();
  }

  public CamLive getItem(int position) {
    return this.lives.get(position);
  }

  /**
   * Linear scan that returns the first item whose device id matches, or null when none does.
   */
  public CamLive findByDeviceId(String deviceId) {
    CamLive live = null;

    for (int index = 0; index < lives.size(); index++) {
      live = lives.get(index);

      if (live.getDeviceId().equals(deviceId)) return live;
    }

    return null;
  }

  public void setOnItemActionListener(OnItemActionListener listener) {
    this.itemActionListener = listener;
  }

  /**
   * 设置数据
   */
  public void setLives(List<CamLive> lives) {
    // Keeps the caller's list by reference; null becomes an empty list, so getItemCount never
    // fails.
    this.lives = (lives == null) ? new ArrayList<CamLive>() : lives;

    notifyDataSetChanged();
  }

  /**
   * 更新快照
   */
  public void updateThumbnail(String deviceId, String url) {
    // An empty id or URL returns early and leaves the pending snapshot mark in place.
    if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(url)) return;

    // Every entry with this device id is updated, not just the first.
    for (int index = 0; index < lives.size(); index++) {
      CamLive live = lives.get(index);
      if (live.getDeviceId().equals(deviceId)) {
        live.setThumbnail(url);
      }
    }

    // Clearing the mark hides the in-progress indicator on the next bind.
    pendingSnapshots.remove(deviceId);

    notifyDataSetChanged();
  }

  /**
   * 提交快照推送任务
   */
  private void addPendingSnapshot(String deviceId) {
    // Only the snapshot branch of onClick calls this, just before it sends the request.
    pendingSnapshots.add(deviceId);
    notifyDataSetChanged();
  }

  /**
   * 取消快照推送任务
   */
  public void removePendingSnapshot(String deviceId) {
    // Lets callers clear the in-progress indicator without supplying a new thumbnail.
    pendingSnapshots.remove(deviceId);
    notifyDataSetChanged();
  }

  /**
   * 更新升级状态
   */
  public void updateUpgradeStatus(CamUpdateStatus msg) {
    String deviceid = msg.getDeviceid();
    int status = msg.getStatus();

    // 升级Timer不存在时才启动新的Timer
    if (!upgradeTimers.containsKey(deviceid) && status >= 0 && status != 5) {
      // 设备升级超时时间
      DevUpgradeLoading.UpgradeTimer upgradeTimer = DevUpgradeLoading.startUpgradeProgressTimer(
          600L,
          100);

      upgradeTimers.put(deviceid, upgradeTimer);
    }

    // 记录升级状态
    upgradeStatuses.put(deviceid, msg);

    notifyDataSetChanged();
  }

  /**
   * 切换模式
   */
  public void setMineMode(boolean mineMode) {
    // The mode is read in onCreateViewHolder, so it affects holders created from now on.
    this.mineMode = mineMode;

    notifyDataSetChanged();
  }

  /**
   * 添加设备到跳过升级列表
   */
  public void addSkippedUpdate(String deviceId) {
    // A skipped device stops counting as needing an upgrade unless the upgrade is forced; see
    // needsUpgradeAt.
    this.skippedUpdates.add(deviceId);

    notifyDataSetChanged();
  }

  /**
   * 当前位置是否正在升级
   */
  public boolean isUpgradingAt(int position) {
    CamLive live = getItem(position);
    String deviceId = live.getDeviceId();
    return isUpgrading(deviceId);
  }

  private boolean isUpgrading(String deviceId) {
    return upgradeStatuses.containsKey(deviceId);
  }

  /**
   * 当前位置是否需要升级
   * <p>
   * 需要去除已经选择跳过升级的设备
   * <p>
   * 升级条件：设备开机、设备在线、非强制更新+不跳过升级 或 强制更新
   */
  public boolean needsUpgradeAt(int position) {
    // Examples: an online, powered-on camera with forceUpgrade 1 returns true even if skipped;
    // with only needupdate 1 it returns false once the device is in skippedUpdates.
    CamLive live = getItem(position);

    // 离线不需要升级
    if (live.isOffline()) return false;

    // 关机不需要升级
    if (!live.isPowerOn()) return false;

    // 强制升级或非强制升级
    return (live.getForceUpgrade() == 1) // 强制升级
        // 非强制但升级没有被拒绝
        || ((live.getNeedupdate() == 1) && !skippedUpdates.contains(live.getDeviceId()));
  }


  @Override
  public void onClick(View v) {

    // Every view routed here carries a CamLive tag set in a holder's bind, and the device id is
    // read before the switch, so the tag must be set.
    CamLive item = (CamLive) v.getTag();
    String deviceId = item.getDeviceId();
    switch (v.getId()) {
      case R.id.item_minecommon_snapshot:
        // 正在升级去除快照按钮事件
        if (isUpgrading(deviceId)) {
          ErmuApplication.showToast(R.string.dev_firmware_updating);
          return;
        }

        // 判断是否有推送任务
        if (pendingSnapshots.contains(deviceId)) {
          return;
        }

        // 判断手机网络
        if (!ErmuApplication.isNetworkAvailable()) {
          ErmuApplication.showToast(R.string.network_low);
          return;
        }

        // 关机
        if (item.isPowerOff()) {
          ErmuApplication.showToast(R.string.setting_cam_shutdown);
          return;
        }

        // 离线
        if (item.isOffline()) {
          ErmuApplication.showToast(R.string.setting_cam_offline);
          return;
        }

        // 添加快照任务并请求快照
        addPendingSnapshot(item.getDeviceId());
        BusinessManager.getMineCamStrategy().getSnapshot(item.getDeviceId(), snapshotType);
        break;
      case R.id.item_minecommon_drop:
        // The drop view only exists in authorized cards; the host gets the view and can read the
        // CamLive from its tag.
        if (itemActionListener != null) {
          itemActionListener.onItemDropAuth(v);
        }
        break;
      case R.id.item_minecommon_setting:
        // 正在升级去除设置按钮事件
        if (isUpgrading(deviceId)) {
          ErmuApplication.showToast(R.string.dev_firmware_updating);
          return;
        }
        // 跳转到设置页面
        BaseFragment.addToBackStack(activity, SettingFragment.actionInstance(item.getDeviceId()));
        break;
      case R.id.item_minecommon_rec:
        // 正在升级去除录制按钮事件
        if (isUpgrading(deviceId)) {
          ErmuApplication.showToast(R.string.dev_firmware_updating);
          return;
        }
        // 跳转到时间轴页面
        BaseFragment.addToBackStack(activity, MainRecordFragment.actionInstance(item.getDeviceId()));
        break;
    }
  }

  @Override
  public void onHide(DevUpgradeLoading v) {

    // The tag was set in MineHolder.bind, which is the only place that registers this adapter as
    // hide listener.
    CamLive live = (CamLive) v.getTag();
    String key = live.getDeviceId();
    // 去除升级状态与Timer
    upgradeStatuses.remove(key);
    // With both entries removed, the card goes back to the snapshot indicator on the next bind.
    upgradeTimers.remove(key);

    notifyDataSetChanged();
  }

  /**
   * Listeners are attached once in the constructor because they do not depend on the item; the
   * drop view may be missing from a layout, hence the null checks.
   */
  private class AuthorizedHolder extends RecyclerView.ViewHolder {
    ImageView thumbView;
    ImageView lanLogoView;
    TextView nameView;
    TextView statusView;
    View snapshotView;
    TextView dropView;
    DevUpgradeLoading upgradeView;
    RelativeLayout liveView;

    AuthorizedHolder(View v) {
      super(v);
      liveView = (RelativeLayout) v.findViewById(R.id.live_view);
      nameView = (TextView) v.findViewById(R.id.item_minecommon_name);
      thumbView = (ImageView) v.findViewById(R.id.item_minecommon_thumb);
      lanLogoView = (ImageView) v.findViewById(R.id.item_minecommon_logolyy);
      statusView = (TextView) v.findViewById(R.id.item_minecommon_status);
      snapshotView = (View) v.findViewById(R.id.item_minecommon_snapshot);
      upgradeView = (DevUpgradeLoading) v.findViewById(R.id.item_minecommon_upgradeview);
      dropView = (TextView) v.findViewById(R.id.item_minecommon_drop);

      snapshotView.setOnClickListener(CamLiveAdapter.this);
      if (null != dropView) dropView.setOnClickListener(CamLiveAdapter.this);
    }

    /**
     * 绑定用户数据
     */
    void bind(final CamLive item, final int position) {
      // Tags are set again on every bind because recycled holders move between items.
      if (null != dropView) dropView.setTag(item);
      snapshotView.setTag(item);
      itemView.setTag(position);
      liveView.setTag(position);
      // 点击直播
      liveView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (itemActionListener != null) {
            // The position comes from the tag written in bind.
            itemActionListener.onItemClick(v, (Integer) v.getTag());
          }
        }
      });
    } // end bind

  }// end authorized holder

  /**
   * Unlike AuthorizedHolder, listeners are set in bind, because they change with needsUpgradeAt.
   */
  private class MineHolder extends RecyclerView.ViewHolder {

    RelativeLayout liveView;
    ImageView thumbView;
    ImageView lanLogoView;
    TextView nameView;
    TextView statusView;
    View snapshotView;
    View settingView;
    TextView rec;
    DevUpgradeLoading upgradeView;

    MineHolder(View v) {
      super(v);
      liveView = (RelativeLayout) v.findViewById(R.id.live_view);
      nameView = (TextView) v.findViewById(R.id.item_minecommon_name);
      settingView = (View) v.findViewById(R.id.item_minecommon_setting);
      thumbView = (ImageView) v.findViewById(R.id.item_minecommon_thumb);
      lanLogoView = (ImageView) v.findViewById(R.id.item_minecommon_logolyy);
      statusView = (TextView) v.findViewById(R.id.item_minecommon_status);
      snapshotView = (View) v.findViewById(R.id.item_minecommon_snapshot);
      upgradeView = (DevUpgradeLoading) v.findViewById(R.id.item_minecommon_upgradeview);
      rec = (TextView) v.findViewById(R.id.item_minecommon_rec);
    }

    /**
     * 绑定用户数据
     *
     * @see #onViewAttachedToWindow(android.support.v7.widget.RecyclerView.ViewHolder)
     */
    void bind(final CamLive item, final int position) {
      settingView.setTag(item);
      rec.setTag(item);
      snapshotView.setTag(item);
      upgradeView.setTag(item);
      itemView.setTag(position);

      // Lets the upgrade view report its hide, so onHide can clear this device's upgrade entries.
      this.upgradeView.setOnHideListener(CamLiveAdapter.this);

      liveView.setTag(position);
      // 点击直播
      liveView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (itemActionListener != null) {
            itemActionListener.onItemClick(v, (Integer) v.getTag());
          }
        }
      });

      // 检测是否需要升级，不需要升级的设备帧布局的事件不被拦截（可直播）
      if (needsUpgradeAt(position)) {
        // 需要升级,给整个列表设置点击事件
        settingView.setOnClickListener(createItemClickListener(itemView, position));
        // While an upgrade is needed, all three buttons act as a tap on the whole card, so the
        // host gets the click instead of the settings, snapshot or recording actions.
        snapshotView.setOnClickListener(createItemClickListener(itemView, position));
        rec.setOnClickListener(createItemClickListener(itemView, position));
      } else {
        // 不需要升级，给设置、快照、时间轴设置点击事件
        settingView.setOnClickListener(CamLiveAdapter.this);
        snapshotView.setOnClickListener(CamLiveAdapter.this);
        rec.setOnClickListener(CamLiveAdapter.this);
      }

    } // end void bind

  }

  /**
   * A new listener is made for each call; it captures the item view and the position from bind
   * time rather than reading a tag.
   */
  private View.OnClickListener createItemClickListener(final View itemView, final int position) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemActionListener != null) {
          itemActionListener.onItemClick(itemView, position);
        }
      }
    };
  }


}
