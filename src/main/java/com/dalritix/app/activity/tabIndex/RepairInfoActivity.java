/*
 * Shows one repair worker's details and service reviews, and lets the user bookmark the worker or
 * go on to place an order. The worker id comes from the "repair_info" intent extra in initConfig.
 * loadDatas fetches the worker record, builds a list header from it, then fetches the reviews and
 * swaps in a comment adapter. The header view is kept in a field because the review callback later
 * writes the review counts into it, so the header must exist before that callback runs. Ordering
 * reads the loaded record, so it does nothing until the first request has succeeded.
 */
package com.dalritix.app.activity.tabIndex;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.adapter.CommentAdapter;
import com.dalritix.app.adapter.EmptyAdapter;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.CommentInfos;
import com.dalritix.app.entry.RepairServiceInfos;
import com.dalritix.app.plugin.controls.gallery.AdGallery;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修详情界面
 */
public class RepairInfoActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView vListView;
	private AdGallery mGallery;
	/**
	 * Banner picture URLs copied out of the loaded record; rebuilt on every getHeaderView call.
	 */
	private String[] mUris = null;
	private LinearLayout ovalLayout;
	String repair_id;
	/**
	 * Set only when the detail request succeeds; onClick checks it for null before starting an
	 * order.
	 */
	private RepairServiceInfos.RepairServiceInfo mRepairInfo;
    /**
     * Gallery size in pixels, filled in initViews before any header is built.
     */
    int screenWidth ;
	int screenHeight;
	@Override
	protected int getContentViewRes() {
		return R.layout.activity_repair_info;
	}
	
	@Override
	protected void initConfig() {
		super.initConfig();
		// Raw id string, passed as-is to the detail and bookmark requests but parsed as an int for
		// the comment adapter, so a non-numeric value would throw NumberFormatException there.
		repair_id = getIntent().getStringExtra("repair_info");
		setTopBarTitle(R.string.repair_info);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		vListView = (PullToRefreshListView) findViewById(R.id.listview);
		 
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels; 
		// Height is fixed at 0.6875 (11/16) of the width, e.g. a 1080-pixel-wide screen gives 742,
		// since 742.5 is truncated by the int cast.
		screenHeight=(int)(0.6875*screenWidth);
		((TextView)findViewById(R.id.collect)).setText("添加收藏");
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		findViewById(R.id.collect).setOnClickListener(this);
		findViewById(R.id.order).setOnClickListener(this);
	}

	/**
	 * Inflated by getHeaderView and read again by the review callback in loadDatas to fill in the
	 * review counts.
	 */
	View view;
	
	/**
	 * Inflates a new header and fills it from the worker record: banner gallery, medal, price and
	 * order count, avatar, name, work years, number, star rating, phone, address and introduction.
	 */
	private View getHeaderView(RepairServiceInfos.RepairServiceInfo result) {
		
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < result.banner.size(); i++) {
			list.add(result.banner.get(i).pic);
		}
		mUris = list.toArray(new String[list.size()]);
		view = View.inflate(mActivity, R.layout.list_item_header_repair_info, null);
		mGallery = (AdGallery) view.findViewById(R.id.adgallery);
		ovalLayout = (LinearLayout) view.findViewById(R.id.ovalLayout);
		int[] imageId = new int[] { R.drawable.no_image_servicecarousel };
		// With no banner pictures the gallery is started with the single bundled placeholder
		// drawable instead of URLs; in each call the other of the two sources is null.
		if(result.banner.size() == 0){
			mGallery.start(getContext(), screenWidth, screenHeight, null, imageId, 3*1000, ovalLayout,
					R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
		}else{
			mGallery.start(getContext(), screenWidth, screenHeight, mUris, null, 3*1000, ovalLayout,
					R.drawable.dot_focused, R.drawable.dot_normal, myApplication);	
		}
		mGallery.setFadingEdgeLength(0);
		ImageView img = (ImageView) view.findViewById(R.id.medal_img);
		// auth "0", "1" and "2" pick bronze, silver and gold; any other value, including null,
		// leaves the medal image without a background.
		if("0".equals(result.auth)){
			img.setBackgroundResource(R.drawable.bronze_medal);
		}else if("1".equals(result.auth)){
			img.setBackgroundResource(R.drawable.silver_medal);
		}else if("2".equals(result.auth)){
           img.setBackgroundResource(R.drawable.gold_medal);
		}
		((TextView) view.findViewById(R.id.price)).setText(String.format("均价：%s元", result.avgPrice));
		((TextView) view.findViewById(R.id.original_price)).setText(String.format("已接单%s次", result.sumOrder));
		
		ImageLoader.getInstance().displayImage(result.pic, 
				(ImageView) view.findViewById(R.id.icon));
		((TextView) view.findViewById(R.id.name)).setText(result.realname);
		((TextView) view.findViewById(R.id.jobage)).setText("工龄"+result.jobage+"年");
		((TextView) view.findViewById(R.id.jobnum)).setText("工号"+result.num);
		((RatingBar) view.findViewById(R.id.star)).setRating(result.star);
		TextView phone = (TextView)view.findViewById(R.id.phone_number);
		TextView location = (TextView)view.findViewById(R.id.location);
        TextView per_detail = (TextView)view.findViewById(R.id.per_detail);
        // An empty phone, address or introduction is replaced by a fixed fallback text; any other
        // value is shown as is.
        if("".equals(result.phone)){
        	phone.setText("暂无");
        }else{
        	phone.setText(result.phone);
        }
        if("".equals(result.addr)){
        	location.setText("暂无位置信息");
        }else{
        	location.setText(result.addr);
        }
        if("".equals(result.introduction)){
        	per_detail.setText("龟壳认证专业汽车维修工");
        }else{
        	per_detail.setText(result.introduction);
        }
		return view;
	}


	@Override
	protected void loadDatas() {
		super.loadDatas();
		getMoccaApi().getRepairInfo(repair_id, new Response.Listener<RepairServiceInfos>(){

			@Override
			public void onResponse(final RepairServiceInfos response) {
				mRepairInfo = response.result;
				// The header is added before the first setAdapter call, which ListView required on
				// older Android versions; the EmptyAdapter then fills the list until reviews
				// arrive.
				vListView.getRefreshableView()
				.addHeaderView(getHeaderView(response.result));
		       vListView.setAdapter(new EmptyAdapter(mActivity));
		       // Reviews are requested with the id from the returned record, not the intent
		       // string, and only after the header exists, since this callback writes into view.
		       getMoccaApi().getRepairInfoComments(response.result.id, new Response.Listener<CommentInfos>(){

					@Override
					public void onResponse(CommentInfos response) {
						// With no reviews the EmptyAdapter stays; the counts below are written
						// either way and come from response.code, not from the list size.
						if(response.result.size()>0){
						     vListView.setAdapter(new CommentAdapter(mActivity, "",
                                 Integer.parseInt(repair_id), 0, response.result, 10,
                                 R.layout.list_item_comment, R.layout
                                 .item_loading, R.layout.item_retry));
						}
						((TextView) view.findViewById(R.id.praise_num)).setText("(" + response.code + "人已评)");
				        ((TextView) view.findViewById(R.id.comment_count)).setText("服务评价（"+ response.code +"）");
					}
		        	
		        }, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						netErrorToast();
					}
				});
		       
			}
			
		}, new Response.ErrorListener() {

			// A failed detail request is ignored silently: no header or adapter is set and
			// mRepairInfo stays null, so the order button does nothing.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect:
			// Both buttons send users with no stored user info to the login page instead of
			// acting.
			if (UserManager.getUserInfo() == null) { // 如果用户未登录
				Window.redirectPage(getContext(), LoginActivity.class);
			} else {
				// Bookmarks by the intent id; the server's message is shown as a toast and
				// failures are ignored.
				getMoccaApi().collect(repair_id, new Response.Listener<BaseEntry>() {

					@Override
					public void onResponse(BaseEntry response) {
						toast(response.msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
			}
			break;
		case R.id.order:
			if (UserManager.getUserInfo() == null) { // 如果用户未登录
				Window.redirectPage(getContext(), LoginActivity.class);
			} else {
				if(mRepairInfo != null){
					Intent intent = new Intent(getBaseContext(), PostMessageActivity.class);
					// The next screen gets the loaded record's id under the same "repair_info" key
					// this screen reads.
					intent.putExtra("repair_info", mRepairInfo.id);
					startActivity(intent);
				}
			}
			break;
		}
	}
}
