/*
 * Binds a list of DaiChongBean to rows of bellerio_item_daichong, each with a user, a distance in
 * metres, an amount, an address, a logo and a status button. tv_statue is selected when statue is
 * "1" or when the row belongs to the logged-in user. A tap on it reaches the MyClicker as type 1,
 * with the row's bean in the view's tag. A null list is replaced by an empty one; otherwise the
 * caller's list is kept and read on every call.
 */
package com.bellerio.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.R;
import com.brabebex.util.LoginUtils;
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.DaiChongListBean.DaiChongBean;
import com.bellerio.activity.http.VolleyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DaiChongAdpter extends BaseAdapter {

    private Context context;
    private List<DaiChongBean> arrayList;
    private LayoutInflater inflater;
    private MyClicker myClicker;

    public DaiChongAdpter(Context context, List<DaiChongBean> arrayList, MyClicker myClicker) {
        this.context = context;
        this.setData(arrayList);
        inflater = LayoutInflater.from(context);
        this.myClicker = myClicker;
    }

    private void setData(List<DaiChongBean> bitmap_list) {
        if (bitmap_list == null) {
            this.arrayList = new ArrayList<DaiChongBean>();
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

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the single click listener happen only for new views; recycled views reuse
        // the holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.bellerio_item_daichong, null);
            holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_statue = (TextView) convertView.findViewById(R.id.tv_statue);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_statue.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    myClicker.doWork(v, 1);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DaiChongBean jtt = arrayList.get(position);
        // The tag is reset on each bind so that a click on a recycled row reports its current
        // bean.
        holder.tv_statue.setTag(jtt);
        holder.tv_user.setText(jtt.user);
        // The distance is concatenated as received, with no conversion; a distance of 350 reads
        // 距你350米.
        holder.tv_distance.setText("距你" + jtt.distance + "米");
        holder.tv_amount.setText("找人代充" + jtt.amount + "元");
        holder.tv_address.setText("地址:" + jtt.address);
        // Only "1" selects the status. Any other value clears the state a recycled row last had.
        if ("1".equals(jtt.statue)) {
            holder.tv_statue.setSelected(true);
        } else {
            holder.tv_statue.setSelected(false);
        }

        // The current user's own requests are always shown selected, whatever their status. A
        // null user_id is not treated as the current user.
        if (jtt.user_id != null && jtt.user_id.equals(LoginUtils.getUserId(BMapApiDemoApp.getInstance_2()))) {
            holder.tv_statue.setSelected(true);
        }
        // Logos use VolleyUtil.getHeadderOptions, not the getOptions used by CardServiceAdpter.
        ImageLoader.getInstance().displayImage(jtt.logo, holder.iv_logo, VolleyUtil.getHeadderOptions());
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_bg;
        ImageView iv_logo;
        TextView tv_distance, tv_address, tv_statue, tv_user, tv_amount;
    }

}
