/*
 * Displays a repairer profile from the serialized "mInfo" extra and closes at once if it is
 * missing. Text fields go through orNone, so empty values show personal_none instead of a bare
 * unit. Tapping the phone dials it. Tapping the comment count opens CommentActivity with the
 * profile id and the three counts but no type extra, so that screen takes its id branch.
 */
package com.dalritix.app.activity.tabIndex.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.MUser;
import com.dalritix.app.utils.CommonHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 修理工个人资料（mInfo 传入 MUser.mUserInfo）
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	private MUser.mUserInfo mInfo;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_personal;
	}

	@Override
	protected void initConfig() {
		super.initConfig();
		mInfo = (MUser.mUserInfo) getIntent().getSerializableExtra("mInfo");
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.personal_title);
		// With no profile nothing can be shown; returning right after finish keeps the lines below
		// from reading fields of null.
		if (mInfo == null) {
			finish();
			return;
		}
		ImageLoader.getInstance().displayImage(mInfo.pic, (ImageView) findViewById(R.id.headimg));
		setText(R.id.name, mInfo.name);
		setText(R.id.level, getString(R.string.personal_level, orNone(mInfo.level, "")));
		setText(R.id.jobage, getString(R.string.personal_jobage, orNone(mInfo.jobage, "年")));
		setText(R.id.jobnum, getString(R.string.personal_jobnum, orNone(mInfo.jobNum, "")));
		setText(R.id.price, getString(R.string.personal_price, orNone(mInfo.avgPrice, "元/小时")));
		setText(R.id.order_count, getString(R.string.personal_orders, orNone(mInfo.sumOrder, "次")));
		// Count and ratio each pass through orNone, so either can be missing on its own.
		setText(R.id.comment_count, getString(R.string.personal_comments, orNone(mInfo.commentSum, "条"), orNone(mInfo.commentRatio, "")));
		setText(R.id.org_info, orNone(mInfo.orgInfo, ""));
		setText(R.id.per_detail, TextUtils.isEmpty(mInfo.introduction) ? getString(R.string.personal_no_introduction) : mInfo.introduction);
		setText(R.id.phone_number, orNone(mInfo.phone, ""));
		findViewById(R.id.phone_number).setOnClickListener(this);
		findViewById(R.id.comment_count).setOnClickListener(this);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * 空值显示“暂无”，否则带上单位
	 */
	private String orNone(String value, String unit) {
		// E.g. jobage "5" with unit "年" gives "5年", while null or "" gives the personal_none text
		// with no unit.
		return TextUtils.isEmpty(value) ? getString(R.string.personal_none) : value + unit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.phone_number:
				if (!TextUtils.isEmpty(mInfo.phone)) {
					CommonHelper.callPhone(getContext(), mInfo.phone);
				}
				break;
			case R.id.comment_count:
				Intent i = new Intent(this, CommentActivity.class);
				// CommentActivity reads "id" as a string extra and the three sums as int extras
				// that default to 0.
				i.putExtra("id", mInfo.id);
				i.putExtra("good_sum", mInfo.goodSum);
				i.putExtra("average_sum", mInfo.averageSum);
				i.putExtra("bad_sum", mInfo.badSum);
				startActivity(i);
				break;
			default:
				break;
		}
	}
}
