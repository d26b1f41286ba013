/*
 * Submits a report from the report screen. It swaps the reason list for the loading indicator,
 * records the reported id according to reportType, and posts an AddBlackEvent on the default
 * EventBus. Then, 3000 ms later on the main looper, it runs a ReportClickTask. Types 1 and 3
 * report a sticker and set the event's sticker id, while types 2 and 4 set its author id. Any
 * other type still posts an empty event and schedules the task.
 */
package app.sticker.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import app.sticker.handlers.ReportClickTask;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.lanvedor.space.animated.main.bean.AddBlackEvent;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.data.PushTokenListener;
import com.lanvedor.space.animated.main.module.sticker.ReportActivity;
import com.lanvedor.space.animated.main.module.sticker.widget.ReportAdapter;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class ReportSubmitClickListener implements View.OnClickListener {
    public final ReportAdapter adapter;

    public ReportSubmitClickListener(ReportAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ReportListener listener = adapter.listener;
        if (listener != null) {
            // The adapter's listener must be the ReportActivity itself, because its fields drive
            // the whole submission.
            ReportActivity activity = (ReportActivity) listener;
            activity.reasonContainer.setVisibility(View.INVISIBLE);
            activity.loadingIndicator.setVisibility(View.VISIBLE);
            AddBlackEvent event = new AddBlackEvent();
            if (activity.reportType == 1 || activity.reportType == 3) {
                // For a report raised from a sticker, the id is added to "black_list_sticker" and
                // flagged in Firestore. Otherwise the activity's blockSticker does the work.
                if (activity.fromSticker) {
                    if (!TextUtils.isEmpty(activity.repId)) {
                        StickerStore.getInstance().addToList("black_list_sticker", activity.repId);
                        String stickerId = activity.repId;
                        if (!TextUtils.isEmpty(stickerId)) {
                            // Mark the sticker as reported in Firestore
                            FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("report", 1);
                            // SetOptions.merge writes only the "report" field and keeps the
                            // document's other fields. Completion is handed to PushTokenListener
                            // in mode 1.
                            firestore.collection("st_stickers").document(stickerId).set(map, SetOptions.merge())
                                    .addOnCompleteListener(new PushTokenListener(1));
                        }
                    }
                } else {
                    activity.blockSticker();
                }
                // The sticker id is set on the event even when repId is empty.
                event.setStickerId(activity.repId);
            } else if (activity.reportType == 2 || activity.reportType == 4) {
                if (!TextUtils.isEmpty(activity.repId)) {
                    // Author ids go into the same "black_list_sticker" list as sticker ids.
                    StickerStore.getInstance().addToList("black_list_sticker", activity.repId);
                }
                event.setAuthorId(activity.repId);
            }
            EventBus.getDefault().post(event);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ReportClickTask(activity, 1), 3000);
        }
    }
}
