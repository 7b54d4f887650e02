/*
 * Uploads events and cached event files to the URL from UploadConfig as compressed JSON payloads.
 * A single event is posted at once and handed to EventDispatcher for retry if it fails. Cached
 * files wait in two static path lists, with the high list served before the low one. Each
 * uploadPending call sends at most one file, and RetryScheduler is asked for a later pass after a
 * network failure, or after one second on success while files remain. Posting is asynchronous:
 * postData only reports whether the request was handed to HttpManager, and the callbacks settle
 * the outcome.
 */
package com.valnetec.push.analyse;

import com.valnetec.push.android.http.HttpCallback;
import com.valnetec.push.android.http.HttpManager;
import com.valnetec.push.android.http.HttpPostRequest;
import com.cocos.push.service.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventUploader {

    /**
     * Pending cache file paths, newest at index 0, shared by queueFile, uploadFileList and the
     * upload callbacks.
     */
    private static List<String> highLevelFiles = new ArrayList<String>();
    private static List<String> lowLevelFiles = new ArrayList<String>();

    public static void uploadPending() {
        if ((highLevelFiles.isEmpty() == false) || (lowLevelFiles.isEmpty() == false)) {

            CCLog.d("start upload");

            // With no network nothing is removed, and a pass is scheduled after the configured
            // interval; for example, an interval of 30 gives a 30000 ms delay.
            boolean isNetWorking = NetworkState.getState() != "none";
            if (!isNetWorking) {
                int retryInSeconds = UploadConfig.getRetryIntervalSeconds();
                CCLog.d("upload failed for net, try in " + retryInSeconds + " secends");
                RetryScheduler.getInstance().schedule(retryInSeconds * 1000);
            } else {
                // Only one file is sent per pass, and the low list is used only while the high
                // list is empty.
                if (highLevelFiles.isEmpty() == false) {
                    uploadFileList(highLevelFiles, true);
                } else if (lowLevelFiles.isEmpty() == false) {
                    uploadFileList(lowLevelFiles, false);
                }
            }
        }
    }

    public static void uploadEvent(final UploadEvent event) {
        try {
            CCLog.d("upload event " +  event.eventId);

            JSONArray arr = new JSONArray();
            arr.put(event.toJson());
            JSONObject data = buildUploadPayload(arr);
            boolean result = postData(data.toString(), new HttpCallback() {
                @Override
                public void onSuccess(String content) {
                     CCLog.d("upload event " + event.eventId + " success");
                }

                @Override
                public void onFailure() {
                    CCLog.d("upload event failed 2 " + event.eventId + ", save it");
                    queueEventForRetry(event);
                }
            });
            // false means postData did not hand the request to HttpManager: upload is disabled,
            // the wifi-only setting applies, or an exception occurred while preparing the request.
            if (!result) {
                CCLog.d("upload event failed 1 " + event.eventId + ", save it");
                queueEventForRetry(event);
            }
        } catch (Exception e) {
            // JSON building errors also land here, so each failure path ends in
            // queueEventForRetry.
            CCLog.e("upload event failed eventId is " + event.eventId + " for " + e.getMessage());
            queueEventForRetry(event);
        }
    }

    public static void queueEventForRetry(UploadEvent event) {
        EventDispatcher.dispatch(new EventMessage(2, 0, 0, event));
    }

    public static void queueFile(String filepath, boolean isHighlevel) {
        if (isHighlevel) {
            CCLog.d("upload high level file " + filepath);
            // The path goes in at the front so the newest file is tried first, and the 0 ms
            // schedule asks for an immediate pass.
            highLevelFiles.add(0, filepath);
        } else {
            CCLog.d("upload low level file " + filepath);
            lowLevelFiles.add(0,filepath);
        }
        RetryScheduler.getInstance().schedule(0L);
    }


    private static void uploadFileList(List<String> files, boolean isHighLevel) {
        int status;
        int retryInSeconds;
        if (!files.isEmpty()) {
            final String f = files.get(0);
            CCLog.d("start upload file " + f);
            status = uploadFile(f, isHighLevel);
            // Status 0 means the request was handed off, so the path is dropped now; onSuccess
            // later deletes the file, and onFailure puts the path back at the front. Status 1
            // means the file could not be read or parsed, so it is deleted and dropped. Status 2
            // keeps the path at the head and schedules a retry.
            switch (status) {
                case 0:
                    CCLog.d("upload file " + f);
                    files.remove(0);
                    break;
                case 1:
                    CCLog.d("upload file " + f + " failed for bad file");
                    HttpRequestUtil.deleteFile(f);
                    files.remove(0);
                    break;
                case 2:
                    retryInSeconds = UploadConfig.getRetryIntervalSeconds();
                    CCLog.d("upload file " + f + " failed for net, retry in " + retryInSeconds + " seconds");
                    RetryScheduler.getInstance().schedule(retryInSeconds*1000);
                    break;
            }
        }
    }

    private static int uploadFile(final String filePath, final boolean highLevel) {
        // Starts as 1 (bad file), which stays in place after any exception, an unreadable file or
        // a missing payload; only a returned postData result changes it to 0 or 2.
        int status = 1;
        byte[] byteArray = null;
        String cacheFileContent = null;
        try {
            byteArray = HttpRequestUtil.readFile(filePath);
            JSONObject dataObject = null;
            if( byteArray != null) {
                // A cache file holds a compressed JSON array of events, which gets the same
                // wrapper as a single event.
                cacheFileContent = HttpRequestUtil.decompress(byteArray);
                JSONArray arr = new JSONArray(cacheFileContent);
                dataObject = buildUploadPayload(arr);
            } else {
                CCLog.e("failed to upload file [" + filePath + "] load cache failed");
            }
            if (dataObject == null) {
                CCLog.d("faild for makeupload");
            } else {
            boolean result = postData(dataObject.toString(), new HttpCallback() {
                @Override
                public void onSuccess(String content) {
                   CCLog.d("upload file " + filePath + " success");
                    HttpRequestUtil.deleteFile(filePath);
                    if (!highLevelFiles.isEmpty() || !lowLevelFiles.isEmpty()) {
                        RetryScheduler.getInstance().schedule(1000);
                    }
                }

                @Override
                public void onFailure() {
                    if (highLevel) {
                        highLevelFiles.add(0, filePath);
                    } else {
                        lowLevelFiles.add(0, filePath);
                    }
                    int retryInSeconds = UploadConfig.getRetryIntervalSeconds();
                    CCLog.d("upload file " + filePath + " failed for net， retry in " + retryInSeconds + " seconds");
                    RetryScheduler.getInstance().schedule(retryInSeconds * 1000);
                }
            });
            // postData returning false maps to 2, so a file blocked by settings or a setup error
            // is kept and retried rather than deleted.
            status = result ? 0 : 2;
            }
        } catch (Exception e) {
            CCLog.d("upload file [" + filePath + "] failed, " + e.getMessage());
        }
        return status;
    }


    private static JSONObject buildUploadPayload(JSONArray eventArray) throws JSONException {
        JSONObject host = new JSONObject();
        host.put("events", eventArray);
        host.put("device", DeviceInfo.toJson());
        host.put("app", AppInfo.toJson());
        // Upload time in whole seconds as a string; for example, 1700000000123 ms becomes
        // "1700000000".
        host.put("time", String.valueOf(System.currentTimeMillis()/1000));
        return host;
    }

    private static boolean postData(String data, HttpCallback callback) {
        boolean postResult = false;
        boolean uploadDisabled = UploadConfig.isUploadDisabled();
        if(uploadDisabled) {
            CCLog.d("setting disable upload，cancel it");
        } else {
           String  curNWState = NetworkState.getState();
            // Either blocking setting returns false without sending anything, which leaves the
            // caller to keep the data.
            if (UploadConfig.isWifiOnly() && (curNWState != "wifi")) {
                CCLog.d("setting set upload on wifi only, net state is " + curNWState + ", upload later");
            } else {
                try {
                    CCLog.d("upload data "+ data);
                    CCLog.d("upload URL " + UploadConfig.getUploadUrl());
                    byte[] gzip = HttpRequestUtil.compress(data);
                    HttpPostRequest request = new HttpPostRequest(UploadConfig.getUploadUrl(), gzip);
                    HttpManager httpManager = HttpManager.getInstance();
                    httpManager.execute(request, callback);
                    // true only means the request was passed to HttpManager; the server's answer
                    // arrives later through the callback.
                    postResult = true;
                } catch (Exception e) {
                    CCLog.d("process upload event failed");
                }
            }

        }

        return postResult;
    }
}
