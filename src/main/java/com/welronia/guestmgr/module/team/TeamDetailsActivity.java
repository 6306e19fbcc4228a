/*
 * Shows a team's results in four date-range tabs and keeps the title bar's right text matched to
 * the visible tab. startAction passes the team id, starting mark, title, type and first org id;
 * onCreate reads them, sets the title bar and calls initView. The starting mark picks the first
 * tab. Swiping or the popup menu can then change it, and both update the right text. Each tab's
 * fragment gets its own mark plus the shared launch values as arguments.
 */
package com.welronia.guestmgr.module.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.utils.StatusBarUtil;

public class TeamDetailsActivity extends BaseTitleBarActivity implements ViewPager.OnPageChangeListener {

    /**
     * Index i is tab i; the adapter gives tab i the mark i+1, except the last tab, which gets
     * null.
     */
    private static final String[] TITLE = {"今日", "本周", "本月", "全部"};
    private String ID;
    private String firstOrgId;
    private int TYPE;
    private ViewPager mViewPager;
    //1为1日，2为1周，3为1月,null为全部
    private String MARK;
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing TYPE becomes -1 and is passed unchanged to every fragment.
        TYPE = getIntent().getIntExtra("TYPE", -1);
        ID = getIntent().getStringExtra("ID");
        MARK = getIntent().getStringExtra("MARK");
        firstOrgId = getIntent().getStringExtra("FirstOrgId");
        setContentView(R.layout.activity_team_details_performance);
        StatusBarUtil.applyBaseColor(this);
        // The right text starts as a fixed string resource even when another tab comes first;
        // onPageSelected corrects it once initView selects the starting tab.
        setTitleBar(getString(R.string.string_action_left_back),
                getIntent().getStringExtra("TITLE"),
                getString(R.string.string_popwindow_today),
                getDrawable1(R.drawable.selector_user_setting_changepass),
                getDrawable1(R.drawable.ic_titlebar_right_perform_down_nor));

        initView();
    }

    public static void startAction(Context ctx, String partId, String MARK, String TITLE, int type, String firstOrgId) {
        Intent intent = new Intent(ctx, TeamDetailsActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("ID", partId);
        intent.putExtra("MARK", MARK);
        intent.putExtra("TITLE", TITLE);
        intent.putExtra("FirstOrgId", firstOrgId);
        ctx.startActivity(intent);
    }

    private void initView() {
        initPopWindow();
        // Maps the mark to a tab: null gives 3 and "2" gives 1. A non-numeric mark makes parseInt
        // throw. setCurrentItem clamps an out-of-range index, but the adapter receives it
        // unclamped as INITITEM.
        int initItem = MARK == null ? 3 : Integer.parseInt(MARK) - 1;
        mViewPager = (ViewPager) $(R.id.activity_team_viewpager);
        mViewPager.setOffscreenPageLimit(TITLE.length);
        mViewPager.setAdapter(new TeamDetailsAdapter(getSupportFragmentManager(),
                ID, TYPE, initItem, firstOrgId));
        // The listener is added before setCurrentItem, so a starting tab other than 0 fires
        // onPageSelected.
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(initItem);
    }

    /**
     * The wrapper and the four items all route to onClick; a tap on the wrapper outside the items
     * reaches its final branch and only dismisses.
     */
    private void initPopWindow() {
        View mPopWrapper = LayoutInflater.from(this).inflate(R.layout.layout_popwindow_perform, null);
        mPopWrapper.findViewById(R.id.layout_popwindw_wrapper).setOnClickListener(this);
        mPopWrapper.findViewById(R.id.layout_popwindw_item1).setOnClickListener(this);
        mPopWrapper.findViewById(R.id.layout_popwindw_item2).setOnClickListener(this);
        mPopWrapper.findViewById(R.id.layout_popwindw_item3).setOnClickListener(this);
        mPopWrapper.findViewById(R.id.layout_popwindw_item4).setOnClickListener(this);

        // Built once and reused by every showPop call. Being focusable and outside-touchable with
        // a background lets outside touches and the back key close it.
        mPopupWindow = new PopWindowHelper.Builder(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(new ColorDrawable(0))
                .setContentView(mPopWrapper)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .Create();
    }

    private void showPop() {
        View view = getTitleBarHelper().getTvRight();
        // Only on SDK 24 is the window placed by screen coordinates, at x 0 and just below the
        // anchor: an anchor at y 120 with height 48 puts it at y 168.
        if (Build.VERSION.SDK_INT == 24) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            mPopupWindow.showAtLocation(view,
                    Gravity.NO_GRAVITY,
                    0,
                    location[1] + view.getHeight());
        } else {
            mPopupWindow.showAsDropDown(view);
        }
    }


    private void dismissPop() {
        mPopupWindow.dismiss();
    }

    /**
     * Items 1 to 4 select tabs 0 to 3, set the matching right text and close the popup. Any other
     * id, including the wrapper, only closes it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_titlebar_base_2_left) {
            finish();
        } else if (id == R.id.layout_titlebar_base_2_right) {
            showPop();
        } else if (id == R.id.layout_popwindw_item1) {
            mViewPager.setCurrentItem(0);
            setTitleRight(TITLE[0], getDrawable1(R.drawable.ic_titlebar_right_perform_down_nor));
            dismissPop();
        } else if (id == R.id.layout_popwindw_item2) {
            mViewPager.setCurrentItem(1);
            setTitleRight(TITLE[1], getDrawable1(R.drawable.ic_titlebar_right_perform_down_nor));
            dismissPop();
        } else if (id == R.id.layout_popwindw_item3) {
            mViewPager.setCurrentItem(2);
            setTitleRight(TITLE[2], getDrawable1(R.drawable.ic_titlebar_right_perform_down_nor));
            dismissPop();
        } else if (id == R.id.layout_popwindw_item4) {
            mViewPager.setCurrentItem(3);
            setTitleRight(TITLE[3], getDrawable1(R.drawable.ic_titlebar_right_perform_down_nor));
            dismissPop();
        } else {
            dismissPop();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the right text matched after a swipe or a programmatic selection.
     */
    @Override
    public void onPageSelected(int position) {
        setTitleRight(TITLE[position], getDrawable1(R.drawable.ic_titlebar_right_perform_down_nor));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment is stored for a position, so each
     * call builds a fresh ItemTeamFragment.
     */
    private static class TeamDetailsAdapter extends FragmentPagerAdapter {
        String id;
        int type;
        int initItem;
        String firstOrgId;
        public TeamDetailsAdapter(FragmentManager fm, String partId, int type, int initItem, String firstOrgId) {
            super(fm);
            this.id = partId;
            this.type = type;
            this.initItem = initItem;
            this.firstOrgId = firstOrgId;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ItemTeamFragment();
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    bundle.putString("MARK", "1");
                    break;
                case 1:
                    bundle.putString("MARK", "2");
                    break;
                case 2:
                    bundle.putString("MARK", "3");
                    break;
                case 3:
                    bundle.putString("MARK", null);
                    break;
                // Not reached while getCount is 4; such a position would get no MARK key.
                default:
                    break;
            }
            bundle.putString("ID", id);
            bundle.putInt("TYPE", type);
            bundle.putInt("INITITEM", initItem);
            bundle.putString("FirstOrgId", firstOrgId);

            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
