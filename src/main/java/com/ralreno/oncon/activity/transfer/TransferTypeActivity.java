/*
 * Shows the transfer-type choice screen and, on creation, asks the server for the enterprise's
 * transfer status. The layout is set, the option rows are looked up, and then loadStatus runs the
 * query on a background thread. On success the status fields are filled from the response, and the
 * corporate-transfer row is shown when opStatus is "1".
 */
package com.ralreno.oncon.activity.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONObject;

import unnamed.AccountMessage;
import unnamed.ApiException;
import unnamed.TransferApi;

public class TransferTypeActivity extends BaseActivity {

    /** 对公转账 */
    public RelativeLayout companyLayout;

    /**
     * Filled only by a successful status query; each stays null until then and becomes an empty
     * string when the response lacks its key.
     */
    public String userStatus;
    public String custStatus;
    public String opStatus;
    public String clientId;
    public String orgClientId;

    public void initContentView() {
        setContentView(R.layout.activity_transfer_type);
    }

    public void initView() {
        // Kept in a field because the status callback changes its visibility later; the other two
        // rows are only local lookups.
        companyLayout = findViewById(R.id.transfer_company_RL);
        // 个人转账
        RelativeLayout personalLayout = findViewById(R.id.transfer_personal_RL);
        // 支付宝转账
        RelativeLayout alipayLayout = findViewById(R.id.transfer_alipay_RL);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        // Called after initView, so companyLayout is already set before any result can reach it.
        loadStatus();
    }
    /**
     * Shows a non-cancelable progress dialog and runs the status query on a worker thread. Each
     * result branch, and a query that throws, hides the dialog on the UI thread. Only status "0"
     * reads the data; any other status shows its description as a long toast.
     */
    public void loadStatus(){
        showProgressDialog(R.string.wait, false);
        new Thread(){
            @Override
            public void run() {
                try {
                    // The query runs on this worker thread, so the network call does not block the
                    // UI thread.
                    TransferApi api = new TransferApi(TransferTypeActivity.this);

                    final AccountMessage message =
                            api.queryTransferStatus(MyApplication.getInstance().preferences.getEnterCode());
                    String code = message.getStatus();
                    if("0".equals(code)){
                        // Fields and views are changed only inside runOnUiThread, because Android
                        // views may only be touched on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                try{
                                    // A data value that is not a JSONObject, or a failing
                                    // getString, is caught below; the dialog is already hidden,
                                    // and fields set before the failure keep their values.
                                    JSONObject json = (JSONObject) message.getData();
                                    // A missing key yields an empty string instead of the
                                    // exception getString would throw.
                                    userStatus =  json.has("userStatus")?json.getString("userStatus"):"";
                                    custStatus =  json.has("custStatus")?json.getString("custStatus"):"";
                                    opStatus =  json.has("opStatus")?json.getString("opStatus"):"";
                                    clientId =  json.has("clientId")?json.getString("clientId"):"";
                                    orgClientId =  json.has("orgClientId")?json.getString("orgClientId"):"";
                                    //"1"为开通
                                    if("1".equals(opStatus)){
                                        companyLayout.setVisibility(View.VISIBLE);
                                    }
                                }catch (Throwable t){
                                    t.printStackTrace();
                                }

                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                Toast.makeText(TransferTypeActivity.this,message.getDescription(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (ApiException e) {
                    // The dialog is still hidden on the UI thread, so a failed query does not
                    // leave the screen blocked.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                }
            }
        }.start();
    }

}
