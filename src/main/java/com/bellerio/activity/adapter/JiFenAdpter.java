/*
 * Binds a list of JiFenBean to rows of bellerio_item_jifenxiangqing, showing each entry's time and
 * amount. It keeps the list reference it is given. WoDeJiFenActivity clears and refills that list
 * before calling notifyDataSetChanged, so the rows always come from its current contents.
 */
package com.bellerio.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabebex.android.client.R;
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.JiFenListBean.JiFenBean;

import java.util.ArrayList;
import java.util.List;

public class JiFenAdpter extends BaseAdapter {

    private Context context;
    private List<JiFenBean> list;
    private LayoutInflater inflater;
    private MyClicker clicker;

    public JiFenAdpter(Context context, List<JiFenBean> list, MyClicker clicker) {
        this.context = context;
        this.setData(list);
        inflater = LayoutInflater.from(context);
        this.clicker = clicker;
    }

    /**
     * A null list is replaced by a new empty list, so getCount returns 0 rather than throwing; a
     * non-null list is kept as is, not copied.
     */
    private void setData(List<JiFenBean> bitmap_list) {
        if (bitmap_list == null) {
            this.list = new ArrayList<JiFenBean>();
        } else {
            this.list = bitmap_list;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A layout is inflated only when the ListView offers no recycled view; recycled views
        // carry their ViewHolder in the tag, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.bellerio_item_jifenxiangqing, null);
            viewHolder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            viewHolder.txt_shijian = (TextView) convertView.findViewById(R.id.txt_shijian);
            viewHolder.txt_jiner = (TextView) convertView.findViewById(R.id.txt_jiner);
            viewHolder.txt_jifen = (TextView) convertView.findViewById(R.id.txt_jifen);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Texts are set from the bean at this position on every call, so a recycled row never
        // keeps the previous row's values.
        JiFenBean jtt = list.get(position);
        viewHolder.txt_shijian.setText(jtt.time);
        viewHolder.txt_jifen.setText(jtt.amount);
        viewHolder.txt_jiner.setText(jtt.amount);

        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_bg;
        TextView txt_shijian, txt_jiner, txt_jifen;
    }

}
