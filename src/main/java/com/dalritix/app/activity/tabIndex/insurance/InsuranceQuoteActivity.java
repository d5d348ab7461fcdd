/*
 * Shows insurance quotes for one car: start() packs the chosen companies, coverage types,
 * non-deductible flags and compulsory list into extras, and onCreate() reads them back and fills
 * two 17-slot item arrays. onCreate() then polls quote progress every 2 seconds through runnable
 * and getDatas(), while a 60-second timer ends the wait on the main thread through mHandler. A
 * ready status leads to getInsuranceData(), which loads the company offers into mCompanyInfo and
 * the adapter, and initDatas() then shows prices and car details for one company index. The
 * coverage popup can replace flag_bs, and the quote button encodes the selection into strings for
 * the next screen.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.CarInsuranceOfferActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.tabIndex.MapWindow;
import com.dalritix.app.activity.tabIndex.ServiceDetailActivity;
import com.dalritix.app.adapter.tabIndex.insurance.FreeTypeAdapter;
import com.dalritix.app.adapter.tabIndex.insurance.InsuranceTypeAdapter;
import com.dalritix.app.dialog.CompleteDataDialog;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.InsuranceCompanyInfo;
import com.dalritix.app.entry.InsuranceCompanyInfos;
import com.dalritix.app.entry.InsuranceQuoteInfo;
import com.dalritix.app.entry.InsuranceTypeInfo;
import com.dalritix.app.entry.Phone;
import com.dalritix.app.plugin.controls.gridview.NoScrollGridView;
import com.dalritix.app.plugin.controls.listview.CustomListView;
import com.dalritix.app.protocol.MoccaApi;
import com.dalritix.app.protocol.MoccaApiImpl;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings({ "unchecked", "deprecation" })
public class InsuranceQuoteActivity extends Activity {
	
	// Each list travels as a Serializable extra under the key that onCreate reads back:
	// "entry_info" holds the companies and "entity" holds the coverage types.
	// FLAG_ACTIVITY_NEW_TASK is added to every start.
	public static void start(Activity mActivity,boolean isSelectThree,String carNumber,String carCity,ArrayList<InsuranceCompanyInfo> companyInfoList,ArrayList<InsuranceTypeInfo> totalList,ArrayList<Boolean> flag_vector,ArrayList<InsuranceTypeInfo> mHighList) {
		Intent intent = new Intent(mActivity,InsuranceQuoteActivity.class);
		intent.putExtra("isSelectThree", isSelectThree);
		intent.putExtra("carNumber", carNumber);
		intent.putExtra("carCity", carCity);
		intent.putExtra("entry_info", companyInfoList);
		intent.putExtra("entity", totalList);
		intent.putExtra("vector", flag_vector);
		intent.putExtra("mHighList", mHighList);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
	
	// Looping loading animation taken from the loading bar's background. It runs from onCreate
	// until an offer list arrives.
	private AnimationDrawable animation;
	private TextView common_control_center_title;
	private TextView common_control_right_text;
	private LinearLayout common_control_title;
	private TextView insurance_company_name;
	private TextView coupon_tips;
	private TextView high_insurance_name;
	private TextView high_insurance_price;
	private TextView insurance_business_total_price;
	private TextView total_price;
	private TextView select_num;
	private TextView insured_name;
	private TextView insured_carno;
	private TextView insured_license_plate;
	private TextView insured_deadline;
	private TextView insured_carrying_capacity;
	private TextView insured_carType;
	private LinearLayout insurance_business_layout;
	private LinearLayout insurance_business_list_layout;
	private LinearLayout high_insurance_layout;
	private TextView bj_price;
	private CustomListView mList;
	private InsuranceTypeAdapter mAdapter;
	private FreeTypeAdapter freeTypeAdapter;
	private PopupWindow popupWindow;
	private LinearLayout loading_view;
	private ImageView loadingbar;
	private String carNumber = "";
	private String carCity = "";
	// Chosen coverage types. Index i here lines up with flag_bs index i and mStr index i.
	private ArrayList<InsuranceTypeInfo> mInfoList = null;
	// Only checked for being empty. A non-empty list turns on the compulsory row in initDatas and
	// the compulsory items in setSafeItems.
	private ArrayList<InsuranceTypeInfo> mHighList = null;
	// Index into mCompanyInfo and into the adapter data for the company whose prices are used. It
	// starts at 0.
	private int navPosition = 0;
	// jqx of the shown company formatted to two decimals, used in the compulsory label.
	private String high_price = "0";
	// Non-deductible total. It is shown in bj_price and passed on as "bjPrice".
	private float freePrice = 0;
	// Filled by loadDatas only when the phone response has status 1. Until then the phone button
	// dials an empty string.
	private String consumer_hotline = "";
	// Non-deductible flag per coverage type. Confirming the coverage popup replaces it with the
	// FreeTypeAdapter's list.
	ArrayList<Boolean> flag_bs = new ArrayList<Boolean>();
	private RequestQueue mRequestQueue;
	private MoccaApi mMoccaApi;
	
	
	private HorizontalScrollView mHorizontalScrollView;
	// Tab width and height in pixels, set by initHScrollView and used by initNav and
	// setCurrentTag.
	private int  item_width, height;
	private int mScreenWidth;
	// Number of tabs. It must be set by initHScrollView before initNav builds the tab arrays.
	private int ARRSIZE;
	private String[] mTitleStr;
	private LinearLayout mLinearLayout;
	private TextView[] textViewArrs;
	private ArrayList<RelativeLayout> reList;
	private TextView textView;
	// Display names of the coverage types, with an empty string for ids 6 and 7. It always has the
	// same length as mInfoList.
	public String[] mStr;
	private int mScreenHeight;
	// Comma-joined company ids, for example "3,5". Every progress and data request sends it, and
	// checkInsurance passes it as "safeIds".
	private String str = "";
	Handler handler = new Handler();
	// Quoted offers, one per company. The list stays empty until getInsuranceData succeeds, and
	// initDatas, getDatass and setSafeItems read from it.
	private ArrayList<InsuranceCompanyInfo> mCompanyInfo = new ArrayList<InsuranceCompanyInfo>();
	private String safeStr = "";
	// Seventeen item slots, paired index by index in setSafeStr. The first array holds "1" for a
	// chosen item and the second holds an amount. Slots 0-1 are type 2, 2-3 type 4, 4-5 type 3,
	// 6-7 type 5, 8-9 type 11, 10-11 type 8, 12-13 type 9, 14 type 7, 15 type 6 and 16 the
	// compulsory item.
	public String[] firstPosition = new String[]{"0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0"};
	public String[] secondPosition = new String[]{"0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0"};
	
	
	
	// Daemon timer for the 60-second timeout. It is cancelled by any poll result that leaves
	// polling, by the timeout itself and by onDestroy.
	private Timer mTimer;
	// Set when type 6 is chosen. In getInsuranceData it ends the screen if the first offer has
	// carType 1.
	private boolean isPublicCar = false;
	// The timeout arrives here so the work runs on the main thread and not the timer thread.
	// Message 1 stops the timer and the polling, then opens the result screen with type 0 and
	// closes this one.
	final Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {

			switch(msg.what) {
			
				case 1:
					
				
					mTimer.cancel();
					handler.removeCallbacks(runnable);
					Intent ii = new Intent(InsuranceQuoteActivity.this,CarInsuranceOfferActivity.class);
					ii.putExtra("type", 0);
					startActivity(ii);
					finish();
					break;
			
					
			}
			super.handleMessage(msg);
		}
	};
	// Reposts itself before polling, so a poll starts every 2 seconds whether or not the last
	// response has come back. Removing its callbacks ends the chain, but a response already on its
	// way is still handled.
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			handler.postDelayed(this, 2000);
			getDatas(str);
		}
	};
	@Override
	protected void onDestroy() {
		// Leaving the screen ends the polling and the timeout, so neither acts on a closed quote.
		if (mTimer != null) mTimer.cancel();
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/******* 处理超时方法**************/
	TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			
			// Runs on the timer thread, first 60 seconds after scheduling. It only hands message 1
			// to mHandler.
			Message message = new Message();
			message.what =1;
			mHandler.sendMessage(message);
		}
	};
	// Passed in by the caller. When set, progress status 3 loads the quote the same way status 5
	// does.
	private boolean isSelectThree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_quote);
		// The extra keys must match the ones start() writes.
		isSelectThree = getIntent().getBooleanExtra("isSelectThree",false);
		carNumber = getIntent().getStringExtra("carNumber");
		carCity = getIntent().getStringExtra("carCity");
		companyInfoList = (ArrayList<InsuranceCompanyInfo>)getIntent().getSerializableExtra("entry_info");
		mInfoList = (ArrayList<InsuranceTypeInfo>)getIntent().getSerializableExtra("entity");
		flag_bs = (ArrayList<Boolean>)getIntent().getSerializableExtra("vector");
		mHighList = (ArrayList<InsuranceTypeInfo>)getIntent().getSerializableExtra("mHighList");
	
	
		common_control_center_title = (TextView) findViewById(R.id.common_control_center_title);
		common_control_right_text = (TextView) findViewById(R.id.common_control_right_text);
		common_control_center_title.setVisibility(View.VISIBLE);			
		// The title stays at this loading text until getInsuranceData replaces it with the car
		// number.
		common_control_center_title.setText("查询中");
		// Clears the compulsory labels before closing, the same way onKeyDown handles the back
		// key.
		findViewById(R.id.common_control_left_button).setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					high_insurance_name.setText("");
					high_insurance_price.setText("");
					finish();
				}
		});
		common_control_title = (LinearLayout)findViewById(R.id.common_control_title);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		
		
		loading_view = (LinearLayout)findViewById(R.id.loading_view);
		loadingbar = (ImageView)findViewById(R.id.loadingbar);
		
		// The loading bar's background in the layout must be an AnimationDrawable for this cast to
		// work. Turning off one-shot makes the animation loop until it is stopped.
		animation = (AnimationDrawable)loadingbar.getBackground();
		animation.setOneShot(false);

		animation.start();
		
		
		insurance_company_name = (TextView)findViewById(R.id.insurance_company_name);
		high_insurance_layout = (LinearLayout)findViewById(R.id.high_insurance_layout);
		high_insurance_name = (TextView)findViewById(R.id.high_insurance_name);
		high_insurance_price = (TextView)findViewById(R.id.high_insurance_price);
		insurance_business_layout = (LinearLayout)findViewById(R.id.insurance_business_layout);
		insurance_business_list_layout = (LinearLayout)findViewById(R.id.insurance_business_list_layout);
		insurance_business_total_price = (TextView)findViewById(R.id.insurance_business_total_price);
		select_num = (TextView)findViewById(R.id.select_num);
		bj_price = (TextView)findViewById(R.id.bj_price);
		total_price = (TextView)findViewById(R.id.total_price);
		coupon_tips = (TextView)findViewById(R.id.coupon_tips);
		insured_name = (TextView) findViewById(R.id.insured_name);
		insured_carno = (TextView) findViewById(R.id.insured_carno);
		insured_license_plate = (TextView) findViewById(R.id.insured_license_plate);
		insured_deadline = (TextView) findViewById(R.id.insured_deadline);
		insured_carrying_capacity = (TextView) findViewById(R.id.insured_carrying_capacity);
		insured_carType = (TextView) findViewById(R.id.insured_carType);
		TextView insured_carthree = (TextView) findViewById(R.id.insured_carthree);
		insured_carthree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  
//设置下划线文字 
		mList = (CustomListView) findViewById(R.id.insurance_type_list);
		mAdapter = new InsuranceTypeAdapter(this);
		
		List<String> list = new ArrayList<String>();
		// Builds the tab titles and the id string together. For ids 3 and 5 the string becomes
		// "3,5," and the trim below gives "3,5", so at least one company is needed for the trim.
		for(int i=0;i<companyInfoList.size();i++) {
			list.add(companyInfoList.get(i).name);
			str += companyInfoList.get(i).id+",";
		}
		str = str.substring(0,str.length()-1);
		mTitleStr = list.toArray(new String[list.size()]);
		List<String> xlist = new ArrayList<String>();
		// Maps each chosen type onto its slot pair in firstPosition and secondPosition. Types 6
		// and 7 get an empty name and skip the rest of the loop. Type 7 marks slot 14 with amount
		// 10, and type 6 marks slot 15 and sets isPublicCar. Types 3, 5, 11 and 8 give their first
		// slot a default amount of 500000, 10000, 10000 and 2000. Any other id only adds its name.
		for(int i=0;i<mInfoList.size();i++) {
			if(mInfoList.get(i).id==6||mInfoList.get(i).id==7) {
				xlist.add("");
				if(mInfoList.get(i).id==7) {
					setDataStr(14,"1",false,"");
					setDataStr(14,"1",true,"10");
				}else if(mInfoList.get(i).id==6) {
					setDataStr(15,"1",false,"");
					isPublicCar = true;
				}
				
				continue;
			}
			xlist.add(mInfoList.get(i).name);
			if(mInfoList.get(i).id==2) {
				setDataStr(0,"1",false,"");
				setDataStr(1,"1",false,"");
			}else if(mInfoList.get(i).id==4) {
				setDataStr(2,"1",false,"");
				setDataStr(3,"1",false,"");
			}else if(mInfoList.get(i).id==3) {
				setDataStr(4,"1",true,"500000");
				setDataStr(5,"1",false,"");
			}else if(mInfoList.get(i).id==5) {
				setDataStr(6,"1",true,"10000");
				setDataStr(7,"1",false,"");
			}else if(mInfoList.get(i).id==11) {
				setDataStr(8,"1",true,"10000");
				setDataStr(9,"1",false,"");
			}else if(mInfoList.get(i).id==8) {
				setDataStr(10,"1",true,"2000");
				setDataStr(11,"1",false,"");
			}else if(mInfoList.get(i).id==9) {
				setDataStr(12,"1",false,"");
				setDataStr(13,"1",false,"");
			}
		}
		
		mStr = xlist.toArray(new String[xlist.size()]);
		// The count leaves out types 6 and 7. For types [2, 6, 3] it shows 2.
		select_num.setText(String.format("已选择%s项", getTotleNum()));
		// The first poll runs 2 seconds from now. The timeout first fires after 60 seconds, and
		// handling it cancels the timer.
		handler.postDelayed(runnable, 2000);
		mTimer = new Timer(true);
		mTimer.schedule(task,60*1000, 60*1000);
		// Fetches the hotline separately from the quote polling.
		loadDatas();
		

	}
	/**
	 * 获取已购买的条目
	 * @return
	 */
	public int getTotleNum() {
		// Walks mStr, so it depends on mStr and mInfoList having the same length.
		int totalNum = 0;
		for(int i=0;i<mStr.length;i++) {
			if(mInfoList.get(i).id==6||mInfoList.get(i).id==7)	
				continue;
			totalNum++;
		}
		return totalNum;
	}
	
	public void initDatas(int position) {
		// Holds the compulsory price: jqx alone, or jqx plus the parsed tax. It stays 0 when
		// mHighList is empty.
		float internal_price=0;
		// The header always shows company 0, whatever position is passed.
		insurance_company_name.setText(mCompanyInfo.get(0).name+"（折扣率-商业险"+mCompanyInfo.get(0).carXS+"）");
		if (mHighList.size()==0||mHighList == null) {
			high_insurance_layout.setVisibility(View.GONE);
		} else {
			// Marks slot 16 so setSafeStr reports the compulsory item as chosen.
			setDataStr(16, "1",false,"");
			high_price = String.format("%.2f", mCompanyInfo.get(position).jqx);
			// The tax arrives as a string. Only the exact text "0" drops it, and any other value
			// must parse as a float. For example, jqx 950 and tax "300" give a price of ￥1250.00.
			if("0".equals(mCompanyInfo.get(position).carCCS)) {
				high_insurance_name.setText("交强险");
				internal_price = mCompanyInfo.get(position).jqx;
			}else {
				high_insurance_name.setText("交强险("+high_price+")+车船税("+mCompanyInfo.get(position).carCCS+")");
				internal_price = mCompanyInfo.get(position).jqx+ Float.valueOf(mCompanyInfo.get(position).carCCS);
			}
			high_insurance_price.setText("￥"+String.format("%.2f", internal_price));
		
		}
		if (mInfoList == null || mInfoList.size() == 0) {
			insurance_business_layout.setVisibility(View.GONE);
			insurance_business_list_layout.setVisibility(View.GONE);
			total_price.setText("￥"+String.format("%.2f", internal_price));
		} else {
			// Before the coverage popup is first opened, the non-deductible total comes from
			// getFreePrice. After that it comes from the popup's adapter, which holds the user's
			// edited flags.
			if(freeTypeAdapter == null) {
				freePrice = getFreePrice();
				
			}else {
				freePrice = freeTypeAdapter.getTotalPrice(position);
			}
			insurance_business_total_price.setText("￥"+String.format("%.2f",mAdapter.getTotalPrice(position)));
			bj_price.setText("￥"+String.format("%.2f",freePrice));
			// The grand total adds the business total and the compulsory price only. The
			// non-deductible amount is shown on its own.
			total_price.setText("￥"+String.format("%.2f",mAdapter.getTotalPrice(position)+internal_price));
			
		}
		
		coupon_tips.setText(mCompanyInfo.get(position).info);
		// Masks the owner's name as "**" plus the last character of the trimmed name, so a
		// three-character name shows only its final character.
		insured_name.setText(String.format("车主: %s", "**" + mCompanyInfo.get(position).carInfo.carUser.trim().substring(mCompanyInfo.get(position).carInfo.carUser.trim().length()-1,mCompanyInfo.get(position).carInfo.carUser.trim().length())));
		insured_carno.setText(String.format("车牌号: %s", mCompanyInfo.get(position).carInfo.carNo));
		insured_license_plate.setText(String.format("厂牌型号: %s", mCompanyInfo.get(position).carInfo.carType));
		insured_deadline.setText(String.format("交强险到期日期: %s", mCompanyInfo.get(position).carInfo.carJqxEnd));
		insured_carrying_capacity.setText(String.format("核定载客量(人): %s", mCompanyInfo.get(position).carInfo.carSeatCount));
		insured_carType.setText(String.format("车辆种类: %s", mCompanyInfo.get(position).carInfo.carKindCode));
		
	}
	
	/**
	 * 计算不计费项总价格
	 * @return
	 */
	public float getFreePrice() {
		// Adds one non-deductible price for each flagged type other than 6 and 7, using the
		// company at navPosition. Types 2, 4 and 9 use flat prices. Types 3, 5, 8 and 11 multiply
		// the chosen amount by a rate: amount "100000" with ds_bj 0.002 adds 200.
		float totalPrice = 0;
		float unitPrice = 0;
		for(int i=0;i<mStr.length;i++) {
			if(flag_bs.get(i)&&mInfoList.get(i).id!=6&&mInfoList.get(i).id!=7) {
				if(mInfoList.get(i).id==2) {
					unitPrice = mCompanyInfo.get(navPosition).carCsbj;
				}else if(mInfoList.get(i).id==3) {
					unitPrice = Float.valueOf(mAdapter.getDatas().get(navPosition).third_val)*mCompanyInfo.get(navPosition).ds_bj;
				}else if(mInfoList.get(i).id==4) {
					unitPrice = mCompanyInfo.get(navPosition).carDqbj;
				}else if(mInfoList.get(i).id==5) {
					unitPrice = Float.valueOf(mAdapter.getDatas().get(navPosition).driver_val)*mCompanyInfo.get(navPosition).ry_bj;
				}else if(mInfoList.get(i).id==8) {
					unitPrice =Float.valueOf(mAdapter.getDatas().get(navPosition).nick_val)*mCompanyInfo.get(navPosition).hh_bj;
				}else if(mInfoList.get(i).id==9) {
					unitPrice =mCompanyInfo.get(navPosition).carSsbj;
				}else if(mInfoList.get(i).id==11) {
					unitPrice =Float.valueOf(mAdapter.getDatas().get(navPosition).passenger_val)*mCompanyInfo.get(navPosition).ry_bj;
				}
				
				totalPrice += unitPrice;
			}
			
		}
		return totalPrice;
	}
	public void setDataStr(int position, String firstValue, boolean isSelected, String Secondalue) {

		// Only firstPosition[position] changes in this loop. The amount is stored only when
		// isSelected is true and position is 4, 6, 8, 10 or 14, and any other position ignores it.
		// The else branches reassign each slot to itself.
		for(int i=0;i<firstPosition.length;i++) {
			if(i==position) {
				firstPosition[i] = firstValue;
			}else {
				firstPosition[i]=firstPosition[i];
			}
			if(isSelected) {
				if(position==4) {
					secondPosition[position] = Secondalue;
				}else if(position==6) {
					secondPosition[position] = Secondalue;
				}else if(position==8) {
					secondPosition[position] = Secondalue;
				}else if(position==10) {
					secondPosition[position] = Secondalue;
				}else if(position==14) {
					secondPosition[position] = Secondalue;
				}
			}else {
				secondPosition[i] = secondPosition[i];
			}
		}
	}
	public void loadDatas() {
		// A failed request is ignored, so consumer_hotline keeps its previous value.
		mMoccaApi = new MoccaApiImpl();
		mMoccaApi.getInsurancePhone(new Response.Listener<Phone>() {
			@Override
			public void onResponse(Phone response) {
				if(response.status==1) {
					consumer_hotline = response.phone;
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	// Request 1 is the login screen started on status 99. Result code 20 from it restarts
	// polling with one immediate poll.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 20) {
			handler.removeCallbacks(runnable);
			handler.post(runnable);
			
	    }
	}
	
	// One poll of quote progress. Statuses 1 and 2 mean still pending, so the repeating runnable
	// just tries again. Every other handled status, except 99, stops both the runnable and the
	// timer before acting, so it fires once. Status 3 leaves the screen unless isSelectThree is
	// set, in which case the quote is loaded. Status 4 goes to the three-party screen without
	// finishing this one. Status 5 loads the quote. Statuses 6 to 9 show their result screen, 7
	// passing the compulsory end date and 9 the message. Status 99 pauses polling and asks for
	// login.
	public void getDatas(String str) {
		// Each poll builds a new API object and sends the user's safeCode, the car number and the
		// company id string.
		mMoccaApi = new MoccaApiImpl();
		mMoccaApi.getInsuranceInfo(UserManager.getUserInfo().safeCode,carNumber,str, new Response.Listener<BaseEntry>() {
			@Override
			public void onResponse(BaseEntry response) {
				
				if(response.status==1||response.status==2) {
				}else if(response.status==3) {
					mTimer.cancel();
					handler.removeCallbacks(runnable);
					if (!isSelectThree) {
						Intent ii = new Intent(InsuranceQuoteActivity.this,
								CarInsuranceOfferActivity.class);
						ii.putExtra("type", 3);
						startActivity(ii);
						finish();
					} else {
						// Polling has already stopped, so the loaded offers are not overwritten by
						// later polls.
						getInsuranceData();
					}
				}else if(response.status==4) {
					mTimer.cancel();
					handler.removeCallbacks(runnable);
					CarThreeInsureActivity.start(InsuranceQuoteActivity.this, isSelectThree, carNumber, carCity, companyInfoList, mInfoList,
							flag_bs, mHighList);
				}else if(response.status==5) {
					mTimer.cancel();
					handler.removeCallbacks(runnable);
					getInsuranceData();
				}else if(response.status==6) {
					mTimer.cancel();
					handler.removeCallbacks(runnable);
					Intent ii = new Intent(InsuranceQuoteActivity.this,
							CarInsuranceOfferActivity.class);
					ii.putExtra("type", 6);
					startActivity(ii);
					finish();
				}else if(response.status==7) {
					
					mTimer.cancel();
					handler.removeCallbacks(runnable);
					
					Intent ii = new Intent(InsuranceQuoteActivity.this,
							CarInsuranceOfferActivity.class);
					ii.putExtra("type", 7);
					ii.putExtra("param_time", response.jqxEndTime);
					startActivity(ii);
					finish();
				}else if(response.status==8) {

					mTimer.cancel();
					handler.removeCallbacks(runnable);
					
					Intent ii = new Intent(InsuranceQuoteActivity.this,
							CarInsuranceOfferActivity.class);
					ii.putExtra("type", 8);
					startActivity(ii);
					finish();
				}else if(response.status==9) {
					mTimer.cancel();
					handler.removeCallbacks(runnable);
					
					Intent ii = new Intent(InsuranceQuoteActivity.this,
							CarInsuranceOfferActivity.class);
					ii.putExtra("type", 9);
					ii.putExtra("content", response.msg);
					startActivity(ii);
					finish();
				}else if(response.status==99) {
					// The timer is not cancelled here, so the 60-second timeout still applies
					// while the login screen is open.
					handler.removeCallbacks(runnable);
					Intent i = new Intent(InsuranceQuoteActivity.this,
							LoginActivity.class);
					startActivityForResult(i, 1);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any network failure during polling stops everything and closes the screen after
				// a toast.
				mTimer.cancel();
				handler.removeCallbacks(runnable);
				Toast.makeText(getBaseContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
	
	public void getInsuranceData() {
		
		mMoccaApi = new MoccaApiImpl();
		// Only response status 1 is acted on. With any other status, or on a network error, the
		// loading view stays and polling is already stopped.
		mMoccaApi.getInsuranceData(UserManager.getUserInfo().safeCode,carNumber,str, new Response.Listener<InsuranceCompanyInfos>() {
			@Override
			public void onResponse(InsuranceCompanyInfos response) {
				if(response.status==1) {
					// The check looks only at the first offer's carType. With carType 1 and type 6
					// chosen, the screen closes with a toast. Otherwise this branch and the else
					// branch do the same setup.
					if(response.result.get(0).carType==1) {
						if(isPublicCar ) { //如果选中自燃险
							InsuranceQuoteActivity.this.finish();
							Toast.makeText(InsuranceQuoteActivity.this, "只有家庭自用车可以投保自燃损失险", Toast.LENGTH_LONG).show();
						}else {
							loading_view.setVisibility(View.GONE);
							loadingbar.setVisibility(View.GONE);
							animation.stop();
							common_control_right_text.setVisibility(View.VISIBLE);
							common_control_center_title.setText(carNumber);
							common_control_right_text.setText(R.string.huan);
							// mCompanyInfo must be set before getDatass, which reads from it.
							mCompanyInfo = response.result;
							if (mInfoList != null && mInfoList.size() > 0) {
								mAdapter.setDataSource(mInfoList, mCompanyInfo, getDatass(), 0);
								if(freeTypeAdapter == null) {
									// Before the coverage popup has been opened, the incoming
									// flags are used. After that, the popup adapter's flags are
									// used.
									mAdapter.setVector(flag_bs);
								}else {
									mAdapter.setVector(freeTypeAdapter.getBoolean());
								}
								mAdapter.setView(common_control_title);
								mList.setAdapter(mAdapter);
							}
							// The first display always uses company 0.
							initDatas(0);
							
						}
					}else {
						loading_view.setVisibility(View.GONE);
						loadingbar.setVisibility(View.GONE);
						animation.stop();
						common_control_right_text.setVisibility(View.VISIBLE);
						common_control_center_title.setText(carNumber);
						common_control_right_text.setText(R.string.huan);
						mCompanyInfo = response.result;
						if (mInfoList != null && mInfoList.size() > 0) {
							mAdapter.setDataSource(mInfoList, mCompanyInfo, getDatass(), 0);
							if(freeTypeAdapter == null) {
								mAdapter.setVector(flag_bs);
							}else {
								mAdapter.setVector(freeTypeAdapter.getBoolean());
							}
							mAdapter.setView(common_control_title);
							mList.setAdapter(mAdapter);
						}
						initDatas(0);
						
					}
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getBaseContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void initHScrollView(String[] array) {
		// Each tab is as wide as the screen divided by the tab count, capped at three tabs per
		// screen. A 1080-pixel screen gives 540 for two tabs and 360 for five. The tab height is
		// 45 on screens up to 850 pixels tall and 90 on taller ones.
		reList = new ArrayList<RelativeLayout>();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		ARRSIZE = array.length;
		if (ARRSIZE < 3) {
			item_width = mScreenWidth / ARRSIZE;
		} else {
			item_width = mScreenWidth / 3;
		}
		if (mScreenHeight <= 850) {
			height = 45;
		} else if (mScreenHeight <= 1280 && mScreenHeight > 850) {
			height = 90;
		} else {
			height = 90;
		}
	}
	
	private void initNav() {
		// Builds one clickable tab per company title, with the first tab highlighted. Every title
		// uses company 0's carXS, so offers must be loaded first. With fewer than three tabs each
		// is (width-200)/count-10 wide, otherwise (width-200)/4-10: 1080 pixels and five tabs give
		// 210.
		textViewArrs = new TextView[ARRSIZE];
		for (int i = 0; i < ARRSIZE; i++) {
			final RelativeLayout layout = new RelativeLayout(this);
			textView = new TextView(this);
			textView.setTextSize(16);
			textView.setTextColor(R.color.window_title_blue);
			textView.setText(mTitleStr[i]+"折扣率-商业险（"+mCompanyInfo.get(0).carXS+"）");
			textViewArrs[i] = textView;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(textViewArrs[i], params);
			reList.add(layout);	
			if (i == 0) {
				reList.get(i).setBackgroundResource(R.drawable.tab_bg_selected);
				textViewArrs[i].setTextColor(Color.parseColor("#fa623f"));
			}
			if (ARRSIZE < 3) {
				mLinearLayout.addView(layout, (mScreenWidth - 200) / ARRSIZE - 10,
						height);
			} else {
				mLinearLayout.addView(layout, (mScreenWidth - 200) / 4 - 10, height);

			}
			// The tag stores the tab index that the click handler passes to setCurrentTag.
			layout.setTag(i);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) layout.getTag();
					switch (tag) {
					default:
						setCurrentTag(tag);
						break;
					}

				}
			});
		}
	}	
	private void setCurrentTag(int tag) {
		// Greys every tab, highlights the chosen one and moves the selected background to it. This
		// changes only the views; navPosition keeps its value.
		for (int i = 0; i < textViewArrs.length; i++) {
			textViewArrs[i].setTextColor(Color.rgb(64, 64, 64));
		}
		textViewArrs[tag].setTextColor(Color.parseColor("#1883F0"));
		if (ARRSIZE > 4) {
			// With more than four tabs the view scrolls one tab left of the chosen one: tag 3 with
			// 360-pixel tabs scrolls to 720.
			mHorizontalScrollView.smoothScrollTo((tag-1) * item_width, 0);
		}
		setBackGround(tag);
	}
	private void setBackGround(int position) {
		for(int i=0;i<reList.size();i++) {
			if (position == i) {

				reList.get(i).setBackgroundResource(
						R.drawable.tab_bg_selected);

			} else {

				// Resource id 0 removes the background from tabs that are not selected.
				reList.get(i).setBackgroundResource(0);
			}
		}
	}
	
	
	public String setDatas() {
		// Comma-joined ids of the non-deductible types. Before the popup is used, a type counts
		// when flag_bs is true and its id is not 6 or 7. After that, freeTypeAdapter.getState
		// decides. For types [2, 3, 6] with flags [true, false, true] the result is "2". With no
		// types the result is "".
		String strId = "";
		if (mInfoList == null || mInfoList.size() == 0) {
			strId = "";
			
		} else {
			if(freeTypeAdapter == null) {
				for(int i=0;i<flag_bs.size();i++) {
					if(flag_bs.get(i) && mInfoList.get(i).id!=6&&mInfoList.get(i).id!=7) {
						strId = strId + mInfoList.get(i).id + ",";
					}
				}
			}else {
				for(int i=0;i<flag_bs.size();i++) {
					if(freeTypeAdapter.getState(i)) {
						strId = strId + mInfoList.get(i).id + ",";
					}
				}
			}
			if (strId.length() > 0) {
				strId = strId.substring(0,strId.length()-1);
			}
		}
		return strId;
	}
	
	
	/**
	 * 拼接 id-key-val，以逗号分隔，其中交强险id为1，key固定为0
	 * @return
	 */
	public String setSafeItems() {
		// Builds id-key-price triples joined by commas, with the compulsory items first when
		// mHighList is non-empty: "1-0-" plus jqx, and "10-0-" plus the tax when the tax is not
		// "0". Every coverage type is added whatever its flag, including types 6 and 7. For jqx
		// 950, tax "300" and type 2 with carCs "1200", the result is
		// "1-0-950.00,10-0-300.00,2-0-1200.00".
		String strSafeItems = "";
		
		// The tax is parsed before the emptiness check, so it must hold a number even when no
		// compulsory item is added.
		String price1 = String.format("%.2f", Float.valueOf(mCompanyInfo.get(navPosition).carCCS));
		String price2 = String.format("%.2f", mCompanyInfo.get(navPosition).jqx);
		if(mHighList.size()==0||mHighList==null) {
			
		}else {
			if("0".equals(mCompanyInfo.get(navPosition).carCCS)) {
				strSafeItems = "1"+ "-" + "0" + "-" + price2 + ",";
				
			}else {
				strSafeItems = "1"+ "-" + "0" + "-" + price2 + "," + "10-0-"+ price1 +",";
			}
		}

		for(int i=0;i<mInfoList.size();i++) {
			if(mInfoList.get(i).id==2) {
				float business_price = Float.valueOf(mAdapter.getDatas().get(navPosition).carCs);
				float bj_price =Float.valueOf(mAdapter.getDatas().get(navPosition).carCsbj);
				strSafeItems += mInfoList.get(i).id + "-" + "0" +"-"+ String.format("%.2f", business_price) +",";
				
			}else if(mInfoList.get(i).id==4) {
				float business_price = Float.valueOf(mAdapter.getDatas().get(navPosition).carDq);
				float bj_price =Float.valueOf(mAdapter.getDatas().get(navPosition).carDqbj);
				strSafeItems += mInfoList.get(i).id + "-" + "0" +"-"+ String.format("%.2f", business_price) +",";
				
			}else if(mInfoList.get(i).id==5) {
				float business_price = Float.valueOf(mAdapter.getDatas().get(navPosition).driver_val);
				float bj_price =Float.valueOf(mAdapter.getDatas().get(navPosition).driver_val)*Float.valueOf(mAdapter.getDatas().get(navPosition).ry_bj);
				strSafeItems += mInfoList.get(i).id + "-" + (mAdapter.getDatas().get(navPosition).getDriver_key())+"-"+ String.format("%.2f", business_price) +",";
				
			}else if(mInfoList.get(i).id==6) {
				float business_price = Float.valueOf(mAdapter.getDatas().get(navPosition).carZr);
				strSafeItems += mInfoList.get(i).id + "-" + "0" +"-"+ String.format("%.2f", business_price) +",";
				
			}else if(mInfoList.get(i).id==9) {
				
				float business_price = Float.valueOf(mAdapter.getDatas().get(navPosition).carSs);
				float bj_price =Float.valueOf(mAdapter.getDatas().get(navPosition).carSsbj);
				strSafeItems += mInfoList.get(i).id + "-" + "0" +"-"+ String.format("%.2f", business_price) +",";
				
			}else if(mInfoList.get(i).id==3) {
				float business_price = Float.valueOf(mAdapter.getDatas().get(navPosition).third_val);
				float bj_price =Float.valueOf(mAdapter.getDatas().get(navPosition).third_val)*Float.valueOf(mAdapter.getDatas().get(navPosition).ds_bj);
				// For amount-based types the key comes from the adapter row and the price field
				// holds the chosen amount itself.
				strSafeItems += mInfoList.get(i).id + "-" + (mAdapter.getDatas().get(navPosition).getThird_key())+"-"+ String.format("%.2f", business_price) +",";
			}else if(mInfoList.get(i).id==7) {
				float business_price = Float.valueOf(mAdapter.getDatas().get(navPosition).glass_val);
				strSafeItems += mInfoList.get(i).id + "-" + (mAdapter.getDatas().get(navPosition).getGlass_key())+"-"+ String.format("%.2f", business_price) +",";
			}else if(mInfoList.get(i).id==8) {
				float business_price = Float.valueOf(mAdapter.getDatas().get(navPosition).nick_val);
				float bj_price =Float.valueOf(mAdapter.getDatas().get(navPosition).nick_val)*Float.valueOf(mAdapter.getDatas().get(navPosition).hh_bj);
				strSafeItems += mInfoList.get(i).id + "-" + (mAdapter.getDatas().get(navPosition).getNick_key())+"-"+ String.format("%.2f", business_price) +",";
			}else if(mInfoList.get(i).id==11) {
				float business_price = Float.valueOf(mAdapter.getDatas().get(navPosition).passenger_val);
				float bj_price =Float.valueOf(mAdapter.getDatas().get(navPosition).passenger_val)*Float.valueOf(mAdapter.getDatas().get(navPosition).ry_bj);
				strSafeItems += mInfoList.get(i).id + "-" + (mAdapter.getDatas().get(navPosition).getPassenger_key())+"-"+ String.format("%.2f", business_price) +",";
			}
			 
		}
		// Drops the trailing comma, so at least one item must have been added.
		return strSafeItems.substring(0,strSafeItems.length()-1);
	}
	
	public String setSafeStr() {
		// Joins all 17 slot pairs as first-second. With only type 3 chosen, slot 4 gives
		// "1-500000", slot 5 gives "1-0" and every other slot gives "0-0".
		safeStr = "";
		for(int i=0;i<firstPosition.length;i++) {
			safeStr +=firstPosition[i]+"-"+secondPosition[i]+",";
		}
		safeStr = safeStr.substring(0,safeStr.length()-1);
		return safeStr;
	}
	
	
	// Companies passed in by the caller, as opposed to the quoted offers in mCompanyInfo. They are
	// handed on unchanged when the three-party screen is opened.
	private ArrayList<InsuranceCompanyInfo> companyInfoList;

	

	public void checkInsurance() {
		// Collects everything the insured-information screen needs. The offer id comes from
		// navPosition but the car type from company 0. The total is read back from the on-screen
		// text without the currency sign, so initDatas must have run first.
		Intent i = new Intent(InsuranceQuoteActivity.this,
				InsuredInformationActivity.class);
		i.putExtra("id",mCompanyInfo.get(navPosition).id);
		i.putExtra("safeItems",setSafeItems());
		i.putExtra("bjIds",setDatas());
		i.putExtra("safeStr",setSafeStr());
		i.putExtra("safeIds",str);
		i.putExtra("carNumber", carNumber);
		i.putExtra("carType", mCompanyInfo.get(0).carInfo.carType);
		i.putExtra("param_total",total_price.getText().toString().replace("￥", ""));
		i.putExtra("bjPrice",String.format("%.2f", freePrice));
		startActivity(i);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone:
			CommonHelper.callPhone(InsuranceQuoteActivity.this, consumer_hotline);
		
			
			break;
		case R.id.insurance_parity:
			// Copies the current flags into a new list, taken from the popup adapter once it
			// exists, before passing them to the comparison screen.
			ArrayList<Boolean> list = new ArrayList<Boolean>();
			if(freeTypeAdapter == null) {
				for(int i=0;i<flag_bs.size();i++) {
					list.add(flag_bs.get(i));
				}
			}else {
				for(int i=0;i<freeTypeAdapter.getBoolean().size();i++) {
					list.add(freeTypeAdapter.getBoolean().get(i));
				}
			}
			Intent i = new Intent(InsuranceQuoteActivity.this,InsuranceParityActivity.class);
			i.putExtra("entity", mAdapter.getDatas());
			i.putExtra("entry_info", mInfoList);
			i.putExtra("companyInfoList",mCompanyInfo);
			i.putExtra("vector", list);
			startActivity(i);
			
			break;
		case R.id.insured_carthree_layout:
			
			CarThreeInsureActivity.start(InsuranceQuoteActivity.this, isSelectThree, carNumber, carCity, companyInfoList, mInfoList,
					flag_bs, mHighList);
			break;
		case R.id.insurance_modify:
			showPopModify();
			break;

		case R.id.loss_claims_layout:
			Window.redirectPage(InsuranceQuoteActivity.this, LossClaimsActivity.class);
			break;
		case R.id.quick_repair_layout:
			Window.redirectPage(InsuranceQuoteActivity.this, MapWindow.class);
			break;
		case R.id.car_maintenance_layout:
			Intent intent1 = new Intent(InsuranceQuoteActivity.this,
					ServiceDetailActivity.class);
			intent1.putExtra("id", MoccaApi.SERVICE_TYPE.upkeep.type);
			startActivity(intent1);
			break;
		case R.id.partner_layout:
		 
			Intent partner = new Intent(InsuranceQuoteActivity.this,PartnerListActivity.class);
			partner.putExtra("id",mCompanyInfo.get(navPosition).id);
			startActivity(partner);
			break;
		case R.id.btn_quote:
			// Without codeUser, the user is asked to complete their details and no quote is sent.
			if(TextUtils.isEmpty(UserManager.getUserInfo().codeUser)) {
				CompleteDataDialog dialog = new CompleteDataDialog(InsuranceQuoteActivity.this, 2);
				dialog.show();
				return ;
			}
			Log.e("字符串11========",setDatas());
			Log.e("字符串11========",setSafeItems());
			
			// When the trimmed car kind equals the literal here, the agreement popup runs first.
			// For any other kind a yes/no dialog asks to continue, and "yes" calls checkInsurance
			// directly, without the agreement.
			if("客车".equals(mCompanyInfo.get(0).carInfo.carKindCode.trim())) {
				showPop();
			}else {
				new AlertDialog.Builder(InsuranceQuoteActivity.this).setMessage("当前车为其他车辆，是否按客车进行核保？ ").setNegativeButton("否", 
						new DialogInterface.OnClickListener() {

							// "No" does nothing more; the dialog closes itself when a button is
							// pressed.
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).setPositiveButton("是", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								
								dialog.dismiss();
								checkInsurance();
							}
						}).create().show();
			}
			
			break;
		case R.id.common_control_right_text:
			Intent intent = new Intent(InsuranceQuoteActivity.this,
					InsuranceActivity.class);
			startActivity(intent);
			break;
			
		}
	}
	
	
	private PopupWindow mPopupWindow;
	
	
	public void showPop() {
		

		// A new popup is built on every call and stored in popupWindow, so both buttons dismiss
		// the one currently shown. The agreement text is read from the asset file each time.
		View layout = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_agency, null);
		TextView agency_title = (TextView) layout.findViewById(R.id.agency_title);
		agency_title.setTextColor(Color.rgb(50, 50, 50));
		agency_title.setText("机动车保险投保单\n（交强险，商业险）");
		layout.findViewById(R.id.firstLine).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.secondLine).setVisibility(View.VISIBLE);
		
		TextView agree = (TextView) layout.findViewById(R.id.agree);
		agree.setBackground(null);
		agree.setText("同意协议");
		agree.setTextColor(Color.rgb(250, 98, 63));
		TextView disagree = (TextView) layout.findViewById(R.id.disagree);
		disagree.setBackground(null);
		disagree.setTextColor(Color.rgb(250, 98, 63));
		disagree.setText("我再想想");
		TextView content_text = (TextView) layout.findViewById(R.id.content_text);
		content_text.setTextColor(Color.rgb(50, 50, 50));
		
		content_text.setMovementMethod(ScrollingMovementMethod.getInstance());
		content_text.setText(getAssetsString(InsuranceQuoteActivity.this, "insurance_agreement.txt"));
		agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The popup is dismissed before checkInsurance opens the next screen.
				popupWindow.dismiss();
				checkInsurance();
			}
		});
		disagree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// A non-null background lets outside touches dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(common_control_title, Gravity.BOTTOM, 0, 0);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

	}

	/**
	 * 显示修改车险包pop
	 */
	public void showPopModify() {

		// The popup and its FreeTypeAdapter are created only once. The adapter starts from the
		// flag_bs and navPosition of that moment, and later openings reuse it, so the user's edits
		// persist between openings.
		if (mPopupWindow == null) {
			View layout = View.inflate(InsuranceQuoteActivity.this, R.layout.layout_nsurance_coverage,
					null);
			mPopupWindow = new PopupWindow(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			NoScrollGridView insurance_coverage_gridview = (NoScrollGridView) layout
					.findViewById(R.id.insurance_coverage_gridview);
				
			freeTypeAdapter = new FreeTypeAdapter(InsuranceQuoteActivity.this);
			freeTypeAdapter.setDataSource(mStr, getDatass(), mInfoList, flag_bs,navPosition);
			insurance_coverage_gridview.setAdapter(freeTypeAdapter);

			layout.findViewById(R.id.top_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mPopupWindow.dismiss();
						}
					});
			layout.findViewById(R.id.confirm_coverage).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Shows the new count and totals from the adapter, then adopts its flags in
					// flag_bs and the list adapter. refresh calls initDatas again after the list
					// has been rebound.
					select_num.setText(String.format("已选择%s项", freeTypeAdapter.getTotleNum()));
					initDatas(navPosition);
					flag_bs =  freeTypeAdapter.getBoolean();
					mAdapter.setVector(flag_bs);
					refresh(); 
					
					mPopupWindow.dismiss();
					
				}
			});

			mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
			mPopupWindow.setBackgroundDrawable(new PaintDrawable(0));
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setContentView(layout);
			mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			mPopupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		int[] location = new int[2];
		common_control_title.getLocationOnScreen(location);

		// The popup drops down under the title bar.
		mPopupWindow.showAsDropDown(common_control_title);
	}

	public ArrayList<InsuranceQuoteInfo> getDatass() {
		
		// Turns each offer into a new InsuranceQuoteInfo that carries its prices and default
		// amount choices. The driver, passenger, scratch and glass defaults are the first entry of
		// each list, but the third-party default is the sixth entry. So each dsArr needs at least
		// six entries and the other lists at least one.
		ArrayList<InsuranceQuoteInfo> totalList = new ArrayList<InsuranceQuoteInfo>();
		for(int i=0;i<mCompanyInfo.size();i++) {
			InsuranceQuoteInfo mInfo = new InsuranceQuoteInfo();
			mInfo.setId(mCompanyInfo.get(i).id);
			mInfo.setName(mCompanyInfo.get(i).name);
			mInfo.setLogo(mCompanyInfo.get(i).logo);
			mInfo.setCarCs(mCompanyInfo.get(i).carCs);
			mInfo.setCarDq(mCompanyInfo.get(i).carDq);
			mInfo.setCarZr(mCompanyInfo.get(i).carZr);
			mInfo.setCarSs(mCompanyInfo.get(i).carSs);
			mInfo.setCarCsbj(mCompanyInfo.get(i).carCsbj);
			mInfo.setCarDqbj(mCompanyInfo.get(i).carDqbj);
			mInfo.setCarSsbj(mCompanyInfo.get(i).carSsbj);
			
			mInfo.setDs_bj(mCompanyInfo.get(i).ds_bj);
			mInfo.setRy_bj(mCompanyInfo.get(i).ry_bj);
			mInfo.setHh_bj(mCompanyInfo.get(i).hh_bj);
			mInfo.setCarCCS(mCompanyInfo.get(i).carCCS);
			
			mInfo.setDriver_key(mCompanyInfo.get(i).sjArr.get(0).key);
			mInfo.setDriver_val(mCompanyInfo.get(i).sjArr.get(0).val);
			mInfo.setPassenger_key(mCompanyInfo.get(i).ckArr.get(0).key);
			mInfo.setPassenger_val(mCompanyInfo.get(i).ckArr.get(0).val);
			mInfo.setThird_key(mCompanyInfo.get(i).dsArr.get(5).key);
			mInfo.setThird_val(mCompanyInfo.get(i).dsArr.get(5).val);
			mInfo.setNick_key(mCompanyInfo.get(i).hhArr.get(0).key);
			mInfo.setNick_val(mCompanyInfo.get(i).hhArr.get(0).val);
			mInfo.setGlass_key(mCompanyInfo.get(i).blArr.get(0).key);
			mInfo.setGlass_val(mCompanyInfo.get(i).blArr.get(0).val);
			totalList.add(mInfo);
		}
		return totalList;
	}
		
	public void refresh() {
		// Rebinding the adapter and notifying it redraws the rows with the new flags before the
		// totals are recalculated for navPosition.
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		initDatas(navPosition); 
	}
	
	/**
	 * 响应物理回退按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key clears the compulsory labels, closes the screen and reports the key as
		// handled. Other keys return false without calling the base class.
		boolean alt = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			high_insurance_name.setText("");
			high_insurance_price.setText("");
			finish();
			alt = true;
		}
		return alt;
	}
	
	
	public String getAssetsString(Context context, String fileName) {
		// Reads the asset line by line and adds "\n" after each line, so a file "a\nb" comes back
		// as "a\nb\n". On an IOException the stack trace is printed and whatever was read so far
		// is returned, possibly "".
		StringBuffer sb = new StringBuffer();
	
		try {
			AssetManager am = context.getAssets();
			
			InputStream in = am.open(fileName);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			String line = null;
			while ((line = reader.readLine()) != null) {
				line += "\n";
				sb.append(line);
			}
			reader.close();
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	
		
		return sb.toString();

	}

}
