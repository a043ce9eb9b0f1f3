/*
 * Edits a camera category: a name field plus a paged list of cameras, each with its own selectable
 * check mark. onCreateView registers two callbacks with the MineCamStrategy and requests the first
 * page. onCategoryMyCamList fills the adapter and restores the cameras already in the category.
 * The indexPage field is shared state: it decides whether an incoming page replaces or extends the
 * list, and it also decides whether scrolling to the end loads more. The finish action sends the
 * trimmed name and the selected device ids to editCategory, and onEditCategory either pops back
 * with the returned Category or shows an error toast. The back key and the back button both go
 * through handleBackEvent, which asks for confirmation when the name or the selection has changed.
 */
package com.fenvavel.ui.fragment.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnEditCategoryListener;
import com.fenvavel.client.listener.OnGetCategoryMyCamListListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.Category;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.util.VideoPlayerUtils;
import com.fenvavel.ui.view.dialog.CommitProgressDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import recycleview.stickyheaders.widget.StickyHeadersAdapter;
import recycleview.stickyheaders.widget.HeaderDecorationBuilder;
import recycleview.stickyheaders.widget.HeaderItemDecoration;

/**
 * 编辑分组fragment
 */

public class AddCategoryFragment extends BaseFragment implements OnEditCategoryListener, OnGetCategoryMyCamListListener {

    /**
     * Built in onCreateView; holds the camera rows and the set of selected device ids used by
     * finish and back handling.
     */
    private CamListAdapter recycleAdapter;

    @ViewInject(R.id.fragment_categoryname_edt)
    EditText   mNameEdt;

    @ViewInject(R.id.fragment_categoryname_clear)
    View       mEdtClear;

    @ViewInject(R.id.recyclerView)
    RecyclerView       mRecyclerView;

    @ViewInject(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    private int             categoryId;
    /**
     * Starts at 1 and changes only when a list callback succeeds, taking the page number that
     * callback reports.
     */
    private int             indexPage    = 1;
    private static final String KEY_CATEGORYNAME = "CATEGORYNAME";
    private static final String KEY_CATEGORYID   = "CATEGORYID";

    public static Fragment actionInstance(int categoryId, String categoryName) {
        AddCategoryFragment fragment = new AddCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CATEGORYID, categoryId);
        bundle.putString(KEY_CATEGORYNAME, categoryName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        // The finish button starts disabled; the name watcher, the checkbox clicks and the
        // first-page callback enable it later.
        setCustomActionBar(R.layout.actionbar_common_commit);
        setCommonTitle(R.string.action_bar_category);
        setCommonFinishDisabled();
    }

    @Override
    public void onActionBarCreated(View rootView) {
        super.onActionBarCreated(rootView);
        // The action bar root is injected as well, so its back and finish views are bound to
        // onClick.
        ViewHelper.inject(this, rootView);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_add_category, null);
        ViewHelper.inject(this, view);

        Bundle bundle = getArguments();
        String categoryName = bundle.getString(KEY_CATEGORYNAME);
        categoryId = bundle.getInt(KEY_CATEGORYID);
        mNameEdt.setText(categoryName);
        // The clear button is shown only while the field has text.
        mEdtClear.setVisibility(mNameEdt.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        mNameEdt.addTextChangedListener(_textWatcher);
        mNameEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On an Enter key-down, only the keyboard is hidden; returning false leaves the
                // key to the EditText's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    KeyboardUtils.hideKeyboard(getActivity(), mNameEdt);
                }
                return false;
            }
        });
        CamHeaderAdapter subAdapter = new CamHeaderAdapter();
        recycleAdapter = new CamListAdapter(subAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(recycleAdapter);

        // 控制SwipeRefreshLayout的color.
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#00acef"));
        // The refreshing flag doubles as the in-flight guard for paging: the scroll listener skips
        // requests while it is set, and the list callback clears it.
        mRefreshLayout.setRefreshing(true);
        // disale下拉刷新
        mRefreshLayout.setEnabled(false);

        // Every row is given header id 0, so one non-sticky header that shows the selection count
        // heads the list. Rows after the first get a divider of 20.
        RecyclerView.ItemDecoration decor = new HeaderDecorationBuilder().setAdapter(recycleAdapter).setSticky(false).setRecyclerView(mRecyclerView).setHeaderAdapter(subAdapter).setDividerProvider(new HeaderItemDecoration.DividerProvider() {

            @Override
            public int getDividerHeight(int position) {
                if (position == 0) return 0;
                else return 20;
            }

        }).build();
        mRecyclerView.addItemDecoration(decor);

        // 对mRecyclerView进行下拉分页请求
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Despite its name, lastPosition is the first visible index. The end is reached
                // when the first visible index plus the visible child count covers the item count;
                // for example, 20 items with the first visible at 14 and 6 children on screen
                // gives 20 <= 20, which triggers a load.
                int lastPosition = layoutManager.findFirstVisibleItemPosition();
                int childCount = layoutManager.getItemCount();
                int nextPosition = layoutManager.getChildCount();

                if (newState == RecyclerView.SCROLL_STATE_IDLE && childCount <= lastPosition + nextPosition) {
                    // Later pages are requested only after a successful callback has set indexPage
                    // above 1. The request reuses that stored value unchanged.
                    if (AddCategoryFragment.this.indexPage > 1 && !mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(true);
                        BusinessManager.getMineCamStrategy().syncCategoryMyCamList(categoryId, indexPage);
                    }
                }
            }
        });
        // Both listeners are registered before the first request goes out, so its response has a
        // receiver.
        BusinessManager.getMineCamStrategy().registerListener(OnEditCategoryListener.class, this);
        BusinessManager.getMineCamStrategy().registerListener(OnGetCategoryMyCamListListener.class, this);
        BusinessManager.getMineCamStrategy().syncCategoryMyCamList(categoryId, indexPage); // 请求第一页
        // This dialog is dismissed by the first onCategoryMyCamList call.
        CommitProgressDialog.get(this).setTip(R.string.dialog_obtaining).disableTouchOutsideCancel().showSubmitting();
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // handleBackEvent always returns true, so the back key is always consumed here.
            return handleBackEvent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusinessManager.getMineCamStrategy().unRegisterListener(OnEditCategoryListener.class, this);
        BusinessManager.getMineCamStrategy().unRegisterListener(OnGetCategoryMyCamListListener.class, this);
    }

    @OnClick(value = { R.id.actionbar_back, R.id.actionbar_finish, R.id.fragment_categoryname_clear })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back: {
                handleBackEvent();
            }
                break;
            case R.id.actionbar_finish: {
                // The name is trimmed before saving. getSelectedIds hands over a copy of the
                // selection. The submit dialog is closed in onEditCategory.
                String newCategoryName = mNameEdt.getText().toString().trim();
                BusinessManager.getMineCamStrategy()
                               .editCategory(categoryId, newCategoryName, recycleAdapter.getSelectedIds());
                CommitProgressDialog.get(this).showSubmitting();
                break;
            }
            case R.id.fragment_categoryname_clear:
                // Clearing the text fires the watcher, which disables finish and hides this
                // button.
                mNameEdt.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCategoryMyCamList(Business business, int indexPage, List<CamLive> camList, List<String> selectedIds) {
        // Both the spinner and the dialog are cleared on every callback, whether or not it
        // succeeded, so a failed page does not block the next scroll load.
        mRefreshLayout.setRefreshing(false);
        CommitProgressDialog.get(this).dismiss();
        // 第一页的名称以及勾选后回显标题名称和完成勾的变色
        if ((this.indexPage <= 1) && selectedIds.size() > 0) {
            recycleAdapter.restoreSelection(selectedIds);
            String newCategoryName = mNameEdt.getText().toString().trim();
            String oldCategoryName = getArguments().getString(KEY_CATEGORYNAME, "");
            if ((newCategoryName.length() > 0) && (!newCategoryName.equals(oldCategoryName))
                    && (recycleAdapter.getSelectedCount() > 0)) {
                setCommonFinishEnbled();
            }
        }
        // setCamList also reads the old indexPage. The first response replaces the list, and if it
        // reports page 2, later responses append to it.
        recycleAdapter.setCamList(camList);
        if (business.isSuccess()) {
            this.indexPage = indexPage;
        }
    }

    @Override
    public void onEditCategory(Business business, Category category) {
        CommitProgressDialog.get(this).dismiss(); // 结束添加的dialog
        // On success, the returned Category travels back in the "category" extra. Otherwise error
        // code 400415 selects the already-exists toast; failing that, a network check picks
        // between the low-network toast and a generic toast showing the code.
        if (business.isSuccess()) {
            Intent intent = new Intent();
            intent.putExtra("category", (Serializable) category);
            popBackStack(100, intent);
        } else {
            if (business.getErrorCode() == 400415) {
                ErmuApplication.showToast(R.string.category_already_exist);
            } else if (!ErmuApplication.isNetworkAvailable()) {
                ErmuApplication.showToast(R.string.network_low);
            } else {
                ErmuApplication.showToast(R.string.network_or_server_faied, business.getErrorCode());
            }
        }
    }

    /**
     * Returns to the previous screen at once when the trimmed name equals the original and the
     * selection is unchanged. For example, "Home" edited to "Home " counts as unchanged. In any
     * other case, an unsaved-changes prompt is shown and the pop happens only on confirm.
     */
    private boolean handleBackEvent() {
        String newCategoryName = mNameEdt.getText().toString().trim();
        String oldCategoryName = getArguments().getString(KEY_CATEGORYNAME, "");
        KeyboardUtils.hideKeyboard(getActivity(), mNameEdt);
        if (newCategoryName.equals(oldCategoryName) && (!recycleAdapter.hasSelectionChanged())) {
            popBackStack();
        } else {
            CommitProgressDialog.get(this).setConfirmListener(new CommitProgressDialog.CommitProgressListener() {
                @Override
                public boolean onAction(View v) {
                    popBackStack();
                    return false;
                }
            }).showUnsavedPrompt();
        }
        return true;
    }

    private TextWatcher _textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        // An empty field disables finish. A non-blank name with at least one selection enables it.
        // Whitespace-only text leaves the button as it was.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 标题栏完成按钮的状态
            if (s.length() < 1) {
                setCommonFinishDisabled();
            } else if (s.toString().trim().length() > 0 && recycleAdapter.getSelectedCount() > 0) {
                setCommonFinishEnbled();
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Uses the trimmed text, so a field holding only spaces hides the clear button.
            String newCategoryName = mNameEdt.getText().toString().trim();
            mEdtClear.setVisibility(newCategoryName.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /**
     * Keeps the loaded cameras, the current selection as a set of device ids, and initialIds, the
     * ids from the first page used to detect changes. Item ids come from CamLive.hashCode.
     */
    private class CamListAdapter extends RecyclerView.Adapter {

        private List<CamLive>      camList     = new ArrayList<CamLive>();
        private Set<String>        selectedIds = new HashSet<String>();
        private List<String>       initialIds;
        private CamHeaderAdapter subAdapter;

        CamListAdapter(CamHeaderAdapter subAdapter) {
            this.subAdapter = subAdapter;
            this.initialIds = new ArrayList<String>();
            this.setHasStableIds(true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CamItemViewHolder(LayoutInflater.from(parent.getContext())
                                                       .inflate(R.layout.item_addcategory_camitem, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final CamLive camItem = getItem(position);
            CamItemViewHolder camHolder = (CamItemViewHolder) holder;
            camHolder.nameView.setText(camItem.getDescription());
            // An offline camera shows the offline label whatever its power state. The status text
            // is enabled only when the camera is powered on.
            camHolder.statusView.setText(camItem.isOffline() ? R.string.off_line : (camItem.isPowerOn() ? R.string.on
                    : R.string.close));
            camHolder.statusView.setEnabled(camItem.isPowerOn());
            camHolder.introView.setText(camItem.getIntro());
            // The device id is stored on the view, and the click handler reads it back from there,
            // so a recycled holder acts on the item it was last bound to.
            camHolder.checkBox.setTag(camItem.getDeviceId());
            camHolder.checkBox.setSelected(selectedIds.contains(camItem.getDeviceId()));
            camHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The selected flag set at bind time decides whether the id is added or
                    // removed. notifyDataSetChanged then rebinds every row, so the check marks and
                    // the header count refresh.
                    boolean isSelected = view.isSelected();
                    String deviceid = (String) view.getTag();
                    if (!isSelected) {
                        selectedIds.add(deviceid);
                    } else {
                        selectedIds.remove(deviceid);
                    }
                    // Mirrors the watcher's rule: no selection disables finish, while a selection
                    // plus a non-blank name enables it.
                    if (getSelectedCount() < 1) {
                        setCommonFinishDisabled();
                    } else if (getSelectedCount() > 0 && mNameEdt.getText().toString().trim().length() > 0) {
                        setCommonFinishEnbled();
                    }
                    subAdapter.setHeaderCount(getSelectedCount());
                    notifyDataSetChanged();
                }
            });
            // 使用全景封面
            // 处理缩略图
            if (camItem.isPanorama()) {
                // Panorama cameras load their cover through VideoPlayerUtils; other cameras load
                // their thumbnail URL with a default placeholder.
                VideoPlayerUtils.loadPanoramaThumbnail(getActivity(), camItem, camHolder.thumbView);
            } else {
                ImageLoader2.create(getActivity()).display(camHolder.thumbView,
                                                           R.drawable.fenvavel_thumb_default,
                                                           camItem.getThumbnail(),
                                                           camItem.hashCode());
            }

        }

        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        @Override
        public int getItemCount() {
            return camList.size();
        }

        CamLive getItem(int position) {
            return camList.get(position);
        }

        List<String> getSelectedIds() {
            // Returns a new list, so the caller cannot change the selection set through it.
            return new ArrayList<String>(selectedIds);
        }

        int getSelectedCount() {
            return selectedIds.size();
        }

        /**
         * Replaces the list while indexPage is still 1 or lower, substituting an empty list for
         * null. Otherwise it appends, and a null page is ignored.
         */
        void setCamList(List<CamLive> camlist) {
            if (AddCategoryFragment.this.indexPage <= 1) {
                this.camList = camlist == null ? new ArrayList<CamLive>() : camlist;
            } else if (camlist != null) {
                this.camList.addAll(camlist);
            }
            notifyDataSetChanged();

        }

        /**
         * Adds the saved ids to the current selection without clearing it first, and keeps the
         * list as the baseline for hasSelectionChanged.
         */
        void restoreSelection(List<String> initialIds) {
            this.initialIds = initialIds;
            selectedIds.addAll(initialIds);
            subAdapter.setHeaderCount(getSelectedCount());
            notifyDataSetChanged();

        }

        boolean hasSelectionChanged() {
            // With initial [a, b], the selection {a, b} reports no change. {a} fails containsAll,
            // and {a, b, c} fails the size check, so both report a change.
            return !selectedIds.containsAll(initialIds) || selectedIds.size() != initialIds.size(); // 粗略判断
        }

        private class CamItemViewHolder extends RecyclerView.ViewHolder {
            TextView  nameView;
            TextView  introView;
            TextView  statusView;
            ImageView thumbView;
            ImageView checkBox;

            CamItemViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.item_addcate_camitem_name);
                introView = (TextView) itemView.findViewById(R.id.item_addcate_camitem_intro);
                thumbView = (ImageView) itemView.findViewById(R.id.item_addcate_camitem_thumb);
                statusView = (TextView) itemView.findViewById(R.id.item_addcate_camitem_status);
                checkBox = (ImageView) itemView.findViewById(R.id.item_addcate_camitem_checkbox);

            }
        }
    }

    /**
     * getHeaderId returns 0 for every position, so all rows share one header. Its text is rebuilt
     * from headerCount on each bind, and the adapter updates that count after every selection
     * change.
     */
    private class CamHeaderAdapter implements StickyHeadersAdapter {

        private int headerCount = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_addcategory_camitem_header, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {

            };
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            TextView headerText = (TextView) itemView.findViewById(R.id.fragment_category_choosenum);
            // Fills the count into the category_choosecam_num format string.
            String chooseText = String.format(getString(R.string.category_choosecam_num), headerCount);
            headerText.setText(chooseText);
        }

        @Override
        public long getHeaderId(int position) {
            return 0;
        }

        void setHeaderCount(int count) {
            headerCount = count;
        }
    }
}
