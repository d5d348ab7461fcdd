/*
 * Loads the claims servicer list into a paging ServiceListAdapter and lets a logged-in user upload
 * three kinds of claim photo. Tapping a PIC_IDS slot opens SelectPhotoActivity with the slot index
 * as request code. onActivityResult takes the last returned path and hands it to upload. upload
 * sends the file first, then registers the returned address under photo type index + 1. Only after
 * that does it show the local file in the slot.
 */
package com.dalritix.app.activity.tabIndex.claims;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabForum.SelectPhotoActivity;
import com.dalritix.app.adapter.tabIndex.claims.ServiceListAdapter;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.CustomerServiceInfos;
import com.dalritix.app.protocol.publish.FileUpResultInfo;
import com.dalritix.app.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 理赔服务：查勘定损人员列表，上传理赔照片（现场、行驶证、驾驶证）
 */
public class ClaimsServiceActivity extends BaseActivity implements View.OnClickListener {

	/** 照片位，下标+1 即上传的照片类型 */
	private static final int[] PIC_IDS = {R.id.pic_scene, R.id.pic_driving_license, R.id.pic_driver_license};

	private ListView mListView;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_claims_service;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.claims_service_title);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setEmptyView(findViewById(R.id.empty_label));
		// Every photo slot uses this activity as its click listener; onClick maps the view id back
		// to its index in PIC_IDS.
		for (int id : PIC_IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void loadDatas() {
		super.loadDatas();
		getMoccaApi().getServicer(new Response.Listener<CustomerServiceInfos>() {
			@Override
			public void onResponse(CustomerServiceInfos response) {
				onDataArrived(true);
				// onDataArrived(true) runs for any server reply, whatever its status. With a
				// status other than 1 or a null result, no adapter is set, so the empty view set
				// in initViews stays shown.
				if (response.status == 1 && response.result != null) {
					mListView.setAdapter(new ServiceListAdapter(mActivity, response.result, 10,
							R.layout.item_claims_servicer, R.layout.item_loading, R.layout.item_retry));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onDataArrived(false);
				netErrorToast();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Taps are dropped when UserManager.isLogged returns false.
		if (!UserManager.isLogged(getContext())) {
			return;
		}
		for (int i = 0; i < PIC_IDS.length; i++) {
			if (PIC_IDS[i] == v.getId()) {
				Intent intent = new Intent(this, SelectPhotoActivity.class);
				// An empty list goes out as the "entity" extra, and the picked paths come back
				// under the same key.
				intent.putExtra("entity", new ArrayList<String>());
				// The slot index i doubles as the request code, which onActivityResult
				// range-checks and passes to upload.
				startActivityForResult(intent, i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 20 with data and a request code that is a valid PIC_IDS index is
		// handled. Anything else, such as a cancelled pick, is ignored.
		if (resultCode == 20 && data != null && requestCode >= 0 && requestCode < PIC_IDS.length) {
			ArrayList<String> paths = data.getStringArrayListExtra("entity");
			if (paths != null && !paths.isEmpty()) {
				// When several paths come back, only the last is uploaded; e.g. three picks upload
				// paths.get(2).
				upload(requestCode, paths.get(paths.size() - 1));
			}
		}
	}

	/**
	 * 先上传文件，再把得到的地址按照片类型登记为理赔照片
	 */
	private void upload(final int index, final String path) {
		// uploadFile gets the raw slot index while upClaimsPicInfos gets index + 1; for the
		// driving license slot (index 1) that is 2.
		getMoccaApi().uploadFile(index, new File(path), new Response.Listener<FileUpResultInfo>() {
			@Override
			public void onResponse(FileUpResultInfo response) {
				// A bad status, a null result or a null oldPath shows the server message and stops
				// before registration. Only oldPath[0] is registered.
				if (response.status != 1 || response.result == null || response.result.oldPath == null) {
					toast(response.msg);
					return;
				}
				getMoccaApi().upClaimsPicInfos(index + 1, response.result.oldPath[0], new Response.Listener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						toast(response.msg);
						if (response.status == 1) {
							ImageLoader.getInstance().displayImage("file://" + path, (ImageView) findViewById(PIC_IDS[index]));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						netErrorToast();
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				netErrorToast();
			}
		});
	}
}
