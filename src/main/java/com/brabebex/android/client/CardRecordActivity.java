/*
 * Shows the current user's saved cards as a swipeable list loaded from the remote "CardTable"
 * through the AVOSCloud SDK, and lets the user delete a card after a confirmation dialog. Every
 * onResume rebuilds the list: it clears the cached items, queries rows whose userId matches, and
 * then either fills MessageItems for a new SlideAdapter or shows the no-card layout. The activity
 * is the slide listener for every row, so opening one row shrinks the one opened before it. A
 * delete removes the matching remote rows first and drops the local item only after the callback
 * reports success.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.util.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class CardRecordActivity extends Activity implements SlideView.OnSlideListener, View.OnClickListener {
    private static final String TAG = "CardRecordActivity";

    private ListViewCompat mListView;
    
    private ImageView mBackIv;

    /**
     * This list is shared by the adapter, the load callback and the delete callback; it is cleared
     * on every resume and refilled only when the query succeeds.
     */
    private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
    private SlideAdapter myAdapter;
    /**
     * Holds the last row reported with slide status 2, so it can be shrunk when a different row
     * slides.
     */
    private SlideView mLastSlideViewWithStatusOn;
    /**
     * Read from BaseMessage.user_id on every resume and used as the filter for both the load query
     * and the delete query.
     */
    private String userId;

    private String AppId = "YOUR_APP_ID";
    private String AppKey = "YOUR_APP_KEY";
    private LinearLayout mNoCardIl;
    private Button addBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_record);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    private void initView() {
        // Emptying the list and notifying any existing adapter first keeps stale rows from showing
        // while the new query runs; on the first resume myAdapter is still null.
        mMessageItems.clear();
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        mNoCardIl = (LinearLayout) findViewById(R.id.ll_no_card);
        addBtn = (Button) findViewById(R.id.btn_add_card);
        addBtn.setOnClickListener(this);
        mListView = (ListViewCompat) findViewById(R.id.lv_card_list);
        mBackIv = (ImageView) findViewById(R.id.chat_flip);
        mBackIv.setOnClickListener(this);
        userId = BaseMessage.user_id;

        // The dialog is dismissed at the start of the callback, whether the query succeeds or
        // fails.
        UIUtil.showConnectDialog(this, getResources().getString(R.string.dialog_note_checking));
        AVOSCloud.initialize(this, AppId, AppKey);
        AVQuery<AVObject> query = new AVQuery<AVObject>("CardTable");
        query.whereEqualTo("userId", userId);
        query.findInBackground(new FindCallback<AVObject>() {

            public void done(List<AVObject> cards, AVException e) {
                UIUtil.dismissConnectDialog();
                if (e == null) {
                    // An empty result switches to the no-card layout instead of building an
                    // adapter.
                    if (cards.size() != 0) {
                        mNoCardIl.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    for (AVObject object : cards) {
                        MessageItem item = new MessageItem();
                        item.iconRes = object.getInt("cityId");
                        item.title = object.getString("cardName");
                        String cardNo = object.getString("stringCardNo");
                        // The full number is kept because the delete query must match stringCardNo
                        // exactly, while cardNo keeps only the suffix; for example "6217001234"
                        // becomes "1234".
                        item.allcardNo = object.getString("stringCardNo");
                        // only the last four digits are shown
                        cardNo = cardNo.substring(cardNo.length() - 4, cardNo.length());
                        item.cardNo = cardNo;
                        mMessageItems.add(item);
                        
                   }
                    // A fresh adapter is attached after each successful load rather than reusing
                    // the previous one.
                    myAdapter = new SlideAdapter();
                    mListView.setAdapter(myAdapter);
                        
                    }else{
                        mNoCardIl.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }

                } else {
                    // On failure the list stays empty, and the visibility of the list and the
                    // no-card layout is left as it was.
                    DebugManager.printlne(TAG, "e" + e);
                    Toast.makeText(CardRecordActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onSlide(View view, int status) {
        // The previously opened row is shrunk before a new one is recorded; only status 2 records
        // the view, and other statuses leave the field unchanged.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    /**
     * Row model: iconRes holds the cityId int from the table, title the card name, cardNo the last
     * four digits, allcardNo the full number, and slideView the row view most recently bound to
     * it.
     */
    public class MessageItem {
        public int iconRes;
        public String title;
        public String cardNo;
        public String msg;
        public String allcardNo;
        public SlideView slideView;
    }

    private class SlideAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        SlideAdapter() {
            super();
            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mMessageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused together with the ViewHolder in its tag; otherwise
            // the item layout is inflated, wrapped in a new SlideView and given this activity as
            // its slide listener.
            SlideView slideView = (SlideView) convertView;
            ViewHolder holder = null;
            if (slideView == null) {
                View itemView = mInflater.inflate(R.layout.list_item_card, null);
                slideView = new SlideView(CardRecordActivity.this);
                slideView.setContentView(itemView);

                holder = new ViewHolder(slideView);
                slideView.setOnSlideListener(CardRecordActivity.this);
                slideView.setTag(holder);
            } else {
                holder = (ViewHolder) slideView.getTag();
            }
            MessageItem item = mMessageItems.get(position);
            item.slideView = slideView;
            // Shrinking on every bind keeps a recycled row that was slid open from appearing open
            // for a different item.
            item.slideView.shrink();

            // Only iconRes 3120 sets an image; any other value leaves whatever drawable the layout
            // or the recycled row already shows.
            switch (item.iconRes) {
                case 3120:
                    holder.icon.setImageResource(R.drawable.ic_card_shaoxing);
                    break;
            }

            holder.title.setText(item.title);
            holder.cardNo.setText("尾号"+item.cardNo);

            // The listener is replaced on every bind so that it captures this row's current
            // position.
            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyDialog.showAlertView(CardRecordActivity.this, false, 0, "提示", "确定删除该卡片吗?", "取消", new String[] { "确定" },
                            new MyDialog.OnAlertViewClickListener() {

                                @Override
                                public void confirm(String str) {
                                    // The dialog hands back the label of the pressed button, so
                                    // this matches the single confirm button.
                                    if (str.equals("确定")) {
                                        
                                        // The item is captured before the asynchronous delete so
                                        // that, on success, it is removed by identity even if the
                                        // list has changed meanwhile.
                                        final MessageItem deletedItem = mMessageItems.get(position);
                                        String allCardNo = deletedItem.allcardNo;
                                        DebugManager.printlni(TAG, "allcardNo == "+allCardNo);
                                        AVQuery<AVObject> query = new AVQuery<AVObject>("CardTable");
                                        query.whereEqualTo("userId", userId);
                                        // Both userId and the full card number must match, so
                                        // every row of that card for this user is deleted.
                                        query.whereEqualTo("stringCardNo", allCardNo);
                                        query.deleteAllInBackground(new DeleteCallback() {

                                            @Override
                                            public void done(AVException e) {
                                                if (e != null) {
                                                    Toast.makeText(CardRecordActivity.this, "网络错误，请稍后重试！",
                                                            Toast.LENGTH_SHORT).show();
                                                } else {
                                                    mMessageItems.remove(deletedItem);
                                                    myAdapter.notifyDataSetChanged();
                                                    // Deleting the last card switches to the no-card
                                                    // layout, the same way the load path does.
                                                    if (mMessageItems.size() == 0) {
                                                        mNoCardIl.setVisibility(View.VISIBLE);
                                                        mListView.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                }
            });

            return slideView;
        }

    }

    /**
     * Caches the four child views of a row's content so that they are looked up once for each
     * SlideView.
     */
    private static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView cardNo;
        public ViewGroup deleteHolder;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_card_icon);
            title = (TextView) view.findViewById(R.id.title);
            cardNo = (TextView) view.findViewById(R.id.card_no);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled and finishes the activity; any other id is ignored.
        switch (v.getId()) {
            case R.id.chat_flip:
                finish();
                break;

            default:
                break;
        }

    }
}
