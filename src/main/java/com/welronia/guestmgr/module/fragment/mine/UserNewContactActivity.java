/*
 * Shows the phone's contacts as an alphabetic sectioned list with a letter side bar and a text
 * search. Contacts come from a list cached in AppContext or, failing that, from
 * ContactInfoService. initData sorts them and builds the section list, so it must run before
 * initSearch and initView, which read contactItems, firstLetters and contactBeans. Typing swaps
 * the sectioned list for a filtered flat list, and clearing the field swaps it back. Tapping a
 * contact in either list opens UserContactDetailActivity with its phone and name. Touching a
 * letter scrolls until that letter's header sits at the top, using targetPosition and shouldScroll
 * across two scroll passes.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.ContactBean;
import com.welronia.guestmgr.entity.ContactItem;
import com.welronia.guestmgr.helper.ContactInfoService;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.widget.LetterListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * 手机通讯录
 */

public class UserNewContactActivity extends BaseTitleBarActivity {

    private RecyclerView mContactRecycler;
    private EditText mSearchET;
    private RecyclerView mSearchRecycler;
    private RelativeLayout mContactRL;
    /**
     * Flat contact list, sorted by title in Chinese collation order; search filters this list.
     */
    private List<ContactItem> contactItems;
    private TextView mTouchLetter;
    /**
     * Position of the header asked for by the letter bar, kept so the scroll listener can finish a
     * scroll that first had to bring it on screen.
     */
    private int targetPosition;
    /**
     * Set when the target lay below the visible rows; the next scroll-state change clears it and
     * scrolls again.
     */
    private boolean shouldScroll;
    /**
     * Section list handed to SectionAdapter and also read directly by the item click listener, so
     * it must stay the adapter's data: each letter's header bean followed by that letter's
     * contacts.
     */
    private List<ContactBean> contactBeans;
    /**
     * Distinct first letters in natural string order; they drive both the section headers and the
     * side bar, so the two always show the same letters.
     */
    private TreeSet<String> firstLetters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens for the search
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_user_new_contact);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "手机通讯录", "", getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        initData();
        initSearch();
        initView();
    }

    private void initData() {
        ContactInfoService service = new ContactInfoService(this);
        contactBeans = new ArrayList<>();
        List<ContactItem> temp = new ArrayList<>();
        // Each cached map must hold String values under "name", "number" and "firstLetter"; other
        // value types fail the casts below.
        if (AppContext.getInstance().getPhoneList() != null) {
            LogUtil.e("" + System.currentTimeMillis());
            ArrayList<HashMap<String, Object>> phoneList = AppContext.getInstance().getPhoneList();
            for (HashMap<String, Object> map : phoneList) {
                String name = (String) map.get("name");
                String number = (String) map.get("number");
                String firstLetter = (String) map.get("firstLetter");
                temp.add(new ContactItem(name, number, firstLetter));
            }
            LogUtil.e("" + System.currentTimeMillis());
        } else {
            // Fallback when nothing is cached: the service reads the contacts itself.
            temp = service.getContactList();
        }
        // The TreeSet drops repeated letters and sorts the rest, e.g. items with letters B, A, B
        // give [A, B].
        firstLetters = new TreeSet<>();
        for (ContactItem item : temp) {
            firstLetters.add(item.getFirstLetter());
        }

        // A Collator for Locale.CHINA orders Chinese titles by Chinese collation rather than by
        // raw char values.
        final Comparator cmpPinyin = Collator.getInstance(Locale.CHINA);
        Comparator<ContactItem> cmp = new Comparator<ContactItem>() {
            @Override
            public int compare(ContactItem t1, ContactItem t2) {
                return cmpPinyin.compare(t1.getTitle(), t2.getTitle());
            }
        };
        Collections.sort(temp, cmp);

        contactItems = temp;
        // For every letter one header is added, then a full pass over the sorted items picks that
        // letter's contacts, so order inside a section follows the collator sort. With letters [A,
        // B] and items a1, b1, a2 the result is header A, a1, a2, header B, b1. The cost is
        // letters times items.
        for (String letter : firstLetters) {
            contactBeans.add(new ContactBean(true, letter));
            for (ContactItem contactItem : contactItems) {
                if (letter.equals(contactItem.getFirstLetter())) {
                    contactBeans.add(new ContactBean(contactItem));
                }
            }
        }
    }

    private void initSearch() {
        mSearchET = (EditText) $(R.id.act_new_contact_search_view);
        mSearchRecycler = (RecyclerView) $(R.id.user_new_search_contact_recycler);
        mSearchRecycler.setLayoutManager(new LinearLayoutManager(this));
        mContactRL = (RelativeLayout) $(R.id.act_new_contact_rl);

        // Starts with no data; the text watcher fills it on each change.
        final SearchContactAdapter adapter = new SearchContactAdapter(R.layout.item_search_contact, null);
        mSearchRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's current data, which is the latest filtered list, not
                // contactItems.
                ContactItem item = (ContactItem) adapter.getData().get(position);
                String name = item.getTitle();
                String phone = item.getPhone();
                UserContactDetailActivity.startAction(UserNewContactActivity.this,phone,name);
            }
        });

        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Non-empty text shows only the search results; an empty field hides them and
                // shows the sectioned list again, leaving the old results in the adapter.
                if (charSequence.length() > 0) {
                    mSearchRecycler.setVisibility(View.VISIBLE);
                    mContactRL.setVisibility(View.GONE);
                    adapter.setNewData(getFilterList(charSequence.toString()));
                } else {
                    mSearchRecycler.setVisibility(View.GONE);
                    mContactRL.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Case-sensitive substring match on either the title or the phone, keeping the collator order;
     * e.g. "138" matches every number that contains it.
     */
    private List<ContactItem> getFilterList(String keyword) {
        List<ContactItem> result = new ArrayList<>();
        for (ContactItem item : contactItems) {
            if (item.getTitle().contains(keyword) || item.getPhone().contains(keyword)) {
                result.add(item);
            }
        }
        return result;
    }

    private void initView() {
        mContactRecycler = (RecyclerView) $(R.id.user_new_contact_recycler);

        LetterListView mLetterListView = (LetterListView) $(R.id.user_new_contact_letter_list);
        mTouchLetter = (TextView) $(R.id.user_new_contact_letter_tv);
        // The one-element array only sets the element type; toArray fills it for a single letter
        // or returns a new array sized to the set for two or more.
        String[] letter = {""};
        mLetterListView.setLetter(firstLetters.toArray(letter));

        mContactRecycler.setLayoutManager(new LinearLayoutManager(this));
        final SectionAdapter adapter = new SectionAdapter(R.layout.item_section_contact_content, R.layout.item_section_header, contactBeans);
        mContactRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Adapter positions map straight onto contactBeans because it is the adapter's
                // data; taps on headers are ignored.
                ContactBean bean = contactBeans.get(position);
                if (!bean.isHeader) {
                    String phone = bean.t.getPhone();
                    String name = bean.t.getTitle();
                    UserContactDetailActivity.startAction(UserNewContactActivity.this,phone,name);
                }
            }
        });

        mLetterListView.setListener(new LetterListView.OnTouchChangeListener() {
            @Override
            public void onTouchChanged(String letter) {
                // Falls back to 0, the top of the list, when no header has this letter.
                targetPosition = adapter.getHeaderPosition(letter);
                smoothMoveToPosition(targetPosition);
                mTouchLetter.setText(letter);
                mTouchLetter.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTouchUp() {
                mTouchLetter.setVisibility(View.GONE);
            }
        });

        mContactRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second pass: once the first scroll has moved the target on screen, this repeats
                // the move so the header ends at the top.
                if (shouldScroll) {
                    shouldScroll = false;
                    smoothMoveToPosition(targetPosition);
                }
            }
        });

    }

    /**
     * Chooses by the visible range. A target above the first visible row is scrolled to directly.
     * Inside the range, the child's top is the distance to scroll: with rows 10 to 20 on screen,
     * target 15 is child 5 and the list scrolls by that child's top. Below the last row, the
     * scroll only brings the target to the bottom edge, so shouldScroll asks the scroll listener
     * to run this again.
     */
    public void smoothMoveToPosition(int position) {
        int firstPosition = mContactRecycler.getChildLayoutPosition(mContactRecycler.getChildAt(0));
        int lastPosition = mContactRecycler.getChildLayoutPosition(mContactRecycler.getChildAt(mContactRecycler.getChildCount() - 1));
        if (position < firstPosition) {
            mContactRecycler.smoothScrollToPosition(position);
        } else if (position <= lastPosition) {
            int movePosition = position - firstPosition;
            // Keeps getChildAt within the attached children before reading the top.
            if (movePosition >= 0 && movePosition < mContactRecycler.getChildCount()) {
                int top = mContactRecycler.getChildAt(movePosition).getTop();
                mContactRecycler.smoothScrollBy(0, top);
            }
        } else {
            mContactRecycler.smoothScrollToPosition(position);
            shouldScroll = true;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's left button only closes the screen.
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
        }
    }

    class SectionAdapter extends BaseSectionQuickAdapter<ContactBean, BaseViewHolder> {
        List<ContactBean> data;

        public SectionAdapter(int layoutResId, int sectionHeadResId, List<ContactBean> data) {
            super(layoutResId, sectionHeadResId, data);
            this.data = data;
        }

        @Override
        protected void convertHead(BaseViewHolder helper, ContactBean item) {
            helper.setText(R.id.contact_header_letter, item.header);
        }

        @Override
        protected void convert(BaseViewHolder helper, ContactBean item) {
            // The first character of the title is shown in its own text view beside the full name.
            helper.setText(R.id.contact_fist_name, item.t.getTitle().charAt(0) + "");
            helper.setText(R.id.contact_name, item.t.getTitle());
        }

        /**
         * Scans every bean and takes the index from indexOf for a header whose text equals the
         * letter; with no match the result stays 0.
         */
        public int getHeaderPosition(String header) {
            int position = 0;
            for (ContactBean bean : data) {
                if (bean.isHeader && bean.header.equals(header)) {
                    position = data.indexOf(bean);
                }
            }
            return position;
        }
    }

    /**
     * Flat list of search hits showing name and phone.
     */
    class SearchContactAdapter extends BaseQuickAdapter<ContactItem, BaseViewHolder> {
        public SearchContactAdapter(int layoutResId, @Nullable List<ContactItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ContactItem item) {
            helper.setText(R.id.item_search_contact_name, item.getTitle());
            helper.setText(R.id.item_search_contact_phone, item.getPhone());
        }
    }

}
