/*
 * Lists repair steps, each row showing a number image, the step text and an illustration, all
 * taken from the CardRepair item. setCardRepairList swaps the backing list and turns null into an
 * empty list, but it does not refresh, so the view only shows the new list after
 * notifyDataSetChanged is called. getView reuses recycled rows through a holder kept in the view
 * tag.
 */
package com.fenvavel.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CardRepair;

import java.util.ArrayList;

public class CardRepairStepAdapter extends BaseAdapter{
	private FragmentActivity activity;
	private LayoutInflater inflater;
	private  ArrayList<CardRepair> repairList = new ArrayList<CardRepair>();
	
	public CardRepairStepAdapter(FragmentActivity activity){
		repairList = new ArrayList<CardRepair>();
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
	}
	
	public void setCardRepairList(ArrayList<CardRepair> list){
		if(list==null) this.repairList = new ArrayList<CardRepair>();
		else this.repairList = list;
	}
	
	@Override
	public int getCount() {
		return this.repairList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.repairList!=null? this.repairList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	private CardRepairViewHolder holder ;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_card_repair_tip,null);
			holder = new CardRepairViewHolder();
			holder.numberView = (ImageView)convertView.findViewById(R.id.card_repair_number);
			holder.stepView = (TextView)convertView.findViewById(R.id.card_repair_step);
			holder.imageView = (ImageView)convertView.findViewById(R.id.card_repair_image);
			convertView.setTag(holder);
		}else {
			holder = (CardRepairViewHolder)convertView.getTag();
		}
		
		CardRepair repair = this.repairList.get(position);
		// The item supplies drawable resource ids, and these are set as view backgrounds rather
		// than as image content.
		holder.numberView.setBackgroundResource(repair.getCardRepairNum());
		holder.stepView.setText(repair.getCardRepairStep());
		holder.imageView.setBackgroundResource(repair.getGetCardRepairImage());
		return convertView;
	}
	
	class CardRepairViewHolder{
		ImageView numberView;
		TextView stepView;
		ImageView imageView;
	}

}
