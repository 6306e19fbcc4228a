/*
 * Displays a read-only list of name and value rows inside a pull-to-refresh list with both pull
 * gestures turned off. The host pushes data through refreshFragmentData, which hands both lists to
 * the adapter. The adapter reads the two lists at the same positions, so values needs at least as
 * many entries as names. Each row comes from an ItemHolderView that inflates the row layout and
 * stores itself as the view's tag so the row can be reused.
 */
package com.welronia.guestmgr.module.fragment.guest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CommonGuestDetailFragment extends BaseFragment{
    private PullToRefreshListView mPullToRefreshListView;
    private ListAdapter adapter;
    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void refreshFragmentData(List<String> titleNames, List<String> titleValues) {
        // A null names list leaves the current rows in place; the adapter exists only after
        // onViewCreated has run, so data can be pushed only from then on.
        if (null != titleNames) {
            adapter.setData(titleNames, titleValues);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guest_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_guest_pager_refresh_listview);
        // DISABLED turns off both pull directions, so the widget behaves as a plain scrolling
        // list.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter is made together with the view, so a recreated view starts with an empty
        // adapter until data is pushed again.
        mPullToRefreshListView.setAdapter(adapter = new ListAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class ListAdapter extends BaseAdapter {

        private List<String> names = new ArrayList<>();
        private List<String> values = new ArrayList<>();

        /**
         * Stores the caller's list references rather than copies, so later changes the caller
         * makes to those lists appear on the next redraw.
         */
        public void setData(List<String> names, List<String> values) {
            this.names = names;
            this.values = values;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count comes from names alone; values is only indexed at the same positions.
            return names.size();
        }

        @Override
        public String getItem(int position) {
            // Joins both lists with a dash; for example, name "Phone" and value "123" at the same
            // position give "Phone-123".
            return names.get(position) + "-" + values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return this.getItemHolderView(convertView).setData(names.get(position), values.get(position)).getView();
        }

        /**
         * A recycled row is reused only when its tag is an ItemHolderView, which the holder's
         * constructor sets; any other view leads to a fresh holder with a newly inflated row.
         */
        public ItemHolderView getItemHolderView(View sourceView) {
            if (sourceView != null && sourceView.getTag() != null && sourceView.getTag() instanceof ItemHolderView) {
                return (ItemHolderView) sourceView.getTag();
            }
            return new ItemHolderView();
        }

        public class ItemHolderView {
            private View itemView;
            private final TextView mGuestName;
            private final TextView mGuestValue;

            public ItemHolderView(){
                // Inflated with a null parent, so the row root's layout attributes are not
                // resolved against the list.
                itemView = View.inflate(getActivity(), R.layout.item_guest_detail_info, null);
                mGuestName = (TextView) itemView.findViewById(R.id.item_guest_detail_info_name);
                mGuestValue = (TextView) itemView.findViewById(R.id.item_guest_detail_info_content);
                // This tag is what getItemHolderView checks to recover the holder from a recycled
                // row.
                itemView.setTag(this);
            }

            public View getView() {
                return itemView;
            }

            /**
             * Returns the holder so getView can chain setData and getView in one expression.
             */
            public ItemHolderView setData(String name, String value) {
                mGuestName.setText(name);
                mGuestValue.setText(value);
                return this;
            }
        }

    }

}
