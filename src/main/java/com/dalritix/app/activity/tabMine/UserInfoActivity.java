/*
 * Edits the signed-in user's profile: nickname, sex, address and avatar, and opens the password
 * change screen. For each edit the view is updated at once, the change is sent through the API,
 * and the new value is written into UserManager's cached user info only when a response arrives.
 * For the avatar, a popup offers camera or gallery. The camera writes to pictureUrl, and a gallery
 * pick is resolved to a file path through MediaStore. Both paths then start ImageCropActivity with
 * code 3, and the cropped file it returns is uploaded. pictureUrl is kept in the saved instance
 * state so a recreated activity still knows where the camera wrote.
 */
package com.dalritix.app.activity.tabMine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.ChangePasswordActivity;
import com.dalritix.app.activity.tabIndex.AreaSelectionActivity;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.PostResultInfo;
import com.dalritix.app.protocol.post.CustomMultipartEntity;
import com.dalritix.app.protocol.post.FileUpload;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.CompressImageHelper;
import com.dalritix.app.utils.IRequest;
import com.dalritix.app.utils.KeyValuePair;
import com.dalritix.app.utils.PopUpWindowUtil;
import com.dalritix.app.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 修改用户信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This is the anchor the avatar source popup is shown against. It is looked up in initEvents,
     * so showSelectMode depends on initEvents having run.
     */
    private LinearLayout                           common_control_title;
    private TextView                               vSexTextView;
    /**
     * Set in startCamera and read later in handleCamera, possibly after the activity has been
     * recreated and restored.
     */
    public String pictureUrl; // 拍照时拍照的图片地址
    /**
     * Request code 1 is also used for the address picker. onActivityResult tells them apart by
     * result code: 20 for the address, RESULT_OK for a photo pick.
     */
    public final int PARAM_ACTION_PICK         = 1; // 选择照片
    public final int PARAM_ACTION_CAMERA       = 2; // 照相机
    public final int PARAM_ACTION_CROP_PHOTO   = 3; // 剪切照片

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initViews() {
        super.initViews();
        vSexTextView = (TextView) findViewById(R.id.sex);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        common_control_title = (LinearLayout) findViewById(R.id.common_control_title);
        findViewById(R.id.icon).setOnClickListener(this);
        findViewById(R.id.r_nickname).setOnClickListener(this);
        findViewById(R.id.r_sex).setOnClickListener(this);
        findViewById(R.id.r_address).setOnClickListener(this);
        findViewById(R.id.r_change_password).setOnClickListener(this);
    }

    @Override
    protected void loadDatas() {
        // Fills the fields from the cached user info. Sex 0 shows "男" and any other value shows
        // "女", matching the "0" and "1" codes sent by the sex dialog.
        super.loadDatas();
        ((TextView) findViewById(R.id.nickname)).setText(UserManager.getUserInfo().realname);
        ((TextView) findViewById(R.id.sex)).setText(UserManager.getUserInfo().sex == 0 ? "男" : "女");
        ((TextView) findViewById(R.id.address)).setText(UserManager.getUserInfo().addr);
        ((TextView) findViewById(R.id.phone)).setText(UserManager.getUserInfo().phone);
        // The avatar URL is loaded through ImageLoader. The caches are cleared after a crop so
        // this URL is fetched again.
        ImageLoader.getInstance().displayImage(UserManager.getUserInfo().pic, (ImageView) findViewById(R.id.icon));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.icon: // 点击头像
                showSelectMode();
                break;
            case R.id.r_nickname: // 修改用户昵称
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_change_nickname, null);
                final EditText edit = (EditText) view.findViewById(R.id.editText);
                new AlertDialog.Builder(this).setTitle("修改昵称").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String name = edit.getText().toString();
                        // An empty name closes the dialog without a request. Otherwise the label
                        // changes before the server replies.
                        if (!TextUtils.isEmpty(name)) {
                            ((TextView) findViewById(R.id.nickname)).setText(name);
                            getMoccaApi().alterNickName(name, new Response.Listener<BaseEntry>() {
                                @Override
                                public void onResponse(BaseEntry response) {
                                    toast(response.msg);
                                    // The cache is updated whenever a response arrives, which
                                    // keeps loadDatas consistent with what the label already
                                    // shows.
                                    UserManager.getUserInfo().realname = name;
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    netErrorToast();
                                }
                            });
                        }
                    }
                }).setNegativeButton("取消", null).create().show();

                break;
            case R.id.r_sex: // 修改用户性别
                View view2 = LayoutInflater.from(this).inflate(R.layout.dialog_change_sex, null);
                // The dialog has no buttons. Each choice in the custom layout dismisses it itself.
                final Dialog dialog = new AlertDialog.Builder(this).setTitle("选择性别").setView(view2).create();

                view2.findViewById(R.id.girl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        vSexTextView.setText("女");
                        // "1" is sent for female, and the cache is set to 1 to match.
                        getMoccaApi().alterSex("1", new Response.Listener<BaseEntry>() {
                            @Override
                            public void onResponse(BaseEntry response) {
                                toast(response.msg);
                                UserManager.getUserInfo().sex = 1;
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                netErrorToast();
                            }
                        });
                    }
                });

                view2.findViewById(R.id.boy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        vSexTextView.setText("男");
                        // "0" is sent for male, and the cache is set to 0 to match.
                        getMoccaApi().alterSex("0", new Response.Listener<BaseEntry>() {
                            @Override
                            public void onResponse(BaseEntry response) {
                                toast(response.msg);
                                UserManager.getUserInfo().sex = 0;
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                netErrorToast();
                            }
                        });
                    }
                });

                dialog.show();
                break;
            case R.id.r_address: // 修改用户地址
                Intent addressIntent = new Intent(this, AreaSelectionActivity.class);
                // Code 1 here is matched together with result code 20 in onActivityResult.
                startActivityForResult(addressIntent, 1);
                break;
            case R.id.r_change_password: // 修改密码
                ChangePasswordActivity.startChangePassword(mActivity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the address picker reports success with result code 20
        if (requestCode == 1 && resultCode == 20) {
            // The picker returns the chosen area's display name under "areaName". That name is
            // shown, sent to the API, and cached on reply.
            final String name = data.getStringExtra("areaName");
            ((TextView) findViewById(R.id.address)).setText(name);
            getMoccaApi().alterAddr(name, new Response.Listener<BaseEntry>() {
                @Override
                public void onResponse(BaseEntry response) {
                    UserManager.getUserInfo().addr = name;
                    toast(response.msg);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    netErrorToast();
                }
            });
        } else if (requestCode == PARAM_ACTION_PICK && resultCode == RESULT_OK && data != null) {
            handlePhoto(data);
        } else if (requestCode == PARAM_ACTION_CAMERA && resultCode == RESULT_OK) {
            // The camera result intent is not used for the image. handleCamera works from
            // pictureUrl, where EXTRA_OUTPUT told the camera to write.
            handleCamera(data);
        } else if (requestCode == PARAM_ACTION_CROP_PHOTO && resultCode == RESULT_OK) {
            // The crop screen returns the path of the cropped image under "file_path", the same
            // key used to send it the source image.
            String filePath = data.getStringExtra("file_path");
            FileUpload fileUpload = new FileUpload();
            // Both ImageLoader caches are cleared, so the next displayImage call fetches the
            // avatar again instead of reusing a cached copy.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            ((ImageView) findViewById(R.id.icon)).setImageBitmap(BitmapFactory.decodeFile(filePath));
            // The cropped file is posted to "/User/modify_pic". Progress callbacks are ignored,
            // and on completion the message is toasted and the returned result is stored as the
            // cached picture.
            fileUpload.post(new File(filePath), "/User/modify_pic", new CustomMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                }
            }, new IRequest<PostResultInfo>() {

                @Override
                public void request(PostResultInfo t) {
                    toast(t.msg);
                    UserManager.getUserInfo().setPic(t.result);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera output path is saved, because the activity can be destroyed while the camera
        // app is in front.
        outState.putString("pictureUrl", pictureUrl);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A saved value is restored only when pictureUrl is still null, so a path set in this
        // instance is kept.
        if (pictureUrl == null) {
            pictureUrl = savedInstanceState.getString("pictureUrl");
        }
    }

    /**
     * 处理选择的照片
     * 
     * @param data
     */
    private void handlePhoto(Intent data) {
        // Resolves the picked content Uri to a file path by querying MediaStore's DATA column. A
        // null cursor means nothing is done.
        Uri selectedImage = data.getData();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor == null) {
            return;
        }
        // The first row is used; a query returning no rows is ignored.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        // The path in the first row is sent to the crop screen. The cursor is closed before the
        // crop screen starts.
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("file_path", picturePath);
        startActivityForResult(intent, PARAM_ACTION_CROP_PHOTO);
    }

    /**
     * 处理照相机的相片
     * 
     * @param data
     */
    private void handleCamera(Intent data) {
        // Compression runs on a new thread, and the crop screen is also started from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mDir = CommonParameter.sCACHE_FILE_PATH + File.separator + "camera";
                CommonHelper.mkFiledir(mDir);
                // Compresses the image at the camera's output path. Only the pair's second value,
                // the resulting path, is passed on, and the first value is not checked.
                KeyValuePair<Boolean, String> value = CompressImageHelper.compressImage(pictureUrl);
                Intent intent = new Intent(getBaseContext(), ImageCropActivity.class);
                intent.putExtra("file_path", value.second);
                startActivityForResult(intent, PARAM_ACTION_CROP_PHOTO);
            }
        }).start();
    }

    private void showSelectMode() {
        final PopUpWindowUtil pop = new PopUpWindowUtil(this, false);
        View view = View.inflate(this, R.layout.pop_select_mode, null);
        TextView camera = (TextView) view.findViewById(R.id.camera);
        TextView photos = (TextView) view.findViewById(R.id.photos);
        TextView cancle = (TextView) view.findViewById(R.id.cancel);
        // All three popup options use the same text colour, rgb(250, 98, 63).
        camera.setTextColor(Color.rgb(250, 98, 63));
        photos.setTextColor(Color.rgb(250, 98, 63));
        cancle.setTextColor(Color.rgb(250, 98, 63));
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                startCamera();
            }
        });
        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                pickPhotos();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // The popup is anchored to the title layout found in initEvents.
        pop.showAtLocation(view, common_control_title);
    }

    /**
     * 从相册选取照片
     */
    private void pickPhotos() {
        // Opens the gallery for external images. The result comes back with code
        // PARAM_ACTION_PICK, and handlePhoto processes it.
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PARAM_ACTION_PICK);
    }

    /**
     * 启动系统相机应用程序
     */
    private void startCamera() {
        // The camera directory is created first so the output file below has a folder to go into.
        String mDir = CommonParameter.sCACHE_FILE_PATH + File.separator + "camera";
        CommonHelper.mkFiledir(mDir);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds, so each capture gets a new file, for
        // example camera/1700000000000.jpg under the cache path.
        pictureUrl = mDir + File.separator + System.currentTimeMillis() + ".jpg";
        // EXTRA_OUTPUT makes the camera write the full image to this file. That is why
        // handleCamera reads pictureUrl rather than the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pictureUrl)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, PARAM_ACTION_CAMERA);
    }

 
}
