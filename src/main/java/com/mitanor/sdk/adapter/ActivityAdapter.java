/*
 * Feeds a list of ActiveInfo items to an Android list view and shows each item's name in a row
 * inflated from the bf_layout_activity_item layout. setActivityData stores the list and triggers a
 * redraw. isCountMax decides whether getCount reports the whole list or caps it at three. getView
 * reuses recycled rows through a holder stored in the row's tag, so each row view does its id
 * lookups only once.
 */
package com.mitanor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitanor.sdk.info.ActiveInfo;
import com.mitanor.sdk.utils.MResource;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {
    private List<ActiveInfo> activityList;
    private Context mContext;
    private boolean showAll;// 是否显示全部 true显示全部 false 显示三条

    public ActivityAdapter(Context context) {
        mContext = context;
    }

    /**
     * 设置活动数据
     *
     * @param activityList 活动列表
     */
    public void setActivityData(List<ActiveInfo> activityList) {
        this.activityList = activityList;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag and does not call notifyDataSetChanged, so the new limit shows on the
     * next redraw; calling it before setActivityData applies both at once.
     */
    public void isCountMax(boolean showAll) {
        this.showAll = showAll;
    }


    /**
     * 获取列表元素的个数
     */
    @Override
    public int getCount() {
        // With showAll false, 5 items give 3 and 2 items give 2; a null list gives 0 in either
        // mode.
        return showAll ? (null == activityList ? 0 : activityList.size()) : (null == activityList ? 0 : activityList.size() > 3 ? 3 : activityList.size());
    }

    /**
     * 获取指定位置的元素
     */
    @Override
    public Object getItem(int position) {
        // Throws if no list has been set yet.
        return activityList.get(position);
    }

    /**
     * 获取指定位置的元素id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 将要显示的列表项对应的布局实例化，填充数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // 将布局实例化为View对象
            convertView = inflater.inflate(MResource.getLayoutId(mContext, "bf_layout_activity_item"), parent, false);
            holder = new viewHolder();
            holder.activityLayout = (RelativeLayout) convertView.findViewById(MResource.getId(mContext, "activity_layout"));
            holder.activityTitle = (TextView) convertView.findViewById(MResource.getId(mContext, "activity_title"));//标题

            // Caching the holder on the row lets a recycled convertView skip the findViewById
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.activityTitle.setText(activityList.get(position).getName());// 设置标题
        return convertView;
    }


    private static class viewHolder {
        public RelativeLayout activityLayout;
        public TextView activityTitle;
    }
}
