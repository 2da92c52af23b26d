/*
 * Posts JSON requests to a messaging server and turns its replies into result objects. Each API
 * method builds a JSONObject with a random id from createRequestId and passes its text to request.
 * request checks connectivity, adds an http scheme when none is present and posts UTF-8 bytes
 * through HttpClient. A reply whose "status" is "1" carries an errorMsg. sendMms and both history
 * queries do nothing unless the static serverUrl is non-empty, and the history queries also fill
 * the shared SmsRecordStore singleton.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageClient {

	public NetworkUtils networkUtil;

	public Context context;
	public HttpClient httpClient;
	
	public MessageClient(Context context) {
		this.context = context;
		httpClient = new HttpClient();
		networkUtil = new NetworkUtils(this.context);
	}
	/**
	 * 向服务器发送请求
	 * 
	 * @param path
	 *            请求地址
	 * @param param
	 *            具体的请求信息
	 */
	public final String request(String path, String param, int timeOut) {
		// With neither Wi-Fi nor mobile reported, nothing is sent and the localized
		// network_disconnection text is returned, so a non-null result does not by itself mean the
		// server replied.
		if (networkUtil.isWifi() || networkUtil.isMobile()) {
			// A null or empty path, or one equal to this fixed value, yields the localized
			// net_address_is_empty text instead of a request.
			if (!(TextUtils.isEmpty(path) || path
					.equals("B0q9Mon934TYmffcw9b1FFEJv3E7D3JS"))) {
				String url = path;
				if (!(url.startsWith("http://") || url.startsWith("https://") || url
						.contains("http://"))) {
					url = "http://" + url;
				}

				Log.d(url);
				String response = "";
				try {
					// The body is sent as UTF-8 with a text/html content type, and the caller's
					// timeout is passed straight through; every caller here passes 30000.
					response = httpClient.post(url,
							param.getBytes("UTF-8"), timeOut,
							"text/html;charset=UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.error(e);
					response = "";
				}
				// An empty reply is reported to callers as null.
				if (StringUtils.isEmpty(response)) {
					return null;
				}
				return response;
			} else {
				return MyApplication.getInstance().getResources()
						.getString(R.string.net_address_is_empty);
			}
		} else {
			Log.e(AppConfig.LOG_TAG,
					MyApplication.getInstance().getResources()
							.getString(R.string.network_disconnection));
			return MyApplication.getInstance().getResources().getString(R.string.network_disconnection);
		}
	}

	public void release() {
	}

	public static String mmsSendPath = "/masmanage/mas_page/mmscenter/Mms.do?method=sendClientMsg";
	public static String smsSendListPath = "/masmanage/mas_page/smscenter/smsSend.do?method=sendClientMsgList";
	public static String mmsSendListPath = "/masmanage/mas_page/mmscenter/MmsSend.do?method=sendClientMsgList";
	/**
	 * Shared by all instances; it must be set before sendMms or either history query, which
	 * otherwise return an ApiResult with nothing set.
	 */
	public static String serverUrl;
	public static String enterCode;
	
	/**
	 * Uses AppConfig.smsSendPath directly, so unlike sendMms it does not depend on serverUrl.
	 */
	public ApiResult sendSms(String enterCode, String phoneNumber,String receiverNumber,String content){
		JSONObject obj = new JSONObject();
		ApiResult apiResult = new ApiResult();
		try {
			obj.put("id", createRequestId());
			obj.put("enter_code", enterCode);
			obj.put("send_phone", phoneNumber);
			obj.put("acceptors", receiverNumber);
			obj.put("msgContent", content);
			String param = obj.toString();
			String postResult = request(AppConfig.smsSendPath, param, 30000);
			// A null or empty reply, an unparsable one, or a JSONException all end with status
			// "1".
			if (StringUtils.isEmpty(postResult)) {
				apiResult.setStatus("1");
			} else {
				JSONObject jsonObject = JsonUtils.toJsonObject(postResult);
				if (jsonObject == null) {
					apiResult.setStatus("1");
				} else {
					String id = JsonUtils.getString(jsonObject, "id");
					String status = JsonUtils.getString(jsonObject, "status");
					apiResult.setId(id);
					apiResult.setStatus(status);
					// getString throws when "status" is missing, and the catch below then sets
					// status "1".
					if ("1".equals(jsonObject.getString("status"))){
						String errorMsg = JsonUtils.getString(jsonObject, "errorMsg");
						apiResult.setErrorMsg(errorMsg);
					} 
				}
			}
			return apiResult;
		} catch (JSONException e) {
			apiResult.setStatus("1");
			return apiResult;
		}
		
	}

	/**
	 * Same request and reply handling as sendSms, but posted to serverUrl plus mmsSendPath, and
	 * only when serverUrl is set.
	 */
	public ApiResult sendMms(String enterCode, String fromNum, String toNum, String subject, String content, String image){
		JSONObject obj = new JSONObject();
		ApiResult apiResult = new ApiResult();
		if (serverUrl != null && !serverUrl.equals("")){
			try {
				obj.put("id", createRequestId());
				obj.put("subject", subject);
				obj.put("send_phone", fromNum);
				obj.put("msgContent", content);
				obj.put("acceptors", toNum);
				obj.put("image", image);
				obj.put("enter_code", enterCode);
				String param = obj.toString();
				String postResult = request(serverUrl + mmsSendPath, param, 30000);
				if (StringUtils.isEmpty(postResult)) {
					apiResult.setStatus("1");
				} else {
					JSONObject jsonObject = JsonUtils.toJsonObject(postResult);
					if (jsonObject == null) {
						apiResult.setStatus("1");
					} else {
						String id = JsonUtils.getString(jsonObject, "id");
						String status = JsonUtils.getString(jsonObject,
								"status");
						apiResult.setId(id);
						apiResult.setStatus(status);
						if ("1".equals(jsonObject.getString("status"))) {
							String errorMsg = JsonUtils.getString(jsonObject,
									"errorMsg");
							apiResult.setErrorMsg(errorMsg);
						}
					}
				}
			} catch (JSONException e) {
				apiResult.setStatus("1");
			} 
		}
		return apiResult;
	}


	/**
	 * A new Random per call gives an id from 100000 to 999998 (100000 plus 0 to 899998), so ids
	 * are six digits but can repeat.
	 */
	public int createRequestId() {
		Random random = new Random();
		return 100000 + random.nextInt(899999);
	}

	/**
	 * Queries one page of MMS history and adds the returned records to SmsRecordStore.
	 */
	public ApiResult queryMmsHistory(String start, String end, int page, String phoneNumber, String enterCode){
		ApiResult apiResult = new ApiResult();
		if (serverUrl != null && !serverUrl.equals("")){
			SmsRecordStore recordStore = SmsRecordStore.getInstance();
			// The store takes this query's criteria before the request, so it holds them even when
			// the request fails.
			recordStore.setEndTime(end);
			recordStore.setEnterCode(enterCode);
			recordStore.setPage(page);
			recordStore.setSendPhone(phoneNumber);
			recordStore.setStartTime(start);
			JSONObject obj = new JSONObject();
			try {
				obj.put("id", createRequestId());
				obj.put("startTime", start);
				obj.put("endTime", end);
				obj.put("send_phone", phoneNumber);
				obj.put("page", page);
				obj.put("enter_code", enterCode);
				String param = obj.toString();
				String postResult = request(serverUrl + mmsSendListPath, param, 30000);
				if (StringUtils.isEmpty(postResult)) {
					apiResult.setStatus("1");
				} else {
					JSONObject jsonObject = JsonUtils.toJsonObject(new String(postResult.getBytes("utf-8"),"utf-8"));
					if (jsonObject == null) {
						apiResult.setStatus("1");
						// Returns early with status "1" when the reply cannot be parsed as a JSON
						// object.
						return apiResult;
					} else {
						String id = JsonUtils.getString(jsonObject, "id");
						String status = JsonUtils.getString(jsonObject, "status");
						apiResult.setId(id);
						apiResult.setStatus(status);
						if ("1".equals(jsonObject.getString("status"))) {
							String errorMsg = JsonUtils.getString(jsonObject, "errorMsg");
							apiResult.setErrorMsg(errorMsg);
						} else {
							// getInt and getJSONArray throw when "total" or "data" is missing,
							// which ends in the JSONException branch with status "1".
							recordStore.setTotal(jsonObject.getInt("total"));
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							int size = jsonArray.length();
							// The store is cleared only once it already holds 50 or more records;
							// otherwise this page's records are added after the earlier ones.
							if(recordStore.size()>=50){
								recordStore.clear();
							}
							recordStore.setStartTime(start);
							recordStore.setEndTime(end);
							recordStore.setPage(page);
							recordStore.setSendPhone(phoneNumber);
							recordStore.setEnterCode(enterCode);
							for (int i = 0; i < size; i++) {
								JSONObject smsObject = jsonArray.getJSONObject(i);
								SmsRecord record = new SmsRecord();
								// Each sendTime goes through formatDate, which needs at least ten
								// characters, or a StringIndexOutOfBoundsException leaves this
								// method.
								record.sendTime = formatDate(smsObject.getString("sendTime"));
								record.operator = smsObject.getString("operator");
								record.content = new String(smsObject.getString("content").getBytes("utf-8"),"utf-8");
								record.sendNum = smsObject.getString("sendNum");
								recordStore.add(record);
							}
						}
					}
				}
			} catch (JSONException e) {
				apiResult.setStatus("1");
				Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return apiResult;
	}
	
	
	/**
	 * Same as queryMmsHistory but posts to smsSendListPath, skips the UTF-8 round trip of the
	 * reply, and never clears the store, so records from successive pages keep adding up.
	 */
	public ApiResult querySmsHistory(String start, String end, int page, String phoneNumber, String enterCode){
		ApiResult apiResult = new ApiResult();
		if (serverUrl != null && !serverUrl.equals("")){
			SmsRecordStore recordStore = SmsRecordStore.getInstance();
			recordStore.setEndTime(end);
			recordStore.setEnterCode(enterCode);
			recordStore.setPage(page);
			recordStore.setSendPhone(phoneNumber);
			recordStore.setStartTime(start);
			JSONObject obj = new JSONObject();
			try {
				obj.put("id", createRequestId());
				obj.put("startTime", start);
				obj.put("endTime", end);
				obj.put("send_phone", phoneNumber);
				obj.put("page", page);
				obj.put("enter_code", enterCode);
				String param = obj.toString();
				String postResult = request(serverUrl + smsSendListPath, param, 30000);
				if (StringUtils.isEmpty(postResult)) {
					apiResult.setStatus("1");
				} else {
					JSONObject jsonObject = JsonUtils.toJsonObject(postResult);
					if (jsonObject == null) {
						apiResult.setStatus("1");
						return apiResult;
					} else {
						String id = JsonUtils.getString(jsonObject, "id");
						String status = JsonUtils.getString(jsonObject, "status");
						apiResult.setId(id);
						apiResult.setStatus(status);
						if ("1".equals(jsonObject.getString("status"))) {
							String errorMsg = JsonUtils.getString(jsonObject, "errorMsg");
							apiResult.setErrorMsg(errorMsg);
						} else {
							recordStore.setTotal(jsonObject.getInt("total"));
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							int size = jsonArray.length();
							for (int i = 0; i < size; i++) {
								JSONObject smsObject = jsonArray.getJSONObject(i);
								SmsRecord record = new SmsRecord();
								record.sendTime = formatDate(smsObject.getString("sendTime"));
								record.operator = smsObject.getString("operator");
								record.content = new String(smsObject.getString("content").getBytes("utf-8"),"utf-8");
								record.sendNum = smsObject.getString("sendNum");
								recordStore.add(record);
							}
						}
					}
				}
			} catch (JSONException e) {
				apiResult.setStatus("1");
				Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return apiResult;
	}
	
	/**
	 * Takes characters 0–3, 5–6 and 8–9 as year, month and day, so "YYYY-MM-DD..." becomes
	 * "YYYY年MM月DD日"; the characters between them are ignored.
	 */
	public final String formatDate(String date){
		StringBuffer sb = new StringBuffer();
		return sb.append(date.substring(0, 4)+"年").append(date.substring(5, 7)+"月").append(date.substring(8, 10)+"日").toString();
	}
	

	/**
	 * Statuses: "unknown" for no reply, an unparsable reply or a JSONException, "1" with errorMsg
	 * for a server error, and "0" with a summary on success.
	 */
	public SmsQueryResult querySmsSummary(String startTime,String endTime,String pageNum){
		SmsQueryResult smsQueryResult = new SmsQueryResult();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", createRequestId());
			// The sender number comes from AccountData and the enter code from the application
			// preferences rather than from parameters, and the page number is sent as a string.
			jsonObject.put("send_phone", AccountData.getInstance().getBindphonenumber());
			jsonObject.put("startTime", startTime);
			jsonObject.put("endTime", endTime);
			jsonObject.put("page", pageNum);
			jsonObject.put("enter_code", MyApplication.getInstance().preferences
					.getEnterCode());
			String postResult = request(AppConfig.smsQueryUrl, jsonObject.toString(), 30000);
			if (StringUtils.isEmpty(postResult)) {
				smsQueryResult.setStatus("unknown");
			} else {
				JSONObject result = JsonUtils.toJsonObject(postResult);
				if (result == null) {
					smsQueryResult.setStatus("unknown");
				} else if ("1".equals(result.getString("status"))) {
					smsQueryResult.setStatus("1");
					smsQueryResult.setErrorMsg(result.getString("errorMsg"));
				} else {
					smsQueryResult.setStatus("0");
					SmsSummary smsSummary = new SmsSummary();
					// getString throws when "data" is absent, so a reply without it ends as status
					// "unknown".
					if (!StringUtils.isEmpty(result.getString("data"))) {
						JSONArray jsonArray = JsonUtils.getJsonArray(result,
								"data");
						// smsSummary.list is assigned only for a non-empty array; otherwise it
						// keeps its default value.
						if (jsonArray.length() > 0) {
							ArrayList<SmsDetail> list = new ArrayList<SmsDetail>();
							for (int i = 0; i < jsonArray.length(); i++) {
								SmsDetail smsDetail = new SmsDetail();
								JSONObject obj = jsonArray.getJSONObject(i);
								if (obj.has("id")) {
									obj.getString("id");
								}
								if (obj.has("source")) {
									obj.getString("source");
								}
								// Each field is copied only when its key is present, so a missing
								// key leaves that SmsDetail field at its default.
								if (obj.has("operator")) {
									smsDetail.operator = obj
											.getString("operator");
								}
								if (obj.has("sendNum")) {
									smsDetail.sendNum = obj.getString("sendNum");
								}
								if (obj.has("errorNum")) {
									smsDetail.errorNum = obj.getString("errorNum");
								}
								if (obj.has("sendTime")) {
									smsDetail.sendTime = obj.getString("sendTime");
								}
								if (obj.has("sendStatus")) {
									smsDetail.sendStatus = obj.getString("sendStatus");
								}
								if (obj.has("content")) {
									smsDetail.content = obj.getString("content");
								}
								if (obj.has("errorMsg")) {
									smsDetail.errorMsg = obj.getString("errorMsg");
								}
								list.add(smsDetail);
							}
							smsSummary.list = list;
						}
					}
					
					// A missing "total" or "pageNum" throws here after status was set to "0", and
					// the catch then changes it to "unknown".
					smsSummary.total = result.getString("total");
					smsSummary.pageNum = result.getString("pageNum");
					smsQueryResult.setSummary(smsSummary);
				}
			}
		}catch (JSONException e) {
				e.printStackTrace();
				smsQueryResult.setStatus("unknown");
		}
		return smsQueryResult;
	}

}
