/*
 * Reads pass records from a door device over a socket, and separately shows a list of box log
 * entries. A button tap, when the phone is on the device's access-point Wi-Fi, starts a 30-second
 * timer and connects SocketClient on a worker thread. onConnected sends a count request, and each
 * reply comes back through onMessage, is decrypted and routed by handleResponse. The count reply
 * sets up the paging fields, and each list reply saves its records to PassRecordCache and asks for
 * the next page. After the last page an idle notice is sent and received is set so the timer's
 * failure toast is suppressed. The list itself is filled by loadData from SharedPreferences, not
 * from the socket.
 */
package com.talrarel.kalman.ui.activitys.boxRecord;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.net.socket.DoorProtocol;
import com.talrarel.kalman.net.socket.SocketClient;
import com.talrarel.kalman.net.socket.XmlParser;
import com.talrarel.kalman.net.socket.listener.SocketListener;
import com.talrarel.kalman.model.bo.BoxReacordList;
import com.talrarel.kalman.model.bo.BoxRecordInfo;
import com.talrarel.kalman.model.bo.PassRecordInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.cache.PassRecordCache;
import com.talrarel.kalman.ui.activitys.devices.DevicePassRecodExplainAct;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.talrarel.kalman.ui.common.dialog.ProgressDialog;
import com.talrarel.kalman.util.Logger;
import com.google.gson.Gson;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.SpHelper;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ThreadUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BoxRecordFragment extends BaseListFragment implements View.OnClickListener, SocketListener {

    private String encryptKey = "+v/9//7/";

    private String userId;
    /**
     * Kept as a string and converted with NumberUtil.toLong on every protocol call; it is also
     * copied into each saved pass record.
     */
    private String deviceId = "670007520";

    private TextView totalText;
    private CacheManager cacheManager;

    private ProgressDialog loadingDialog;

    /**
     * Maps the sequence id sent in a request's i attribute to the method name, so onMessage can
     * tell which request a reply answers. An entry is added on every send and none are removed.
     */
    private Map<String, String> maps = new HashMap<>();
    private PassRecordCache passRecordCache = new PassRecordCache();

    private Button getRecordButton;
    private Button upRecordButton;


    /**
     * Calls onFinish once, 30 seconds after start; onTick does nothing.
     */
    private ResponseTimer responseTimer = new ResponseTimer(
            30 * 1000,// millisInFuture,毫秒数
            1000);// countDownInterval,间隔毫秒数

    class ResponseTimer extends CountDownTimer {
        ResponseTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//在倒计时结束时，回调此方法
            // received becomes true only after the last record page is handled, so a run that
            // stalls at any step, including the count, ends with this toast.
            if (!received) {
                hideLoading();
                StringUtils.showToast(getApplicationContext(), "获取通行记录失败");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
        getRecordButton = (Button) view.findViewById(R.id.btn_getRecord);
        upRecordButton = (Button) view.findViewById(R.id.btn_upRecord);
        totalText = (TextView) view.findViewById(R.id.tv_Total);
        lastPage = true;
    }

    @Override
    protected void buildConvertData() {
        // userId is set only when cached user info exists; otherwise it stays null and saved
        // records carry a null user id.
        Bundle bundle = getArguments();
        cacheManager = new CacheManager(getApplicationContext());
        if (cacheManager.getUserInfo(getApplicationContext()) != null) {
            userId = cacheManager.getUserInfo(getApplicationContext()).getUserId();
        }
        super.buildConvertData();
    }

    @Override
    protected void buildListeners() {
        super.buildListeners();
        getRecordButton.setOnClickListener(this);
        upRecordButton.setOnClickListener(this);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new BoxRecordAdapter(getFragmentActivity());
    }

    @Override
    protected void loadData() {
        //加载数据
        BoxReacordList recordInfoList = new BoxReacordList();
        recordInfoList.setRecordInfoList(new ArrayList<BoxRecordInfo>());

        // Builds 100 rows. Card ids are "10000001" followed by the index, from "100000010" to
        // "1000000199", and every fifth index (0, 5, 10, ...) gets 37.8 so the adapter marks it
        // red.
        for (int i = 0; i < 100; i++) {


            BoxRecordInfo info = new BoxRecordInfo();
            info.setCardId("10000001" + i);
            if (i % 5 == 0) {
                info.setTemp("37.8");
            } else {
                info.setTemp("36.8");
            }
            info.setTime("2020-01-02 23:30");
            recordInfoList.getRecordInfoList().add(info);
        }


        // The list is round-tripped through Gson and the "box_record" preference key, so the
        // screen shows whatever deserializes from that key, and the total line counts those
        // entries (100 here).
        SpHelper.getInstance(getApplicationContext()).putString("box_record", new Gson().toJson(recordInfoList));


        //读取缓存
        String jsonString = SpHelper.getInstance(getApplicationContext()).getString("box_record");
        BoxReacordList recordList = new Gson().fromJson(jsonString, BoxReacordList.class);


        onDataLoaded((Serializable) recordList.getRecordInfoList());
        totalText.setText("共：" + recordList.getRecordInfoList().size() + "条记录");

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_getRecord) {
            Context context = getApplicationContext();
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            Logger.debug("SSID", wifiInfo.getSSID());
            // Only an SSID containing this marker is treated as the device's network; any other
            // network opens the explanation screen instead.
            if (wifiInfo.getSSID().contains("ZSSW_APSET_")) {
                showLoading("正在获取数据，请稍后......");
                responseTimer.start();
                received = false;
                Logger.debug("WifiConnected", "设备wifi链接成功");
                // The connect runs on ThreadUtil's worker, and this fragment is registered as the
                // listener first so that onConnected and onMessage reach it.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        SocketClient client = SocketClient.getInstance();
                        client.setListener(BoxRecordFragment.this);
                        client.connect();
                    }
                });


            } else {
                startActivity(DevicePassRecodExplainAct.class);
            }

        }
    }

    @Override
    public void onConnected(boolean success) {
        // A failed connect sends nothing, so only the response timer ends the exchange.
        if (success) {
            queryRecordCount();
        }
    }

    @Override
    public void onMessage(String message) {
        Logger.debug("receiveMessage", message);

        // Only framed replies starting with <pay are handled. The i attribute selects the method
        // name that sendRequest stored, and the text body is decrypted with the numeric device id
        // and the key.
        if (message.startsWith("<pay")) {
            Element doc = null;
            try {
                doc = XmlParser.parseXml(message);

            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String id = doc.getAttribute("i");
            String method = maps.get(id);
            String content = DoorProtocol.decrypt(doc.getTextContent(), NumberUtil.toLong(deviceId), encryptKey);
            // Null characters are removed before handleResponse parses the content as XML.
            content = content.replace("\0", "");
            System.out.println(content);
            handleResponse(method, content);
        }
    }

    /**
     * Paging state shared by both branches of handleResponse. totalCount is the number of records
     * still to request, cur is the offset of the next page, count is the size of the current page
     * and pageCount is the number of pages left after the current one. The count reply resets
     * them.
     */
    int totalCount = 0;
    int cur = 0;
    int count = 0;
    int pageCount = 0;

    private void handleResponse(String method, String content) {
        Element contentDoc = null;
        try {
            contentDoc = XmlParser.parseXml(content);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Trace for 45 records: the count reply sets pageCount to 3, requests (20, 0) and leaves
        // totalCount 25, cur 20, pageCount 2. The next reply requests (20, 20), leaving 5, 40, 1.
        // The next requests (5, 40) and sets pageCount to 0, and the reply after that sends the
        // idle notice. With 15 records pageCount is set to 0 and then lowered to -1, so the first
        // list reply goes straight to the idle branch.
        if (method.equals("get_open_records_count")) {
            //查询开门记录总数量
            String count1 = contentDoc.getAttribute("count");
            totalCount = NumberUtil.toInt((Object) count1);
            cur = 0;
            count = 0;
            System.out.println("密码开门记录数：" + totalCount + "条");

            // A count of zero requests nothing, so received stays false and the timer later shows
            // the failure toast.
            if (totalCount > 0) {
                if (totalCount > 20) {
                    if ((totalCount % 20) == 0) {
                        pageCount = totalCount / 20;
                    } else {
                        pageCount = totalCount / 20 + 1;
                    }
                    count = 20;
                    totalCount = totalCount - 20;
                } else {
                    pageCount = 0;
                    count = totalCount;
                }
                queryRecordList(count, cur);
                cur += count;
                pageCount = pageCount - 1;
            }

        } else if (method.equals("get_open_record_list")) {

            saveRecords(contentDoc, method);
            if (pageCount > 0) {
                if (totalCount > 20) {
                    count = 20;
                    totalCount = totalCount - 20;
                } else {
                    count = totalCount;
                }
                queryRecordList(count, cur);
                pageCount = pageCount - 1;
                cur += count;

            } else {
                // Ends the exchange: the device is told the link is idle, received suppresses the
                // timeout toast, and the loading dialog is dismissed.
                notifyNetIdle();
                received = true;
                hideLoading();
            }
        }
    }

    private void showLoading(String text) {
        loadingDialog = new ProgressDialog(
                getFragmentActivity(), text);

    }

    private void hideLoading() {
        // Dismisses only when a dialog exists and is showing, so both the timer and the last reply
        // can call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void queryRecordCount() {
        String content = DoorProtocol.getOpenRecordsCount(NumberUtil.toLong(deviceId), encryptKey);
        sendRequest(content, "get_open_records_count");
    }

    private void queryRecordList(int count, int cur) {
        String content = DoorProtocol.getOpenRecordList(count, cur, NumberUtil.toLong(deviceId), encryptKey);
        sendRequest(content, "get_open_record_list");
    }

    private void notifyNetIdle() {
        String content = DoorProtocol.notifyNetIdle(NumberUtil.toLong(deviceId), encryptKey);
        sendRequest(content, "notify_net_idle");
    }

    /**
     * Each call takes a fresh sequence id and records it in maps before the content check, so an
     * empty encrypted body still leaves a map entry but sends nothing. The body is wrapped in a
     * request frame whose i attribute carries that id.
     */
    public void sendRequest(String content, String method) {
        int id = DoorProtocol.nextSequence();
        maps.put(String.valueOf(id), method);
        if (!StringUtils.isEmpty(content)) {
            String sendStr = "<pay t=\"req\" i=\"" + id + "\">" + content + "</pay>";
            SocketClient.getInstance().sendMessage(sendStr);
        } else {
            Logger.debug("SendSocketMessageError", "加密协议内容为空");
        }
    }

    /**
     * Each child element of the reply becomes one PassRecord: tm goes to Tm, acode to Ma and scode
     * to Mi. The method name, user id and device id are stamped on the record before it is added
     * to the cache.
     */
    private void saveRecords(Element doc, String method) {
        NodeList list = doc.getChildNodes();
        System.out.println("nodeList.size" + list.getLength());
        for (int i = 0; i < list.getLength(); i++) {
            PassRecordInfo.PassRecord passRecord = new PassRecordInfo.PassRecord();
            Element ele = (Element) list.item(i);
            String tm = ele.getAttribute("tm");
            String acode = ele.getAttribute("acode");
            String scode = ele.getAttribute("scode");
            passRecord.setUserId(userId);
            passRecord.setType(method);
            passRecord.setHardEquiId(deviceId);
            passRecord.setTm(tm);
            passRecord.setMa(acode);
            passRecord.setMi(scode);
            passRecordCache.addPassRecord(getApplicationContext(), passRecord);
        }

    }


    /**
     * Set to false when a fetch starts and to true after the final page; ResponseTimer.onFinish
     * reads it.
     */
    private boolean received = false;

    @Override
    public void onDestroy() {
        // Cancelling the timer stops a pending countdown from showing the toast and touching the
        // dialog after the fragment is gone.
        responseTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected int loadLayResId() {
        return R.layout.box_record_fragment;
    }


}
