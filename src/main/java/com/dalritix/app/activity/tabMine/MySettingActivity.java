/*
 * Settings screen. It fills in the app version and the service phone number and hides the
 * change-password row when nobody is logged in. All five rows share one onClick switch. Clearing
 * the cache empties both the memory and the disk cache of the Universal Image Loader instance. The
 * phone row opens the dialer with the number filled in and does not place the call itself.
 */
package com.dalritix.app.activity.tabMine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.ChangePasswordActivity;
import com.dalritix.app.activity.login.AgreementActivity;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.Constants;
import com.dalritix.app.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 设置：修改密码、用户协议、清除图片缓存、检查更新（显示当前版本）和客服电话
 */
public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("设置");
        // The version comes from this package's own PackageInfo; if the lookup fails, the text
        // stays as the layout sets it.
        try {
            ((TextView) findViewById(R.id.setting_version)).setText(
                    "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ((TextView) findViewById(R.id.setting_phone)).setText(Constants.SERVICE_PHONE_NUMBER);
        // 修改密码只对已登录用户显示
        findViewById(R.id.setting_change_password).setVisibility(UserManager.getUserInfo() == null ? View.GONE : View.VISIBLE);
        // All five rows get the listener, including a hidden change-password row, which gets no
        // clicks while it is GONE.
        for (int id : new int[]{R.id.setting_change_password, R.id.setting_agreement, R.id.setting_clear_cache,
                R.id.setting_check_update, R.id.setting_service_phone}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_change_password:
                ChangePasswordActivity.startChangePassword(this);
                break;
            case R.id.setting_agreement:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            case R.id.setting_clear_cache:
                // Both caches are cleared before the toast is shown.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                toast("缓存已清除");
                break;
            case R.id.setting_check_update:
                // 有新版本时 checkUpdate 弹出下载提示
                toast("正在检查更新");
                // The "checking" toast appears before the check starts.
                CommonHelper.checkUpdate(this);
                break;
            case R.id.setting_service_phone:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to press call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constants.SERVICE_PHONE_NUMBER)));
                break;
            default:
                break;
        }
    }
}
