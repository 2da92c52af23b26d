/*
 * Wraps a WeChat Pay request for the app and reports failures as JSON strings to a listener. One
 * shared instance keeps the Context and listener. webchatpay checks the seven required fields in
 * order and, once all are present, sends a PayReq through the WeChat OpenSDK; when a field is
 * missing or an error is thrown, it shows or logs a message and reports a failure through
 * returnResult.
 */
package com.ralreno.core.util.js.webchatpay;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import unnamed.AppConfig;

public class WebchatPay {

    /**
     * The shared instance, which is created on the first getInstance(Context, listener) call and
     * kept until clear().
     */
    public static WebchatPay instance;
    public Context context;
    public WebchatPayListener webchatPayListener;

    public WebchatPay(Context c, WebchatPayListener l) {
        context = c;
        webchatPayListener = l;
    }

    /**
     * Only the first call's arguments are used. A later call with a different listener gets the
     * existing instance, and its original listener, back until clear() is called.
     */
    public static synchronized WebchatPay getInstance(Context c, WebchatPayListener l) {
        if (instance == null) {
            instance = new WebchatPay(c, l);
        }
        return instance;
    }

    public static synchronized WebchatPay getInstance() {
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public static boolean isInit() {
        return instance != null;
    }

    /**
     * Maps a code to the listener's JSON. 0 gives {"status":"1","resultStatus":"0","result":...},
     * and 1 gives only {"status":"0"}. Any other code, such as -2 with "cancel", gives
     * {"status":"0","resultStatus":"-2","result":"cancel"}.
     */
    public void returnResult(int resultStatus, String result) {
        try {
            JSONObject res = new JSONObject();
            if (resultStatus == 0) {
                res.put("status", "1");
                res.put("resultStatus", resultStatus + "");
                res.put("result", result);
            } else {
                // Code 1 leaves out result, so the text passed with it, including the exception
                // message from webchatpay's catch, does not reach the listener.
                if (resultStatus == 1) {
                    res.put("status", "0");
                } else {
                    res.put("status", "0");
                    res.put("resultStatus", resultStatus + "");
                    res.put("result", result);
                }
            }
            // With no listener, the result is built and then discarded.
            if (webchatPayListener != null) {
                webchatPayListener.webchatPay(res.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks appid, partnerid, prepayid, noncestr, timestamp, package and sign in that order. Only
     * the first missing or empty one is toasted and reported, after which nothing is sent.
     */
    public void webchatpay(JSONObject params) {
        try {
            // A field passes only if the key is present, its value is not JSON null and its string
            // form is non-empty.
            if (params.has("appid") && !params.isNull("appid") && !TextUtils.isEmpty(params.getString("appid"))) {
                if (params.has("partnerid") && !params.isNull("partnerid") && !TextUtils.isEmpty(params.getString("partnerid"))) {
                    if (params.has("prepayid") && !params.isNull("prepayid") && !TextUtils.isEmpty(params.getString("prepayid"))) {
                        if (params.has("noncestr") && !params.isNull("noncestr") && !TextUtils.isEmpty(params.getString("noncestr"))) {
                            if (params.has("timestamp") && !params.isNull("timestamp") && !TextUtils.isEmpty(params.getString("timestamp"))) {
                                if (params.has("package") && !params.isNull("package") && !TextUtils.isEmpty(params.getString("package"))) {
                                    if (params.has("sign") && !params.isNull("sign") && !TextUtils.isEmpty(params.getString("sign"))) {
                                        String appId = params.getString("appid");
                                        // The API object is created and registered with the
                                        // request's own appid each time before sending.
                                        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
                                        msgApi.registerApp(appId);
                                        PayReq request = new PayReq();
                                        request.appId = appId;
                                        request.partnerId = params.getString("partnerid");
                                        request.prepayId = params.getString("prepayid");
                                        request.nonceStr = params.getString("noncestr");
                                        request.timeStamp = params.getString("timestamp");
                                        request.packageValue = params.getString("package");
                                        request.sign = params.getString("sign");
                                        // extData is optional and falls back to "app data" when
                                        // absent.
                                        request.extData = params.has("extData") ? params.getString("extData") : "app data"; // optional

                                        // Nothing is reported to the listener on this path; the
                                        // method returns once the request is handed to WeChat.
                                        msgApi.sendReq(request);

                                    } else {
                                        Toast.makeText(context, "sign is empty", Toast.LENGTH_SHORT).show();
                                        returnResult(1, "");
                                    }
                                } else {
                                    Toast.makeText(context, "package is empty", Toast.LENGTH_SHORT).show();
                                    returnResult(1, "");
                                }
                            } else {
                                Toast.makeText(context, "timestamp is empty", Toast.LENGTH_SHORT).show();
                                returnResult(1, "");
                            }
                        } else {
                            Toast.makeText(context, "noncestr is empty", Toast.LENGTH_SHORT).show();
                            returnResult(1, "");
                        }
                    } else {
                        Toast.makeText(context, "prepayid is empty", Toast.LENGTH_SHORT).show();
                        returnResult(1, "");
                    }
                } else {
                    Toast.makeText(context, "partnerid is empty", Toast.LENGTH_SHORT).show();
                    returnResult(1, "");
                }
            } else {
                Toast.makeText(context, "appid is empty", Toast.LENGTH_SHORT).show();
                returnResult(1, "");
            }
        } catch (Exception e) {
            // Any exception while reading the fields or sending is logged and reported as code 1.
            Log.error(AppConfig.LOG_TAG, "PAY_GET异常：" + e.getMessage());
            returnResult(1, e.getMessage());
        }
    }

    public interface WebchatPayListener {
        void webchatPay(String res);
    }
}
