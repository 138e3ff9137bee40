/*
 * Displays system notice messages in a list, one recycled row per notice. The constructor and
 * setData both sort the incoming list by the messages' own ordering and copy it into the adapter's
 * list. getView binds each notice to a cached ViewHolder and sets the title, the action button or
 * outcome text, the content line and a relative time. It also attaches a click handler that passes
 * the row's notice to whatever listener setOnAdapterBtnClickListener last stored.
 */
package com.cymetro.wankasportwristlet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.entity.SystemNoticeMessage;
import com.cymetro.wankasportwristlet.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

/**
 * 系统通知消息的Adapter
 */
public class SystemNoticeMsgAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    /**
     * Owned by the adapter, so re-sorting or clearing the caller's list afterwards does not change
     * the rows; only setData replaces its contents.
     */
    private ArrayList<SystemNoticeMessage> systemNotice = new ArrayList<SystemNoticeMessage>();
    /**
     * Read at click time, not bind time, so a listener set after rows are shown still receives
     * their clicks; null means clicks do nothing.
     */
    OnAdapterBtnClickListener mOnAdapterBtnClickListener;

    public SystemNoticeMsgAdapter(Context context,
            ArrayList<SystemNoticeMessage> noticeList)
    {
        this.inflater = LayoutInflater.from(context);
        // Sorts the caller's list in place before copying, so the caller sees the new order too.
        Collections.sort(noticeList);
        systemNotice.addAll(noticeList);
    }

    public void setData(ArrayList<SystemNoticeMessage> noticeList)
    {
        // Clearing first means the call replaces the rows rather than appending; an empty list
        // leaves the adapter with zero rows.
        systemNotice.clear();
        Collections.sort(noticeList);
        systemNotice.addAll(noticeList);
        // Makes the list view ask again for getCount and getView, so the new rows appear.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return systemNotice.size();
    }

    @Override
    public Object getItem(int position)
    {
        return systemNotice.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so after setData re-sorts, the same id can refer to a
        // different notice.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A row is inflated and its child views looked up only when no recycled view is offered;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null)
        {
            convertView = inflater
                    .inflate(R.layout.item_circle_notice_msg, null);
            holder = new ViewHolder();
            holder.touxiangImageView = (ImageView) convertView
                    .findViewById(R.id.circle_touxiang_imageView);

            holder.circleName = (TextView) convertView
                    .findViewById(R.id.circle_name_tv);

            holder.notice_time = (TextView) convertView
                    .findViewById(R.id.notice_time);

            holder.signature = (TextView) convertView
                    .findViewById(R.id.circle_kouhao_text);

            holder.btn = (TextView) convertView.findViewById(R.id.btn);

            holder.tv_operation_type = (TextView) convertView// 操作的类型;
                    .findViewById(R.id.tv_operation_type);

            // The holder is kept on the row so later binds of this recycled view skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click handler below captures this row's notice rather than whatever the
        // recycled view shows later.
        final SystemNoticeMessage notice = systemNotice.get(position);

        holder.circleName.setText(notice.getDisPlayTitle());

        // The branches below set both the button and the outcome text again in every case, because
        // a recycled row still carries the previous notice's visibility.
        holder.btn
                .setVisibility(notice.isNeedOperation() ? View.VISIBLE : View.GONE);

        // 通知类型 如果是操作则需要手动去获取消息的样式
        if (notice.isNeedOperation())
        {
            String spareType = notice.getSpare();
            // A null or empty spare value means the notice is still waiting for an action; any
            // other text is the recorded outcome and replaces the button.
            if (null == spareType || "".equals(spareType))
            { // 存在该字段代表已操作
                // 待操作
                holder.btn.setVisibility(View.VISIBLE);
                holder.tv_operation_type.setVisibility(View.GONE);

            } else
            {
                // 强制隐藏按钮.
                holder.btn.setVisibility(View.GONE);
                
                // 显示操作结果
                holder.tv_operation_type.setVisibility(View.VISIBLE);
                holder.tv_operation_type.setText(spareType);
            }
        } else
        {
            holder.btn.setVisibility(View.GONE);
            holder.tv_operation_type.setVisibility(View.GONE);
        }

        // Keeps characters from index 8 up to two before the end of the trimmed content. For
        // example, a 20-character content keeps indices 8 to 17, and the kicked-out text is put
        // in front. A content shorter than ten characters is shown as it is.
        if (notice.getContentDisplay().contains(App.getInstance().getString(R.string.the_match_string))
                && notice.getContentDisplay().trim().length() >= 10)
        {
            // The trimmed length is used for the end index, so trailing spaces in the raw content
            // do not shift the cut.
            int length = notice.getContentDisplay().trim().length();
            String message =
                    App.getInstance().getString(R.string.kicked_ouf_of)
                            + " "
                            + notice.getContentDisplay().trim()
                                    .substring(8, length - 2);

            Log.d("kestrel", "message = " + message);

            holder.signature.setText(message);
        } else
        {
            // Any content that lacks the match text or is under ten characters is shown untrimmed.
            holder.signature.setText(notice.getContentDisplay());
            Log.d("kestrel",
                    "notice.getContentDisplay() = " + notice.getContentDisplay());
        }

		String time = notice.getCreateTime();
		if (App.isTcl() && !TextUtils.isEmpty(time)) {
			int  rawOffset = TimeZone.getDefault().getRawOffset();
			// Adds the default zone's raw offset in milliseconds, which leaves out daylight
			// saving, and formats the result back to a string. For UTC+8 that is 28,800,000 ms, so
			// the shown time moves forward eight hours.
			time = TimeUtil.long2String(TimeUtil.string2Long(time) + TimeZone.getDefault().getRawOffset());
		}

		// Computed on every bind, so the relative text only changes when the row is bound again.
		holder.notice_time.setText(TimeUtil.getRelativeTimeString(TimeUtil
                .string2Long(time)));

        // 按钮点击回调
        holder.btn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (null != mOnAdapterBtnClickListener)
                    mOnAdapterBtnClickListener.onBtnClick(notice);
            }

        });

        return convertView;
    }

    static class ViewHolder
    {
        ImageView touxiangImageView;
        TextView circleName;
        TextView notice_time;
        TextView btn;
        TextView signature;
        TextView tv_operation_type;
    }

    /**
     * 设置按钮点击监听
     */
    public void setOnAdapterBtnClickListener(OnAdapterBtnClickListener listener)
    {
        this.mOnAdapterBtnClickListener = listener;
    }

}
