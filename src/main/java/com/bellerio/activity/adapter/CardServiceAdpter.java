/*
 * Binds a list of CardBean to rows of bellerio_item_personsellcard for a ListView. Each row shows
 * a name, a balance and amount with a currency sign, an address, a card name picked from type, and
 * a logo loaded by URL. Taps on tv_todo and on the logo go to the MyClicker as types 1 and 2, and
 * the tapped view's tag tells the callback which row it came from. The adapter keeps the list it
 * was given, so the caller's changes show after notifyDataSetChanged.
 */
package com.bellerio.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.nfc.DebugManager;
import com.brabebex.android.client.R;
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.CardListBean.CardBean;
import com.bellerio.activity.http.VolleyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CardServiceAdpter extends BaseAdapter {

    private Context context;
    private List<CardBean> arrayList;
    private LayoutInflater inflater;
    private MyClicker myClicker;

    public CardServiceAdpter(Context context, List<CardBean> arrayList, MyClicker myClicker) {
        this.context = context;
        this.setData(arrayList);
        inflater = LayoutInflater.from(context);
        this.myClicker = myClicker;
    }

    /**
     * A null list becomes a new empty list, so getCount returns 0 instead of throwing; a non-null
     * list is kept as the same object.
     */
    private void setData(List<CardBean> bitmap_list) {
        if (bitmap_list == null) {
            this.arrayList = new ArrayList<CardBean>();
        } else {
            this.arrayList = bitmap_list;
        }
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row's position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated only when no recycled view is offered. The listeners are set once
        // here and hold no bean; they rely on the tag that is set during each bind.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.bellerio_item_personsellcard, null);
            holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_todo = (TextView) convertView.findViewById(R.id.tv_todo);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_cardname = (TextView) convertView.findViewById(R.id.tv_cardname);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_todo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    myClicker.doWork(v, 1);
                }
            });
            holder.iv_logo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    myClicker.doWork(v, 2);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CardBean jtt = arrayList.get(position);
        // Tags are rewritten on every bind so a recycled row reports its current item: doWork(v,
        // 2) gets a view tagged with the logo URL string, and doWork(v, 1) gets one tagged with
        // the whole CardBean.
        holder.iv_logo.setTag(jtt.logo);
        holder.tv_todo.setTag(jtt);
        holder.tv_name.setText(jtt.name + "(转让)");
        holder.tv_balance.setText("￥" + jtt.balance);
        holder.tv_amount.setText("￥" + jtt.amount);
        holder.tv_address.setText("地址:" + jtt.address);
        // Only types "1", "2" and "3" set the card name. For any other or empty type, the card
        // name is left blank.
        holder.tv_cardname.setText("");
        if (!TextUtils.isEmpty(jtt.type)) {
            // The three checks are separate ifs, not else-ifs; only one can match because type
            // holds a single value. For example, type "2" sets only the second card name.
            DebugManager.printlni("CardServiceAdapter", "type ====" + jtt.type);
            if ("1".equals(jtt.type)) {
                holder.tv_cardname.setText("香港-八达通卡");
            }
            if ("2".equals(jtt.type)) {
                holder.tv_cardname.setText("澳门-澳门通卡");
            }
            if ("3".equals(jtt.type)) {
                holder.tv_cardname.setText("台湾-悠游卡");
            }

        }
        // The logo loads asynchronously into the row's ImageView with the display options from
        // VolleyUtil.getOptions.
        ImageLoader.getInstance().displayImage(jtt.logo, holder.iv_logo, VolleyUtil.getOptions());
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_bg;
        ImageView iv_logo;
        TextView tv_name, tv_address, tv_todo, tv_balance, tv_amount, tv_cardname;
    }

}
