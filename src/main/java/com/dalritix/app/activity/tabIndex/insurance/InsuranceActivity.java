/*
 * Collects a car's registration city, province label and plate number, or a new-car flag, and
 * routes the user to a quote or details screen. initViews wires the form, and onClick validates it
 * when the next button is pressed. onClick then either opens an offer screen or calls
 * startInterface, which sends the plate to the server and opens the details screen on success. The
 * city choice arrives through onActivityResult and the province choice through a popup grid.
 * isCheck and carNumber are shared by the checkbox listener, onClick and the network callbacks.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.CarInsuranceActivity;
import com.dalritix.app.activity.CarInsuranceOfferActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.adapter.tabMine.SelectAdapter;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.plugin.controls.gridview.NoScrollGridView;
import com.dalritix.app.utils.AllCapTransformationMethod;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.ShareManager;
import com.dalritix.app.utils.UserManager;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class InsuranceActivity extends BaseActivity {
    Button btn_next;
    private LinearLayout common_control_title;
    private TextView travel_city;
    private TextView province;
    private LinearLayout license_plate_number_layout;
    private EditText license_plate;
    CheckBox new_car;
    private PopupWindow popupWindow;
    private NoScrollGridView gridView = null;
    private SelectAdapter selectAdapter;
    private String carNumber = "";
    /**
     * Mirrors the new-car checkbox; onClick reads it to decide whether a plate is required.
     */
    private boolean isCheck = false;
    String cityName = "", md5Key = "";
    /**
     * Filled by InsuranceActivity$$ViewInjector, which also routes its clicks to onInviteClick.
     */
    @InjectView(R.id.tvInvite)
    View tvInvite;
    /**
     * Also filled by the injector; its visibility is driven by the user's invite code and the
     * SHOW_INVITE_GUIDE preference.
     */
    @InjectView(R.id.llGuide)
    View llGuide;

    @Override
    protected void initConfig() {
        super.initConfig();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_insurance;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(R.string.title_activity_insurance);
        setRight(R.string.insurance_products, R.drawable.dot_normal);

        // An alpha of 127 out of 255 draws these two backgrounds at about half opacity.
        findViewById(R.id.transt1).getBackground().setAlpha(127);
        findViewById(R.id.transt2).getBackground().setAlpha(127);
        // Keeps the guide image at an 800:1080 aspect ratio at full screen width; with integer
        // division, a width of 720 gives a height of 533.
        findViewById(R.id.ivGuideInvite).setLayoutParams(new LinearLayout.LayoutParams(CommonParameter.getScreenWidth(mActivity), CommonParameter.getScreenWidth(mActivity) * 800 / 1080));

        common_control_title = (LinearLayout) findViewById(R.id.common_control_title);
        travel_city = (TextView) findViewById(R.id.travel_city);
        province = (TextView) findViewById(R.id.province_text);


        license_plate_number_layout = (LinearLayout) findViewById(R.id.license_plate_number_layout);
        license_plate = (EditText) findViewById(R.id.license_plate);
        license_plate.setTransformationMethod(new AllCapTransformationMethod());
        btn_next = (Button) findViewById(R.id.btn_next);
        new_car = (CheckBox) findViewById(R.id.new_car);


        // Checking the box hides the plate row and clears any typed plate, so a stale plate is
        // never kept for a new car; unchecking only shows the row again.
        new_car.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    license_plate_number_layout.setVisibility(View.GONE);
                    license_plate.setText("");
                    isCheck = true;
                } else {
                    license_plate_number_layout.setVisibility(View.VISIBLE);
                    isCheck = false;
                }
            }
        });

        // Users without an invite code get neither the share button nor the guide banner.
        if (TextUtils.isEmpty(UserManager.getUserInfo().codeUser)) {
            tvInvite.setVisibility(View.GONE);
            llGuide.setVisibility(View.GONE);
        }
        // A stored 0 means the guide was dismissed before (see onGuideClick), so it stays hidden
        // on later visits.
        if (MoccaPreferences.SHOW_INVITE_GUIDE.get() == 0) {
            llGuide.setVisibility(View.GONE);
        }


    }

    @OnClick(R.id.llGuide)
    public void onGuideClick() {
        llGuide.setVisibility(View.GONE);
        // Persisting 0 keeps the banner hidden the next time initViews runs.
        MoccaPreferences.SHOW_INVITE_GUIDE.put(0);
    }

    @OnClick(R.id.tvInvite)
    public void onInviteClick() {
        hideInputSoft();
        new ShareManager(mActivity).openShare();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity.RESULT_FIRST_USER equals 1, so this branch handles the city picker started from
        // onClick; result 21 carries the chosen city under "entry_info".
        if (requestCode == 1 && resultCode == 21) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("entry_info")) {
                        cityName = bundle.getString("entry_info");
                        travel_city.setText(cityName);
                    }
                }
            }
        } else if (requestCode == 1 && resultCode == 20) {
            startInterface();
        }
        // Forwards the result to the share SDK's single sign-on handler, if one is registered for
        // this request code, so share logins started from onInviteClick can complete.
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a new popup on each call, so each opening starts with a fresh adapter. It lists the
     * province_item labels in a grid and anchors the popup below the given view.
     */
    private void showPop(View v) {

        View layout = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.layout_province, null);
        gridView = (NoScrollGridView) layout.findViewById(R.id.popuList);
        selectAdapter = new SelectAdapter(getContext(), getResources().getStringArray(R.array.province_item));
        gridView.setAdapter(selectAdapter);
        gridView.setOnItemClickListener(new OnItemClickListenerImpl());
        popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);

        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        // PopupWindow needs a background drawable for outside touches to dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAsDropDown(v);
    }


    /**
     * Looks the label up in the same province_item array given to the adapter, so the grid
     * position maps directly to the array index.
     */
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String dname = getResources().getStringArray(R.array.province_item)[position];
            province.setText(dname);
            selectAdapter.setSelectedPosition(position);
            // Marks the chosen cell before closing, so the adapter knows the current selection.
            selectAdapter.notifyDataSetInvalidated();
            popupWindow.dismiss();
        }
    }

    /**
     * Central click dispatcher for the form's buttons, keyed by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (!isCheck) {

                    // Only a trimmed plate of exactly six characters is accepted. "A12345" is
                    // stored as typed, while "A1234" becomes the marker "1" and leads to the plate
                    // error toast below.
                    if (license_plate.getText().toString().trim().length() == 6) {
                        carNumber = license_plate.getText().toString();
                    } else {
                        carNumber = "1";
                    }
                    if ("".equals(carNumber) || "".equals(travel_city.getText().toString())) {
                        toast("请把信息填写完整");
                    } else {
                        if ("1".equals(carNumber)) {
                            toast("请正确填写车牌号");
                        } else {
                            // Only the province label compared here goes through the server check
                            // in startInterface. Every other province opens the offer screen with
                            // type 8 and closes this form.
                            if ("京".equals(province.getText().toString())) {
                                startInterface();
                            } else {
                                Intent ii = new Intent(mActivity, CarInsuranceOfferActivity.class);
                                ii.putExtra("type", 8);
                                startActivity(ii);
                                finish();
                            }
                        }
                    }

                } else {
                    // For a new car only the city is required. The offer screen opens with type 1,
                    // and this form stays open.
                    if ("".equals(travel_city.getText().toString())) {
                        toast("请把信息填写完整");
                    } else {
                        Intent ii = new Intent(mActivity, CarInsuranceOfferActivity.class);
                        ii.putExtra("type", 1);
                        startActivity(ii);
                    }
                }

                break;
            case R.id.travel_city_layout:
                Intent i = new Intent(mActivity, TravelCityActivity.class);
                // The request code RESULT_FIRST_USER (1) is what onActivityResult matches to read
                // back the chosen city.
                startActivityForResult(i, Activity.RESULT_FIRST_USER);

                break;
            case R.id.common_control_right_list:
                CarInsuranceActivity.start(mActivity);
                break;
            case R.id.province_text:
                hideInputSoft();
                // The popup is anchored to the title bar, not to the tapped province text.
                showPop(common_control_title);
                break;
            default:
                break;
        }
    }

    /**
     * Disables the button until a response or an error arrives, so the request cannot be sent
     * twice. It sends the user's safe code and the province label joined to the plate, for example
     * label "X" and plate "A12345" become "XA12345".
     */
    private void startInterface() {
        btn_next.setBackgroundResource(R.color.color_ebebeb);
        btn_next.setEnabled(false);
        getMoccaApi().startInterface(UserManager.getUserInfo().safeCode, province.getText().toString() + carNumber,
                new Response.Listener<BaseEntry>() {
                    @Override
                    public void onResponse(BaseEntry response) {
                        // Status 1 opens the details screen with the city and the full plate, then
                        // resets the form to its default city, province and an empty unchecked
                        // plate. Status 99 sends the user to log in, and onActivityResult retries
                        // after result 20.
                        if (response.status == 1) {
                            Intent intent = new Intent(mActivity,
                                    InsuranceDetailsActivity.class);
                            intent.putExtra("carCity", travel_city.getText().toString());
                            intent.putExtra("carNumber", province.getText()
                                    .toString() + carNumber);
                            mActivity.startActivity(intent);

                            travel_city.setText("北京");
                            new_car.setChecked(false);
                            province.setText("京");
                            license_plate.setText("");
                        } else if (response.status == 99) {
                            Intent i = new Intent(getContext(),
                                    LoginActivity.class);
                            mActivity.startActivityForResult(i,
                                    Activity.RESULT_FIRST_USER);
                        }
                        // Runs for every status, so the button is re-enabled even when the status
                        // is neither 1 nor 99.
                        btn_next.setBackgroundResource(R.drawable.btn_reserve);
                        btn_next.setEnabled(true);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures also re-enable the button, so the user can try again.
                        netErrorToast();
                        btn_next.setBackgroundResource(R.drawable.btn_reserve);
                        btn_next.setEnabled(true);
                    }
                });
    }

    /**
     * Writes the text to the app-private file "IDcard.txt", replacing any earlier content, since
     * MODE_PRIVATE does not append; failures are only printed.
     */
    private void save(String content) {
        try {
            FileOutputStream outputStream = openFileOutput("IDcard.txt",
                    Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void read() {
        try {
            FileInputStream inputStream = openFileInput("IDcard.txt");
            byte[] bytes = new byte[1024];
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            int length;
            while ((length = inputStream.read(bytes)) != -1) {
                arrayOutputStream.write(bytes, 0, length);
            }
            inputStream.close();
            arrayOutputStream.close();
            String content = new String(arrayOutputStream.toByteArray());
            toast(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the first sheet of a spreadsheet on external storage and turns each row into a JSON
     * object with "code" from column 0 and "codename" from column 1. It then saves the whole list
     * through save. Any failure, including a missing file, is caught and printed.
     */
    public void readExcel() {
        try {
            new FileInputStream("mnt/sdcard/shenfen.xls");
            Workbook book = Workbook.getWorkbook(new File("mnt/sdcard/shenfen.xls"));
            book.getNumberOfSheets();

            Sheet sheet = book.getSheet(0);
            final int Rows = sheet.getRows();
            int Cols = sheet.getColumns();
            List<Object> mList = new ArrayList<Object>();
                for (int j = 0; j < Rows; j++) {
                    // Rows whose second column holds either of these two labels are left out of
                    // the list.
                    if ("市辖区".equals(sheet.getCell(1, j).getContents()) || "县".equals(sheet.getCell(1, j).getContents())) {
                    } else {
                        JSONObject jo = new JSONObject();
                        jo.put("code", sheet.getCell(0, j).getContents());
                        jo.put("codename", sheet.getCell(1, j).getContents());
                        mList.add(jo);
                    }
                }
            Cell cell1 = sheet.getCell(1, 1);

            String result = cell1.getContents();
            save(mList.toString());
            System.out.println(result);
            book.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
