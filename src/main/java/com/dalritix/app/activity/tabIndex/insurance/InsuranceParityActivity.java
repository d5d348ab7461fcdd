/*
 * Compares companies' prices for the selected insurance types. initConfig reads four serializable
 * list extras and replaces any missing one with an empty list, so later code never meets a null
 * list. initViews builds the header of type names and fills the list with the quotes. getHighPrice
 * and getTotalPrice are public and take a row position. They read the company and quote lists by
 * that position, and the type list together with the per-type flags in vector by a shared index.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabIndex.insurance.InsuranceParityAdapter;
import com.dalritix.app.entry.InsuranceCompanyInfo;
import com.dalritix.app.entry.InsuranceQuoteInfo;
import com.dalritix.app.entry.InsuranceTypeInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 比价：同一组险种在各保险公司的总价（交强险+车船税+商业险）。
 * entity 为各公司报价，entry_info 为所选险种，companyInfoList 为公司，vector 为各险种是否不计免赔。
 */
public class InsuranceParityActivity extends BaseActivity {

	private ArrayList<InsuranceQuoteInfo> mQuoteList;
	private ArrayList<InsuranceTypeInfo> mInfoList;
	private ArrayList<InsuranceCompanyInfo> mCompanyInfo;
	private ArrayList<Boolean> vector;

	@SuppressWarnings("unchecked")
	@Override
	protected void initConfig() {
		super.initConfig();
		mQuoteList = (ArrayList<InsuranceQuoteInfo>) getIntent().getSerializableExtra("entity");
		mInfoList = (ArrayList<InsuranceTypeInfo>) getIntent().getSerializableExtra("entry_info");
		mCompanyInfo = (ArrayList<InsuranceCompanyInfo>) getIntent().getSerializableExtra("companyInfoList");
		vector = (ArrayList<Boolean>) getIntent().getSerializableExtra("vector");
		// The empty defaults let the loops in initViews and getTotalPrice run zero times instead
		// of failing on a missing extra.
		if (mQuoteList == null) mQuoteList = new ArrayList<InsuranceQuoteInfo>();
		if (mInfoList == null) mInfoList = new ArrayList<InsuranceTypeInfo>();
		if (mCompanyInfo == null) mCompanyInfo = new ArrayList<InsuranceCompanyInfo>();
		if (vector == null) vector = new ArrayList<Boolean>();
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_insurance_parity;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.insurance_parity_title);
		StringBuilder names = new StringBuilder();
		// vector is read by the same index as mInfoList. A type whose flag is false or missing
		// (vector shorter) gets no insurance_parity_bj suffix; e.g. types A, B with vector [false,
		// true] put the suffix only after B.
		for (int i = 0; i < mInfoList.size(); i++) {
			names.append(i == 0 ? "" : "、").append(mInfoList.get(i).name);
			if (i < vector.size() && vector.get(i)) {
				names.append(getString(R.string.insurance_parity_bj));
			}
		}
		((TextView) findViewById(R.id.insurance_types)).setText(getString(R.string.insurance_parity_types, names));
		InsuranceParityAdapter adapter = new InsuranceParityAdapter(this);
		adapter.setDataSource(mQuoteList);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
	}

	/**
	 * 交强险价格（该公司报价）
	 */
	public float getHighPrice(int position) {
		// Positions past the end of mCompanyInfo give 0 instead of throwing. Otherwise it returns
		// the jqx of the company at the same position.
		return position < mCompanyInfo.size() ? mCompanyInfo.get(position).jqx : 0;
	}

	/**
	 * 商业险合计：按所选险种累加该公司报价，选了不计免赔的加上免赔部分；每项先保留两位小数
	 */
	public float getTotalPrice(int position) {
		InsuranceQuoteInfo quote = mQuoteList.get(position);
		float total = 0;
		for (int i = 0; i < mInfoList.size(); i++) {
			float price, bj;
			// Each type id picks a base price and a bj part from the quote. Some quotes carry the
			// bj part as its own field (carCs/carCsbj), others as a rate times the base (third_val
			// * ds_bj). Ids 6 and 7 have no bj part, and unknown ids add nothing.
			switch (mInfoList.get(i).id) {
				case 2: price = quote.carCs; bj = quote.carCsbj; break;
				case 3: price = quote.third_val; bj = quote.third_val * quote.ds_bj; break;
				case 4: price = quote.carDq; bj = quote.carDqbj; break;
				case 5: price = quote.driver_val; bj = quote.driver_val * quote.ry_bj; break;
				case 6: price = quote.carZr; bj = 0; break;
				case 7: price = quote.glass_val; bj = 0; break;
				case 8: price = quote.nick_val; bj = quote.nick_val * quote.hh_bj; break;
				case 9: price = quote.carSs; bj = quote.carSsbj; break;
				case 11: price = quote.passenger_val; bj = quote.passenger_val * quote.ry_bj; break;
				default: price = 0; bj = 0; break;
			}
			boolean withBj = i < vector.size() && vector.get(i);
			// Each term is rounded to two decimals through a Locale.US string before summing, so
			// Float.valueOf always sees a dot as decimal separator. E.g. price 100.456 plus bj
			// 15.068 with the flag set adds 115.52.
			total += Float.valueOf(String.format(Locale.US, "%.2f", withBj ? price + bj : price));
		}
		return total;
	}
}
