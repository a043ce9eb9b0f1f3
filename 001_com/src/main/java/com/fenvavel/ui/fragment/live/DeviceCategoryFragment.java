/*
 * Shows a caller's categories in a grid where the user can browse, edit and delete them, then
 * reports the result back to the main fragment that opened the grid. The arguments carry the list,
 * the selected category ID and a flag that picks the mine or the public caller. The edit toggle on
 * the action bar switches CategoryAdapter into edit mode, which adds an add placeholder with ID
 * -1. A delete goes through a confirmation dialog to BusinessManager's mine-cam strategy, and its
 * onDelCategory callback removes the item and records the ID. On back, or on picking an item
 * outside edit mode, the recorded IDs go to the caller before the fragment pops; a pick also sends
 * the position.
 */
package com.fenvavel.ui.fragment.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnDelCategoryListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Category;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.MainFenvavelFragment;
import com.fenvavel.ui.fragment.MainPublicFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.view.dialog.CommitProgressDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组功能列表
 *
 */
public class DeviceCategoryFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnDelCategoryListener {

    /**
     * Bundle keys that actionInstance writes and onCreateView reads back. Both methods must use
     * the same keys.
     */
    private static final String CATEGORY_LIST = "categoryList";
    private static final String CATEGORY_ID = "categoryId";
    private static final String MAIN_FENVAVEL = "main_fenvavel";

    @ViewInject(R.id.fragment_category_gridiew)
    GridView gridview;

    @ViewInject(R.id.actionbar_finish)
    View actionFinish;

    private CategoryAdapter adapter;
    private MainFenvavelFragment mainFragment;
    private MainPublicFragment publicFragment;
    private boolean isFromMainFenvavel;

    /**
     * The categories are copied into a new ArrayList because the bundle takes an ArrayList of
     * Parcelable items. initCategoryId marks the highlighted cell, and isFromFenvavel picks the
     * caller and whether the edit button is shown.
     */
    public static DeviceCategoryFragment actionInstance(List<Category> categories, int initCategoryId, boolean isFromFenvavel) {
        final DeviceCategoryFragment fragment = new DeviceCategoryFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(CATEGORY_LIST, new ArrayList<>(categories));
        args.putInt(CATEGORY_ID, initCategoryId);
        args.putBoolean(MAIN_FENVAVEL, isFromFenvavel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The caller must set this when isFromFenvavel is true. Back and item clicks call it without a
     * null check.
     */
    public void setMainFragment(MainFenvavelFragment fragment) {
        this.mainFragment = fragment;
    }

    /**
     * The caller must set this when isFromFenvavel is false, for the same reason.
     */
    public void setPublicFragment(MainPublicFragment fragment) {
        this.publicFragment = fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.action_bar_category);
        setCommonFinish(R.string.edit);
        setCommonFinishTextColorState(R.color.text_black_gray_color_selector);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        // Binds views that live in the action bar, such as actionFinish, which onCreateView,
        // onClick, onItemClick and onKeyDown all read.
        ViewHelper.inject(this, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_device_category, null);
        ViewHelper.inject(this, view);

        Bundle arguments = getArguments();
        ArrayList<Category> categories = arguments.getParcelableArrayList(CATEGORY_LIST);
        int categoryId = arguments.getInt(CATEGORY_ID);
        // Only the mine caller gets a visible edit button, so the public grid never enters edit
        // mode and never offers deletion.
        isFromMainFenvavel = arguments.getBoolean(MAIN_FENVAVEL);
        // 我的和公开列表分别传值
        actionFinish.setVisibility(isFromMainFenvavel ? View.VISIBLE : View.GONE);

        // The adapter keeps this same list and changes it, adding the placeholder and removing
        // deleted entries.
        adapter = new CategoryAdapter(categories, categoryId);
        adapter.setDeleteClickListener(this);
        gridview.setOnItemClickListener(this);
        gridview.setAdapter(adapter);

        // The listener is registered here and removed in onDestroyView, so delete results reach
        // this fragment only while its view exists.
        BusinessManager.getMineCamStrategy().registerListener(OnDelCategoryListener.class, this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusinessManager.getMineCamStrategy().unRegisterListener(OnDelCategoryListener.class, this);
    }

    @Override
    @OnClick({R.id.actionbar_back, R.id.actionbar_finish, R.id.item_category_remove})
    public void onClick(View view) {
        // Back
        if (view.getId() == R.id.actionbar_back) {
            if (isFromMainFenvavel) {
                // Hands over the adapter's own deleted-ID list, not a copy, so the caller gets
                // every deletion made on this screen.
                mainFragment.setDeletedCategory(adapter.getDeletedIds());
            } else {
                publicFragment.setDeletedCategory(adapter.getDeletedIds());
            }
            popBackStack();
        }
        // Finish
        else if (view.getId() == R.id.actionbar_finish) {
            // Selected means edit mode is on. From normal mode, a tap hides back, relabels the
            // button to finish with the blue selector, selects it and turns edit mode on. The next
            // tap reverses each of these steps.
            boolean isSelected = view.isSelected();
            setCommonBackHided(!isSelected);
            setCommonFinish(isSelected ? R.string.edit : R.string.finish);
            setCommonFinishTextColorState(isSelected ? R.color.text_black_gray_color_selector
                    : R.color.text_blue_disable_color_selector);
            view.setSelected(!isSelected);
            adapter.setEditMode(!isSelected);
        }
        // 删除分组
        else if (view.getId() == R.id.item_category_remove) {
            // The tag is the category ID that CategoryAdapter.getView stores on each delete icon.
            final int categoryId = (int) view.getTag();
            CommitProgressDialog.get(this)//
                    .setTitleText(R.string.delete_category_title)//
                    .setContent(R.string.delete_category_tip)//
                    .setConfirmListener(new CommitProgressDialog.CommitProgressListener() {
                        @Override
                        public boolean onAction(View view) {
                            // This only sends the request. The list is updated and the dialog
                            // dismissed later, in onDelCategory.
                            BusinessManager.getMineCamStrategy().delCategory(categoryId);
                            return true;
                        }
                    }).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each cell's tag is its Category, set at the end of getView; this includes the
        // placeholder.
        Category category = (Category) view.getTag();

        // Outside edit mode the list has no placeholder, so once deleted IDs are handed back,
        // position matches the caller's category list.
        if (!actionFinish.isSelected()) {
            if (isFromMainFenvavel) {
                mainFragment.setDeletedCategory(adapter.getDeletedIds());
                mainFragment.setCurrentPosition(position);
            } else {
                publicFragment.setDeletedCategory(adapter.getDeletedIds());
                publicFragment.setCurrentPosition(position);
            }
            popBackStack();
        } else if (category.getCategoryId() == 0 && actionFinish.isSelected()) {
            // 编辑状态下默认分组不响应点击
        }
        // 修改分类名称
        else if (!ErmuApplication.isNetworkAvailable()) {
            ErmuApplication.showToast(R.string.network_low);
        }
        // 我的保留修改分类
        else if (actionFinish.isSelected() || category.getCategoryId() == -1) {
            // Reached only in edit mode. Opens the editor with the cell's ID and name, so tapping
            // the placeholder passes ID -1.
            addToBackStack(AddCategoryFragment.actionInstance(category.getCategoryId(), category.getCategoryName()));
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, Intent data) {
        super.onFragmentResult(requestCode, data);
        // A result with request code 100 must carry a Category under the extra "category".
        // updateCategory then replaces the matching entry or adds a new one.
        if (requestCode == 100) {
            Category category = (Category) data.getSerializableExtra("category");
            adapter.updateCategory(category);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While editing, back first leaves edit mode by replaying a tap on the finish button and
        // consumes the key, so a second back is needed to leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && actionFinish.isSelected()) {
            actionFinish.performClick();
            return true;
        }
        // A plain back reports deletions to the caller before the default handling, in the same
        // way as the action-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFromMainFenvavel) {
                mainFragment.setDeletedCategory(adapter.getDeletedIds());
            } else {
                publicFragment.setDeletedCategory(adapter.getDeletedIds());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDelCategory(Business business, int position) {
        // Closes the confirmation dialog whatever the outcome.
        CommitProgressDialog.get(this).dismiss();
        // On success the adapter drops the entry and records the value among its deleted IDs. On
        // failure the toast tells a lost network apart from a server error and shows the error
        // code.
        if (business.isSuccess())
            adapter.deleteCategory(position);
        else if (!ErmuApplication.isNetworkAvailable()) {
            ErmuApplication.showToast(R.string.network_low);
        } else {
            ErmuApplication.showToast(R.string.network_or_server_faied, business.getErrorCode());
        }
    }

    /**
     * Grid adapter over the category list. ID 0 is the default category, which this grid never
     * lets the user delete or edit, ID -1 marks the add placeholder, and the IDs deleted so far
     * are kept for the caller.
     */
    class CategoryAdapter extends BaseAdapter {
        private List<Integer> deletedIds = new ArrayList<>();
        private View.OnClickListener deleteClickListener;
        private boolean editMode;
        private List<Category> categories = new ArrayList<>();
        private int selectedId;

        /**
         * A single instance is reused across edit toggles; list add and remove find it again by
         * equality.
         */
        private Category addPlaceholder;

        CategoryAdapter(List<Category> categories, int selectedId) {
            this.categories = categories;
            this.selectedId = selectedId;
            this.addPlaceholder = new Category();
            addPlaceholder.setCategoryId(-1);
        }

        @Override
        public int getCount() {
            // Includes the placeholder while edit mode is on.
            return categories.size();
        }

        public Category getCategory(int position) {
            return categories.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are built fresh on every call and convertView is not reused, which is why the
            // ViewHolder lint warning is suppressed.
            View view;
            Category category = getCategory(position);
            if (category.getCategoryId() >= 0) {
                view = View.inflate(getActivity(), R.layout.item_grid_category, null);
                TextView textView = (TextView) view.findViewById(R.id.item_category_name);
                ImageView delete = (ImageView) view.findViewById(R.id.item_category_remove);
                // Only the cell whose ID equals the initial selectedId is highlighted. A newly
                // built view starts unselected, so no reset is needed.
                if (category.getCategoryId() == selectedId)
                    textView.setSelected(true);
                textView.setEnabled(!(editMode && category.getCategoryId() == 0));
                delete.setOnClickListener(deleteClickListener);
                // INVISIBLE rather than GONE keeps the icon's space in the cell layout. The
                // default category (ID 0) never shows the icon.
                delete.setVisibility((editMode && category.getCategoryId() != 0) ? View.VISIBLE : View.INVISIBLE);
                textView.setText(category.getCategoryName());
                delete.setTag(category.getCategoryId());
            }
            // 增加
            else {
                // The placeholder cell is built in code: a FrameLayout holding a rounded text
                // background 50dp high with 8dp margins, and a centered add icon on top.
                view = new FrameLayout(getContext());
                ImageView imageView = new ImageView(getContext());
                TextView textView = new TextView(getContext());
                textView.setMinimumHeight(DensityUtil.dip2px(getContext(), 50));
                textView.setBackgroundResource(R.drawable.tagview_round_radius4_white_gray_selector);
                int padding = DensityUtil.dip2px(getContext(), 8);
                FrameLayout.LayoutParams tvParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                tvParam.setMargins(padding, padding, padding, padding);

                textView.setLayoutParams(tvParam);
                FrameLayout.LayoutParams mask = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                mask.gravity = Gravity.CENTER;
                imageView.setLayoutParams(mask);
                imageView.setImageResource(R.drawable.taglistview_add_icon);
                ((FrameLayout) view).addView(textView);
                ((FrameLayout) view).addView(imageView);
            }
            view.setTag(category);
            return view;
        }

        List<Integer> getDeletedIds() {
            return deletedIds;
        }

        /**
         * Adds the placeholder at the end or removes it. Calls must alternate, since two true
         * calls in a row would add it twice; the finish button toggle keeps them alternating.
         */
        void setEditMode(boolean editMode) {
            this.editMode = editMode;
            if (editMode)
                categories.add(addPlaceholder);
            else
                categories.remove(addPlaceholder);
            notifyDataSetChanged();
        }

        void setDeleteClickListener(View.OnClickListener listener) {
            this.deleteClickListener = listener;
        }

        /**
         * Removal looks for an entry equal to a Category that holds only this ID, so it depends on
         * Category's equals. The ID is recorded even if no entry matched.
         */
        void deleteCategory(int categoryId) {
            Category category = new Category();
            category.setCategoryId(categoryId);
            deletedIds.add(categoryId);
            categories.remove(category);
            notifyDataSetChanged();
        }

        void updateCategory(Category category) {
            // 增加到末尾，则需要删除addPlaceholder再添加
            if (editMode)
                categories.remove(addPlaceholder);
            // Relies on Category equality to find an existing entry. An edited category replaces
            // that entry in place, and an unknown one is added before the placeholder goes back at
            // the end.
            if (categories.contains(category))
                categories.set(categories.indexOf(category), category);
            else
                categories.add(category);
            if (editMode)
                categories.add(addPlaceholder);
            notifyDataSetChanged();
        }
    }
}
