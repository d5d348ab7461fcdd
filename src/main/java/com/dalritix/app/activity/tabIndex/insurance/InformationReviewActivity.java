/*
 * Shows the insured party's details passed in by the launching screen and, on the next button,
 * sends them to the server through a chain of calls. saveInsuredInfo posts the details, and only a
 * success leads to checkInsurance, which submits the car for review. On success, checkInsurance
 * stores the returned carId and starts a handler loop that runs confirmStatus every 2 seconds.
 * Statuses 7 and 9 hand over to the offer screen, and status 10 creates an order and opens the
 * confirmation screen. The polling flag, handler and runnable are shared by the loop, the response
 * handlers and onDestroy.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.CarInsuranceOfferActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.entry.AuditInsuranceInfo;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.ShopOrderInfo;
import com.dalritix.app.utils.UserManager;

public class InformationReviewActivity extends BaseActivity {
	
	private ImageView loadingbar;
	private LinearLayout loading_view;
	private AnimationDrawable animation;
	private ScrollView scrollview;
	private TextView insured_identity,insured_name;
	private LinearLayout insured_org_layout,insured_info_layout;
	private TextView insured_org_code,insured_sex,insured_nation,insured_birth,insured_address,insured_number,insured_issued;
	private LinearLayout insured_effective_layout,insured_starttime_layout,insured_endtime_layout;
	private TextView insured_effective,insured_starttime,insured_endtime;
	private Button btn_next;
	private View insured_org_line;
	/**
	 * A value of 2 selects the personal layout; any other value, including the default 0 when the
	 * extra is missing, selects the company layout.
	 */
	private int userType; 
	/**
	 * These empty defaults are replaced in initConfig by getStringExtra, which yields null for any
	 * extra the intent lacks.
	 */
	private String orgCode = "";
	private String name = "";
	private String sex = "";
	private String nation = "";
	private String birth = "";
	private String address = "";
	private String number = "";
	private String issued = "";
	private String effective = "";
	private String insuranceId = "";
	private String safeItems = "";
	private String bjIds  = "";
	private String safeStr = "";
	private String safeIds = "";
	/**
	 * Unlike the fields above, these two start as null rather than empty.
	 */
	private String starttime;
	private String endtime;
	private String total_price = "";
	private String carNumber = "";
	private String carType = "";
	private String carId = "";
	private String bjPrice = "";

	@Override
	protected void initConfig() {
		super.initConfig();
		insuranceId = getIntent().getStringExtra("id");
		total_price = getIntent().getStringExtra("param_total");
		safeItems = getIntent().getStringExtra("safeItems");
		bjIds = getIntent().getStringExtra("bjIds");
		safeStr = getIntent().getStringExtra("safeStr");
		safeIds = getIntent().getStringExtra("safeIds");
		bjPrice = getIntent().getStringExtra("bjPrice");
		carNumber = getIntent().getStringExtra("carNumber");
		carType = getIntent().getStringExtra("carType");
		carId = getIntent().getStringExtra("carId");
		
		userType = getIntent().getIntExtra("type",0);
		orgCode = getIntent().getStringExtra("orgCode");
		name = getIntent().getStringExtra("name");
		sex = getIntent().getStringExtra("sex");
		nation = getIntent().getStringExtra("nation");
		birth = getIntent().getStringExtra("birth");
		address = getIntent().getStringExtra("address");
		number = getIntent().getStringExtra("number");
		issued = getIntent().getStringExtra("issued");
		effective = getIntent().getStringExtra("effective");
		starttime = getIntent().getStringExtra("starttime");
		endtime = getIntent().getStringExtra("endtime");
	}
	
	@Override
	protected int getContentViewRes() {
		return R.layout.activity_information_review;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_information_review);
		
		loading_view=(LinearLayout) findViewById(R.id.loading_view);
		loadingbar = (ImageView) findViewById(R.id.loadingbar);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		insured_identity = (TextView) findViewById(R.id.insured_identity);
		insured_name = (TextView) findViewById(R.id.insured_name);
		insured_org_layout = (LinearLayout) findViewById(R.id.insured_org_layout);
		insured_org_line = findViewById(R.id.insured_org_line);
		insured_org_code = (TextView) findViewById(R.id.insured_org_code);
		insured_info_layout = (LinearLayout) findViewById(R.id.insured_info_layout);
		insured_sex = (TextView) findViewById(R.id.insured_sex);
		insured_nation = (TextView) findViewById(R.id.insured_nation);
		insured_birth = (TextView) findViewById(R.id.insured_birth);
		insured_address = (TextView) findViewById(R.id.insured_address);
		insured_number = (TextView) findViewById(R.id.insured_number);
		insured_issued = (TextView) findViewById(R.id.insured_issued);
		insured_effective_layout = (LinearLayout) findViewById(R.id.insured_effective_layout);
		insured_effective = (TextView) findViewById(R.id.insured_effective);
		insured_starttime_layout = (LinearLayout) findViewById(R.id.insured_starttime_layout);
		insured_starttime = (TextView) findViewById(R.id.insured_starttime);
		insured_endtime_layout = (LinearLayout) findViewById(R.id.insured_endtime_layout);
		insured_endtime = (TextView) findViewById(R.id.insured_endtime);
		btn_next  = (Button) findViewById(R.id.btn_next);
		
		insured_name.setText(name);
		
		
		// For example, userType 2 with effective "1" shows the personal label, hides the
		// organisation rows, shows the start date and hides the end row.
		if(userType == 2){
			insured_org_layout.setVisibility(View.GONE);
			insured_org_line.setVisibility(View.GONE);
			insured_info_layout.setVisibility(View.VISIBLE);
			insured_identity.setText("个人");
			
			insured_sex.setText(sex);
			insured_nation.setText(nation);
			insured_birth.setText(birth);
			insured_address.setText(address);
			insured_number.setText(number);
			insured_issued.setText(issued);
			insured_number.setText(number);
			insured_issued.setText(issued);
			insured_starttime_layout.setVisibility(View.VISIBLE);
			insured_starttime.setText(endtime);
			
			// The value "1" keeps the effective row and hides the end row. Any other value, null
			// included, hides the effective row and shows both the start and end dates.
			if("1".equals(effective)){
				insured_effective.setText("长期有效");
				insured_starttime_layout.setVisibility(View.VISIBLE);
				insured_starttime.setText(starttime);
				insured_endtime_layout.setVisibility(View.GONE);
			}else{
				insured_effective_layout.setVisibility(View.GONE);
				insured_starttime_layout.setVisibility(View.VISIBLE);
				insured_endtime_layout.setVisibility(View.VISIBLE);
				insured_starttime.setText(starttime);
				insured_endtime.setText(endtime);
			}
		}else{
			// For a company, only the organisation code row is filled, and the personal block
			// stays hidden.
			insured_org_layout.setVisibility(View.VISIBLE);
			insured_org_line.setVisibility(View.VISIBLE);
			insured_info_layout.setVisibility(View.GONE);
			insured_identity.setText("企业");
			insured_org_code.setText(orgCode);
		}
	}
	
	/**
	 * Only btn_next is handled. A click on any other view falls through the switch and does
	 * nothing.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_next:
			saveInsuredInfo();
			break;
		}
	} 
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == 20) {
			saveInsuredInfo();
		}
	}
	
	/**
	 * Posts the insured details for insuranceId and carNumber. Only status 1 moves on to
	 * checkInsurance; any other status ends the chain without a message, and a network error shows
	 * a toast.
	 */
	public void saveInsuredInfo(){
		getMoccaApi().saveInsured(insuranceId,carNumber,userType,orgCode,name,sex,nation,birth,address,number,issued,
				effective,starttime,endtime,new Response.Listener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						if (response.status == 1) {
							checkInsurance();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						netErrorToast();
					}
				});
	}
	
	
	public void checkInsurance(){
		// Sends the current user's safeCode with the car and the chosen safety items. Status 1
		// starts polling, 0 shows the server message, and 99 sends the user to log in.
		getMoccaApi().addCarNoTwo(UserManager.getUserInfo().safeCode, carNumber, safeStr ,safeIds, new Response.Listener<AuditInsuranceInfo>() {

			@Override
			public void onResponse(AuditInsuranceInfo response) {
				if(response.status == 1){
					// confirmStatus sends this carId on every poll, so it must be stored before
					// the loop starts.
					carId = response.carId;
					scrollview.setVisibility(View.GONE);
					btn_next.setVisibility(View.GONE);
					loading_view.setVisibility(View.VISIBLE);
					// The loadingbar background must be an AnimationDrawable, or this cast throws.
					// It is stored in a field so that showReviewAgain and the order handler can
					// stop it later.
					animation=(AnimationDrawable)loadingbar.getBackground();
					animation.setOneShot(false);
					animation.start();
					polling = true;
					// For example, if this response arrives at time 0, the first poll runs at 2 s
					// and queues the next one for 4 s before its request goes out.
					handler.postDelayed(runnable, 2000);
				}else if(response.status == 0){
					toast(response.msg);
				}else if (response.status == 99) {
					Intent i = new Intent(getContext(), LoginActivity.class);
					mActivity.startActivityForResult(i, 1);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				netErrorToast();
			}
		});
	}
	
	Handler handler = new Handler();
	/** True from the start of polling until a final status arrives or the screen is destroyed. */
	private boolean polling;
	// Polls the review status every 2 seconds until a final status arrives.
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The next run is queued before the request is sent, so polling keeps going every 2
			// seconds whether or not the previous response has come back. Only statuses 7, 9 and
			// 10 remove the callback; any other status, or a network error, leaves the loop
			// running, until the screen is destroyed.
			handler.postDelayed(this, 2000);
			confirmStatus();
		}
	};
	/**
	 * Both codes are filled from a status 10 response and sent on to addInsuranceOrder.
	 */
	String orderCode = "";
	String jqCode = "";
	public void confirmStatus(){
		// Asks for the review state of carId. Statuses 7, 9 and 10 end polling, and any other
		// status leaves the loop to ask again.
		getMoccaApi().getCarInfoTwo(UserManager.getUserInfo().safeCode,carId,safeIds,new Response.Listener<BaseEntry>() {
			@Override
			public void onResponse(BaseEntry response) {
				// A response that arrives after polling ended, such as a second one still in
				// flight, is ignored, so a final status is acted on once.
				if (!polling) {
					return;
				}
				if(response.status == 7){
					polling = false;
					handler.removeCallbacks(runnable);
					// Status 7 opens the offer screen with type 7 and the response's jqxEndTime as
					// param_time, then closes this screen.
					Intent ii = new Intent(mActivity, CarInsuranceOfferActivity.class);
					ii.putExtra("type", 7);
					ii.putExtra("param_time", response.jqxEndTime);
					InformationReviewActivity.this.startActivity(ii);
					InformationReviewActivity.this.finish();
				}else if(response.status == 9){
					polling = false;
					handler.removeCallbacks(runnable);
					// Status 9 opens the same screen with type 9 and passes the server message as
					// content.
					Intent ii = new Intent(mActivity, CarInsuranceOfferActivity.class);
					ii.putExtra("type", 9);
					ii.putExtra("content", response.msg);
					InformationReviewActivity.this.startActivity(ii);
					InformationReviewActivity.this.finish();
				}else if(response.status == 10){
					polling = false;
					handler.removeCallbacks(runnable);
					orderCode = response.syCode;
					jqCode = response.jqCode;
					// Turns the review result into an order, using both codes from the response
					// and the details gathered in initConfig.
					getMoccaApi().addInsuranceOrder(userType,orgCode,orderCode,jqCode,carNumber,carType,
							bjPrice,insuranceId,total_price,name,sex,nation,birth,
							address,number,issued,effective,starttime,endtime,safeItems,bjIds,new Response.Listener<ShopOrderInfo>() {
								@Override
								public void onResponse(ShopOrderInfo response) {
									if(response.status == 1){
										// On success, this broadcast with type 1 tells any
										// registered receiver that the insurance state changed,
										// before the confirmation screen opens with the new
										// orderId.
										Intent i = new Intent(
												"gasstation_insurance_state_changed");
										i.putExtra("type", 1);
										InformationReviewActivity.this.sendBroadcast(i);
										Intent intent = new Intent(mActivity,ConfirmOrderActivity.class);
										intent.putExtra("order_info", response.orderId);
										InformationReviewActivity.this.startActivity(intent);
										InformationReviewActivity.this.finish();
										loading_view.setVisibility(View.GONE);
										loadingbar.setVisibility(View.GONE);
										animation.stop();
									} else {
										// A failed order shows the server message and brings the
										// form back, so pressing next runs the whole sequence
										// again.
										toast(response.msg);
										showReviewAgain();
									}
									
								}
							},new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Polling was already removed for status 10, so a failed order
									// request is not retried here; the form and its button come
									// back so that the user can send it again.
									netErrorToast();
									showReviewAgain();
								}
							});
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error during a poll only shows a toast. The run queued earlier still
				// fires 2 seconds later, so the next poll retries.
				netErrorToast();
			}
		});
		
	}

	/** Ends the loading animation and shows the details with the button again. */
	private void showReviewAgain() {
		// This is reached only from the status 10 branch, which follows checkInsurance's success,
		// so the animation field is set by then.
		animation.stop();
		loading_view.setVisibility(View.GONE);
		scrollview.setVisibility(View.VISIBLE);
		btn_next.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen ends the polling, so no answer acts on a closed screen.
		polling = false;
		// Removing the queued run before super.onDestroy stops further requests from being sent
		// for this screen.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
