/*
 * Uploads stored analytics events and push feedback to their servers on background threads. Each
 * kind has a static flag that lets only one upload run at a time. The flag is cleared by a Handler
 * that the calling thread creates, so callers need a thread with a Looper. The worker posts an
 * empty message when done, and the Handler clears the flag on the calling thread.
 */
package com.tellerio.push.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valnetec.push.analyse.PayloadEncoder;
import com.cocos.push.service.HttpRequestUtil;
import com.tellerio.push.data.FeedbackStore;
import com.tellerio.push.data.PayloadDecoder;
import com.tellerio.push.net.UploadResponse;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsUploader {

    private static boolean eventUploadAllowed = true;
    private static boolean feedbackUploadAllowed = true;

    static void uploadEvents(final Context context) {
        // With no network the call returns before claiming the flag, so a later call can try
        // again.
        if (!HttpRequestUtil.isNetworkAvailable(context)) {
            return;
        }
        if (!eventUploadAllowed) {
            return;
        }
        eventUploadAllowed = false;
        // Any message clears the flag; the code 512 is not checked.
        final Handler handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                eventUploadAllowed = true;
            }
        };
        new Thread() {
            @Override
            public final void run() {
                List<String> events = EventStore.getInstance().loadEvents(context);
                // A null or empty event list skips the post, but the flag is still released below.
                if (events != null && events.size() > 0) {
                    String json = PayloadEncoder.encode(events);
                    UploadResponse res = HttpRequestUtil.postEvents("http://t.tellerio.com/p", json, "");
                    if (res.isSuccess()) {
                        Logger.log("Upload event sucess.");
                        EventStore.getInstance().setUploadSuccess(true);
                    } else {
                        Logger.log("Upload event error. " + res.getError().getCode());
                        EventStore.getInstance().retainEvents();
                    }
                }
                // This message is reached only when the code above finishes without throwing.
                handler.sendEmptyMessage(512);
            }
        }.start();
    }

    public static void uploadFeedback(final Context context) {
        if (!HttpRequestUtil.isNetworkAvailable(context)) {
            return;
        }
        if (!feedbackUploadAllowed) {
            return;
        }
        feedbackUploadAllowed = false;
        final Handler handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                feedbackUploadAllowed = true;
            }
        };
        new Thread() {
            @Override
            public final void run() {
                final FeedbackStore fStore = FeedbackStore.getInstance(context);
                final ArrayList<String> feedbackList = fStore.getFeedbackList();
                if (feedbackList == null || feedbackList.size() == 0) {
                    // An empty store still releases the flag before returning.
                    handler.sendEmptyMessage(512);
                    return;
                }
                // entries alternate: message id, then its stored payload
                final int count = feedbackList.size() / 2;
                // Integer division drops an unpaired last entry: a size of 5 gives count 2,
                // reading indices 0 to 3.
                for (int i = 0; i < count; i++) {
                    final String msgID = feedbackList.get(i * 2);
                    final String payload = feedbackList.get(i * 2 + 1);
                    final String payloadStr = PayloadDecoder.decode(payload);

                    // Payloads that decode to empty are skipped and stay in the store.
                    if (TextUtils.isEmpty(payloadStr)) {
                        continue;
                    }
                    final UploadResponse res = HttpRequestUtil
                            .postFeedback("http://push.mj.appget.cn/api/push_gather", payloadStr, "");

                    if (res.isSuccess()) {
                        Logger.log("Upload feedback sucess.");
                        // Only sent items are removed by id; failed ones stay stored for the next
                        // run.
                        FeedbackStore.getInstance(context).remove(msgID);
                    } else {
                        Logger.log("Upload feedback error." + "msgId:" + msgID + ".." + "code:" + res.getError().getCode());
                    }
                }
                handler.sendEmptyMessage(512);

            }
        }.start();
    }

}
