/*
 * Shows categories as text cells and reports taps by adapter position. setCategories replaces the
 * list and the selected id together, then rebinds every row. A cell is marked selected when its
 * category id equals that id. Each holder stores its current position as the item view's tag, and
 * the click handler reads it back, so the listener gets the position bound most recently.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {
	
	private List<Category> categories = new ArrayList<Category>();
	private Context		context;
	
	/**
	 * A category id, not a position; it is compared against each category's id while binding.
	 */
	private int selectedId;
	
	private CategoryClickListener listener;
	
	public CategoryAdapter(Context context){
		this.context = context;
	}
	
	public void setListener(CategoryClickListener listener){
		this.listener = listener;
	}

	private class CategoryViewHolder extends RecyclerView.ViewHolder{
		TextView nameText;
		
		public CategoryViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.item_category_name);
			
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onItemClick((Integer)v.getTag());
					}
				}
			});
		}
		
		void bind(Category category, int position){
			// The tag is rewritten on every bind, so a recycled view reports its new position
			// rather than the one it first held.
			itemView.setTag(position);
		}
		
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = View.inflate(context, R.layout.item_grid, null);
		return new CategoryViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Category category = getCategory(position);
		
		CategoryViewHolder categoryViewHolder = (CategoryViewHolder)holder;
		categoryViewHolder.nameText.setText(category.getCategoryName());
		categoryViewHolder.nameText.setSelected(category.getCategoryId() == selectedId);
		
		categoryViewHolder.bind(category, position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not stay with a particular category once the list
		// changes.
		return position;
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}
	
	private Category getCategory(int position){
		return categories.get(position);
	}
	
	public void setCategories(List<Category> categories, int countryId){
		// The caller's list is kept by reference, not copied.
		this.categories = categories;
		this.selectedId = countryId;
		notifyDataSetChanged();
	}
	
	public interface CategoryClickListener{
		public void onItemClick(int position);
	}
	
}
