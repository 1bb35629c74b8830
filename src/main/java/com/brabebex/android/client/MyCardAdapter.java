/*
 * Binds MyCardListModel items to list rows showing an icon chosen by yktid, the city name, the
 * card number and a delete button. Count and item lookups read mFilted when it is non-null and
 * items otherwise, and getView reuses row views through a ViewHolder stored as each view's tag. A
 * delete click passes that row's card to the Context, which is cast to OnItemIconClickedListener,
 * so the adapter must be built with a Context implementing that interface, as MyCardActivity is.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 我的卡片列表adapter
 */
public class MyCardAdapter extends BaseAdapter
{
    private static final String TAG = "ContentAdapter";
    /**
     * The constructor and setItems store the caller's list itself, so later changes to that list
     * are what the adapter reads.
     */
    private ArrayList<MyCardListModel> items = new ArrayList<MyCardListModel>();
    private LayoutInflater mInflater;
    /**
     * When set, takes the place of items for getCount and getItem; nothing in this class assigns
     * it.
     */
    public ArrayList<MyCardListModel> mFilted;
    /**
     * Reassigned at the start of every getView call, so it only ever refers to the row being
     * bound.
     */
    private ViewHolder holder;
    /**
     * Must implement OnItemIconClickedListener, because the delete click casts it to that type.
     */
    private Context c;

    public ArrayList<MyCardListModel> getItems()
    {
        return items;
    }

    public void setItems(ArrayList<MyCardListModel> items)
    {
        this.items = items;
    }

    public MyCardAdapter(Context context, ArrayList<MyCardListModel> list)
    {
        mInflater = LayoutInflater.from(context);
        this.c = context;
        this.items = list;
    }

    @Override
    public int getCount()
    {
        return mFilted != null ? mFilted.size() : items.size();
    }

    @Override
    public MyCardListModel getItem(int position)
    {
        return mFilted != null ? mFilted.get(position) : items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        if (convertView == null)
        {
            // Inflated with a null parent, so the layout params on the row's root in XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.mycard_list_item, null);

            holder = new ViewHolder();
            holder.cardImageIv = (ImageView) convertView.findViewById(R.id.iv_card_image);
            holder.cardName = (TextView) convertView.findViewById(R.id.tv_card_name);
            holder.delCard = (Button) convertView.findViewById(R.id.btn_del_card);
            holder.cardNum = (TextView) convertView.findViewById(R.id.tv_card_num);
            // Uses the same view id as cardImageIv, so both fields refer to one ImageView.
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_card_image);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // node comes from getItem, which may read mFilted; the icon, name, number and delete
        // callback below all read node, so they always describe the same card.
        final MyCardListModel node = getItem(position);

        // yktid values not listed here get the layout's default icon, so a recycled row does not
        // keep the icon it had before.
        if ("266000".equals(node.getYktid()))
        {
            // equals is called on the literal, so a null yktid falls through to the default icon
            // instead of throwing.
            holder.icon.setImageResource(R.drawable.alert_bg);
        }
        else if ("330000".equals(node.getYktid()))
        {
            holder.icon.setImageResource(R.drawable.alert_bg);
        }
        else if ("621000".equals(node.getYktid()))
        {
            holder.icon.setImageResource(R.drawable.ic_card_mianyang);
        }
        else if ("100000".equals(node.getYktid()))
        {
            holder.icon.setImageResource(R.drawable.alert_bg);
        }
        else if ("261000".equals(node.getYktid()))
        {
            holder.icon.setImageResource(R.drawable.ic_card_weifang);
        }
        else
        {
            holder.icon.setImageResource(R.drawable.ic_default_brabebex);
        }

        holder.cardName.setText(node.getCityname());
        holder.cardNum.setText(node.getCardno());
        // 绑定删除按钮点击事件
        holder.delCard.setOnClickListener(new View.OnClickListener()
        {
            // A new listener is set on every bind, so a recycled button reports the card its row
            // now shows.
            @Override
            public void onClick(View v)
            {
                ((OnItemIconClickedListener) c).onItemIconClicked(node);
            }
        });

        return convertView;
    }

    private class ViewHolder
    {
        ImageView cardImageIv;
        TextView cardName;
        public ImageView icon;
        Button delCard;
        TextView cardNum;

    }

    // 点击删除按钮回调函数
    public interface OnItemIconClickedListener
    {
        public void onItemIconClicked(MyCardListModel data);
    }
}
