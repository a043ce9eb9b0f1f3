/*
 * Shows the face AI service list for selection. onCreateView asks the face strategy from
 * BusinessManager for the service list and subscribes to its OnAiServiceListener events. It then
 * fills an AiServiceAdapter at once with whatever getServiceList already holds. A successful
 * onAiService reply refills the adapter from that same source. When the adapter reports a library
 * change through onLibraryId, the screen pops itself off the back stack. The registration made in
 * onCreateView is undone in onDestroyView.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnAiServiceListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.constant.AiService;
import com.fenvavel.ui.adapter.AiServiceAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.List;

// 人脸服务列表
public class FaceAiServiceFragment extends BaseFragment implements OnAiServiceListener, AiServiceAdapter.OnLibraryChangeListener {

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecycleView;

    AiServiceAdapter adapter;

    public static Fragment actionInstance() {
        return new FaceAiServiceFragment();
    }

    @Override
    protected void onCreateActionBar(BaseFragment parentFragment) {
        setCommonActionBar(R.string.service_matching);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.face_service_fragment, container, false);
        ViewHelper.inject(this, rootView);

        // The list request goes out first. The adapter below is filled from the strategy's current
        // list, and onAiService replaces that list when the reply succeeds.
        BusinessManager.getAiFaceStrategy().getAiServiceList();
        BusinessManager.getAiFaceStrategy().registerListener(OnAiServiceListener.class, this);

        adapter = new AiServiceAdapter(getActivity());
        adapter.setOnLibraryChangeListener(this);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleView.setAdapter(adapter);

        List<AiService> aiServices = BusinessManager.getAiFaceStrategy().getServiceList();
        adapter.setServices(aiServices);

        return rootView;
    }

    // AI 服务列表
    @Override
    public void onAiService(Business business) {
        // A failed reply leaves the adapter showing the earlier list.
        if (business.isSuccess()) {
            List<AiService> aiServices = BusinessManager.getAiFaceStrategy().getServiceList();
            adapter.setServices(aiServices);
        }
    }

    // 人脸库的回调
    @Override
    public void onLibraryId() {
        popBackStack();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerListener call in onCreateView, so replies stop reaching this
        // fragment once its view and adapter are gone.
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnAiServiceListener.class, this);
    }
}
