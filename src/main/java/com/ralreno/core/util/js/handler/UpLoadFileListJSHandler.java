/*
 * Uploads a list of files named by a web page request and reports the outcome to the page through
 * the WebView's JavaScript bridge. deal() reads the "list" array, then on a new thread checks each
 * entry's path, adds the sizes of usable files to a shared FileQueueProgress and hands the queue
 * to FileUploader. Upload callbacks and errors are turned into JSON and posted as messages to the
 * handler. The handler counts finished files against size and, once they match, writes the result
 * into res and calls the page's script on the UI thread. deal() sets finishedCount and size, which
 * the handler then reads on every message.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.FileQueueProgress;
import unnamed.FileUploadProgress;
import unnamed.FileUploader;
import unnamed.JsonParams;
import unnamed.QueueStatus;

public class UpLoadFileListJSHandler extends BaseJSHandler {

    /**
     * Number of files that have reached a final status so far; deal() resets it to 0 on each call,
     * and the handler compares it with size.
     */
    public int finishedCount = 0;
    public int size = 0;
    /**
     * These are final fields set to constants, so they count as compile-time constants and can
     * serve as the case labels in handleMessage.
     */
    public final int successdeal = 1;
    public final int errordeal = 2;

    /**
     * The no-argument Handler runs handleMessage on the looper of the thread that builds this
     * object, so worker-thread results are posted back there rather than handled on the upload
     * thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case successdeal:
                    JSONObject dealObject = (JSONObject) msg.obj;
                    finishedCount++;//每上传完一下执行一下上传完成

                    // Only the message that brings the count up to size answers the page. With a
                    // list of 3 files, the first two callbacks just count, and the third sends the
                    // reply.
                    if (finishedCount == size) {//均上传完成
                        Log.debug("JSApi.deal.res:", "进来了几次flag" + finishedCount + "    size" + size);
                        try {
                            JSONObject p_array = new JSONObject();
                            // Only the objStatus of the file that finished last is reported;
                            // earlier statuses are counted but not sent.
                            p_array.put("objStatus", dealObject.getJSONObject("objStatus"));
                            JSONObject err_msg = new JSONObject();
                            err_msg.put("err_msg", p_array.toString());
                            res.put("__params", err_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.debug(AppConfig.LOG_TAG, "11111" + res);
                                    webView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" +
                                            res.toString()
                                            + ");");
                                } catch (Throwable e) {
                                    Log.exception(e);
                                }
                            }
                        });

                    }
                    break;
                // Error messages carry the whole res object, already filled in by deal(), and send
                // it to the page at once without touching the counter.
                case errordeal:

                    final JSONObject errorTMP = (JSONObject) msg.obj;
                    ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.debug(AppConfig.LOG_TAG, "error11111" + errorTMP);
                                webView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" +
                                        errorTMP.toString()
                                        + ");");
                            } catch (Throwable e) {
                                Log.exception(e);
                            }
                        }
                    });
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Builds the per-file callback payload. It returns null for progress-only reports, meaning
     * isSuccess is still empty, so the listener drops them and only final statuses reach the
     * handler.
     */
    private JSONObject genRes(FileQueueProgress queueProgress,
                              FileUploadProgress progress, String error) {
        JSONObject data = new JSONObject();
        try {
            JSONObject queueProgressJo = new JSONObject();
            queueProgressJo.put("uploadLength", "" + queueProgress.uploadLength);
            queueProgressJo.put("totalLength", "" + queueProgress.totalLength);
            data.put("queueProgress", queueProgressJo);
            if (TextUtils.isEmpty(progress.isSuccess)) {
                JSONObject objProgressJo = new JSONObject();
                objProgressJo.put("uploadLength", "" + progress.uploadLength);
                objProgressJo.put("totalLength", "" + progress.totalLength);
                data.put("objProgress", objProgressJo);
                return null;
            }
            JSONObject objStatusJo = new JSONObject();
            objStatusJo.put("isSuccess", progress.isSuccess);
            // Statuses are compared ignoring case, so "NO" set by deal() matches "no" here, and
            // "YES" would match "yes".
            if ("yes".equalsIgnoreCase(progress.isSuccess)) {
                objStatusJo.put("resData", progress.resData);
            } else if ("no".equalsIgnoreCase(progress.isSuccess)) {
                objStatusJo.put("error", progress.error);
            }
            objStatusJo.put("fileInfo", progress.fileInfo);
            data.put("objStatus", objStatusJo);

        } catch (Throwable e) {
            Log.exception(e);
        }
        return data;
    }

    /**
     * Builds the queue-level failure payload, {"queueStatus":{"isSuccess":...,"error":...}}, with
     * the error included only when isSuccess is "no" in any case.
     */
    private JSONObject genRes(FileQueueProgress queueProgress) {
        JSONObject data = new JSONObject();
        try {
            QueueStatus objStatusJo = new QueueStatus();
            objStatusJo.put("isSuccess", queueProgress.isSuccess);
            if ("no".equalsIgnoreCase(queueProgress.isSuccess)) {
                objStatusJo.put("error", queueProgress.error);
            }
            data.put("queueStatus", objStatusJo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    @Override
    public void deal() throws JSONException {
        finishedCount = 0;
        Log.info("js接口 上传文件UpLoadFileListJSHandler params：" + req);
        final JSONObject tempParam = req.getJSONObject("params");
        if (tempParam == null) {
            this.returnFailRes("req params not exists");
            return;
        }
        final FileQueueProgress fileQueueUploadProgress = new FileQueueProgress();
        try {
            // A missing "list" key raises an exception that the outer catch turns into an error
            // reply to the page.
            final JSONArray reqParams = tempParam.getJSONArray("list");// 必带参数
            size = reqParams.length();
            // An empty list is reported as a queue failure with error "no param", and no thread is
            // started.
            if (reqParams == null || reqParams.length() <= 0) {
                fileQueueUploadProgress.isSuccess = "NO";
                fileQueueUploadProgress.error = "no param";
                JSONObject data = genRes(fileQueueUploadProgress);
                JSONObject param = new JSONObject();
                try {
                    param.put("err_msg", data);
                    res.put("__params", param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = errordeal;
                msg.obj = res;
                handler.sendMessage(msg);
                return;
            }

            // Reading files and uploading run on a new thread, so deal() returns before any result
            // is known.
            new Thread(new Runnable() {
                public void run() {
                    for (int i = 0; i < size; i++) {
                        try {
                            FileUploadProgress progress = new FileUploadProgress();
                            // The progress entry is added to the queue before its fields are
                            // checked, so entries that fail validation stay in the list, marked
                            // "NO" with an error.
                            fileQueueUploadProgress.progressList.add(progress);
                            progress.fileInfo = JsonParams.parse(reqParams.getJSONObject(i).toString());
                            progress.httpHeaders = progress.fileInfo.containsKey("httpHeaderField") ? progress.fileInfo.getJSONObject("httpHeaderField") : null;
                            progress.fileInfo.getString("fileId");
                            progress.filePath = progress.fileInfo.getString("filePath");
                            progress.serverUrl = progress.fileInfo.containsKey("serverUrl") ? progress.fileInfo.getString("serverUrl") : "";
                            progress.rate = progress.fileInfo.containsKey("rate") ? progress.fileInfo.getString("rate") : "";

                            File file = new File(progress.filePath);
                            if (TextUtils.isEmpty(progress.filePath)) {
                                progress.isSuccess = "NO";
                                progress.error = "path is empty";
                                continue;
                            }
                            // Only shared storage may leave the device, never the app's own files
                            if (!file.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
                                progress.isSuccess = "NO";
                                progress.error = "path not allowed";
                                continue;
                            }
                            if (file.exists()) {
                                // exist
                                long length = file.length();
                                if (length <= 0) {
                                    progress.isSuccess = "NO";
                                    progress.error = "length <= 0";
                                    continue;
                                }
                                progress.totalLength = length;
                                // Only files that pass every check add to the queue total, which
                                // is what the check after the loop relies on.
                                fileQueueUploadProgress.totalLength += length;
                            } else {
                                progress.isSuccess = "NO";
                                progress.error = "not exist";
                                continue;
                            }
                        } catch (Throwable e) {
                            Log.exception(e);
                        }
                    }

                    // A total of zero means no file passed validation, so the whole queue is
                    // reported as failed and nothing is uploaded.
                    if (fileQueueUploadProgress.totalLength <= 0) {
                        fileQueueUploadProgress.isSuccess = "NO";
                        fileQueueUploadProgress.error = "totalLength <= 0";
                        JSONObject data = genRes(fileQueueUploadProgress);
                        JSONObject param = new JSONObject();
                        try {
                            param.put("err_msg", data);
                            res.put("__params", param);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message msg = Message.obtain();
                        msg.what = errordeal;
                        msg.obj = res;
                        handler.sendMessage(msg);
                        return;
                    }
                    // The listener runs once for each progress report; genRes filters out
                    // in-progress reports, so only final per-file statuses are posted as
                    // successdeal.
                    new FileUploader().uploadAll(fileQueueUploadProgress, new FileUploader.UploadListener() {
                        @Override
                        public void onPostFileUpload(FileQueueProgress p, FileUploadProgress progress) {
                            JSONObject data = genRes(p, progress, "");
                            if (data == null) {
                                return;
                            }
                            Message msg = Message.obtain();
                            msg.what = successdeal;
                            msg.obj = data;
                            handler.sendMessage(msg);
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            Log.e("js接口 上传文件出错" + e.getMessage());
            fileQueueUploadProgress.isSuccess = "NO";
            fileQueueUploadProgress.error = e.getMessage();
            JSONObject data = genRes(fileQueueUploadProgress);
            JSONObject param = new JSONObject();
            try {
                param.put("err_msg", data);
                res.put("__params", param);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Message msg = Message.obtain();
            msg.what = errordeal;
            msg.obj = res;
            handler.sendMessage(msg);

        }
    }

}
