/*
 * Shows the second-hand housing entry screen. At creation it loads the two-level menu items for
 * the third top-level menu id from the permission cache. When the view is built, it reveals the
 * new and depute rows only for the ids that list contains, and hides the whole view when the list
 * is null or empty. Clicks go to onClick, which opens the entry activity in style 0 or 2, or a web
 * page listing entrusted houses.
 */
package com.welronia.guestmgr.module.fragment.check;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.module.guest.CommonSecEntryActivity;
import com.welronia.guestmgr.module.guest.CommonWebViewActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;

import java.util.List;

public class SecEntryFragment extends BaseAttachFragment {
    /**
     * Index 2 of the top-level menu id table; the permission cache is queried with this id to get
     * the second-level items.
     */
    private final static int ID = AppConstant.MENU_ID[2];

    //IDS[0] : sec new
    //IDS[1] : sec depute
    public final static int[] IDS = new int[]{1009, 1010};
    private List<UserPermissionCache.Item> mMenu;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once in onCreate, before any view exists, so onViewCreated can use it; a recreated
        // view reuses this same list, since onCreate does not run again for it.
        mMenu = UserPermissionCache.instance().getTwoLevelMenusMenuData(ID);
    }

    /**
     * Nothing is loaded lazily; the menu is already in hand from onCreate.
     */
    @Override
    protected void firstLoadData() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_sec_entery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mStatusBarFix = view.findViewById(R.id.status_bar_fix);
        // Gives the spacer view the status bar's height so the content below it starts under the
        // status bar rather than behind it.
        mStatusBarFix.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity()))
        );

        // A null or empty menu hides the fragment's whole view, so none of the rows can be
        // reached.
        if (null != mMenu && mMenu.size() >= 1) {
            int mSize = mMenu.size();
            View sec_transmit_item = view.findViewById(R.id.sec_transmit_item);
            View sec_depute_item = view.findViewById(R.id.sec_depute_item);
            View sec_new_item = view.findViewById(R.id.sec_new_item);

            // Each menu item whose id matches an entry of IDS makes its row visible and clickable;
            // other ids are skipped, and a repeated id just repeats the same calls.
            for (int i = 0; i < mSize; i++) {
                int itemId = mMenu.get(i).id;
                if (IDS[0] == itemId) {
                    sec_new_item.setVisibility(View.VISIBLE);
                    sec_new_item.setOnClickListener(this);

                } else if (IDS[1] == itemId) {
                    sec_depute_item.setVisibility(View.VISIBLE);
                    sec_depute_item.setOnClickListener(this);


                }
            }

            // The transmit row gets its listener whatever ids the menu holds, as long as the menu
            // is non-empty.
            sec_transmit_item.setOnClickListener(this);

        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.sec_transmit_item) {
            //风格 0
            openActivity(CommonSecEntryActivity.class, "SEC_ENTRY_STYLE", 0);

        } else if (vId == R.id.sec_depute_item) {
            //跳转H5委托列表
            // The session id is appended unencoded; the path is relative, so the web view activity
            // has to resolve the host.
            String url = "/my/mySecondHandHouse/discretionaryHouseListPage?sessionId=" + PreferUtils.getSession();
            // Passes the relative URL under h5_url and a fixed title under page_title.
            openActivity(CommonWebViewActivity.class, "h5_url", url,
                    "page_title", "二手房全权委托");

        } else if (vId == R.id.sec_new_item) {
            //风格 2
            openActivity(CommonSecEntryActivity.class, "SEC_ENTRY_STYLE", 2);

        }
    }
}
