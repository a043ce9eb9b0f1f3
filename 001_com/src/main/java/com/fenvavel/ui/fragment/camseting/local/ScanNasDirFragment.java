/*
 * Lets the user pick a folder on a network share for a device by scanning the share's folders and
 * listing them. actionInstance packs the device id, address, credentials and current folder into
 * arguments, which initView reads back before it registers this fragment for SMB folder results
 * and sends the first scan request. The result callback fills the list from newline-separated
 * text, or shows the empty and check-credentials hints on failure. Tapping an entry hands it, with
 * the isDirSmb flag, to the NasDirListener and pops the fragment; the result listener is
 * unregistered in onDestroyView.
 */
package com.fenvavel.ui.fragment.camseting.local;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.cms.fenvavel.net.NetUtils;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnGetSmbFolderListener;
import com.fenvavel.client.util.Logger;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.SettingButtonLoadView;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ScanNasDirFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnGetSmbFolderListener {

  @ViewInject(R.id.nas_load)
  SettingButtonLoadView mNasLoad;

  @ViewInject(R.id.nas_dir_view)
  LinearLayout mNasDirView;

  @ViewInject(R.id.nas_listView)
  ListView mNasListView;

  @ViewInject(R.id.no_nas_dir)
  TextView mNoDirView;

  @ViewInject(R.id.check_user_pass)
  TextView mCheckUserPass;

  /**
   * Argument keys written by actionInstance and read by initView; both must use the same key or
   * the field reads back null.
   */
  private static final String INTENT_DEVICEID = "deviceId";
  private static final String INTENT_IP = "ip";
  private static final String INTENT_NAME = "name";
  private static final String INTENT_PWD = "pwd";
  private static final String INTENT_DIR = "dir";

  /**
   * Collects the parsed folder names; it is cleared on each successful result, and setDirs hands
   * this same list to the adapter.
   */
  private List<String> listDirs = new ArrayList<>();
  private String deviceId;
  private String ip, userName, userPwd, uid, nasDir;
  /**
   * Success flag of the last result that produced folder entries, reported together with the
   * chosen folder.
   */
  private boolean isDirSmb;
  private DirListAdapter adapter;

  public static Fragment actionInstance(String deviceId, String ip, String userName, String userPwd, String nasDir) {
    ScanNasDirFragment fragment = new ScanNasDirFragment();
    Bundle bundle = new Bundle();
    bundle.putString(INTENT_DEVICEID, deviceId);
    bundle.putString(INTENT_IP, ip);
    bundle.putString(INTENT_NAME, userName);
    bundle.putString(INTENT_PWD, userPwd);
    bundle.putString(INTENT_DIR, nasDir);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void onCreateActionBar(BaseFragment mFragment) {
    setCommonActionBar(R.string.setting_nas_dir_txt);
  }

  /**
   * When no listener is set, tapping an entry neither reports it nor closes the fragment.
   */
  private NasDirListener setNasDirListener;

  public interface NasDirListener {
    void setNasDir(String nasDir, boolean isDirSmb);
  }

  public void setNasDirListener(NasDirListener listener) {
    this.setNasDirListener = listener;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_nas_dir, container, false);
    ViewHelper.inject(this, view);
    initView();
    return view;
  }

  private void initView() {
    Bundle bundle = getArguments();

    deviceId = bundle.getString(INTENT_DEVICEID);
    ip = bundle.getString(INTENT_IP);
    userName = bundle.getString(INTENT_NAME);
    userPwd = bundle.getString(INTENT_PWD);
    nasDir = bundle.getString(INTENT_DIR);

    mNasLoad.startAnimation();

    adapter = new DirListAdapter(new ArrayList<String>());
    mNasListView.setAdapter(adapter);
    mNasListView.setOnItemClickListener(this);

    // Registration happens before getDirList sends the request, so the callback is in place for
    // the reply.
    BusinessManager.getMineRecordStrategy().registerListener(OnGetSmbFolderListener.class, this);
    uid = BusinessManager.getAccountAuthStrategy().getBaiduUid();
    getDirList();
  }

  /**
   * Rescan puts the screen back into its loading state (list and both hints hidden, spinner shown)
   * before requesting again.
   */
  @OnClick(R.id.scan_dir)
  private void onClick(View view) {
    switch (view.getId()) {
      case R.id.scan_dir:
        mNasLoad.startAnimation();
        mNasListView.setVisibility(View.GONE);
        mNasDirView.setVisibility(View.VISIBLE);
        mNoDirView.setVisibility(View.GONE);
        mCheckUserPass.setVisibility(View.GONE);
        mNasLoad.setVisibility(View.VISIBLE);
        getDirList();
        break;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    BusinessManager.getMineRecordStrategy().unRegisterListener(OnGetSmbFolderListener.class, this);
  }

  @Override
  public void OnGetSmbFolderListener(GenericResult cardInfo) {
    ErrorCode errorCode = cardInfo.getErrorCode();
    Logger.log("cardInfo:" + "result" + cardInfo);
    // Clearing first makes a rescan replace the earlier entries rather than append to them.
    if (errorCode == ErrorCode.SUCCESS) {
      if (listDirs != null) {
        listDirs.clear();
      }
      notifyDataChange(cardInfo);
    } else {
      // On failure both hints are shown and the list's visibility is left as it was.
      mNoDirView.setVisibility(View.VISIBLE);
      mCheckUserPass.setVisibility(View.VISIBLE);
      StatEvents.trackEventByName(getActivity(), StatEvents.nasSetNoDirectory);
    }
    // The spinner is stopped on both branches, so each result ends the loading state.
    mNasLoad.stopAnimation();
    mNasLoad.setVisibility(View.GONE);
  }

  private void getDirList() {
    // The address must consist of four numeric parts
    String[] strings = NetUtils.split(ip, ".");
    boolean isIp = true;
    if (strings == null || strings.length != 4) {
      isIp = false;
    } else {
      for (int i = 0; i < 4; i++) {
        boolean b = NetUtils.isNumeric(strings[i]);
        if (!b) {
          isIp = false;
          break;
        }
      }
    }
    if (!isIp) {
      ErmuApplication.showToast(R.string.dev_rec_nas_ip_err);
      mNasLoad.stopAnimation();
      mNasLoad.setVisibility(View.GONE);
    } else {
      // Without a password the share is accessed as guest
      if (TextUtils.isEmpty(userPwd)) {
        // The field itself is overwritten, so later rescans also use the guest name while the
        // password stays empty.
        userName = "guest";
      }
      BusinessManager.getMineRecordStrategy().getNasPath(getActivity(), deviceId, uid, ip, userName,
        userPwd);
      StatEvents.trackEventByName(getActivity(), StatEvents.nasSetScan);
    }
  }

  private void notifyDataChange(GenericResult result) {
    // An empty text is treated like a failure: the hints are shown and no rows are added.
    if (TextUtils.isEmpty(result.getText())) {
      mNoDirView.setVisibility(View.VISIBLE);
      mCheckUserPass.setVisibility(View.VISIBLE);
    } else {
      mNasDirView.setVisibility(View.GONE);
      mCheckUserPass.setVisibility(View.GONE);
      mNasListView.setVisibility(View.VISIBLE);
      // Each line of the result text becomes one row; for example "video\nbackup" yields two
      // entries.
      String[] strs = NetUtils.split(result.getText(), "\n");
      if (strs != null) {
        isDirSmb = result.getSuccess();
        for (String s : strs) {
          listDirs.add(s);
        }
        // setDirs ignores an empty list, so only a split that yields entries replaces the shown
        // rows.
        adapter.setDirs(listDirs);
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The adapter's list and listDirs hold the same entries once setDirs has run, so the position
    // maps directly to the folder name.
    String string = (String) adapter.getItem(position);
    if (setNasDirListener != null) {
      setNasDirListener.setNasDir(string, isDirSmb);
      popBackStack();
    }
  }

  class DirListAdapter extends BaseAdapter {

    List<String> dirs;

    /**
     * An empty starting list is swapped for a fresh one; a non-empty list is kept as the same
     * reference.
     */
    DirListAdapter(List<String> list) {
      dirs = new ArrayList<>();
      if (list.size() > 0) {
        dirs = list;
      }
    }

    @Override
    public int getCount() {
      return dirs.size();
    }

    @Override
    public Object getItem(int position) {
      return dirs.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      DirViewHolder viewHolder;
      // Rows are recycled: a new row is inflated only when none is offered, and its child views
      // are cached in the tag.
      if (convertView == null) {
        viewHolder = new DirViewHolder();
        convertView = View.inflate(getActivity(), R.layout.nas_dir_item, null);
        viewHolder.nameView = (TextView) convertView.findViewById(R.id.nas_dir_name);
        viewHolder.selectView = (ImageView) convertView.findViewById(R.id.dir_select);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (DirViewHolder) convertView.getTag();
      }
      String item = (String) getItem(position);
      viewHolder.nameView.setText(item);
      // The check mark marks only the entry equal to nasDir, the folder passed in when the
      // fragment was created.
      viewHolder.selectView.setVisibility(item.equals(nasDir) ? View.VISIBLE : View.INVISIBLE);
      return convertView;
    }

    /**
     * Replaces the rows and refreshes the list only when the new list has entries.
     */
    private void setDirs(List<String> list) {
      if (list.size() > 0) {
        dirs = list;
        notifyDataSetChanged();
      }
    }
  }

  private static class DirViewHolder {
    TextView nameView;
    ImageView selectView;
  }
}
