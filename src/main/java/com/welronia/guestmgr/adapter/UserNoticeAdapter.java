/*
 * Shows the user's notices in a ListView, turning each NoticeBean into a type tag, an HTML
 * message, a time, an unread marker and an optional protection-period warning. The isEditMode
 * field adds a choose switcher to every row. enterEditMode, updateChosenData and exitEditMode
 * change that mode, while getChosenIds, isExistChosen and isChosenAll read the chosen flags kept
 * on each bean. markReadTo sets a bean's read flag, and the Holder picks it up on the next redraw.
 * Message text is built in one shared StringBuilder, which is emptied after each row.
 */
package com.welronia.guestmgr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.NoticeBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserNoticeAdapter extends BaseAdapter {

    private List<NoticeBean> data = new ArrayList<>();
    private String userId;
    /**
     * One buffer is reused by every row; setData empties it after each use, so text from one row
     * does not leak into the next.
     */
    private StringBuilder _message;

    public UserNoticeAdapter() {
        // userId comes from getUserBean(false) when that returns a bean, otherwise from
        // getUserBean(true); it is later compared with each notice's agentUserId.
        if (null != PreferUtils.getUserBean(false)) {
            userId = PreferUtils.getUserBean(false).id;
        } else {
            userId = PreferUtils.getUserBean(true).id;
        }

        _message = new StringBuilder();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_user_notice, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.setData(position,parent.getContext());
        return convertView;
    }

    /**
     * isLoadMore true appends a page and false replaces the list; data must not be null because
     * addAll would throw.
     */
    public void updateData(List<NoticeBean> data, boolean isLoadMore) {
        if (!isLoadMore)
            this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public Set<Integer> getChosenIds (){
        // Holds the noticeId of each chosen bean; the set is empty, not null, when nothing is
        // chosen, and repeated ids collapse into one entry.
        Set<Integer> mChosenIds = new HashSet<Integer>();

        if (!data.isEmpty()) {
            for (NoticeBean notice : data) {
                if (notice.isChosen) {
                    mChosenIds.add(notice.noticeId);
                }
            }
        }

        return mChosenIds;
    }

    public boolean isExistChosen (){
        if (!data.isEmpty()) {
            for (NoticeBean notice : data) {
                if (notice.isChosen){
                    return true;
                }
            }
        }

        return false;
    }

    public void markReadTo(int position) {
        // Positions at or past the end are ignored; the flag is set on the bean, so it outlives
        // view recycling.
        if (!data.isEmpty() && position < data.size()) {
            data.get(position).isRead = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Entering edit mode clears every choice, so selection starts from nothing; with no rows, edit
     * mode is not entered and false is returned.
     */
    public boolean enterEditMode() {
        boolean success = false;
        if (!data.isEmpty()) {
            for (NoticeBean notice : data) {
                notice.isChosen = false;
            }
            success = true;
            isEditMode = true;
            notifyDataSetChanged();
        }

        return success;
    }

    public void exitEditMode (){
        isEditMode = false;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * An empty list counts as all chosen, because no row fails the check.
     */
    public boolean isChosenAll (){

        if (!data.isEmpty()) {
            for (NoticeBean notice : data) {
                if (!notice.isChosen){
                    return false;
                }
            }
        }

        return true;
    }

    private boolean isEditMode;

    // position -2: choose all, -1: enter edit mode, otherwise toggle that item
    public void updateChosenData (int position){
        if (!data.isEmpty()) {
            // Any call made while rows exist turns edit mode on before the position is handled;
            // for -1, enterEditMode also clears every choice and redraws once itself.
            isEditMode = true;

            if (position == -2){
                for (NoticeBean notice : data) {
                    notice.isChosen = true;
                }
            }else if (position == -1){
                enterEditMode();
            }else if (data.size() > position) {
                if (data.get(position).isChosen) {
                    data.get(position).isChosen = false;
                } else {
                    data.get(position).isChosen = true;
                }
            }

            notifyDataSetChanged();
        }
    }


    class Holder {
        private TextView unread;
        private TextView tvType;
        private TextView tvMessage;
        private TextView tvTime;
        private TextView mWarn;
        private LinearLayout mWrapper;
        private ImageView imgSwitcher;


        public Holder(View v) {
            mWrapper = (LinearLayout) v.findViewById(R.id.item_list_user_notice_wrapper);
            unread = (TextView) v.findViewById(R.id.item_notice_identification);
            tvType = (TextView) v.findViewById(R.id.item_notice_type);
            tvMessage = (TextView) v.findViewById(R.id.item_notice_msg);
            tvTime = (TextView) v.findViewById(R.id.item_notice_time);
            mWarn = (TextView) v.findViewById(R.id.item_notice_msg1);
            imgSwitcher = (ImageView) v.findViewById(R.id.item_notice_chosen_switcher);
        }

        public void setData(int position, Context context) {
            // The bean is looked up by position in the adapter's own list, so the Holder always
            // reads the current data.
            NoticeBean notice = data.get(position);

            if (null != notice) {

                // The switcher shows only in edit mode, with the choose image for chosen rows and
                // the normal image for the rest.
                if (isEditMode) {
                    imgSwitcher.setVisibility(View.VISIBLE);
                    if (notice.isChosen) {
                        imgSwitcher.setImageResource(R.drawable.notice_choose);
                    } else {
                        imgSwitcher.setImageResource(R.drawable.notice_choosenorma);
                    }
                } else {
                    imgSwitcher.setVisibility(View.GONE);
                }

                //默认样式
                tvType.setVisibility(View.VISIBLE);
                // Tag and message styles are reset on every bind, because a recycled view may
                // still carry the grey style of an INVALID_REPORT or EXPIRE_PROTECT row.
                tvType.setTextColor(context.getResources().getColor(R.color.color_base_accent));
                tvType.setBackgroundResource(R.drawable.layer_bg_shape_notice_valid);
                tvMessage.setTextColor(context.getResources().getColor(R.color.color_121313));

                // Company notices get a fixed tag text; every other type shows the notice title as
                // its tag.
                if (notice.noticeType == AppConstant.NoticeType.KGJ_AGENCY_NOTICE) {
                    tvType.setText("公司通知");
                } else {
                    tvType.setText(notice.title);
                }

                tvTime.setText(notice.createDate);

                // The warning needs a positive protectDays and an agentUserId that, as a string,
                // equals userId. For example, protectDays 5 shows a five-day notice only to that
                // agent. The role check below and the INVALID_REPORT case can still hide it.
                if (notice.protectDays > 0 && userId.equals(String.valueOf(data.get(position).agentUserId))) {
                    mWarn.setVisibility(View.VISIBLE);
                    mWarn.setText("保护期" + notice.protectDays + "天，请抓紧时间带看。");
                } else {
                    mWarn.setVisibility(View.GONE);
                }
                if (UserPermissionCache.isExistSecretRole) {//存在该角色时不显示保护期
                    mWarn.setVisibility(View.GONE);
                }

                if (notice.isRead) {
                    // INVISIBLE keeps the marker's space, so read rows keep the same layout as
                    // unread ones.
                    unread.setVisibility(View.INVISIBLE);
                } else {
                    unread.setVisibility(View.VISIBLE);
                }

                // The null check keeps a null type from reaching the switch, which throws on a
                // null enum.
                if (notice.noticeType != null) {

                    if (_message == null)
                        _message = new StringBuilder();
                    // The common prefix, with the customer name and building name in bold, is
                    // built first. The valid-report, invalid-report, visit, deal, expiry, confirm
                    // and success cases append an ending to it. The company, allocation and
                    // content cases empty the buffer with setLength(0) and write their own text.
                    _message.append("<B>").append(notice.customerName).append("</B>&nbsp;&nbsp;在&nbsp;&nbsp;")
                            .append("<B>").append(notice.buildingName)
                            .append("</B>&nbsp;&nbsp;");

                    // Types not listed here keep only the prefix as their message.
                    switch (notice.noticeType) {
                        case KGJ_AGENCY_NOTICE:
                            _message.setLength(0);
                            _message.append(notice.title);
                            break;
                        case ALLOTCUSTOMER:
                            //新分配客户
                            _message.setLength(0);
                            _message.append("系统给你分配了客户 <B>").append(notice.customerName).append("</B>");
                            tvType.setTextColor(context.getResources().getColor(R.color.color_base));
                            tvType.setBackgroundResource(R.drawable.layer_bg_shape_notice_alloc);
                            break;
                        case REMOVECUSTOMER:
                            //客户分配给其它人员
                            _message.setLength(0);
                            _message.append("客户 <B>").append(notice.customerName).append("</B>")
                                    .append("被分配给了其它销售员");
                            tvType.setTextColor(context.getResources().getColor(R.color.color_base));
                            tvType.setBackgroundResource(R.drawable.layer_bg_shape_notice_alloc);
                            break;
                        // These five types show the notice content in bold, with no prefix.
                        case APPLY_DISCRETIONARY:
                        case PASS_DISCRETIONARY:
                        case REJECT_DISCRETIONARY:
                        case ALLOT_SECONDHAND_HOUSE:
                        case AUTO_ALLOT_CUSTOMER:
                            _message.setLength(0);
                            _message.append("<B>").append(notice.content).append("</B>");
                            break;
                        case VALID_REPORT:
                            _message.append("的报备有效。");
                            break;
                        // INVALID_REPORT greys the tag and message and hides the warning.
                        // EXPIRE_PROTECT greys them too but leaves the warning as it was set
                        // above.
                        case INVALID_REPORT:
                            _message.append("的报备无效。");
                            tvType.setTextColor(context.getResources().getColor(R.color.color_9fa7ac));
                            tvType.setBackgroundResource(R.drawable.layer_bg_shape_notice_invalid);
                            tvMessage.setTextColor(context.getResources().getColor(R.color.color_696969));
                            mWarn.setVisibility(View.GONE);
                            break;
                        case VALID_VISIT:
                            _message.append("的到访有效。");
                            break;
                        case DEAL:
                            _message.append("成交。");
                            break;
                        case EXPIRE_PROTECT:
                            tvType.setTextColor(context.getResources().getColor(R.color.color_9fa7ac));
                            tvType.setBackgroundResource(R.drawable.layer_bg_shape_notice_invalid);
                            tvMessage.setTextColor(context.getResources().getColor(R.color.color_696969));
                            _message.append("楼盘保护期已过，请重新报备。");
                            break;
                        // Confirm and success notices hide the type tag and show only the message.
                        case CONFIRM_REPORT:
                            _message.append("报备，请确认。");
                            //不显示类型标签
                            tvType.setVisibility(View.GONE);
                            break;
                        case SUCCESS_REPORT:
                            _message.append("报备，报备成功。");
                            tvType.setVisibility(View.GONE);
                            break;
                    }

                    // Message is HTML so the <B> tags render as bold and &nbsp; as spaces.
                    tvMessage.setText(Html.fromHtml(_message.toString()));

                    // Emptied here so the next row builds its message from an empty buffer.
                    _message.setLength(0);
                }

                // The background follows the row's place in the list. A single row is both first
                // and last and gets hehe. With 3 rows, rows 0, 1 and 2 get head, white and foot.
                if (position == 0) {
                    if (getCount() - 1 == 0) {
                        mWrapper.setBackgroundResource(R.drawable.hehe);
                    } else {
                        mWrapper.setBackgroundResource(R.drawable.head);
                    }
                } else if (position == getCount() - 1) {
                    mWrapper.setBackgroundResource(R.drawable.foot);
                } else {
                    mWrapper.setBackgroundColor(Color.WHITE);
                }

            }
        }

    }

}
