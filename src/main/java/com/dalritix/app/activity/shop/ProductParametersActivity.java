/*
 * Shows product details as two tabs in parameters_tabs: tab 0 loads a web page and tab 1 shows a
 * no-data message. The "PageType" extra read in initConfig picks the opening tab. Each tab click
 * then calls reset and swaps view visibility. Links followed in the page stay inside the same
 * WebView.
 */
package com.dalritix.app.activity.shop;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;

public class ProductParametersActivity extends BaseActivity {
	private String pageType;
	private LinearLayout vTabsContainer;
	private WebView webView;
	private ListView parameter_list;
	private TextView noData;

	@Override
	protected void initConfig() {
		super.initConfig();
		// Must be set before initViews compares it; a value other than "details" or "parameters"
		// selects no tab and leaves all views as the layout sets them.
		pageType = getIntent().getStringExtra("PageType"); // details、
															// parameters、
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_product_parameters;
	}

	@Override
	protected void initViews() {
		super.initViews();

		setTopBarTitle(R.string.title_activity_product_details);

		webView = (WebView) findViewById(R.id.product_details_webview);
		parameter_list = (ListView) findViewById(R.id.parameter_list);
		noData = (TextView) findViewById(R.id.noData);
		vTabsContainer = (LinearLayout) findViewById(R.id.parameters_tabs);

		// The parameter list is hidden in both branches, so the parameters tab only ever shows the
		// noData text.
		if(pageType.equals("parameters")){
			vTabsContainer.getChildAt(1).setSelected(true);
			parameter_list.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}else if(pageType.equals("details")){
			vTabsContainer.getChildAt(0).setSelected(true);
			parameter_list.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.setWebViewClient(new MyWebViewClient());
			// The server base comes from the "dalritix.server" system property, falling back to
			// the fixed default when it is unset.
			webView.loadUrl(System.getProperty("dalritix.server", "http://203.0.113.10") + "/index.php?s=/Admin/User/imgText");
		}
		
		for (int i = 0; i < vTabsContainer.getChildCount(); i++) {
			// A final copy of i lets each anonymous listener keep its own tab index.
			final int temp = i;
			vTabsContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reset(temp);
					if (temp == 0) {
						//商品详情
						parameter_list.setVisibility(View.GONE);
						noData.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						webView.setWebViewClient(new MyWebViewClient());
						webView.loadUrl(System.getProperty("dalritix.server", "http://203.0.113.10") + "/index.php?s=/Admin/User/imgText");
					} else {
						//商品参数
						parameter_list.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
					}
				}
			});
		}

	}

	// 重置
	private void reset(int position) {
		// Selects only the child at position, so with two children and position 1, child 0 is
		// cleared and child 1 selected.
		for (int i = 0; i < vTabsContainer.getChildCount(); i++) {
			if (i == position)
				vTabsContainer.getChildAt(i).setSelected(true);
			else
				vTabsContainer.getChildAt(i).setSelected(false);
		}
	}

	/**
	 * 在WebView内加载链接
	 * 
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this same WebView and returns true to say the load is handled.
			view.loadUrl(url);
			return true;
		}
	}

}
