/*
 * Holds app-wide constant strings and numbers: keys for values passed between screens, names of
 * state-change events, paging sizes, two phone number strings, and a wash-car rating enum pairing
 * a label with an icon. The update URL is the only value built by a call, and it is read once when
 * the class loads.
 */
package com.dalritix.app.utils;

import com.dalritix.app.R;

public class Constants {
    public static final int REQUEST_CODE_1 = 1;
    /**
     * Key strings below are looked up by exact text, so changing a value breaks every reader and
     * writer of the same key that still uses the old text.
     */
    public static final String PARAM_ADDR = "param_addr";
    public static final String PARAM_CAR_TYPE = "param_car_type";
    public static final String PARAM_TIME = "param_time";
    public static final String PARAM_NAME = "param_name";

    /**
     * Unlike most keys here this one has no prefix, so its text must not collide with other keys
     * used alongside it.
     */
    public static final String PARAM_POSITION = "position";
    public static final String PARAM_CODE = "param_code";

    public static final String PARAM_STANDAR_TITLE = "standar_title";

    public static final String PARAM_TOTAL = "param_total";

    /**
     * 定位信息
     */
    public static final String PARAM_LOCATIONENTRY = "location_info";

    /**
     * 车牌号
     */
    public static final String PARAM_LICENSE = "car_license";

    /**
     * 机身码 jqCode
     */
    public static final String PARAM_JQCODE = "jqCode";

    /**
     * 发动机号 syCode
     */
    public static final String PARAM_SYCODE = "syCode";

    /**
     * 最近的电子版违章信息
     */
    public static final String PARAM_WZINFOS = "wzInfos";

    /**
     * 是否是线上订单
     */
    public static final String PARAM_ISOFFICIALORDER = "only_online_pay";

    /**
     * 网点信息
     */
    public static final String PARAM_ENTRY_INFO = "entry_info";

    /**
     * 维修信息
     */
    public static final String PARAM_REPAIRINFO = "repair_info";

    /**
     * 订单信息
     */
    public static final String PARAM_ORDERINFO = "order_info";

    /**
     * 相册操作
     */
    public static final String PARAM_FILE_PATH = "file_path";
    public static final String PARAM_ALBUM_POSITION = "album_position";
    public static final String PARAM_PHOTO_LIST = "photo_list";
    public static final String PARAM_PHOTO_POSITION = "photo_position";

    /**
     * 晒单
     */
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_ENTITY = "entity";
    public static final String PARAM_GOOD_SUM = "good_sum";
    public static final String PARAM_BAD_SUM = "bad_sum";
    public static final String PARAM_AVERAGE_SUM = "average_sum";


    /**
     * Pages are numbered from 1 and hold 10 entries each, so page 3 covers entries 21 to 30.
     */
    public static final int PAGE_SIZE = 10;
    public static final int PAGE_FIRST = 1;

    /**
     * 发现
     */
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_KEY = "key";

    //发布帖子数量
    public static final int PUBLISHPOSTS_COUNTS = 3;
    /**
     * Mixed case text; keys are compared case-sensitively.
     */
    public static final String PARAM_FLAG_OPTION = "Flag_Option";



    public static final String INTENT_WEB_URL = "web_url";
    //客服电话
    public static final String SERVICE_PHONE_NUMBER = "4000000000";
    //车保险拨打电话号码
    public static final String CARINSURANCESERVICE_PHONE_NUMBER = "4000000001";

    /**
     * 数据交互
     **/
    public static final String ACTION_ORDER_STATE_CHANGED = "action_order_state_changed";
    /**
     * Each action string differs from the others in this class, so senders and receivers are
     * matched by exact text.
     */
    public static final String ACTION_GOODS_ORDER_STATE = "goods_order_state_changed";
    public static final String ACTION_GASSTATION_ORDER_STATE = "gasstation_order_state_changed";
    public static final String ACTION_INSURANCE_ORDER_STATE = "gasstation_insurance_state_changed";
    //登录状态改变
    public static final String ACTION_LOGIN_STATUS_CHANGED = "action_login_status_changed";
    public static final String ACTION_POSTS_PUBLISH_SUCCESS = "posts_publish_success";
    public static final String ACTION_POSTS_DELETE_SUCCESS = "posts_delete_success";

    //任务成功
    public static final String ACTION_TASK_SUCCESS = "task_success";
    //返回首页
    public static final String ACTION_BACK_HOMEPAGE = "action_back_homepage";
    public static final String ACTION_DEL_SUCCESS = "del_task_success";
    //修改次数
    public static final String ACTION_CHANGE_COUNT_SUCCESS = "change_count_success";
    //接收抢活信息
    public static final String ACTION_RECEIVE_GRAB_INFO = "action_receive_grab_info";
    //接收抢活成功
    public static final String ACTION_RECEIVE_GRAB_SUCCESS = "action_receive_grab_success";
    //购买服务成功
    public static final String ACTION_BUY_SERVICE_SUCCESS = "action_buy_service_success";
    //city改变
    public static final String ACTION_CITY_CHANGED = "action_city_changed";

    //接收邀请
    public static final String ACTION_INVITE_REWARDS = "action_invite_rewards";

    public static final String KEY_ORDER_PAY_OVER = "key_order_pay_over";
    public static final String KEY_ORDER_COMMENTED = "key_order_commented";
    public static final String KEY_ORDER_APPLY_STOP = "key_order_apply_stop";

    public static final String KEY_TYPE = "key_type";
    public static final String KEY_ENTITY = "key_entity";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
    //商家跳转
    public static final String PARAM_SHOP_TYPE_VALUE = "type_value";

    public static final String apkurl = System.getProperty("dalritix.server", "http://203.0.113.10") + "/update/android/app.apk";
    public static final String PARAM_PAGE_TYPE_PARAM = "parameters";
    public static final String PARAM_PAGE_TYPE_DETAIL = "details";
    public static final String PARAM_SYSTEM_NOTICE_INFO = "system_notice_info";
    public static final String PARAM_TAB_POSITION = "tab_position";

    public static final String API_KEY = "YOUR_API_KEY";
    public static final String PARAM_SELECT_CITY_MODE = "select_city_mode";

    /**
     * Each rating carries a Chinese display label and a drawable; suitable and obvious_suitable
     * share the same icon, so the two differ only in text.
     */
    public static enum WASH_CAR {
        suitable("适宜", R.drawable.wash_car_suitable), obvious_suitable("较适宜", R.drawable.wash_car_suitable), obvious_no_suitable("较不宜", R.drawable.wash_car_ovious_no_suitable), no_suitable("不宜", R.drawable.wash_car_no_suitable);

        WASH_CAR(String key, int res) {
            this.key = key;
            this.iconRes = res;
        }

        /**
         * key holds the display label, not an identifier; use name() for the constant's own name.
         */
        public String key;
        public int iconRes;
    }

    /**
     * Short generic keys such as id and status; their text carries no prefix, unlike most keys
     * here.
     */
    public static final String PARAM_ID = "id";
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_UID = "uid";
    public static final String PARAM_EXTEND = "extend";
}
