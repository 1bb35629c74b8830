/*
 * Shows the signed-in user's bound cards in a list fetched over HTTP with Volley, and lets the
 * user add a card on another screen or remove one after confirming in a dialog.
 * getTradeListByUserid signs the user id, sends the request and parses the JSON reply into
 * mMyCardListInfo, then gives the ListView a new MyCardAdapter. delCard sends a signed unbind
 * request and, on status 0, calls getTradeListByUserid again so the list is rebuilt from the
 * server. The adapter calls onItemIconClicked when a row's delete button is pressed, and
 * onActivityResult reloads after a successful add. Both requests share mQueue and the tag
 * "my-tag"; the back key cancels that tag and onDestroy stops the queue.
 */
package com.brabebex.android.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.CheckMatch;
import com.brabebex.util.LoginUtils;
import com.brabebex.util.MyDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片列表
 */
public class MyCardActivity extends Activity implements MyCardAdapter.OnItemIconClickedListener
{
    private static final String TAG = "MyCardActivity";
    private ListView mMyCardListLv;

    /**
     * Never updated in place: each response creates a new adapter around the current
     * mMyCardListInfo.
     */
    private MyCardAdapter mCardAdapter;
    /**
     * Allocated anew by each load, not cleared, so an adapter still holding the previous list
     * keeps its rows until a new adapter replaces it.
     */
    private ArrayList<MyCardListModel> mMyCardListInfo;

    private ImageView mFlip;
    private LinearLayout mNoCardIl;
    private RequestQueue mQueue;
    /**
     * Shown only while one or two cards are bound; mAddCardLl1's visibility is never changed here,
     * and both open the same add screen with request code 1.
     */
    private LinearLayout mAddCardLl;
    private LinearLayout mAddCardLl1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_record);
        DebugManager.printlni(TAG, "******onCreate*******");
        mMyCardListLv = (ListView) this.findViewById(R.id.lv_card_list);
        mFlip = (ImageView) this.findViewById(R.id.chat_flip);
        mNoCardIl = (LinearLayout) this.findViewById(R.id.ll_no_card);
        mAddCardLl = (LinearLayout) this.findViewById(R.id.ll_add_card);
        mAddCardLl1 = (LinearLayout) this.findViewById(R.id.ll_add_card1);

        mFlip.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MyCardActivity.this.finish();
            }
        });
        
        mAddCardLl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Request code 1 is the value onActivityResult matches to reload the list after a
                // card is added.
                startActivityForResult(new Intent(MyCardActivity.this, MyCardGetCodeActivity.class), 1);
            }
        });

        mAddCardLl1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivityForResult(new Intent(MyCardActivity.this, MyCardGetCodeActivity.class), 1);

            }
        });
        //查询信息
        try
        {
            // Loading starts on every creation, and on a normal run this call also creates mQueue
            // before onKeyDown can use it.
            getTradeListByUserid();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

    }

    private void getTradeListByUserid() throws UnsupportedEncodingException
    {
        // The dialog stays up until one of the two listeners below dismisses it.
        UIUtil.showConnectDialog(MyCardActivity.this, getResources().getString(R.string.dialog_note_checking));

        mMyCardListInfo = new ArrayList<MyCardListModel>();
        mMyCardListInfo.clear();

        CheckMatch cm = new CheckMatch();
        // The signed text is mMyCardUrlKey with the user id appended directly, with no separator.
        String sign = cm.signStrS(HttpUser.getInstance().mMyCardUrlKey + LoginUtils.getUserId(this));
        DebugManager.printlni(TAG, LoginUtils.getUserId(this));
        // 取签名的后10位
        sign = sign.substring(sign.length() - 10, sign.length());
        // Query values are joined without URL encoding, so the user id goes into the URL exactly
        // as LoginUtils returns it.
        String url = HttpUser.getInstance().mMyCardUrl + "fapayf/scoreuserCardListAction.action?" + "userid=" + LoginUtils.getUserId(this) + "&sign=" + sign;

        DebugManager.printlni(TAG, "url === " + url);

        // One queue serves every load and delete on this screen, so cancelAll in onKeyDown
        // reaches all of its requests.
        if (mQueue == null)
        {
            mQueue = Volley.newRequestQueue(MyCardActivity.this);
        }
        // The two-argument StringRequest constructor issues a GET, and Volley delivers both
        // listeners on the main thread, which is why they can change views and show toasts
        // directly.
        final StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                // Dismissed before parsing so the dialog clears on every outcome, including a
                // parse failure.
                UIUtil.dismissConnectDialog();
                DebugManager.printlni(TAG, "response === " + response);
                //解析json数据
                JSONObject json;
                try
                {
                    json = new JSONObject(response);
                    // getInt throws JSONException when status is missing or not a number, and the
                    // catch then reports a network error.
                    int status = json.getInt("status");
                    // Status 0 carries the card list; -1, 1, 2 and 3 each show their own toast,
                    // and any other value shows nothing, with the view visibilities left as they
                    // were.
                    if (status == 0)
                    {
                        // 遍历jsonarray数组，把每一个对象转成json对象

                        JSONArray jsonArray = json.getJSONArray("cardlist");
                        if (jsonArray.length() > 0)
                        {
                            // Example: with two cards the inline add row stays visible, with three
                            // or more it is hidden.
                            if (jsonArray.length() < 3)
                            {
                                mAddCardLl.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                mAddCardLl.setVisibility(View.GONE);
                            }
                            mNoCardIl.setVisibility(View.GONE);
                            mMyCardListLv.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                                MyCardListModel myCard = new MyCardListModel();
                                // getString throws JSONException for a missing field, which ends
                                // the loop; cards added before that one stay in the list the
                                // adapter shows.
                                myCard.setBoundtime(jsonObject.getString("boundtime"));
                                myCard.setCardno(jsonObject.getString("cardno"));
                                // The server's fullname field is what the row shows as the city
                                // name.
                                myCard.setCityname(jsonObject.getString("fullname"));
                                myCard.setYktid(jsonObject.getString("yktid"));
                                mMyCardListInfo.add(myCard);
                            }
                        }
                        else
                        {
                            mNoCardIl.setVisibility(View.VISIBLE);
                            mMyCardListLv.setVisibility(View.GONE);
                            mAddCardLl.setVisibility(View.GONE);
                        }

                    }
                    else if (status == -1)
                    {
                        Toast.makeText(MyCardActivity.this, "系统错误", Toast.LENGTH_SHORT).show();
                    }
                    else if (status == 1)
                    {
                        Toast.makeText(MyCardActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    }
                    else if (status == 2)
                    {
                        Toast.makeText(MyCardActivity.this, "密钥验证错误", Toast.LENGTH_SHORT).show();
                    }
                    else if (status == 3)
                    {
                        Toast.makeText(MyCardActivity.this, "用户不存在", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(MyCardActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
                // Reached after success, every error status and a parse failure alike; after an
                // error status the list is empty because it was allocated empty before the
                // request.
                mCardAdapter = new MyCardAdapter(MyCardActivity.this, mMyCardListInfo);
                mMyCardListLv.setAdapter(mCardAdapter);

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError arg0)
            {
                UIUtil.dismissConnectDialog();
                Toast.makeText(MyCardActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        });

        //设置请求的超时与重试策略
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 5000, 0, 0f));
        //设置请求的Tag标签
        stringRequest.setTag("my-tag");
        // Queued only after the tag and the policy (10000 ms timeout, no retries, no backoff) are
        // set, so cancelAll in onKeyDown can match it.
        mQueue.add(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back event, not key repeats, cancels the pending requests; the event
        // still goes to the superclass so back keeps its normal behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            mQueue.cancelAll("my-tag");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        if (mQueue != null)
        {
            // stop halts the queue's dispatch threads as a whole, whereas onKeyDown only cancels
            // requests with the tag.
            mQueue.stop();
        }
        super.onDestroy();
    }

    // 点击删除按钮事件处理
    @Override
    public void onItemIconClicked(final MyCardListModel data)
    {
        // The single confirm label doubles as the value confirm receives, so the comparison inside
        // confirm must match this array entry exactly.
        MyDialog.showAlertView(MyCardActivity.this, false, 0, "提示", "确定删除卡片吗?" + "\n" + "卡片号：" + data.getCardno(), "先不",
                new String[]
        { "任性" }, new MyDialog.OnAlertViewClickListener()
                {
                    @SuppressLint("ShowToast")
                    @Override
                    public void confirm(String result)
                    {
                        if (result.equals("任性"))
                        {
                            //删除当前卡号对应的卡片
                            try
                            {
                                delCard(data);
                            }
                            catch (UnsupportedEncodingException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    @SuppressLint("ShowToast")
                    @Override
                    public void cancel()
                    {
                        
                    }
                });

    }

    // 点击删除按钮删除对应的卡片
    private void delCard(MyCardListModel data) throws UnsupportedEncodingException
    {
        // Sends the unbind request for one card; the signed text appends card number and then
        // yktid after the user id, so changing that order changes the signature.
        UIUtil.showConnectDialog(MyCardActivity.this, getResources().getString(R.string.dialog_note_checking));
        CheckMatch cm = new CheckMatch();

        String sign = cm.signStrS(HttpUser.getInstance().mMyCardUrlKey + LoginUtils.getUserId(this) + data.getCardno() + data.getYktid());
        DebugManager.printlni(TAG, BaseMessage.user_id);
        // 取签名的后10位
        sign = sign.substring(sign.length() - 10, sign.length());
        // Besides sign, the query carries user id, card number, yktid and appflag=1 as raw strings
        // without URL encoding.
        String url = HttpUser.getInstance().mMyCardUrl + "scoresys/scoreuserUnboundCardAction.action?" + "&sign=" + sign + "&userid=" + LoginUtils.getUserId(this) + "&cardno="
                + data.getCardno() + "&yktid=" + data.getYktid() + "&appflag=" + "1";

        DebugManager.printlni(TAG, "url === " + url);

        // The queue normally exists already from the initial load; this guard creates one only
        // when it does not.
        if (mQueue == null)
        {
            mQueue = Volley.newRequestQueue(MyCardActivity.this);
        }
        final StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                UIUtil.dismissConnectDialog();
                DebugManager.printlni(TAG, "response === " + response);
                //解析json数据
                JSONObject json;
                try
                {
                    json = new JSONObject(response);
                    int status = json.getInt("status");
                    if (status == 0)
                    {
                        try
                        {
                            // A successful unbind reloads from the server instead of removing the
                            // row locally. The reload replaces mMyCardListInfo with a new empty
                            // list before returning, so the adapter built after this block shows
                            // no rows until the reload's own response installs a filled one.
                            getTradeListByUserid();
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else if (status == -1)
                    {
                        Toast.makeText(MyCardActivity.this, "系统错误", Toast.LENGTH_SHORT).show();
                    }
                    else if (status == 1)
                    {
                        Toast.makeText(MyCardActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    }
                    else if (status == 2)
                    {
                        Toast.makeText(MyCardActivity.this, "密钥验证错误", Toast.LENGTH_SHORT).show();
                    }
                    else if (status == 3)
                    {
                        Toast.makeText(MyCardActivity.this, "用户校验不通过", Toast.LENGTH_SHORT).show();
                    }
                    else if (status == 18)
                    {
                        Toast.makeText(MyCardActivity.this, "卡号未被绑定", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Any unhandled status is expected to carry errorreason; if it is absent,
                        // getString throws and the generic network toast is shown instead.
                        String errorreason = json.getString("errorreason");
                        Toast.makeText(MyCardActivity.this, errorreason, Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(MyCardActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
                }

                // Runs for every outcome; on an error status mMyCardListInfo is still the list
                // from the last load, so the rows stay the same.
                mCardAdapter = new MyCardAdapter(MyCardActivity.this, mMyCardListInfo);
                mMyCardListLv.setAdapter(mCardAdapter);

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError arg0)
            {
                UIUtil.dismissConnectDialog();
                Toast.makeText(MyCardActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        });

        //设置请求的超时与重试策略
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 5000, 0, 0f));
        //设置请求的Tag标签
        stringRequest.setTag("my-tag");
        mQueue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add returns a different result code and triggers no reload.
        if (resultCode == RESULT_OK)
        {
            DebugManager.printlni(TAG, "=======onActivityResult=======");
            switch (requestCode)
            {
                // Matches the request code both add buttons pass to startActivityForResult.
                case 1:// 添加卡片
                    try
                    {
                        getTradeListByUserid();
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
