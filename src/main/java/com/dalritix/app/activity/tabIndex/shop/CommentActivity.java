/*
 * Shows comments filtered by kind, with counts from the extras printed on the four radio buttons.
 * initConfig picks the source: an empty goodsType queries getallComment for id, otherwise
 * getGoodsComment for goodsType and id. loadComments fetches page 1 for the current kind and
 * installs a new CommentAdapter with the same parameters. Changing the radio selection updates
 * kind and reloads.
 */
package com.dalritix.app.activity.tabIndex.shop;

import android.text.TextUtils;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.CommentAdapter;
import com.dalritix.app.entry.CommentInfos;

/**
 * 全部评价，按类别查看：0 全部，1 好评，2 中评，3 差评。
 * 传入 type（商品类别）时查商品评价，否则查服务商（id）的评价。
 */
public class CommentActivity extends BaseActivity {

	private static final int PAGE_SIZE = 10;
	private static final int[] KIND_IDS = {R.id.comment_all, R.id.comment_good, R.id.comment_average, R.id.comment_bad};

	private String goodsType;
	private int id;
	/**
	 * Index into KIND_IDS and also the kind value sent to the server; 0 at start matches the first
	 * button.
	 */
	private int kind = 0;
	private ListView mListView;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_comment_list;
	}

	@Override
	protected void initConfig() {
		super.initConfig();
		goodsType = getIntent().getStringExtra("type");
		if (goodsType == null) {
			goodsType = "";
		}
		String value = getIntent().getStringExtra("id");
		// A missing or empty id becomes 0, and any other value is parsed with Integer.parseInt.
		id = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.comment_list_title);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setEmptyView(findViewById(R.id.empty_label));
		int good = getIntent().getIntExtra("good_sum", 0);
		int average = getIntent().getIntExtra("average_sum", 0);
		int bad = getIntent().getIntExtra("bad_sum", 0);
		// The first count is the sum of the other three; e.g. 5 good, 2 average and 1 bad show 8
		// on the all button.
		int[] sums = {good + average + bad, good, average, bad};
		String[] labels = getResources().getStringArray(R.array.comment_kinds);
		for (int i = 0; i < KIND_IDS.length; i++) {
			((RadioButton) findViewById(KIND_IDS[i])).setText(String.format("%s(%d)", labels[i], sums[i]));
		}
		((RadioGroup) findViewById(R.id.comment_kind)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < KIND_IDS.length; i++) {
					// kind != i skips the reload when the kind already shown is checked again.
					if (KIND_IDS[i] == checkedId && kind != i) {
						kind = i;
						loadComments();
					}
				}
			}
		});
	}

	@Override
	protected void loadDatas() {
		super.loadDatas();
		loadComments();
	}

	/**
	 * 取第一页，之后的分页由 CommentAdapter 负责
	 */
	private void loadComments() {
		// Captures the kind at request time, so a reply can be checked against the kind selected
		// when it arrives.
		final int requestKind = kind;
		Response.Listener<CommentInfos> listener = new Response.Listener<CommentInfos>() {
			@Override
			public void onResponse(CommentInfos response) {
				onDataArrived(true);
				// 切换过类别后，旧请求的结果丢弃
				if (requestKind != kind) {
					return;
				}
				if (response.status == 1 && response.result != null) {
					mListView.setAdapter(new CommentAdapter(mActivity, goodsType, id, kind, response.result,
							PAGE_SIZE, R.layout.list_item_comment, R.layout.item_loading, R.layout.item_retry));
				} else {
					// A bad status clears the list, so the empty label shows instead of the
					// previous kind's comments.
					mListView.setAdapter(null);
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onDataArrived(false);
				netErrorToast();
			}
		};
		// Both branches ask for page 1. getGoodsComment takes its arguments in a different order
		// and gets id as a string.
		if ("".equals(goodsType)) {
			getMoccaApi().getallComment(id, kind, 1, listener, errorListener);
		} else {
			getMoccaApi().getGoodsComment(1, goodsType, String.valueOf(id), kind, listener, errorListener);
		}
	}
}
