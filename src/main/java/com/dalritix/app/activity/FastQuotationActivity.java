/*
 * Shows a quotation web page in a WebView and logs in by posting the stored username and password
 * as a form body. Links stay inside the view, page scripts can call a bridge object, and the back
 * key walks page history before leaving.
 */
package com.dalritix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import com.dalritix.app.R;
import com.dalritix.app.utils.MoccaPreferences;

public class FastQuotationActivity extends BaseActivity {

    @InjectView(R.id.webView)
    WebView webView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FastQuotationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_fast_quotation;
    }

    @Override
    protected void initViews() {
        super.initViews();

        WebSettings webSettings = webView.getSettings();
        // Page scripts can only call the "jsi" bridge while JavaScript is enabled.
        webSettings.setJavaScriptEnabled(true);
        //监听页面跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this WebView rather
                // than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.addJavascriptInterface(new JSInterface(), "jsi");
        webView.loadData("", "text/html", null);
        // Each value is URL-encoded so an & or = in a credential cannot split the form fields.
        webView.postUrl("https://www.quotation.example/weixin/app/doLogin", String.format("userName=%s&pass=%s",
                Uri.encode(String.valueOf(MoccaPreferences.USERNAME.get())),
                Uri.encode(String.valueOf(MoccaPreferences.PASSWORD.get()))).getBytes());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While page history exists, back goes to the previous page; otherwise default handling
        // closes as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JSInterface {
        @JavascriptInterface
        public void fastQuotation(String companyId, String ids) {
            System.out.println(companyId + "...." + ids);
            toast(companyId + "...." + ids);
        }
    }

}
