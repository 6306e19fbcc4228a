/*
 * Shows a list of strings in a Holo Light alert dialog with an optional title, and reports the
 * tapped string to a callback. The constructors copy the items and settings, show() builds the
 * view and dialog each time it is called, and a row tap dismisses the dialog before calling back.
 */
package com.welronia.guestmgr.module.guest;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welronia.guestmgr.R;

import java.util.ArrayList;
import java.util.List;

public class ListChooseDialog {
    private Context context;
    /**
     * Filled with a copy of the caller's items, so later changes to the caller's list do not reach
     * the dialog. A null list leaves it empty.
     */
    private List<String> listData = new ArrayList<>();
    /**
     * Set by show() and read by the row click listener to close the dialog that is current when
     * the row is tapped.
     */
    private AlertDialog dialog;

    private TextView tvTitle;
    private View vTitleLine;
    private ListView listView;

    private String title;
    private ListChooseDialogCallBack callBack;

    public ListChooseDialog(Context context, String title, List<String> listData, ListChooseDialogCallBack callBack){
        super();
        initData(context, title, listData, callBack);
    }

    public ListChooseDialog(Context context, List<String> listData, ListChooseDialogCallBack callBack){
        super();
        initData(context, null, listData, callBack);
    }



    private void initData(Context context, String title, List<String> listData, ListChooseDialogCallBack callBack){
        this.context = context;
        this.title = title;
        this.callBack = callBack;
        if (listData != null){
            this.listData.addAll(listData);
        }
    }

    public void show(){
        final LinearLayout listLayout = (LinearLayout) View.inflate(context, R.layout.dialog_common_alter_list_choose, null);
        tvTitle = (TextView) listLayout.findViewById(R.id.choose_title);
        vTitleLine = listLayout.findViewById(R.id.choose_title_line);
        listView = (ListView) listLayout.findViewById(R.id.choose_listview);

        // A null title hides both the title text and its divider line. An empty title still shows
        // them.
        if (title != null){
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
            vTitleLine.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
            vTitleLine.setVisibility(View.GONE);
        }

        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_dialog_list_choose, listData));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dialog != null){
                    dialog.dismiss();
                }

                // The bounds check means a position outside the copied list never reaches the
                // callback. A null callback only closes the dialog.
                if (callBack != null && position >= 0 && position < listData.size()){
                    callBack.callback(listData.get(position));
                }
            }
        });


        // The theme wrapper gives the dialog Holo Light styling whatever the caller's context
        // theme is.
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light))
                .setView(listLayout)
                .show();
    }


    public interface ListChooseDialogCallBack {
        void callback(String s);
    }
}
