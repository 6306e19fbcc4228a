/*
 * Shows a post's text in a selectable text view. startAction puts the content under the CONTENT
 * extra, and init reads it back after onCreate has set the layout and a title bar with a back
 * item. Any click routed to onClick here also goes back.
 */
package com.welronia.guestmgr.module.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;

public class PostDetailActivity extends BaseTitleBarActivity {

    public static void startAction(Context ctx, String content)
    {
        Intent intent = new Intent(ctx, PostDetailActivity.class);
        intent.putExtra("CONTENT",content);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyBaseColor(this);
        setContentView(R.layout.activity_post_detail);
        setTitleBar(getString(R.string.string_action_left_back), getString(R.string.string_detail_post), null, getDrawable1(R.drawable.common_btn_back_nor), null);
        init();
    }

    private void init()
    {
        TextView tvContent = (TextView) findViewById(R.id.post_detail_content);

        tvContent.setHighlightColor(getResources().getColor(R.color.color_base));
        // Selectable text lets the user copy the post, and the highlight colour set above tints
        // the selection.
        tvContent.setTextIsSelectable(true);

        String content = getIntent().getStringExtra("CONTENT");
        // String concatenation shows a missing extra as the word null instead of throwing.
        tvContent.setText(""+content);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // After the base handling, every click ends by going back, whichever view it came from.
        onBackPressed();
    }
}
