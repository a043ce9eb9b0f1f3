/*
 * Feeds a ViewPager one fragment page per category, always with a fixed category 0 first. It
 * builds public pages when created with TYPE_PUBLIC and personal pages otherwise. New category
 * lists arrive through notifyDataSetChanged(List) and deletions through notifyDeletedChanged, and
 * both end in a data change. After that change every page except the first is remade, and a page
 * now at a place that held another category drops the state the pager saved there. The adapter
 * also tracks the shown page to tell it that it is visible, forwards clicks from public pages to
 * an OnCurrentPositionListener, and switches personal pages between one and two columns.
 */
package com.fenvavel.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.Category;
import com.fenvavel.ui.fragment.MineCommonFragment;
import com.fenvavel.ui.fragment.PublicCommonFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部指示器和viewpager适配器
 */
public class ViewPagerIndicatorAdapter extends FragmentStatePagerAdapter implements
        PublicCommonFragment.OnTypeClickListener {

    /**
     * Any other type value builds MineCommonFragment pages and names the first category with
     * R.string.all.
     */
    public static final int TYPE_PUBLIC = 1;      //广场

    private FragmentManager fm;
    private ViewPager pager;

    private List<Category> categoryList;
    private int currentType;
    private Activity ctx;
    private OnCurrentPositionListener listener;
    /**
     * Column mode passed to personal pages as they are made. Both getAllFragment and
     * setListColumnToOne change it, but only getAllFragment also switches pages that already
     * exist.
     */
    private boolean isColumnTwo = false;
    /** The category of the page whose state the pager keeps at a place, from when that page went. */
    private SparseIntArray stateCategory = new SparseIntArray();
    /** The page the pager last made its primary (shown) item. */
    private Fragment primaryPage;


    public ViewPagerIndicatorAdapter(Activity ctx, FragmentManager fragmentManager, ViewPager pager, int currentType) {
        super(fragmentManager);
        fm = fragmentManager;
        this.pager = pager;
        this.currentType = currentType;
        categoryList = new ArrayList<Category>();
        // Category 0 is the fixed first page. notifyDataSetChanged(List) rebuilds it the same way
        // before adding the given categories.
        if (this.currentType == TYPE_PUBLIC) {
            categoryList.add(new Category(0, ctx.getString(R.string.public_choiceness)));
        } else {
            categoryList.add(new Category(0, ctx.getString(R.string.all)));
        }

        this.ctx = ctx;
    }

    public void setOnCurrentPositionListener(OnCurrentPositionListener listener) {
        this.listener = listener;
    }

    /**
     * 更新分类集合
     *
     * @param categorise
     */
    public void notifyDataSetChanged(List<Category> categorise) {
        // Creates a new list each time, so a list returned earlier by getCategoryList is no longer
        // the adapter's.
        categoryList = new ArrayList<Category>();
        if (currentType == TYPE_PUBLIC) {
            categoryList.add(new Category(0, ctx.getString(R.string.public_choiceness)));
        } else {
            categoryList.add(new Category(0, ctx.getString(R.string.all)));
        }
        categoryList.addAll(categorise);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fm;
        if (currentType == TYPE_PUBLIC) {
            int categoryId = categoryList.get(position).getCategoryId();
            // Each public page reports its type clicks and shares back to this adapter, and
            // onClickType and onPubShare pass them on to the listener.
            fm = PublicCommonFragment.actionInstance(ctx, categoryId);
            ((PublicCommonFragment) fm).setOnClickTypeListener(this);

        } else {
            int categoryId = categoryList.get(position).getCategoryId();
            fm = MineCommonFragment.actionInstance(ctx, categoryId, isColumnTwo);
        }

        return fm;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are kept by position, so after a category is removed or the list reloads each page
        // after the first (category 0, always at index 0, whose making syncs the whole list) is made
        // anew for the category now at its place.
        return categoryOf(object) == 0 ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment page = (Fragment) super.instantiateItem(container, position);
        int categoryId = categoryOf(page);
        // When no entry exists for this place, the default equals the new category, so the state
        // is kept. If category 7's page left place 2 and category 9 now fills it, 7 != 9 and the
        // state is dropped.
        if (stateCategory.get(position, categoryId) != categoryId) {
            // A page made where a removed category's page was does not take over that page's state.
            page.setInitialSavedState(null);
        }
        // Each entry is used once, so a later page at this place is judged by its own destroyItem.
        stateCategory.delete(position);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Records which category's state the superclass keeps for this place once it saves the
        // page here.
        stateCategory.put(position, categoryOf(object));
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Read by notifyItemHiddenChanged.
        primaryPage = (Fragment) object;
    }

    /** The category a page was made for (the argument its fragment is made with). */
    private static int categoryOf(Object page) {
        return ((Fragment) page).getArguments().getInt("category_id");
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryList != null ? categoryList.get(position).getCategoryName() : super.getPageTitle(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // After each data change the shown page is told that it is not hidden.
        notifyItemHiddenChanged(false);
    }

    /**
     * 统一设置每个Fragment是否可见
     *
     * @param hidden
     */
    public void notifyItemHiddenChanged(boolean hidden) {
        // Picks the fragment the pager last set as its primary (shown) item. No such page does
        // nothing.
        if (pager != null && primaryPage != null) {
            primaryPage.onHiddenChanged(hidden);
        }
    }

    /**
     * 获取栏目集合
     *
     * @return
     */
    public List<Category> getCategoryList() {
        return categoryList;
    }

    public Category getItemCategory(int postion) {
        return categoryList.get(postion);
    }

    /**
     * 被手动删除后，在adapter中删除集合里的相应数据
     *
     * @param deleted
     */
    public void notifyDeletedChanged(List<Integer> deleted) {
        for (int i = 0; i < categoryList.size(); i++) {
            if (deleted.contains(categoryList.get(i).getCategoryId())) {
                categoryList.remove(i);
                // Steps back so the item that moved into this index is checked too. For example,
                // ids [0, 5, 7, 9] with 5 and 7 deleted end as [0, 9].
                i--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 更改所有Fragment显示样式
     */
    public void getAllFragment(boolean isColumn) {
        // Pages made after this call use the new mode, and each fragment the manager already holds
        // is switched now.
        isColumnTwo = isColumn;
        if (pager != null && fm != null && fm.getFragments() != null) {
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null || fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    MineCommonFragment fragment = (MineCommonFragment) fm.getFragments().get(i);
                    if (fragment != null) {
                        if (isColumn) {
                            fragment.changeListToTwoColumn();
                        } else {
                            fragment.changeListToOneColumn();
                        }
                    }
                }
            }
        }
    }

    public void setListColumnToOne(boolean isColumn) {
        // The flag is inverted: true means one column. Only pages made after this call take it up.
        isColumnTwo = !isColumn;
    }

    @Override
    public void onClickType(View view, int position) {
        // Clicks from pages are dropped while no listener is set.
        if (listener != null) {
            listener.onSetCurrentPosition(view, position);
        }
    }

    @Override
    public void onPubShare(CamLive camLive) {
        if (listener != null) {
            listener.onPubShare(camLive);
        }
    }

    public interface OnCurrentPositionListener {
        /**
         * 设置当前页面位置
         *
         * @param view
         * @param position 位置变化
         */
        void onSetCurrentPosition(View view, int position);

        void onPubShare(CamLive camLive);
    }

}
