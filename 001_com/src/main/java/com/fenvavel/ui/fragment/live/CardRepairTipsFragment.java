/*
 * Shows a five-step memory card tutorial as a list. onCreateView joins the i-th number badge, the
 * i-th string of the card_repair_step resource array and the i-th image into one CardRepair, keeps
 * them in step order and passes the list to a CardRepairStepAdapter bound to the injected
 * ListView.
 */
package com.fenvavel.ui.fragment.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CardRepair;
import com.fenvavel.ui.adapter.CardRepairStepAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 存储卡教程
 *
 */

public class CardRepairTipsFragment extends BaseFragment {

    @ViewInject(R.id.card_repair_tips)
    ListView listView;

    /**
     * Number badges for steps one to five. This array's length sets how many items the loop
     * builds, so cardRepairStep and cardRepairImage must be at least as long.
     */
    private int[] cardRepairNum = new int[]{
            R.drawable.record_card_repair_number_1,
            R.drawable.record_card_repair_number_2,
            R.drawable.record_card_repair_number_3,
            R.drawable.record_card_repair_number_4,
            R.drawable.record_card_repair_number_5
    };

    private String[] cardRepairStep;

    private int[] cardRepairImage = new int[]{
            R.drawable.record_card_repair_image_1,
            R.drawable.record_card_repair_image_2,
            R.drawable.record_card_repair_image_3,
            R.drawable.record_card_repair_image_4,
            R.drawable.record_card_repair_image_5
    };

    private ArrayList<CardRepair> cardRepairList;

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.card_repair_page_title);
    }

    public static Fragment actionInstance() {
        return new CardRepairTipsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_card_repair_tips, null);
        // Binds listView from the inflated layout. It must run before setAdapter below, or that
        // call would hit a null field.
        ViewHelper.inject(this, view);

        String[] card_repair_step = getActivity().getResources().getStringArray(R.array.card_repair_step);
        // The resource array must hold at least five strings, because reading index 4 of a shorter
        // array throws ArrayIndexOutOfBoundsException. Any strings after the fifth are ignored.
        cardRepairStep = new String[]{
                card_repair_step[0],
                card_repair_step[1],
                card_repair_step[2],
                card_repair_step[3],
                card_repair_step[4]
        };

        // The list is rebuilt on every onCreateView, so coming back to the fragment does not add
        // duplicate steps.
        cardRepairList = new ArrayList<>();

        CardRepair cardRepair;
        for (int i = 0; i < cardRepairNum.length; i++) {
            cardRepair = new CardRepair();
            cardRepair.setCardRepairNum(cardRepairNum[i]);
            cardRepair.setCardRepairStep(cardRepairStep[i]);
            cardRepair.setGetCardRepairImage(cardRepairImage[i]);
            cardRepairList.add(cardRepair);
        }

        CardRepairStepAdapter cardRepairAdapter = new CardRepairStepAdapter(getActivity());
        cardRepairAdapter.setCardRepairList(cardRepairList);
        listView.setAdapter(cardRepairAdapter);

        return view;
    }
}
