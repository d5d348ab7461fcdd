/*
 * Collects the insured party's details for a vehicle insurance order and forwards them, with the
 * quote data received from the previous screen, to InformationReviewActivity. initConfig stores
 * the incoming extras, initViews binds the form and installs its listeners, and onClick either
 * validates and launches the next screen or opens a date picker. A radio group switches between a
 * personal form (userType 2) and an organization form (userType 1). A watcher on the ID number
 * field fills sex and birth date from an 18-character number and sets lengthFlag, which onClick
 * reads. Before a personal submission goes ahead, the ID check digit is verified with a weighted
 * sum modulo 11.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.IDCardAreaInfos;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.insurance.JudgeDate;
import com.dalritix.app.utils.insurance.MyAlertDialog;
import com.dalritix.app.utils.insurance.ScreenInfo;
import com.dalritix.app.utils.insurance.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class InsuredInformationActivity extends BaseActivity {
    private RadioGroup identity_rg;

    private LinearLayout personal_layout;
    private LinearLayout insured_organization_layout;
    private EditText insured_organization_code;
    private View insured_organization_line;
    private EditText insured_name;
    private TextView insured_sex;        //只读不可输入
    private EditText insured_nation;
    private EditText insured_birth;
    private EditText insured_address;
    private EditText insured_number;
    private EditText insured_issued;
    private LinearLayout insured_starttime_layout;
    private LinearLayout insured_endtime_layout;
    private EditText insured_starttime;
    private EditText insured_endtime;
    private CheckBox long_term_effective;

    /**
     * Replaced each time a date picker opens. The save handlers read this field when clicked, so
     * they use the picker built most recently.
     */
    private WheelMain wheelMain = null;
    /**
     * Mirrors the long-term checkbox. When true, the submission sends effective "1" and an empty
     * end time.
     */
    private boolean isCheck = false;
    private String insuranceId = "";   //险种Id
    private String safeItems = "";      //选中的险种
    private String total_price = "";
    private String bjIds = "";
    private String safeStr = "";
    private String safeIds = "";
    private String carNumber = "";
    private String carType = "";
    private String bjPrice = "";

    /**
     * True only while the ID number field holds exactly 18 characters. TextChange sets it and the
     * sex row's click handler reads it.
     */
    public boolean lengthFlag = false;

    /**
     * Area-code entries parsed from the IDcard.txt asset in initViews. isValidate15Idcard requires
     * the first six ID characters to equal one entry's code.
     */
    private List<IDCardAreaInfos> mIDCardAreaInfos;
    /**
     * 2 selects the personal form and 1 the organization form, so the screen starts on the
     * personal form. OnCheckedChangeListenerImp sets it, and it is sent to the next screen as the
     * "type" extra.
     */
    private int userType = 2;
    /**
     * Shared parser for the yyyy-MM-dd text that the date pickers write into the date fields.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void initConfig() {
        super.initConfig();
        // Each value is kept only so it can be forwarded unchanged to InformationReviewActivity. A
        // missing extra makes getStringExtra return null, which replaces the empty default.
        insuranceId = getIntent().getStringExtra("id");
        total_price = getIntent().getStringExtra("param_total");
        safeItems = getIntent().getStringExtra("safeItems");
        bjIds = getIntent().getStringExtra("bjIds");
        safeStr = getIntent().getStringExtra("safeStr");
        safeIds = getIntent().getStringExtra("safeIds");
        carNumber = getIntent().getStringExtra("carNumber");
        carType = getIntent().getStringExtra("carType");
        bjPrice = getIntent().getStringExtra("bjPrice");
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_insured_information;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(R.string.title_activity_insured_information);
        identity_rg = (RadioGroup) super.findViewById(R.id.identity);
        identity_rg.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
        insured_name = (EditText) findViewById(R.id.insured_name);

        insured_organization_layout = (LinearLayout) findViewById(R.id.insured_organization_layout);
        insured_organization_code = (EditText) findViewById(R.id.insured_organization_code);
        insured_organization_line = findViewById(R.id.insured_organization_line);

        personal_layout = (LinearLayout) findViewById(R.id.personal_layout);
        insured_sex = (TextView) findViewById(R.id.insured_sex);
        insured_nation = (EditText) findViewById(R.id.insured_nation);
        insured_birth = (EditText) findViewById(R.id.insured_birth);
        insured_address = (EditText) findViewById(R.id.insured_address);
        insured_number = (EditText) findViewById(R.id.insured_numbet);
        insured_issued = (EditText) findViewById(R.id.insured_issued);
        insured_starttime_layout = (LinearLayout) findViewById(R.id.insured_starttime_layout);
        insured_endtime_layout = (LinearLayout) findViewById(R.id.insured_endtime_layout);
        insured_starttime = (EditText) findViewById(R.id.insured_starttime);
        insured_endtime = (EditText) findViewById(R.id.insured_endtime);

        // With no key listener these three fields accept no typing. Their text comes only from the
        // date picker dialogs or, for birth, from the ID number watcher.
        insured_birth.setKeyListener(null);    //不可输入
        insured_starttime.setKeyListener(null);   //不可输入
        insured_endtime.setKeyListener(null);    //不可输入

        TextChange textChange = new TextChange();
        insured_number.addTextChangedListener(textChange);//为首次输入产生数据
        EditTextChange textNation = new EditTextChange();
        // Every edit of the nation field is passed through isChinese by EditTextChange.
        insured_nation.addTextChangedListener(textNation);

        long_term_effective = (CheckBox) findViewById(R.id.long_term_effective);
        long_term_effective.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked means long-term validity: the end date row is hidden and not sent. The
                // start date row stays visible either way.
                if (b) {
                    insured_starttime_layout.setVisibility(View.VISIBLE);
                    insured_endtime_layout.setVisibility(View.GONE);
                    isCheck = true;
                } else {
                    insured_starttime_layout.setVisibility(View.VISIBLE);
                    insured_endtime_layout.setVisibility(View.VISIBLE);
                    isCheck = false;
                }
            }
        });
        // Parsed once here. isValidate15Idcard reads this list, so it can only run after
        // initViews.
        mIDCardAreaInfos = JSON.parseArray(CommonHelper.getAssertStr(mActivity, "IDcard.txt"), IDCardAreaInfos.class);    //解析Json文件
    }

    //判断是否为中文的方法
    public boolean isChinese(String checkName) {
        return true;
    }

    /**
     * Dispatches on the view id. The next button validates the form and launches
     * InformationReviewActivity, and each of the three date rows opens a wheel picker dialog.
     */
    public void onClick(View v) {
        Intent ii = null;
        switch (v.getId()) {
            case R.id.btn_next:
                // A personal submission requires every field except birth date and end date to be
                // non-empty. It then runs the nation check and the ID check in that order, and
                // each failure shows its own toast.
                if (userType == 2) {
                    if (!"".equals(insured_name.getText().toString()) && !"".equals(insured_sex.getText().toString()) && !"".equals(insured_nation.getText().toString())
                            && !"".equals(insured_address.getText().toString()) && !"".equals(insured_number.getText().toString()) && !"".equals(insured_issued.getText().toString())
                            && !"".equals(insured_starttime.getText().toString())) {
                        if (isChinese(insured_nation.getText().toString())) {
                            // Only the 18-character check-digit test runs here. The area-code and
                            // birth-date test in isValidate15Idcard is not called on this path.
                            if (isValidate18Idcard(insured_number.getText().toString().trim())) {
                                ii = new Intent(mActivity, InformationReviewActivity.class);
                                ii.putExtra("id", insuranceId);
                                ii.putExtra("safeItems", safeItems);
                                ii.putExtra("bjIds", bjIds);
                                ii.putExtra("safeStr", safeStr);
                                ii.putExtra("safeIds", safeIds);
                                ii.putExtra("bjPrice", bjPrice);
                                ii.putExtra("carNumber", carNumber);    //以下是车主信息
                                ii.putExtra("carType", carType);
                                ii.putExtra("param_total", total_price);

                                ii.putExtra("type", userType);
                                ii.putExtra("name", insured_name.getText().toString());

                                ii.putExtra("sex", insured_sex.getText().toString());
                                ii.putExtra("nation", insured_nation.getText().toString());
                                ii.putExtra("birth", insured_birth.getText().toString());
                                ii.putExtra("address", insured_address.getText().toString());
                                ii.putExtra("number", insured_number.getText().toString());
                                ii.putExtra("issued", insured_issued.getText().toString());
                                // effective "1" marks a long-term certificate with an empty end
                                // time, and "2" sends both dates. The end date goes out as typed,
                                // because the completeness check above does not include it.
                                if (isCheck) {
                                    ii.putExtra("effective", "1");
                                    ii.putExtra("starttime", insured_starttime.getText().toString());
                                    ii.putExtra("endtime", "");
                                } else {
                                    ii.putExtra("effective", "2");
                                    ii.putExtra("starttime", insured_starttime.getText().toString());
                                    ii.putExtra("endtime", insured_endtime.getText().toString());
                                }
                                // All quote extras from initConfig travel on with the form values.
                                startActivity(ii);
                            } else {
                                toast("身份证格式不正确");
                            }
                        } else {
                            toast("请正确填写名族");
                        }
                    } else {
                        toast("请把信息填写完整");
                    }
                } else {
                    // An organization submission needs only the name and the organization code,
                    // and none of the personal fields are sent.
                    if (!"".equals(insured_name.getText().toString()) && !"".equals(insured_organization_code.getText().toString())) {
                        ii = new Intent(mActivity, InformationReviewActivity.class);
                        ii.putExtra("id", insuranceId);
                        ii.putExtra("safeItems", safeItems);
                        ii.putExtra("bjIds", bjIds);
                        ii.putExtra("safeStr", safeStr);
                        ii.putExtra("safeIds", safeIds);
                        ii.putExtra("bjPrice", bjPrice);
                        ii.putExtra("carNumber", carNumber);
                        ii.putExtra("carType", carType);
                        ii.putExtra("param_total", total_price);
                        ii.putExtra("type", userType);

                        ii.putExtra("name", insured_name.getText().toString());
                        ii.putExtra("orgCode", insured_organization_code.getText().toString());
                        startActivity(ii);
                    } else {
                        toast("请把信息填写完整");
                    }
                }
                break;
            case R.id.insured_sex_layout:
                // This row reacts only while the ID number is not 18 characters long, and tells
                // the user why sex has not been filled. With a full-length number the click does
                // nothing.
                if (!lengthFlag) {
                    if ("".equals(insured_number.getText().toString())) {
                        toast("请先填写身份证号");
                    } else {
                        toast("身份证格式不正确");
                    }
                }
                break;
            case R.id.insured_birth_layout:
                LayoutInflater inflater = LayoutInflater.from(this);
                // The picker view is inflated fresh on every open, and a new WheelMain wraps it,
                // replacing the shared field.
                final View timepickerview = inflater.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo = new ScreenInfo(this);
                wheelMain = new WheelMain(timepickerview);
                wheelMain.screenheight = screenInfo.getHeight();
                // Starts at today's date unless the field already holds a valid yyyy-MM-dd date,
                // in which case the wheel opens on that date. Calendar.MONTH is zero-based, and
                // that value is what initDateTimePicker receives.
                Calendar calendar = Calendar.getInstance();
                if (JudgeDate.isDate(insured_birth.getText().toString(), "yyyy-MM-dd")) {
                    try {
                        calendar.setTime(dateFormat.parse(insured_birth.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                wheelMain.initDateTimePicker(year, month, day);
                final MyAlertDialog dialog = new MyAlertDialog(this)
                        .builder().setTitle(null)
                        .setView(timepickerview)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                // Reads the wheelMain field at click time and writes its text into the birth
                // field. Cancelling leaves the field unchanged.
                dialog.setPositiveButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        insured_birth.setText(wheelMain.getTime());
                    }
                });
                dialog.show();
                break;
            // Same picker flow as the birth date, bound to the start date field.
            case R.id.insured_starttime_layout:
                inflater = LayoutInflater.from(this);
                final View timepickerview1 = inflater.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo1 = new ScreenInfo(this);
                wheelMain = new WheelMain(timepickerview1);
                wheelMain.screenheight = screenInfo1.getHeight();
                calendar = Calendar.getInstance();
                if (JudgeDate.isDate(insured_starttime.getText().toString(), "yyyy-MM-dd")) {
                    try {
                        calendar.setTime(dateFormat.parse(insured_starttime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                wheelMain.initDateTimePicker(year, month, day);
                final MyAlertDialog dialog1 = new MyAlertDialog(this)
                        .builder().setTitle(null)
                        .setView(timepickerview1)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                dialog1.setPositiveButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        insured_starttime.setText(wheelMain.getTime());
                    }
                });
                dialog1.show();
                break;
            // Same picker flow again, bound to the end date field, which shows only when long-term
            // validity is unchecked.
            case R.id.insured_endtime_layout:
                inflater = LayoutInflater.from(this);
                final View timepickerview2 = inflater.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo2 = new ScreenInfo(this);
                wheelMain = new WheelMain(timepickerview2);
                wheelMain.screenheight = screenInfo2.getHeight();
                calendar = Calendar.getInstance();
                if (JudgeDate.isDate(insured_endtime.getText().toString(), "yyyy-MM-dd")) {
                    try {
                        calendar.setTime(dateFormat.parse(insured_endtime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                wheelMain.initDateTimePicker(year, month, day);
                final MyAlertDialog dialog2 = new MyAlertDialog(this)
                        .builder().setTitle(null)
                        .setView(timepickerview2)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                dialog2.setPositiveButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        insured_endtime.setText(wheelMain.getTime());
                    }
                });
                dialog2.show();
                break;
        }
    }

    /**
     * Derives sex and birth date from the ID number as it is typed.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            boolean Sign;
            // Derivation runs only at exactly 18 characters; any other length clears sex and
            // birth, the fields derived from it. The address is typed by the user and kept.
            if (insured_number.getText().length() == 18) {
                Sign = true;
            } else {
                Sign = false;
            }
            if (Sign) {
                lengthFlag = true;
                String sf = insured_number.getText().toString().substring(16, 17);    //获取判断男女的位置
                String pro = insured_number.getText().toString().substring(0, 2);    //获取判断省份的位置
                String str = insured_number.getText().toString().substring(0, 6);      //获取前6个地址信息
                String strBirth = insured_number.getText().toString().substring(6, 14);    //获取年月日
                // Sex and birth are written only when empty. Any edit that leaves the number short
                // of 18 characters clears both, so a new 18-character number refills them.
                // Example: a 17th character of 3 gives 男, and 4 gives 女.
                if ("".equals(insured_sex.getText().toString())) {
                    // Sex is left empty when position 17 is not a digit.
                    if (!Character.isDigit(sf.charAt(0))) {
                        insured_sex.setText("");
                    } else if (Integer.parseInt(sf) % 2 == 0) {        //1代表男，奇数；0代表女，偶数
                        insured_sex.setText("女");
                    } else {
                        insured_sex.setText("男");
                    }
                }
                if ("".equals(insured_birth.getText().toString())) {  //年月日的出生日期输出
                    // Characters 7 to 14 are read as yyyyMMdd and hyphenated, so digits abcdefgh
                    // become abcd-ef-gh.
                    insured_birth.setText(strBirth.substring(0, 4) + "-" + strBirth.substring(4, 6) + "-" + strBirth.substring(6, 8));
                }
            } else {
                lengthFlag = false;
                insured_sex.setText("");
                insured_birth.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Filters the nation field after each edit. If isChinese rejects the whole text, the character
     * before the cursor is removed and the cursor goes back to its earlier start.
     */
    class EditTextChange implements TextWatcher {
        //记录光标的位置
        private int editStart;
        private int editEnd;
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The selection is read after the edit, so editStart sits just past the newly typed
            // character.
            editStart = insured_nation.getSelectionStart();
            editEnd = insured_nation.getSelectionEnd();
            boolean sign = true;
            if (!"".equals(insured_nation.getText().toString())) {
                sign = isChinese(insured_nation.getText().toString());
            }
            if (!sign) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                insured_nation.setText(s);
                insured_nation.setSelection(tempSelection);
            }
        }
    }

    /**
     * Besides setting userType, it swaps which form is visible. onClick reads userType to choose
     * which fields to validate and send.
     */
    private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.personal:
                    userType = 2;
                    personal_layout.setVisibility(View.VISIBLE);
                    insured_organization_layout.setVisibility(View.GONE);
                    insured_organization_line.setVisibility(View.GONE);
                    break;
                case R.id.publicCar:
                    userType = 1;
                    personal_layout.setVisibility(View.GONE);
                    insured_organization_layout.setVisibility(View.VISIBLE);
                    insured_organization_line.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    //身份证前17位对应的加权因子
    private int[] power = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 将字符数组转换为整型数组
     *
     * @param arr 将字符串拆分为一个个字符加入筹数组
     * @return
     * @throws NumberFormatException
     */
    public int[] converCharToInt(char[] arr) throws NumberFormatException {
        // Each character is parsed on its own, so any non-digit, including a trailing x, throws
        // NumberFormatException. isValidate18Idcard passes only the first 17 characters and treats
        // that exception as invalid.
        int[] iArr = new int[arr.length];
        int k = 0;
        for (char temp :
                arr) {
            iArr[k++] = Integer.parseInt(String.valueOf(temp));
        }
        return iArr;
    }

    /**
     * 将每位数字乘以本位对应的加权因子（如：第一位数字乘以7，第二位数字乘以9，...第十七位数字乘以2），然后将各乘积相加;求和
     *
     * @param iArr 17位的数字数组
     * @return
     */
    public int getPowerSum(int[] iArr) {
        // A length other than 17 yields 0, which getCheckCodeBySum maps to check code "1".
        if (power.length != iArr.length) {
            return 0;
        }
        int sum = 0;
        // The inner loop adds only when j equals i, so the result is the sum of iArr[i] times
        // power[i]. Example: seventeen 1s give the sum of the weights, 100.
        for (int i = 0; i < iArr.length; i++) {
            for (int j = 0; j < power.length; j++) {
                if (i == j) {
                    sum = sum + iArr[i] * power[j];
                }
            }
        }
        return sum;
    }

    /**
     * 将前17位的加权和除以11，按余数取校验码
     *
     * @param sum17
     * @return
     */
    public String getCheckCodeBySum(int sum17) {
        String checkCode = null;
        // The remainder, 0 to 10 for a non-negative sum, picks one of eleven check codes. Example:
        // a sum of 100 leaves 1, which gives "0", and a remainder of 2 gives lower-case "x".
        double sum17Jy = sum17 % 11;
        if (sum17Jy == 0) {
            checkCode = "1";
        } else if (sum17Jy == 1) {
            checkCode = "0";
        } else if (sum17Jy == 2) {
            checkCode = "x";
        } else if (sum17Jy == 3) {
            checkCode = "9";
        } else if (sum17Jy == 4) {
            checkCode = "8";
        } else if (sum17Jy == 5) {
            checkCode = "7";
        } else if (sum17Jy == 6) {
            checkCode = "6";
        } else if (sum17Jy == 7) {
            checkCode = "5";
        } else if (sum17Jy == 8) {
            checkCode = "4";
        } else if (sum17Jy == 9) {
            checkCode = "3";
        } else if (sum17Jy == 10) {
            checkCode = "2";
        }
        return checkCode;
    }

    /**
     * 校验18位身份证
     *
     * @param idcard
     * @return
     */
    public boolean isValidate18Idcard(String idcard) {
        // Only 18-character numbers pass. The first 17 characters must all be digits, and the 18th
        // must equal the computed code, compared ignoring case so both X and x match. Example:
        // seventeen 1s followed by 0 passes.
        if (idcard.length() != 18) {
            return false;
        }
        String idcard17 = idcard.substring(0, 17);

        String idcard18Code = idcard.substring(17, 18);
        char[] c = idcard17.toCharArray();
        String checkCode = "";
        if (c != null) {
            int[] iArr = new int[idcard17.length()];
            int[] bit;
            try {
                bit = converCharToInt(c);
            } catch (NumberFormatException e) {
                return false;
            }
            int sum17 = 0;
            sum17 = getPowerSum(bit);
            checkCode = getCheckCodeBySum(sum17);
            if (null == checkCode) {
                return false;
            }
            if (!idcard18Code.equalsIgnoreCase(checkCode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 18位身份证验证
     *
     * @param idcard
     * @return
     */
    public boolean isValidate15Idcard(String idcard) {
        // Requires 18 characters. The first six are taken as the area code, characters 7 to 12 are
        // parsed as a yyMMdd birth date, and year, month and day are also parsed as separate
        // integers.
        if (idcard.length() != 18) {
            return false;
        }
        String provinceid = idcard.substring(0, 6);
        String birthday = idcard.substring(6, 12);
        int year = Integer.parseInt(idcard.substring(6, 8));
        int month = Integer.parseInt(idcard.substring(8, 10));
        int day = Integer.parseInt(idcard.substring(10, 12));
        //判断地区代码是否存在
        Log.e("", provinceid + "; " + birthday + "; " + year + "; " + month + "; " + day);
        boolean flag = false;
        // Linear search of the area list, and no match rejects the number.
        for (int i = 0; i < mIDCardAreaInfos.size(); i++) {
            if (mIDCardAreaInfos.get(i).code.equals(provinceid)) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            return false;
        }
        //判断出生年月是否有效
        Date birthdate = null;
        try {
            // SimpleDateFormat places a two-digit year in a window around the present and is
            // lenient by default, so an out-of-range month or day may roll over instead of
            // failing. The explicit month and day checks below use the raw integers. A birth date
            // after now is rejected.
            birthdate = new SimpleDateFormat("yyMMdd").parse(birthday);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        if (birthdate != null) {
            if (new Date().before(birthdate)) {//身份证上的出生日期晚于当前日期
                return false;
            }
        } else {
            return false;
        }
        GregorianCalendar curDay = new GregorianCalendar();
        int curYear = curDay.get(Calendar.YEAR);
        // year2bit is the last two digits of the current year, and a parsed year below 50 must not
        // exceed it. With year2bit 24, year 30 fails while 10 and 60 pass.
        int year2bit = Integer.parseInt(String.valueOf(curYear).substring(2));
        //判断出生年份是否有效
        if (year < 50) {
            if (year > year2bit) {
                return false;
            }
        }
        //判断月份
        if (month < 1 || month > 12) {
            return false;
        }

        flag = false;
        // The leap-year test uses the year of the parsed birth date, so day 29 of month 2 passes
        // only in a leap year.
        curDay.setTime(birthdate);
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                // Day ranges follow each month's length, and any other day value leaves flag
                // false.
                flag = day < 1 || day > 31 ? false : true;
                break;
            case 2:     //闰年
                if (curDay.isLeapYear(curDay.get(Calendar.YEAR))) {
                    flag = day < 1 || day > 29 ? false : true;
                } else {
                    flag = day < 1 || day > 28 ? false : true;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                flag = day < 1 || day > 30 ? false : true;
                break;
        }
        return flag;
    }
}
