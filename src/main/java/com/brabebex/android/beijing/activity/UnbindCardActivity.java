/*
 * Lists the user's bound cards and lets the user unbind one. onCreate sends the bind-list request
 * through MyVolley, and its replies arrive on MyHandler. Tapping a row stores its position and
 * opens a dialog at the bottom of the screen; the dialog's delete button sends an unbind request
 * for that row's card number. Both requests report success with the same message code, so
 * MyHandler tells them apart by whether cardList is still empty. After the unbind reply, the
 * activity sets its result and finishes.
 */
package com.brabebex.android.beijing.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brabebex.android.beijing.net.MyVolley;
import com.brabebex.android.beijing.paramodel.BackModel;
import com.brabebex.android.beijing.paramodel.RequestModel;
import com.brabebex.android.beijing.util.Lg;
import com.brabebex.android.beijing.util.MsgID;
import com.brabebex.android.beijing.util.MyActivity;
import com.brabebex.android.client.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles row taps, plus clicks on the back image and both dialog buttons; onClick tells these
 * apart by view id.
 */
public class UnbindCardActivity extends MyActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    private MyVolley myVolley;
    private MyHandler myHandler;
    private AlertDialog alertDialog;
    private View mView;
    private ImageView imageView_back;
    /**
     * Filled only by the first successful reply. Whether it is empty is also how MyHandler decides
     * which reply it is handling.
     */
    private ArrayList<HashMap<String, String>> cardList = new ArrayList<HashMap<String, String>>();
    private SimpleAdapter simpleAdapter;
    private int resource = R.layout.list_unbind_card_adapter;
    private int[] to = new int[] { R.id.textView_unbind_cardNo };
    /**
     * Each row is a map with the single key "cardNo". SimpleAdapter binds from[i] to to[i], so
     * that key fills textView_unbind_cardNo in list_unbind_card_adapter.
     */
    private String[] from = new String[] { "cardNo" };
    /**
     * Stays -1 until a row is tapped. The delete button can only be reached through the dialog
     * that onItemClick opens, and onItemClick sets this first.
     */
    private int deleteCardIndex = -1;// 要删除的卡片位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unbind_card);

        // 初始化主视图
        listView = (ListView) findViewById(R.id.listview_unbind_card);
        imageView_back = (ImageView) findViewById(R.id.imageview_back);
        listView.setOnItemClickListener(this);
        imageView_back.setOnClickListener(this);

        // 初始化网络配置
        myHandler = new MyHandler();
        // The handler is created before MyVolley so that replies to the request below have
        // somewhere to go.
        myVolley = new MyVolley(this, myHandler);

        RequestModel.GetCardBindListRequestModel getCardBindListRequestModel = new RequestModel.GetCardBindListRequestModel();
        // The fields are filled before doSign(), and the URL is built only after it.
        getCardBindListRequestModel.requestNo = "2";
        getCardBindListRequestModel.doSign();

        Lg.i("req", getCardBindListRequestModel.getRequestURL() + getCardBindListRequestModel.toHttpString());

        myVolley.request(getCardBindListRequestModel.getRequestURL() + getCardBindListRequestModel.toHttpString());

        // The dialog layout is inflated once here and reused for every tap.
        mView = LayoutInflater.from(this).inflate(R.layout.dialog_unbind_card_delete, null);

        alertDialog = new AlertDialog.Builder(this).create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 显示解绑卡提示框
        deleteCardIndex = position;

        // show() comes first so the dialog window exists before its content is replaced and the
        // buttons are looked up in it. The button listeners are set again on every tap.
        alertDialog.show();
        alertDialog.setContentView(mView);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().findViewById(R.id.button_unbind_card_delete).setOnClickListener(this);
        alertDialog.getWindow().findViewById(R.id.button_unbind_card_cancle).setOnClickListener(this);
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        params.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度为填充父窗体
        params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度为包裹内容
        alertDialog.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_unbind_card_cancle) {
            alertDialog.dismiss();
        } else if (v.getId() == R.id.button_unbind_card_delete) {
            RequestModel.CardUnbindRequestModel cardUnbindRequestModel = new RequestModel.CardUnbindRequestModel();
            // Reads the card number of the most recently tapped row, using the index stored by
            // onItemClick.
            cardUnbindRequestModel.cardNo = cardList.get(deleteCardIndex).get("cardNo");
            cardUnbindRequestModel.doSign();

            Lg.i("cardUnbindRequestModel", cardUnbindRequestModel.getRequestURL() + cardUnbindRequestModel.toHttpString());
            myVolley.request(cardUnbindRequestModel.getRequestURL() + cardUnbindRequestModel.toHttpString());

            // The dialog closes at once; the outcome appears only when MyHandler gets the reply.
            alertDialog.dismiss();
        } else if (v.getId() == R.id.imageview_back) {
            finish();
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Logs msg.obj before the switch, so success and error messages both pass through
            // here.
            Lg.i("result", msg.obj.toString()); // 返回数据

            switch (msg.what) {
                case MsgID.MSG_ID_REQUEST_SUCCESS: {
                    // An empty list means the bind-list reply has not been handled yet, so this
                    // reply is parsed as the card list. Once rows exist, any later success is
                    // treated as the unbind reply. If the list comes back empty, no row can be
                    // tapped, so no unbind request can follow.
                    if (cardList.isEmpty()) {
                        BackModel.GetCardBindListBackModel getCardBindListBackModel = new BackModel.GetCardBindListBackModel();
                        getCardBindListBackModel.fromJsonString(msg.obj.toString());
                        if (getCardBindListBackModel.isOk()) {
                            for (String cardNo : getCardBindListBackModel.cardlist) {
                                HashMap<String, String> cardHashMap = new HashMap<String, String>();
                                cardHashMap.put("cardNo", cardNo);
                                cardList.add(cardHashMap);
                            }
                        } else {
                        	if (!TextUtils.isEmpty(getCardBindListBackModel.errMsg)) {
								Toast.makeText(UnbindCardActivity.this, getCardBindListBackModel.errMsg, Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(UnbindCardActivity.this, "获取绑定卡片列表失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
                        }
                        // 将数据传入界面
                        simpleAdapter = new SimpleAdapter(UnbindCardActivity.this, cardList, resource, from, to);
                        listView.setAdapter(simpleAdapter);
                    } else {
                        BackModel.CardUnbindBackModel cardUnbindBackModel = new BackModel.CardUnbindBackModel();
                        cardUnbindBackModel.fromJsonString(msg.obj.toString());
                        if (!cardUnbindBackModel.isOk()) {
                        	if (!TextUtils.isEmpty(cardUnbindBackModel.errMsg)) {
								Toast.makeText(UnbindCardActivity.this, cardUnbindBackModel.errMsg, Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(UnbindCardActivity.this, "卡片解绑失败，暂时无法充值", Toast.LENGTH_SHORT).show();
							}
                        }
                        // The caller gets 1 when the unbind succeeded and 0 otherwise; the
                        // activity closes in both cases.
                        setResult(cardUnbindBackModel.isOk() ? 1 : 0);
                        finish();
                    }
                }
                    break;

                // MSG_ID_REQUEST_ERROR and any other code end up here and change nothing.
                default:
                    break;
            }
        }
    }
}
