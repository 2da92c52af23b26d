/*
 * Tests the web page screen: the activity loads the url and title extras and registers a JSApi
 * bridge that answers page calls by loading a javascript: URL carrying the callback id and the
 * result. call() plays the page's side of that exchange and unwraps the answer. Helpers write
 * files to external storage, build upload lists, and dig the nested status out of the answer.
 * Upload tests check what reaches the test server and the error text for each rejected path; the
 * pay test follows the request from the page to the payment SDK and the entry activity's result
 * back to the page.
 */
package com.ralreno.core.util.js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.ralreno.oncon.activity.Screens;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import unnamed.FileQueueProgress;
import unnamed.FileUploadProgress;
import unnamed.FileUploader;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    /**
     * Prefix of every answer URL; the JSON payload sits between it and the last two characters.
     */
    static final String ANSWER = "javascript:YixinJSBridge._handleMessageFromYixin(";
    StandInServer server;
    WebViewActivity page;

    @Before
    public void open() throws Exception {
        server = new StandInServer().use();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/app/index.html").putExtra("title", "Expenses");
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void opensTheUrlUnderItsTitle() {
        assertEquals("http://127.0.0.1/app/index.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Expenses", ((TitleView) page.findViewById(com.ralreno.oncon.R.id.web_title)).centerTxt.getText().toString());
        // The bridge must be registered under the name "JSApi" for page script to reach it.
        assertTrue(shadowOf(page.webView).getJavascriptInterface("JSApi") instanceof JSApi);
    }

    /** The page calls the app; the answer the page gets back, once it comes. */
    JSONObject call(String func, Object params) throws Exception {
        // An answer is detected when the last loaded URL is no longer this same string object.
        String before = shadowOf(page.webView).getLastLoadedUrl();
        // func picks the native handler, __callback_id must come back unchanged in the answer, and
        // params carries the arguments.
        JSONObject message = new JSONObject().put("func", func).put("__callback_id", "cb7").put("params", params);
        JSApi api = (JSApi) shadowOf(page.webView).getJavascriptInterface("JSApi");
        // The call runs on its own thread so this thread is free to poll for the answer while the
        // handler works.
        new Thread(() -> api.call(message.toString())).start();
        Screens.waitFor(() -> shadowOf(page.webView).getLastLoadedUrl() != before);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url.startsWith(ANSWER));
        // Stripping the prefix and the two closing characters leaves the answer JSON; its __params
        // holds the result.
        JSONObject answer = new JSONObject(url.substring(ANSWER.length(), url.length() - 2));
        assertEquals("cb7", answer.getString("__callback_id"));
        return answer.getJSONObject("__params");
    }

    File file(String name, String text) throws Exception {
        // Files are written under the external storage root, a place the upload handler accepts; a
        // file in the app's own files folder is refused, as uploadFailuresNameTheirCause shows.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    static JSONObject list(Object... paths) throws Exception {
        JSONArray list = new JSONArray();
        for (Object path : paths) {
            // fileId is taken from the list's length before the put, so entries are numbered f0,
            // f1 and so on in order.
            list.put(new JSONObject().put("fileId", "f" + list.length()).put("filePath", path));
        }
        return new JSONObject().put("list", list);
    }

    static JSONObject objStatus(JSONObject params) throws Exception {
        // In per-file answers err_msg is a JSON string and must be parsed again, whereas
        // queue-level answers below read it as an object.
        return new JSONObject(params.getString("err_msg")).getJSONObject("objStatus");
    }

    @Test
    public void uploadFileListSendsEveryFile() throws Exception {
        File a = file("a.txt", "first file"), b = file("b.txt", "second");
        JSONObject status = objStatus(call("upLoadFileList", list(a.getPath(), b.getPath())));
        assertEquals("YES", status.getString("isSuccess"));
        // The status reports the last file sent; the stored names carry a running number and the
        // original name, 1_a.txt then 2_b.txt.
        assertEquals("group1/M00/00/00/2_b.txt", status.getString("resData"));
        assertEquals(b.getPath(), status.getJSONObject("fileInfo").getString("filePath"));
        assertArrayEquals("first file".getBytes(), server.files.get("group1/M00/00/00/1_a.txt"));
        assertArrayEquals("second".getBytes(), server.files.get("group1/M00/00/00/2_b.txt"));
    }

    @Test
    public void uploadFailuresNameTheirCause() throws Exception {
        File a = file("a.txt", "x");
        // Each failing list pairs a readable file with one bad path, and the answer names why that
        // path failed.
        JSONObject missing = objStatus(call("upLoadFileList", list(a.getPath(), new File(a.getParentFile(), "gone").getPath())));
        assertEquals("NO", missing.getString("isSuccess"));
        assertEquals("not exist", missing.getString("error"));
        File own = new File(page.getFilesDir(), "own.txt");
        Files.write(own.toPath(), "private".getBytes());
        JSONObject refused = objStatus(call("upLoadFileList", list(a.getPath(), own.getPath())));
        assertEquals("path not allowed", refused.getString("error"));
        JSONObject empty = objStatus(call("upLoadFileList", list(a.getPath(), "")));
        assertEquals("path is empty", empty.getString("error"));
        // A list with only a missing file fails for the whole queue, since the summed length is
        // not above zero.
        JSONObject onlyMissing = call("upLoadFileList", list("/nowhere")).getJSONObject("err_msg").getJSONObject("queueStatus");
        assertEquals("totalLength <= 0", onlyMissing.getString("error"));
        JSONObject none = call("upLoadFileList", list()).getJSONObject("err_msg").getJSONObject("queueStatus");
        assertEquals("NO", none.getString("isSuccess"));
        assertEquals("no param", none.getString("error"));
        // Three uploads arrive: the readable a.txt at the head of each of the first three lists,
        // so a bad path does not stop the file before it.
        assertEquals(3, server.files.size());
    }

    /**
     * Native graphics mode gives real bitmap decoding, so the text file genuinely fails to decode
     * as an image when compression is asked for.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploaderSumsUpTheTaskAndSendsWhatItCannotCompress() throws Exception {
        FileQueueProgress task = new FileQueueProgress();
        File a = file("a.txt", "not an image");
        for (String path : new String[]{a.getPath(), a.getParent() + "/marked"}) {
            FileUploadProgress one = new FileUploadProgress();
            one.filePath = path;
            one.compressFlag = "1";
            task.progressList.add(one);
        }
        // The second entry names a file that does not exist and is marked failed before the upload
        // starts.
        task.progressList.get(1).isSuccess = "NO";
        List<FileUploadProgress> reported = new ArrayList<>();
        new FileUploader().uploadAll(task, (t, f) -> reported.add(f));
        assertArrayEquals("not an image".getBytes(), server.files.get(task.progressList.get(0).resData));
        assertEquals("NO", task.isSuccess);
        assertEquals("1 upload success, 1 upload fail", task.error);
        // The text file is sent uncompressed, the task sums up to NO with one success and one
        // failure, and the listener's last report is the failed entry.
        assertEquals(task.progressList.get(1), reported.get(reported.size() - 1));
    }

    /**
     * The payment fields as a page sends them; the test checks each one is copied onto the SDK
     * request.
     */
    static JSONObject payParams() throws Exception {
        return new JSONObject().put("appid", "wx123").put("partnerid", "p1").put("prepayid", "pre9").put("noncestr", "n0")
                .put("timestamp", "1766000000").put("package", "Sign=WXPay").put("sign", "S1G");
    }

    @Test
    public void wechatPayComesBackNotPaid() throws Exception {
        String before = shadowOf(page.webView).getLastLoadedUrl();
        JSApi api = (JSApi) shadowOf(page.webView).getJavascriptInterface("JSApi");
        api.call(new JSONObject().put("func", "webchatPay").put("__callback_id", "cb7").put("params", payParams()).toString());
        // Running the main looper's pending work makes sure the request has been sent before
        // WXAPIFactory.lastReq is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        // extData is not taken from params; the app sets it to "app data".
        assertEquals("wx123/p1/pre9/n0/1766000000/Sign=WXPay/S1G/app data", req.appId + "/" + req.partnerId + "/" + req.prepayId
                + "/" + req.nonceStr + "/" + req.timeStamp + "/" + req.packageValue + "/" + req.sign + "/" + req.extData);
        Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The SDK's launch shows up as a started activity; feeding that intent to
        // WXPayEntryActivity replays the return to the app, whose result must reach the page as
        // status 0 and resultStatus -2.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).create();
        Screens.waitFor(() -> shadowOf(page.webView).getLastLoadedUrl() != before);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        JSONObject answer = new JSONObject(url.substring(ANSWER.length(), url.length() - 2)).getJSONObject("__params");
        assertEquals("0", answer.getString("status"));
        assertEquals("-2", answer.getString("resultStatus"));

        JSONObject noSign = payParams();
        noSign.remove("sign");
        JSONObject refused = call("webchatPay", noSign);
        // Without a sign the page gets only status 0, and a toast names the missing field.
        assertEquals("{\"status\":\"0\"}", refused.toString());
        assertEquals("sign is empty", ShadowToast.getTextOfLatestToast());
    }
}
