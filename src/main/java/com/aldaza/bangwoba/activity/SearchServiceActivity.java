/*
 * Lets an agent pick an online service by name and transfers the current visitor to it. The full
 * list is fetched once through HttpManager and RequestManager. filter then copies matching entries
 * into shownServices, which the adapter shows by reference. A tap maps its position through
 * shownServices, starts the transfer request and closes the screen without waiting for the answer.
 */
package com.aldaza.bangwoba.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.adapter.TransferAdapter;
import com.aldaza.bangwoba.bean.TransferServiceInfo;
import com.aldaza.bangwoba.callback.OnTransferClickListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.RequestManager;

import java.util.ArrayList;

//搜索在线客服，点击即把 currentReceiveVisitor 转接给该客服
public class SearchServiceActivity extends ImBaseActivity implements OnTransferClickListener {
    private String currentReceiveVisitor;
    /**
     * Full server list; replaced wholesale when the fetch returns and never handed to the adapter.
     */
    private ArrayList<TransferServiceInfo> allServices = new ArrayList<>();
    /**
     * The adapter's backing list; only mutated in place, since reassigning it would leave the
     * adapter showing the old list.
     */
    private ArrayList<TransferServiceInfo> shownServices = new ArrayList<>();
    private TransferAdapter adapter;
    private EditText searchEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_service);
        currentReceiveVisitor = getIntent().getStringExtra("currentReceiveVisitor");
        searchEdit = findViewById(R.id.search_service_input);
        findViewById(R.id.search_service_back).setOnClickListener(v -> finish());
        RecyclerView recycler = findViewById(R.id.search_service_list);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransferAdapter(this, shownServices);
        adapter.setOnTransferClickListener(this);
        recycler.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        // Credentials and agent id come from Constant; if the call yields null, the list simply
        // stays empty.
        HttpManager.getInstance().executeRequest(() -> {
            ArrayList<TransferServiceInfo> list = RequestManager.getInstance().getOnlineServiceFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID);
            if (list != null) {
                // Swaps the list and refilters on the UI thread, because filter changes the
                // adapter's list and notifies it.
                runOnUiThread(() -> {
                    allServices = list;
                    filter();
                });
            }
        });
    }

    private void filter() {
        // Example: key "li" keeps a service whose nickname is "Lily" or whose service name
        // contains "li"; matching is case-sensitive and a blank key keeps everything.
        String key = searchEdit.getText().toString().trim();
        shownServices.clear();
        for (TransferServiceInfo info : allServices) {
            // String.valueOf turns a null name into the text "null" instead of throwing, so such
            // an entry also matches keys like "nul".
            if (key.isEmpty() || String.valueOf(info.getNickName()).contains(key) || String.valueOf(info.getServicePpName()).contains(key)) {
                shownServices.add(info);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void transferClick(int position) {
        // Position indexes the filtered list, not allServices.
        final String toService = shownServices.get(position).getServicePpName();
        HttpManager.getInstance().executeRequest(() -> RequestManager.getInstance().requestTransfer(Constant.USER_NAME, Constant.PASS_WORD,
                Constant.AGENT_ID, Constant.SERVICE_ID, toService, currentReceiveVisitor, ""));
        // Closes at once; the transfer request is already handed to HttpManager and doesn't depend
        // on this screen.
        finish();
    }
}
