/*
 * Application form to join either as a repair shop or as a repairman. The radio group switches
 * between the two input sections. Five image slots each open the photo picker with the slot index
 * as request code. The last picked photo is uploaded at once, its server path is stored at the
 * same index in mImageUrls, and the local file is shown in the slot. Submit requires login, checks
 * the fields, and sends either the shop request (slots 0 to 2) or the repairman request (slots 3
 * and 4).
 */
package com.dalritix.app.activity.tabIndex;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabForum.SelectPhotoActivity;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.protocol.publish.FileUpResultInfo;
import com.dalritix.app.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 申请加盟：修理厂（joinA）或修理工（joinB）
 */
public class AffiliateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 图片位：修理厂的营业执照正反面、门店照，修理工的身份证、工作照；请求码即下标
	 */
	private static final int[] IMAGE_IDS = {R.id.org_img_a, R.id.org_img_b, R.id.user_img,
			R.id.user_number_img, R.id.work_img};
	/**
	 * Parallel to IMAGE_IDS. An empty string marks a slot with no uploaded image, and that empty
	 * value is sent as is.
	 */
	private final String[] mImageUrls = {"", "", "", "", ""};

	private RadioGroup mTypeGroup;
	private EditText etName, etPhone, etAddress, etOrgName, etWorkTime, etDescription;
	private View shopLayout, repairmanLayout, btnSubmit;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_affiliate;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.affiliate_title);
		mTypeGroup = (RadioGroup) findViewById(R.id.affiliate_type);
		etName = (EditText) findViewById(R.id.name);
		etPhone = (EditText) findViewById(R.id.phone);
		etAddress = (EditText) findViewById(R.id.address);
		etOrgName = (EditText) findViewById(R.id.org_name);
		etWorkTime = (EditText) findViewById(R.id.work_time);
		etDescription = (EditText) findViewById(R.id.description);
		shopLayout = findViewById(R.id.shop_layout);
		repairmanLayout = findViewById(R.id.repairman_layout);
		btnSubmit = findViewById(R.id.submit);
		// The phone field is prefilled from the logged-in user but stays editable.
		if (UserManager.isLogged()) {
			etPhone.setText(UserManager.getUserInfo().phone);
		}
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		mTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean shop = checkedId == R.id.type_shop;
				shopLayout.setVisibility(shop ? View.VISIBLE : View.GONE);
				repairmanLayout.setVisibility(shop ? View.GONE : View.VISIBLE);
			}
		});
		for (int id : IMAGE_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit) {
			submit();
			return;
		}
		// The request code is the slot index, which is how onActivityResult and upload know which
		// slot to fill.
		for (int i = 0; i < IMAGE_IDS.length; i++) {
			if (IMAGE_IDS[i] == v.getId()) {
				Intent intent = new Intent(this, SelectPhotoActivity.class);
				intent.putExtra("entity", new ArrayList<String>());
				startActivityForResult(intent, i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选图页以结果码20返回所选路径，取最后一张上传
		if (resultCode == 20 && data != null && requestCode >= 0 && requestCode < IMAGE_IDS.length) {
			ArrayList<String> paths = data.getStringArrayListExtra("entity");
			if (paths != null && !paths.isEmpty()) {
				// Only the last selected path is uploaded. A slot holds one image.
				upload(requestCode, paths.get(paths.size() - 1));
			}
		}
	}

	private void upload(final int index, final String path) {
		getMoccaApi().uploadFile(index, new File(path), new Response.Listener<FileUpResultInfo>() {
			@Override
			public void onResponse(FileUpResultInfo response) {
				if (response.status == 1 && response.result != null && response.result.oldPath != null) {
					// Only the first returned path is stored. The preview is loaded from the local
					// file and appears only after the upload succeeds, so a shown image means its
					// path is stored.
					mImageUrls[index] = response.result.oldPath[0];
					ImageLoader.getInstance().displayImage("file://" + path, (ImageView) findViewById(IMAGE_IDS[index]));
				} else {
					// On failure the slot keeps its earlier image and path.
					toast(response.msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				netErrorToast();
			}
		});
	}

	private void submit() {
		// Returns without a message when the check fails.
		if (!UserManager.isLogged(getContext())) {
			return;
		}
		String name = etName.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		boolean shop = mTypeGroup.getCheckedRadioButtonId() == R.id.type_shop;
		if (TextUtils.isEmpty(name)) {
			toast(R.string.affiliate_name_null);
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			toast(R.string.input_phone_null);
			return;
		}
		// Only the shop type requires the organization name and address. The repairman fields are
		// all optional.
		if (shop && (TextUtils.isEmpty(etOrgName.getText()) || TextUtils.isEmpty(etAddress.getText()))) {
			toast(R.string.affiliate_org_null);
			return;
		}
		Response.Listener<BaseEntry> listener = new Response.Listener<BaseEntry>() {
			@Override
			public void onResponse(BaseEntry response) {
				btnSubmit.setEnabled(true);
				toast(response.msg);
				if (response.status == 1) {
					finish();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				btnSubmit.setEnabled(true);
				netErrorToast();
			}
		};
		// Disabled only after validation passes, so a failed check leaves the button usable. Both
		// listeners enable it again.
		btnSubmit.setEnabled(false);
		if (shop) {
			// Sends the license front, license back and store photo slots in that order.
			getMoccaApi().ApplyRepairShop("1", UserManager.getUserId(), name, phone,
					etAddress.getText().toString(), etOrgName.getText().toString(),
					mImageUrls[0], mImageUrls[1], mImageUrls[2], listener, errorListener);
		} else {
			// Sends the ID photo and work photo slots.
			getMoccaApi().ApplyRepairman("2", UserManager.getUserId(), name, phone,
					mImageUrls[3], etWorkTime.getText().toString(), mImageUrls[4],
					etDescription.getText().toString(), listener, errorListener);
		}
	}
}
