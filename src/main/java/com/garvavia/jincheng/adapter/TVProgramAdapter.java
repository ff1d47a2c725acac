/*
 * Renders a list of TVProgramBean entries as schedule rows with start time, name and status. Rows
 * are colored by each bean's type ("live", "unstart" or anything else). The border follows the
 * current field: while it is -1 the live row gets the red border, otherwise only the row at index
 * current does. Rows are recycled through convertView, and a ViewHolder cached in the view's tag
 * avoids repeated view lookups.
 */
package com.garvavia.jincheng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.bean.TVProgramBean;

import java.util.List;

public class TVProgramAdapter extends BaseAdapter {
    private Context mContext;
    private List<TVProgramBean> mList;
    /**
     * Changed only through setCurrent; getView reads it on each bind.
     */
    private int current = -1;// 当前选中的位置，-1表示未选中

    public TVProgramAdapter(Context context, List<TVProgramBean> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TVProgramBean bean = (TVProgramBean) getItem(position);
        // Inflate only when the list has no recycled row. The border, the status text and the time
        // and name colors are set again below in every branch, so a recycled row's old styling is
        // overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tvprogram_item, parent, false);
        }
        //使用ViewHolder优化
        ViewHolder holder = ViewHolder.getHolder(convertView);
        holder.tv_program.setText(bean.getName());
        // Keeps the first five characters of the start time, so "19:30:00" becomes "19:30"; a
        // value shorter than five characters throws StringIndexOutOfBoundsException.
        holder.tv_time.setText(bean.getStartTime().substring(0, 5));
        String type = bean.getType();
        // With no selection the border marks the live program: live rows get the red border and
        // status text, and all other rows get the white border.
        if (current == -1) {
            if (type.equals("live")) {
                holder.rl_program.setBackgroundResource(R.drawable.biankuangred);
                holder.tv_status.setTextColor(Color.parseColor("#db001d"));
                holder.tv_time.setTextColor(Color.parseColor("#db001d"));
                holder.tv_program.setTextColor(Color.parseColor("#db001d"));
                holder.tv_status.setText("正在直播");
            } else if (type.equals("unstart")) {
                holder.rl_program.setBackgroundResource(R.drawable.biankuangwhite);
                // Status text is cleared so a recycled live row does not keep it.
                holder.tv_status.setText("");
                holder.tv_time.setTextColor(Color.parseColor("#959595"));
                holder.tv_program.setTextColor(Color.parseColor("#959595"));
            } else {
                holder.rl_program.setBackgroundResource(R.drawable.biankuangwhite);
                holder.tv_status.setText("");
                holder.tv_time.setTextColor(Color.parseColor("#333333"));
                holder.tv_program.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            // With a selection only the selected row is framed in red, while text colors still
            // follow the type, so a live row that is not selected keeps its live colors inside a
            // white border.
            if (position == current) {
                holder.rl_program.setBackgroundResource(R.drawable.biankuangred);
            } else {
                holder.rl_program.setBackgroundResource(R.drawable.biankuangwhite);
            }
            if (type.equals("live")) {
                holder.tv_status.setTextColor(Color.parseColor("#db001d"));
                holder.tv_time.setTextColor(Color.parseColor("#db001d"));
                holder.tv_program.setTextColor(Color.parseColor("#db001d"));
                holder.tv_status.setText("正在直播");
            } else if (type.equals("unstart")) {
                holder.tv_status.setText("");
                holder.tv_time.setTextColor(Color.parseColor("#959595"));
                holder.tv_program.setTextColor(Color.parseColor("#959595"));
            } else {
                holder.tv_status.setText("");
                holder.tv_time.setTextColor(Color.parseColor("#333333"));
                holder.tv_program.setTextColor(Color.parseColor("#333333"));
            }

        }
        return convertView;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        // Does not call notifyDataSetChanged; the new selection shows only when the list rebinds
        // its rows.
        this.current = current;
    }

    static class ViewHolder {
        TextView tv_time;
        TextView tv_program;
        TextView tv_status;
        View rl_program;

        public ViewHolder(View convertView) {
            this.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            this.tv_program = (TextView) convertView.findViewById(R.id.tv_program);
            this.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            this.rl_program = convertView.findViewById(R.id.rl_program);
        }

        /**
         * The first call for a view creates the holder and stores it as the view's tag; later
         * calls on the recycled view return that same holder.
         */
        public static ViewHolder getHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }


}
