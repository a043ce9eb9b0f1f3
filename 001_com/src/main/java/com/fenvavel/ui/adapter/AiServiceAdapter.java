/*
 * Lists AI services, each as a name and a column of library rows built by addLibraryView. The
 * chosen library id is kept in BusinessManager's preference business, not in the adapter. Each row
 * uses this adapter as its click listener. A tap saves the row's library id, rebinds every card so
 * the selection marks are redrawn, and then calls OnLibraryChangeListener. When no id has been
 * saved yet, rows whose type is 0 are shown as selected.
 */
package com.fenvavel.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.LibraryList;
import com.fenvavel.client.model.constant.AiService;

import java.util.ArrayList;
import java.util.List;

/**
 * AI云服务适配器
 */
public class AiServiceAdapter extends RecyclerView.Adapter<AiServiceAdapter.AiServiceViewHolder> implements View.OnClickListener {

    private Activity activity;
    private List<AiService> services;
    OnLibraryChangeListener listener;
    private boolean selectionChanged;

    public interface OnLibraryChangeListener {
        public void onLibraryId();
    }

    public void setOnLibraryChangeListener(OnLibraryChangeListener listener) {
        this.listener = listener;
    }

    public AiServiceAdapter(Activity activity) {
        this.activity = activity;
        this.services = new ArrayList<AiService>();
    }

    @Override
    public AiServiceAdapter.AiServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v = View.inflate(activity, R.layout.item_ai_service, null);
        AiServiceViewHolder h = new AiServiceViewHolder(v);
        return h;
    }

    @Override
    public void onBindViewHolder(AiServiceAdapter.AiServiceViewHolder h, int i) {

        AiServiceViewHolder vh = h;
        AiService service = getService(i);

        String serviceName = service.getName();
        List<LibraryList> libraryList = service.getList();
        // Existing rows are removed before the rows for this service are added.
        vh.connContainer.removeAllViews();

        if (libraryList != null && libraryList.size() > 0) {
            for (int j = 0; j < libraryList.size(); j++) {
                addLibraryView(libraryList.get(j), vh.connContainer);
            }
        }
        vh.nameView.setText(serviceName);
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public AiService getService(int i) {
        // Indices past the end fall back to the last item: with 3 services, i = 5 reads index 2.
        // An empty list still gives get(-1), which throws.
        return services.get(i >= services.size() ? (services.size() - 1) : i);
    }

    public void setServices(List<AiService> services) {

        // A null list is treated as empty. Copying the given list keeps the caller's later changes
        // out of the adapter.
        List<AiService> list = services == null ? new ArrayList<AiService>() : services;
        // This clears the adapter's own copy of the list held so far. The new list is then copied.
        this.services.clear();
        selectionChanged = true;
        this.services = new ArrayList<AiService>(list);
        notifyDataSetChanged();
    }

    public static class AiServiceViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        LinearLayout connContainer;

        public AiServiceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.service_name);
            connContainer = (LinearLayout) itemView.findViewById(R.id.conn_container);
        }
    }


    @Override
    public void onClick(View v) {

        // Only library rows register this listener. Their tag is the LibraryList set in
        // addLibraryView.
        if (v.getId() == R.id.libraryLay) {
            LibraryList libraryList = (LibraryList) v.getTag();
            String libraryId = libraryList.getLibraryId();
            BusinessManager.getPreferenceBusiness().setLibraryId(libraryId);
            selectionChanged = true;
            // Rebinding all rows is needed because each row's selected state is computed only in
            // addLibraryView, from the saved id.
            notifyDataSetChanged();
            if (listener != null)
                listener.onLibraryId();
        }
    }

    /**
     * 云库 信息
     *
     * @param l
     * @param root
     */
    private void addLibraryView(LibraryList l, LinearLayout root) {

        View v = View.inflate(activity, R.layout.item_service_library, null);
        LinearLayout libraryLayout = (LinearLayout) v.findViewById(R.id.libraryLay);
        ImageButton imgBtn = (ImageButton) v.findViewById(R.id.image_btn);
        TextView nameText = (TextView) v.findViewById(R.id.library_name);

        String name = l.getLibraryName();
        nameText.setText(name);
        String libraryId = BusinessManager.getPreferenceBusiness().getLibraryId();
        // With no saved id, type 0 marks the default row. Once an id is saved, only the row whose
        // library id equals it is selected.
        if (TextUtils.isEmpty(libraryId))
            imgBtn.setSelected(l.getType() == 0);
        else
            imgBtn.setSelected(libraryId.equals(l.getLibraryId()));
        libraryLayout.setTag(l);
        libraryLayout.setOnClickListener(this);
        root.addView(v);

    }
}
