/*
 * Shows a report screen configured by the "report" Bundle extra, whose "type" and "repId" keys
 * pick one of two eight-entry reason lists and decide whether a block button is offered. Taps on
 * the report button and cancel open and close the reason panel, and a tap on the root view
 * finishes the screen. For type 3, block shows a loading indicator and posts a ReportClickTask one
 * second later. blockSticker adds repId to the local "black_list_sticker" list and merges a
 * "report" flag into the Firestore "stickeres" document of that id.
 */
package com.lanvedor.space.animated.main.module.sticker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.handlers.ReportClickTask;
import app.sticker.ui.ReportListener;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.data.PushTokenListener;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.sticker.widget.ReportAdapter;
import com.lanvedor.space.packs.R;

import analytics.Analytics;

import java.util.Arrays;
import java.util.HashMap;

public class ReportActivity extends BaseActivity implements View.OnClickListener, ReportListener {
    public Bundle reportBundle;
    /**
     * Stays 0 when the bundle or its "type" key is missing, which selects the standard reason list
     * with no block button.
     */
    public int reportType;
    public String repId;
    public ReportAdapter reportAdapter;
    public RecyclerView reasonList;
    public View reasonContainer;
    public TextView blockBtn;
    /**
     * Stays false unless the "fromS" extra is present.
     */
    public boolean fromSticker;
    public AVLoadingIndicatorView loadingIndicator;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_layout);
        reportBundle = BaseActivity.getExtra(getIntent(), "report", Bundle.class);
        // Read as a boxed Boolean so that a missing extra gives null and leaves fromSticker at
        // false instead of failing on unboxing.
        Boolean fromSt = BaseActivity.getExtra(getIntent(), "fromS", Boolean.class);
        if (fromSt!=null){
            fromSticker = fromSt;
        }
        String[] reasons = {getString(R.string.reaon_1), getString(R.string.reaon_2), getString(R.string.reaon_3), getString(R.string.reaon_4), getString(R.string.reaon_5), getString(R.string.reaon_6), getString(R.string.reaon_7), getString(R.string.reaon_8)};
        // Differs from the standard list only in the fourth and fifth entries.
        String[] altReasons = {getString(R.string.reaon_1), getString(R.string.reaon_2), getString(R.string.reaon_3), getString(R.string.reaon_41), getString(R.string.reaon_51), getString(R.string.reaon_6), getString(R.string.reaon_7), getString(R.string.reaon_8)};
        findViewById(R.id.report_cancel).setOnClickListener(this);
        findViewById(R.id.report_btn).setOnClickListener(this);
        blockBtn = (TextView) findViewById(R.id.block_btn);
        blockBtn.setOnClickListener(this);
        findViewById(R.id.root_container).setOnClickListener(this);
        reasonContainer = findViewById(R.id.reason_container);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_sticker);
        // A tap on the container's own area hides the panel, as cancel does, rather than falling
        // through to the root view, which would finish the screen.
        reasonContainer.setOnClickListener(this);
        reasonList = (RecyclerView) findViewById(R.id.reason_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        reasonList.setLayoutManager(linearLayoutManager);
        reportAdapter = new ReportAdapter(this);
        reasonList.setAdapter(reportAdapter);
        if (reportBundle != null) {
            reportType = reportBundle.getInt("type");
            repId = reportBundle.getString("repId");
        }
        // Types 3 and 4 use the alternative reason texts; only type 3 can block
        if (reportType == 3) {
            blockBtn.setVisibility(View.VISIBLE);
            // Cleared first so the adapter holds exactly the eight chosen reasons.
            reportAdapter.items.clear();
            reportAdapter.items.addAll(Arrays.asList(altReasons));
            reportAdapter.notifyDataSetChanged();
        } else if (reportType==4){
            blockBtn.setVisibility(View.GONE);
            reportAdapter.items.clear();
            reportAdapter.items.addAll(Arrays.asList(altReasons));
            reportAdapter.notifyDataSetChanged();
        } else {
            blockBtn.setVisibility(View.GONE);
            reportAdapter.items.clear();
            reportAdapter.items.addAll(Arrays.asList(reasons));
            reportAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_cancel:
                reasonContainer.setVisibility(View.INVISIBLE);
                break;
            case R.id.report_btn:
                reasonContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.reason_container:
                reasonContainer.setVisibility(View.INVISIBLE);
                break;
            case R.id.block_btn:
                // Only type 3 shows this button, and the same check guards the action; the
                // analytics event below is logged for any tap.
                if (reportType == 3) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    // The indicator stays visible during the 1000 ms delay before the task runs.
                    loadingIndicator.postDelayed(new ReportClickTask(this, 0), 1000L);
                }
                Analytics.logEvent("event_click_block");
                break;
            case R.id.root_container:
                finish();
                break;
        }
    }

    public final void blockSticker() {
        // A null or empty repId does nothing: neither the local list nor Firestore is touched.
        if (!TextUtils.isEmpty(repId)) {
            StickerStore.getInstance().addToList("black_list_sticker", repId);
            if (!TextUtils.isEmpty(repId)) {
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                HashMap<String, Object> map = new HashMap<>();
                map.put("report", 1);
                // With merge, only the "report" field is written and the document's other fields
                // are kept; the completion result goes to a PushTokenListener.
                firestore.collection("stickeres").document(repId).set(map, SetOptions.merge()).addOnCompleteListener(new PushTokenListener(0));
            }
        }
    }
}
