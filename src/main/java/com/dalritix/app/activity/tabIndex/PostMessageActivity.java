/*
 * Lets the user compose a post from text, pictures and one voice clip, then hands everything to a
 * PostQueue when the right title button is tapped. The post goes one of two ways. Without a usable
 * repair_id it becomes a general post with the city, the content and the launch coordinates. With
 * one, the reservation layout is shown and the post also carries car model, reservation time and
 * car location. Voice clips are recorded while the speak button is held. mHandler counts seconds
 * and polls the microphone, both keyed on mRecord_State. Pictures and finished clips are queued
 * one by one as they arrive, and are also listed again in the file list built at submit.
 */
package com.dalritix.app.activity.tabIndex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabMine.MyCarActivity;
import com.dalritix.app.adapter.PictureAdapter;
import com.dalritix.app.entry.LocationEntry;
import com.dalritix.app.plugin.controls.gridview.NoScrollGridView;
import com.dalritix.app.protocol.post.IUploadProgress;
import com.dalritix.app.protocol.post.PostQueue;
import com.dalritix.app.protocol.post.PostQueueImpl;
import com.dalritix.app.protocol.post.entry.FileInfo;
import com.dalritix.app.protocol.post.entry.PostInfo;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.CompressImageHelper;
import com.dalritix.app.utils.DateTimePickDialogUtil;
import com.dalritix.app.utils.DateTimeUtil;
import com.dalritix.app.utils.KeyValuePair;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.RecordUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 发布语音问题
 */
public class PostMessageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes matched in onActivityResult; ADDRESS and CAR_MODEL are the ones passed to
	 * startActivityForResult from onClick.
	 */
	public final int PARAM_ACTION_PICK = 1;// 选取一张图片

	public final int PARAM_ACTION_CAMERA = 2;// 照相

	public final int PARAM_ACTION_ADDRESS = 3;// 选取地址

	public final int PARAM_ACTION_CAR_MODEL = 4;// 车型号

	private NoScrollGridView vGridView;// 发布图片

	/**
	 * 帖子
	 */
	private EditText vPostContent;

	/**
	 * Shows 200 minus the content length, kept current by mTextWatcher; tapping it offers to clear
	 * the content.
	 */
	private TextView vPostTextCount;

	/** 语音播放状态 */
	private View vPlayState;

	/** 语音播放容器 */
	private View vPlayContainer;

	/** 录音容器 */
	private View vSpeakContainer;

	private View vPlayTime;

	private TextView vClickSpeak;

	private PictureAdapter mPictureAdapter;

	private LinearLayout reserve_layout;

	private LinearLayout reserve_time;

	private LinearLayout car_location;

	private LinearLayout car_model;

	private EditText reserve_time_text;

	private EditText car_location_text;

	private EditText car_model_text;

	private LocationEntry locationEntry;

	/**
	 * Created lazily by getPostQueue and then shared by the picture, camera, recording and submit
	 * paths.
	 */
	private PostQueue queue;// 发送队列

	/**
	 * Both bounds are in seconds, compared against mCurrentTime, which mHandler raises by one on
	 * each RECODING tick.
	 */
	private final int mMinTime = 1, mMaxTime = 120;// 最短、最长记录时长

	private int mCurrentTime = 0;// 当前时间

	// 录音状态
	private static final int RECORD_NO = 0, RECORD_ING = 1, RECORD_ED = 2;

	private View vPlay;// 播放

	private TextView vRecordTime;

	/** 播放动画 */
	private AnimationDrawable ani;

	private MediaPlayer mMediaPlayer;

	/**
	 * Message codes for mHandler: RECODING ticks once a second, AMPLITUDE polls every 200 ms.
	 */
	private final int RECODING = 0, AMPLITUDE = 1;

	private RecordUtil mRecordUtil;

	private String area;

	// 经纬度
	private String latitude = "", longitude = "", addr = "";

	// 服务订单id
	private String repair_id = "";

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_post_message;
	}

	@Override
	protected void initConfig() {
		super.initConfig();

		Intent intent = getIntent();
		// Null when the launcher sent no "repair_info" extra; that null hides the reservation
		// layout in initViews.
		repair_id = intent.getStringExtra("repair_info");
	}

	@Override
	protected void initViews() {
		super.initViews();
		setSwipeEnable(false);
		// The right title button becomes the submit control; its listener is attached further
		// down.
		setRightBtnVisible(View.VISIBLE);

		vSpeakContainer = findViewById(R.id.speak);
		vPlayContainer = findViewById(R.id.recorded);
		vPlayState = findViewById(R.id.play_anim);
		vPostContent = (EditText) findViewById(R.id.content);
		vPostTextCount = (TextView) findViewById(R.id.count);
		vGridView = (NoScrollGridView) findViewById(R.id.gridview);

		// Starts empty; its data list holds the image paths that submit turns into files and that
		// the back-key check counts.
		mPictureAdapter = new PictureAdapter(this, new ArrayList<String>(),
				R.layout.list_item_image);
		vGridView.setAdapter(mPictureAdapter);

		vClickSpeak = (TextView) findViewById(R.id.click_speak);

		vPlay = findViewById(R.id.play);

		vRecordTime = (TextView) findViewById(R.id.time);

		reserve_layout = (LinearLayout) findViewById(R.id.reserve_layout);
		reserve_time = (LinearLayout) findViewById(R.id.reserve_time_layout);
		car_location = (LinearLayout) findViewById(R.id.car_location_layout);
		car_model = (LinearLayout) findViewById(R.id.car_model_layout);

		reserve_time_text = (EditText) findViewById(R.id.reserve_time_text);
		car_location_text = (EditText) findViewById(R.id.car_location_text);
		car_model_text = (EditText) findViewById(R.id.car_model_text);
		// With no key listener these fields can't be typed in, so only the date picker and the
		// address and car-model result handlers fill them.
		reserve_time_text.setKeyListener(null);
		car_location_text.setKeyListener(null);
		car_model_text.setKeyListener(null);

		// Each coordinate or address keeps its "" default when its key is absent from the launch
		// extras.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			if (bundle.containsKey("latitude")) {
				latitude = bundle.getString("latitude");
			}
			if (bundle.containsKey("longitude")) {
				longitude = bundle.getString("longitude");
			}
			if (bundle.containsKey("addr")) {
				addr = bundle.getString("addr");
			}
		}

		// Only null hides the layout; an empty repair_id still shows it, yet submit uses
		// TextUtils.isEmpty and so sends the general post.
		if (repair_id == null) {
			reserve_layout.setVisibility(View.GONE);
		} else {
			reserve_layout.setVisibility(View.VISIBLE);
		}
		ImageView rightView = (ImageView) findViewById(R.id.common_control_right_btn);
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without network only a toast is shown and nothing is queued.
				if (CommonHelper.isOpenNetwork(mActivity)) {
					// 上传文件
					List<FileInfo> fileList = new ArrayList<FileInfo>();
					// Every picture path becomes an IMAGE entry. The clip is appended last, and
					// only when mRecordPath is non-empty; a too-short recording or the delete
					// dialog clears it.
					for (String url : mPictureAdapter.getDatas()) {
						fileList.add(new FileInfo(url, PostInfo.FILETYPE.IMAGE));
					}
					if (!TextUtils.isEmpty(mRecordPath)) {
						fileList.add(new FileInfo(mRecordPath, PostInfo.FILETYPE.AMR));
					}
					// A null or empty repair_id goes to addQueue1 with city + "市", content,
					// address and coordinates. Otherwise addQueue gets car model, repair id, the
					// reservation time converted by DateTimeUtil.getTime and the location text.
					// finish runs only after validation passes; on failure the toast shows and the
					// screen stays open.
					if (TextUtils.isEmpty(repair_id)) {
						if (checkInput()) {
							// 上传服务器
							String sCity = MoccaPreferences.CURRENT_CHANGE_CITY
									.get() + "市";
							getPostQueue().addQueue1(sCity,
									vPostContent.getText().toString(), addr,
									longitude, latitude, fileList);
							finish();
						}
					} else {
						// The car model is not validated here, so it can be sent as an empty
						// string.
						if (checkOrderInput()) {
							String car_type = car_model_text.getText()
									.toString();
							getPostQueue().addQueue(
									MoccaPreferences.CURRENT_CHANGE_CITY
											.get() + "市",
									car_type,
									vPostContent.getText().toString(),
									repair_id,
									DateTimeUtil.getTime(reserve_time_text
											.getText().toString()),
									car_location_text.getText().toString(),
									fileList);
							finish();
						}
					}
				} else {
					netErrorToast();
				}
					
			}

			// Checks content, then reservation time, then car location, and toasts only the first
			// empty one.
			private boolean checkOrderInput() {
				// 获取输入框的内容
				if (TextUtils.isEmpty(vPostContent.getText().toString())) {
					toast(R.string.input_ans);
					return false;
				}
				if (TextUtils.isEmpty(reserve_time_text.getText().toString())) {
					toast(R.string.input_order_time);
					return false;
				}
				if (TextUtils.isEmpty(car_location_text.getText().toString())) {
					toast(R.string.input_car_location);
					return false;
				}
				return true;
			};

			// A general post needs only non-empty content.
			private boolean checkInput() {
				// 获取输入框的内容
				if (TextUtils.isEmpty(vPostContent.getText().toString())) {
					toast(R.string.input_ans);
					return false;
				}
				return true;
			}
		});
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		vPostContent.addTextChangedListener(mTextWatcher);
		vPostTextCount.setOnClickListener(this);
		vClickSpeak.setOnTouchListener(mSpeakOnTouchListener);
		vPlay.setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		reserve_time.setOnClickListener(this);
		car_location.setOnClickListener(this);
		car_model.setOnClickListener(this);
	}

	/**
	 * 获取发布队列
	 */
	private PostQueue getPostQueue() {
		// Built on first use with a progress listener whose callbacks all do nothing; later calls
		// return the same instance.
		if (queue == null) {
			queue = new PostQueueImpl(getBaseContext(),
					new IUploadProgress() {
						@Override
						public void success() {

						}

						@Override
						public void start(int pageSize, int postSize) {
						}

						@Override
						public void progress(int percent) {
						}

						@Override
						public void pause() {
						}

						@Override
						public void error() {
						}

						@Override
						public void cancel() {
						}
					}
					);
		}
		return queue;
	}

	/** 开始录音 */
	private void startRecord() {
		// The state becomes RECORD_ING before the recorder starts, and each recording gets a fresh
		// UUID name under the "arm" cache folder. If start throws, the state and path are reset
		// and the method returns before any timer is scheduled, so no ticks run.
		vClickSpeak.setText("松开完成");
		vPlay.setVisibility(View.VISIBLE);

		// 设置存放录音
		String BaseFolder = CommonParameter.sCACHE_FILE_PATH + File.separator
				+ "arm";
		CommonHelper.mkFiledir(BaseFolder);

		mRecord_State = RECORD_ING;
		// 生成文件名
		mRecordPath = BaseFolder + File.separator
				+ UUID.randomUUID().toString() + ".amr";
		mRecordUtil = new RecordUtil(mRecordPath);
		try {
			mRecordUtil.start();
		} catch (IOException e) {
			e.printStackTrace();
			mRecord_State = RECORD_NO;
			mRecordPath = "";
			return;
		}

		vClickSpeak.setSelected(true);

		// The first RECODING tick comes after one second and then reschedules itself; AMPLITUDE
		// runs at once and repeats every 200 ms.
		mHandler.sendEmptyMessageDelayed(RECODING, 1 * 1000);
		mHandler.sendEmptyMessage(AMPLITUDE);
	}

	/**
	 * Null at first, "" when cleared; both mean there is no clip, since every check uses
	 * TextUtils.isEmpty.
	 */
	private String mRecordPath;

	/** 停止录音 */
	private void stopRecord() {
		// Called on finger release. Releasing after 0.8 s means no tick has run yet, so
		// mCurrentTime is 0, below mMinTime, and the clip is dropped. A long enough clip is queued
		// at once and the playback container replaces the speak container. A failing recorder stop
		// is only logged.
		vClickSpeak.setText("开始录制");
		// 录音状态为已录制
		mRecord_State = RECORD_ED;
		try {
			mRecordUtil.stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A clip shorter than mMinTime (1 second) clears mRecordPath but keeps its file. The submit
		// handler and the back-key check only test that the path is non-empty, so the short clip
		// is not attached.
		if (mCurrentTime < mMinTime) {
			Toast.makeText(getBaseContext(), "时间过短", Toast.LENGTH_SHORT).show();
			mRecordPath = "";
		} else {
			getPostQueue().addQueue(new FileInfo(mRecordPath, PostInfo.FILETYPE.AMR));
			vPlayContainer.setVisibility(View.VISIBLE);
			vSpeakContainer.setVisibility(View.GONE);
		}
		// Both timers are cancelled and the counter is reset, so the next press starts again from
		// 00:00.
		mHandler.removeMessages(RECODING);
		mHandler.removeMessages(AMPLITUDE);
		mCurrentTime = 0;
		vRecordTime.setText("00:00");
		vClickSpeak.setSelected(false);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked image also needs a non-null Intent; the camera branch is taken on RESULT_OK
		// alone.
		if (requestCode == PARAM_ACTION_PICK && resultCode == RESULT_OK
				&& data != null) {
			handlePhoto(data);
		} else if (requestCode == PARAM_ACTION_CAMERA && resultCode == RESULT_OK) {
			handleCamera(data);
		} else if (requestCode == PARAM_ACTION_ADDRESS
				&& resultCode == 20) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					if (bundle.containsKey("address")) {
						String sAddress = bundle.getString("address");
						// area is stored from the same result, while the visible field shows the
						// "address" value.
						area = bundle.getString("area");
						car_location_text.setText(sAddress);
					}
				}
			}
		} else if (requestCode == PARAM_ACTION_CAR_MODEL
				&& resultCode == 20) {

			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					if (bundle.containsKey("carInfo")) {
						String info = bundle.getString("carInfo");
						car_model_text.setText(info);
					}
				}
			}
		}
	}

	private void handlePhoto(Intent data) {
		// Resolves the returned Uri to a file path by reading the MediaStore DATA column of the
		// first row.
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();

		// The path goes into the grid and, right after, into the upload queue.
		mPictureAdapter.addItem(picturePath);
		mPictureAdapter.notifyDataSetChanged();
		// 加入发送队列
		getPostQueue().addQueue(new FileInfo(picturePath, PostInfo.FILETYPE.IMAGE));
	}

	/**
	 * Ensures the "camera" folder and compresses the image at the adapter's pictureUrl on a
	 * background thread. The resulting path (value.second) is posted to MyApplication.mHandler so
	 * the adapter and queue are updated on the UI thread.
	 */
	private void handleCamera(Intent data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String BaseFolder = CommonParameter.sCACHE_FILE_PATH
						+ File.separator + "camera";
				// 拍照
				CommonHelper.mkFiledir(BaseFolder);

				final KeyValuePair<Boolean, String> value = CompressImageHelper
						.compressImage(mPictureAdapter.pictureUrl);
				MyApplication.mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPictureAdapter.addItem(value.second);
						mPictureAdapter.notifyDataSetChanged();
						// 加入发送队列
						getPostQueue().addQueue(
								new FileInfo(value.second, PostInfo.FILETYPE.IMAGE));
					}
				});
			}

		}).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.play:
			play();
			break;
		case R.id.count:
			// The dialog only appears when there is text. Its "确定" confirm action sits on the
			// negative button; clearing the text makes the watcher show 200 again.
			if (!TextUtils.isEmpty(vPostContent.getText().toString())) {
				new AlertDialog.Builder(this).setTitle("删除全部").setMessage("确定删除全部内容吗？")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								vPostContent.setText("");
								dialog.dismiss();
							}
						}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			}
			break;
		case R.id.delete:
			// Confirming stops playback, marks the clip file with deleteOnExit, clears mRecordPath
			// so it is no longer attached, and shows the speak container again.
			new AlertDialog.Builder(this).setTitle("删除").setMessage("确定删除吗？")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							stopPlayer();
							try{
							new File(mRecordPath).deleteOnExit();
							}catch(Exception e){}
							mRecordPath = "";
							vPlayContainer.setVisibility(View.GONE);
							vSpeakContainer.setVisibility(View.VISIBLE);
							dialog.dismiss();
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			break;
		case R.id.reserve_time_layout:
			// The picker opens at DateTimeUtil.getDate() and writes the chosen value into
			// reserve_time_text.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					PostMessageActivity.this, DateTimeUtil.getDate());
			dateTimePicKDialog.dateTimePicKDialog(reserve_time_text);
			break;
		case R.id.car_location_layout:

			Intent i = new Intent(getContext(), AddAddressActivity.class);
			startActivityForResult(i, PARAM_ACTION_ADDRESS);
			break;
		case R.id.car_model_layout:

			Intent i1 = new Intent(getContext(), MyCarActivity.class);
			// The extra "type" = 1 goes to MyCarActivity; the chosen car returns under the
			// "carInfo" key with request code PARAM_ACTION_CAR_MODEL.
			i1.putExtra("type", 1);
			startActivityForResult(i1, PARAM_ACTION_CAR_MODEL);
			break;
		}
	}

	private void stopPlayer() {
		// Acts only while the player is playing; after completion the listener has already set
		// mMediaPlayer to null.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			ani.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void play() {
		// Toggles playback: a second tap while playing stops the animation and releases the
		// player.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			ani.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		} else {
			mMediaPlayer = new MediaPlayer();// 重新设置要播放的音频
			try {
				// The play indicator's background is used as a looping animation until playback
				// ends or is stopped.
				ani = (AnimationDrawable) vPlayState.getBackground();
				ani.setOneShot(false);
				ani.start();
				// 使用MediaPlayer加载指定的声音文件。
				mMediaPlayer.setDataSource(mRecordPath);
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer arg0) {
								ani.stop();
								mMediaPlayer = null;
							}
						});
				mMediaPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								// 播放
								mMediaPlayer.start();
							}
						});
				// Playback itself is started in the OnPreparedListener rather than right after
				// prepare(); any exception from loading or preparing is only logged.
				mMediaPlayer.prepare();// 准备播放音频
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private final TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// For example, 15 characters show "185"; past 200 characters the count goes negative,
			// since no limit is enforced here.
			vPostTextCount.setText(String.valueOf(200 - s.length()));
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 * RECORD_NO at first, RECORD_ING while recording, RECORD_ED after a stop; the handler's ticks
	 * and polls act only in RECORD_ING.
	 */
	private int mRecord_State = RECORD_NO;

	private final View.OnTouchListener mSpeakOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent e) {
			boolean res = false;
			// Down starts and up stops recording. Returning true on ACTION_DOWN keeps the
			// gesture's later events coming; other actions such as move return false.
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				startRecord();
				res = true;
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				stopRecord();
				res = true;
			}
			return res;
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the UI
	 * thread and can touch views.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == RECODING) {
				if (mRecord_State == RECORD_ING) {
					mCurrentTime += 1;
					// At 120 s the recorder stops and the state becomes RECORD_ED. No new tick is
					// scheduled, so counting ends until the finger is lifted.
					if (mCurrentTime >= mMaxTime) {
						// 达到最长时间，停止录音
						vClickSpeak.setText("重新录制");
						mRecord_State = RECORD_ED;
						try {
							mRecordUtil.stop();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					} else {
						// Formats the counter as mm:ss, for example 75 gives 01:15, then schedules
						// the next tick.
						int minute = mCurrentTime / 60;
						int second = mCurrentTime % 60;
						try {
							vRecordTime.setText(String.format("%1$02d:%2$02d",
									minute, second));
						} catch (Exception e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessageDelayed(RECODING, 1 * 1000);
					}
				}
			} else if (msg.what == AMPLITUDE) {
				// Reads the microphone level every 200 ms; rescheduling stops once the state
				// leaves RECORD_ING.
				if (mRecord_State == RECORD_ING) {
					int value = mRecordUtil.getMicStatus();
					switch (value / 4) {
					case 0:
					case 1:
						break;
					case 2:
						break;
					default:
						break;
					}
					sendEmptyMessageDelayed(AMPLITUDE, 200);
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Asks for confirmation only if there is text, a clip or a picture. Returning true
		// consumes the back key, and the activity finishes only when "确定", on the negative button,
		// is chosen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (!TextUtils.isEmpty(vPostContent.getText())
						|| !TextUtils.isEmpty(mRecordPath) || mPictureAdapter
						.getDatas().size() > 0)) {
			new AlertDialog.Builder(this).setTitle("确认").setMessage("确定放弃？")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
