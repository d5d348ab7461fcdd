/*
 * Collects free-text feedback and submits it. initEvents wires the submit button. A tap checks
 * that the text is not empty, sends it, shows the server's message and closes the page only when
 * the status is 1.
 */
package com.dalritix.app.activity.tabMine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.BaseEntry;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText vContent;
    private View vSubmit;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTopBarTitle(R.string.user_info_opinion_feedback);

        vContent = (EditText) findViewById(R.id.content);
        vSubmit = findViewById(R.id.submit);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        vSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit: {
                // checkInput runs first, so an empty box shows a hint toast and nothing is sent.
                if (checkInput()) {
                    getMoccaApi().submitFeedBack(vContent.getText().toString(), new Response.Listener<BaseEntry>() {
                        @Override
                        public void onResponse(BaseEntry response) {
                            toast(response.msg);
                            // Any other status keeps the page open with the text still in the box.
                            if (response.status == 1) {
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }
                break;
            }
        }
    }


    private boolean checkInput() {
        boolean result = true;
        // Only zero-length text is rejected; text made only of spaces passes, since nothing is
        // trimmed.
        if (TextUtils.isEmpty(vContent.getText().toString())) {
            toast(R.string.user_info_input_feedback);
            result = false;
        }
        return result;
    }

}
