/*
 * Lets the user enter invoice header text and pick one of three content categories, then hands
 * them back to the caller. The radio group listener keeps invoiceContentType in step with the
 * checked button. On btnInvoice, the text of invoice_type and invoice_name and the category are
 * returned as extras with result code 21, and the screen finishes.
 */
package com.dalritix.app.activity.shop;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;

public class InvoiceActivity extends BaseActivity{
	private TextView invoice_type;
	private EditText invoice_name;
	private RadioGroup invoice_info;
	private RadioButton invoice_details_type,invoice_supplies_type,invoice_office_supplies_type;
	/**
	 * Starts at the first category's value, so returning without touching the group still sends
	 * that category.
	 */
	private String invoiceContentType = "汽车配件-明细";
	
	@Override
	protected void initConfig() {
		super.initConfig();
	}
	
    @Override
	protected int getContentViewRes() {
		return R.layout.activity_invoice;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_invoice);
		
		invoice_type = (TextView) findViewById(R.id.invoice_type);
		invoice_name = (EditText) findViewById(R.id.invoice_name);
		invoice_info = (RadioGroup) findViewById(R.id.invoice_info);
		invoice_details_type = (RadioButton) findViewById(R.id.invoice_details_type);
		invoice_supplies_type = (RadioButton) findViewById(R.id.invoice_supplies_type);
		invoice_office_supplies_type = (RadioButton) findViewById(R.id.invoice_office_supplies_type);
		
		invoice_info.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Compares the checked id with each button's id. An unmatched id leaves the
				// previous value unchanged.
				if (checkedId == invoice_details_type.getId()) {
					invoiceContentType = "汽车配件-明细";
				}else if (checkedId == invoice_supplies_type.getId()) {
					invoiceContentType = "耗材";
				}else if (checkedId == invoice_office_supplies_type.getId()) {
					invoiceContentType = "办公用品";
				}
			}
		});
	}
	
	/**
	 * Returns "1" when the group's first child is the checked button. In every other case it
	 * returns "0".
	 */
	public final String getSexIndex() {
		String sex;
		if (invoice_info.getChildAt(0).getId() == invoice_info.getCheckedRadioButtonId()) {
			sex = String.valueOf(1);
		} else if (invoice_info.getChildAt(0).getId() == invoice_info.getCheckedRadioButtonId()) {
			sex = String.valueOf(0);
		} else {
			sex = String.valueOf(0);
		}
		return sex;
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		
		case R.id.btnInvoice:
			Intent intent = new Intent();
			intent.putExtra("invoice_type", invoice_type.getText().toString());
			intent.putExtra("invoice_name", invoice_name.getText().toString());
			intent.putExtra("invoiceContentType", invoiceContentType);
			// The caller receives three extras: "invoice_type", "invoice_name" and
			// "invoiceContentType", under result code 21.
			setResult(21, intent);
			finish();
			break;
			
		}
	}
}
