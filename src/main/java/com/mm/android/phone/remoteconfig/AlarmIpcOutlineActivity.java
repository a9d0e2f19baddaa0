/*
 * Shows and edits the outside-alarm settings held in one CFG_NET_MONITOR_ABORT_INFO, which arrives
 * as an intent extra and is later replaced by whatever IpcOutlineConfigManager returns for a
 * chosen channel. Clicks on rows open sub-screens (delay picker, channel chooser, time sections)
 * under numeric request codes, and onActivityResult writes each result straight into
 * alarmInfo.stuEventHandler and refreshes the matching row. On/off rows keep their state in the
 * image tag, and saveConfig copies those tags into the object before sending it to the device.
 * Drawing goes through a Handler posting EVENT_BASE (redraw state) and EVENT_BASE + 1 (hide rows).
 * A "disconnect" broadcast is guarded by lock so that a disconnect arriving while paused is shown
 * on the next resume.
 */
package com.mm.android.phone.remoteconfig;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.utils.ActivityHelper;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.buss.cctv.config.IpcOutlineConfigManager;
import com.mm.karel.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * IPC的外部告警配置
 *
 */
public class AlarmIpcOutlineActivity extends BaseActivity implements
		IpcOutlineConfigManager.ConfigListener {

	/**
	 * The configuration being edited; every row reads and writes its stuEventHandler, and
	 * onGetConfig swaps in a fresh instance.
	 */
	private CFG_NET_MONITOR_ABORT_INFO alarmInfo;

	private TextView channelText;
	private View channelLayout;

	private ImageView startupImage;
	private View startupLayout;

	private ImageView detailImage;
	private View detailLayout;
	private View detailPanel;

	private TextView alarmInText;
	private View alarmInLayout;

	private TextView detectText;
	private View detectLayout;

	private TextView dejitterText;
	private View dejitterLayout;

	private ImageView sensorImage;
	private View sensorLayout;

	private ImageView flashLightImage;
	private View flashLightLayout;

	private TextView flashLightDelayText;
	private View flashLightDelayLayout;

	private ImageView recordImage;
	private View recordLayout;

	private TextView recordDelayText;
	private View recordDelayLayout;

	private TextView recordChannelText;
	private View recordChannelLayout;

	private ImageView alarmOutImage;
	private View alarmOutLayout;

	private TextView alarmOutDelayText;
	private View alarmOutDelayLayout;

	private TextView alarmOutChannelText;
	private View alarmOutChannelLayout;

	private ImageView snapImage;
	private TextView snapChannelText;
	private View snapLayout;
	private View snapChannelLayout;

	private Animation slideInAnim;
	private Animation slideOutAnim;

	private boolean alarmInMultiple = true;		// 多外部报警模式，默认开启

	private Device device;
	private String[] channelNames;
	private String[] alarmInNames;
	private String[] alarmOutNames;
	/**
	 * Index into channelNames of the channel being shown and saved; -1 is mapped to 0 before
	 * drawing.
	 */
	private int chosenChannel = 0;
	/**
	 * Zero-based alarm-in index, used only for the label text and the chooser's preselection.
	 */
	private int alarmInIndex = 0;
	private int deviceId;

	private int dvrType;

	/**
	 * Boxed counts taken from the intent; they are unboxed when sizing the name arrays, so 0
	 * yields empty arrays.
	 */
	private Integer alarmInCount = 0;
	private Integer alarmOutCount = 0;

	private boolean flashLightInfo = true;	// 是否支持报警闪灯配置，默认为支持

	/**
	 * Set only when a disconnect arrives while paused, and cleared by onResume once the dialog is
	 * shown.
	 */
	private boolean disconnected = false;

	/**
	 * Monitor shared by the lifecycle methods and DisconnectReceiver so that state and
	 * disconnected change together.
	 */
	private byte[] lock = new byte[1];

	private DisconnectReceiver receiver;

	private DBHelper dbHelper;

	/**
	 * Null until the first onPause or onResume, and the receiver treats null like Resume, showing
	 * the dialog at once.
	 */
	private ActivityState state;

	private enum ActivityState {
		Pause,Resume
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before loadData, which needs device, the counts and alarmInfo from the intent.
		readIntent();
		setContentView(R.layout.alarm_motion_config);
		// 初始化界面
		loadData();
		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction("disconnect");
		receiver = new DisconnectReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		synchronized (lock) {
			state = ActivityState.Pause;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		synchronized (lock) {
			state = ActivityState.Resume;
			if (disconnected) {
				disconnected = false;
				// Shows the disconnect that was held back while the screen was paused.
				showErrorDialog(R.string.dev_state_disconnected, true);
			}
		}
		// Registered on every resume, so getConfig and setConfig results come back to this
		// instance.
		IpcOutlineConfigManager.instance().setListener(this);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled sub-screen changes nothing, and a missing intent gives a delay of 0.
		if (resultCode == RESULT_OK) {
			String second = getString(R.string.remote_second);
			int time = 0;
			if (intent != null) {
				time = intent.getIntExtra("delay", 0);
			}
			CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;
			switch (requestCode) {
			case 102:
				if (intent != null) {
					ArrayList<String> list = intent.getStringArrayListExtra("time");
					// The list holds 42 strings in the same order openDetectSettings wrote them.
					applyDetectTimes(list);
				}
				break;
			case 103:
				dejitterText.setText(time + second);
				handle.nEventLatch = time;
				break;
			case 104:
				flashLightDelayText.setText(time + second);
				handle.nFlashLatch = time;
				break;
			case 105:
				recordDelayText.setText(time + second);
				handle.nRecordLatch = time;
				break;
			case 106:
				alarmOutDelayText.setText(time + second);
				handle.nAlarmOutLatch = time;
				break;
			case 109:
				if (intent != null) {
					int[] channels = intent.getIntArrayExtra("usefulChannel");
					// The existing mask is passed along with the picked channels. The "ab" flag is
					// raised only when at least one channel was picked, so an empty pick leaves it
					// as it was.
					handle.dwRecordMask = StringUtility.intArrayToMask(channels, handle.dwRecordMask);

					if (channels.length > 0) {
						handle.abRecordMask = true;
					}
					showRecordChannels(channels);
				}
				break;
			case 111:
				if (intent != null) {
					int[] channels = intent.getIntArrayExtra("usefulChannel");
					handle.dwAlarmOutMask = StringUtility.intArrayToMask(channels, handle.dwAlarmOutMask);
					if (channels.length > 0) {
						handle.abAlarmOutMask = true;
					}
					showAlarmOutChannels(channels);
				}
				break;
			case 112:
				if (intent != null) {
					int[] channels = intent.getIntArrayExtra("usefulChannel");
					handle.dwSnapshot = StringUtility.intArrayToMask(channels, handle.dwSnapshot);
					if (channels.length > 0) {
						handle.abSnapshot = true;
					}
					showSnapChannels(channels);
				}
				break;
			case 108:
				if (intent != null) {
					chosenChannel = intent.getIntExtra("channelNum", 0);
					// Changing channel reloads that channel's configuration from the device; the
					// result is drawn in onGetConfig.
					fetchChannelConfig(chosenChannel, alarmInIndex, false);
				}
				break;
			case 110:
				if (intent != null) {
					int index = intent.getIntExtra("channelNum", 0);
					// showAlarmState rewrites this label at once with the same "name NN" text,
					// built from index + 1.
					alarmInText.setText(alarmInNames[index]);
					alarmInIndex = index;
					// Switching alarm input does not query the device; it only redraws the current
					// alarmInfo.
					showAlarmState(chosenChannel, alarmInIndex);
				}
				break;
			default:
				break;
			}
		}
	}

	private void readIntent() {
		ActivityHelper.initActivity(this);
		dbHelper = new DBHelper();
		flashLightInfo = getIntent().getBooleanExtra("flashLightInfo",true);
		deviceId = getIntent().getIntExtra("deviceId", -1);
		dvrType = getIntent().getIntExtra("dvrType", 0);
		alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
		alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
		// The extra key is read exactly as spelled here; the sender must use the same key.
		alarmInfo = (CFG_NET_MONITOR_ABORT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
		chosenChannel = getIntent().getIntExtra("chooseChannel", 0);
		device = DeviceManager.instance().getDeviceByID(deviceId);
		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
		// Hides the detail panel only after the slide-out ends, so the panel stays visible while
		// it animates away.
		slideOutAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				detailPanel.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exitActivity so that the receiver and database helper are released
		// before finishing; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every switch image starts with the layout's "off" tag, which setSwitchState sets from the
	 * config. toggleSwitch and saveConfig read that tag.
	 */
	private void initViews() {

		((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_alarm_ipc_outline);
		
		// 返回键
		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setBackgroundResource(R.drawable.title_btn_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
		// 保存键
        ImageView confirm = (ImageView) findViewById(R.id.title_right_image);
        confirm.setBackgroundResource(R.drawable.title_save_btn);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});

		channelText = (TextView) findViewById(R.id.alarm_channel);
		channelLayout = findViewById(R.id.alarm_channel_layout);
		channelLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(108);
			}
		});

		startupImage = (ImageView) findViewById(R.id.alarm_startup);
		startupLayout = findViewById(R.id.alarm_startup_layout);
		startupLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(startupImage);
			}
		});

		detailImage = (ImageView) findViewById(R.id.alarm_detail);
		detailLayout = findViewById(R.id.alarm_detail_layout);
		detailLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleDetailPanel();
			}
		});

		detailPanel = findViewById(R.id.alarm_detail_parent);

		alarmInText = (TextView) findViewById(R.id.alarm_in);
		alarmInLayout = findViewById(R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(110);
			}
		});

		detectText = (TextView) findViewById(R.id.alarm_detect);
		detectLayout = findViewById(R.id.alarm_detect_layout);
		detectLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openDetectSettings();
			}
		});
		detectLayout.setBackgroundResource(R.color.color_common_all_list_bg_n);

		detectLayout.setVisibility(View.GONE);

		dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
		dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dejitter range is 0 to 600 by default and passed to DelaySettingActivity as min
				// and max.
				int max = 600;
				// dvrType 20 allows a smaller dejitter maximum
				if (20 == dvrType) {
					max = 100;
				}
				CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;
				int value = handle.nEventLatch;
				openDelaySetting(103, value, 0, max, getString(R.string.remote_dejitter));
			}
		});

		dejitterLayout.setVisibility(View.GONE);

		sensorImage = (ImageView) findViewById(R.id.alarm_sensor);
		sensorLayout = findViewById(R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(sensorImage);
			}
		});

		sensorLayout.setVisibility(View.GONE);

		flashLightImage = (ImageView) findViewById(R.id.alarm_flash_light);
		flashLightLayout = findViewById(R.id.alarm_flashlight_layout);
		flashLightLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(flashLightImage);
			}
		});

		flashLightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
		flashLightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
		flashLightDelayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;
				// Flash delay may be chosen from 10 to 300; the picked value returns under request
				// code 104.
				openDelaySetting(104, handle.nFlashLatch,
						10, 300, getString(R.string.remote_delay));
			}
		});

		recordImage = (ImageView) findViewById(R.id.alarm_record);
		recordLayout = findViewById(R.id.alarm_record_layout);
		recordLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(recordImage);
			}
		});

		recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
		recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
		recordDelayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;
				// Record delay uses the same 10 to 300 range under request code 105.
				openDelaySetting(105, handle.nRecordLatch,
						10, 300, getString(R.string.remote_delay));
			}
		});

		recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
		recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(109);
			}
		});

		alarmOutImage = (ImageView) findViewById(R.id.alarm_alarmout);
		alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmOutImage);
			}
		});

		alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;
				// Alarm-out delay allows 0 as its lower bound, unlike the flash and record delays.
				openDelaySetting(106, handle.nAlarmOutLatch,
						0, 300, getString(R.string.remote_delay));
			}
		});

		alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(111);
			}
		});

		snapImage = (ImageView) findViewById(R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) findViewById(R.id.snap_channel);
		snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(snapImage);
			}
		});
		snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(112);
			}
		});
		// With a single channel there is nothing to choose for snapshots, so the chooser row is
		// hidden. channelNames is null when loadData found no device.
		if (channelNames != null && channelNames.length == 1) {
			snapChannelLayout.setVisibility(View.GONE);
		}
	}

	private void showAlarmState(int chooseChannel, int index) {
		CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;
		// Fills every row from alarmInfo. Masks are turned into channel lists with getUseFulChns
		// and then into names by the show* helpers.
		channelText.setText(channelNames[chooseChannel]);
		setSwitchState(startupImage, alarmInfo.bEnable);

		String alarmInName = getString(R.string.remote_alarm_in);
		// Gives the same label buildAlarmInNames makes; for index 0 it is the alarm-in string
		// followed by " 01".
		alarmInText.setText(alarmInName + String.format(Locale.US, " %02d", (index + 1)));

		String second = getString(R.string.remote_second);
		detectText.setText("");
		dejitterText.setText(String.valueOf(handle.nEventLatch) + second);
		// When flash setup is unsupported, the flash rows are hidden instead of filled;
		// flashLightInfo is never set back to true.
		if (flashLightInfo) {
			setSwitchState(flashLightImage, handle.bFlashEnable);
			flashLightDelayText.setText(handle.nFlashLatch + second);
		} else {
			flashLightLayout.setVisibility(View.GONE);
			flashLightDelayLayout.setVisibility(View.GONE);
		}
		setSwitchState(recordImage, handle.bRecordEnable);
		recordDelayText.setText(handle.nRecordLatch + second);
		showRecordChannels(StringUtility.getUseFulChns(handle.dwRecordMask));

		setSwitchState(alarmOutImage, handle.bAlarmOutEn);
		alarmOutDelayText.setText(handle.nAlarmOutLatch + second);
		showAlarmOutChannels(StringUtility.getUseFulChns(handle.dwAlarmOutMask));
		showSnapChannels(StringUtility.getUseFulChns(handle.dwSnapshot));
		setSwitchState(snapImage, handle.bSnapshotEn);

	}

	/**
	 * 把录像通道列表转换为文字
	 */
	private void showRecordChannels(int[] channels) {
		// Builds a space-separated list of names, each followed by a space; channels beyond
		// channelNames are skipped and an empty list gives empty text.
		StringBuffer stringBuffer = new StringBuffer();
		for (int idx = 0; idx < channels.length; ++idx) {
			int channel = channels[idx];
			if (channel < channelNames.length) {
				stringBuffer.append(channelNames[channel] + " ");
			}
		}
		recordChannelText.setText(stringBuffer.toString());
	}

	private void showSnapChannels(int[] channels) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int idx = 0; idx < channels.length; ++idx) {
			int channel = channels[idx];
			if (channel < channelNames.length) {
				stringBuffer.append(channelNames[channel] + " ");
			}
		}
		snapChannelText.setText(stringBuffer.toString());
	}

	/**
	 * 把报警输出通道列表转换为文字
	 */
	private void showAlarmOutChannels(int[] channels) {
		// Names are built lazily from the given list when loadData built none, which happens when
		// alarmOutCount was 0.
		if (alarmOutNames == null) {
			buildAlarmOutNames(channels);
		}

		// Still null means the list was empty too, and the row text is left unchanged.
		if (alarmOutNames == null) {
			return;
		}
		StringBuffer stringBuffer = new StringBuffer();
		for (int idx = 0; idx < channels.length; ++idx) {
			int channel = channels[idx];
			// The channel value indexes alarmOutNames by position. With alarmOutCount 2, positions
			// 0 and 1 hold labels ending " 01" and " 02".
			if (channel < alarmOutNames.length) {
				stringBuffer.append(alarmOutNames[channel] + " ");
			}
		}
		alarmOutChannelText.setText(stringBuffer.toString());
	}

	private void updateLayoutVisibility() {
		// With at most one alarm input the channel, record-channel and alarm-out-channel rows are
		// hidden, and the record delay row takes the last-item background.
		if (!alarmInMultiple) {
			channelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The tag string is what saveConfig reads; the selected state only changes the drawn image.
	 */
	private void setSwitchState(ImageView image, boolean on) {
		if (on) {
			image.setTag("on");
			image.setSelected(true);
		} else {
			image.setTag("off");
			image.setSelected(false);
		}
	}

	private void toggleSwitch(ImageView image) {
		// Flips between "on" and "off"; anything other than "off" counts as on.
		if (image.getTag().equals("off")) {
			image.setTag("on");
			image.setSelected(true);
		} else {
			image.setTag("off");
			image.setSelected(false);
		}
	}

	/**
	 * The detail image's tag records whether the panel is open. Opening makes the panel visible
	 * before sliding in, and closing leaves hiding to slideOutAnim's listener.
	 */
	private void toggleDetailPanel() {
		if (detailImage.getTag().equals("off")) {
			detailImage.setTag("on");
			detailImage.setSelected(true);
			detailPanel.setVisibility(View.VISIBLE);
			detailPanel.startAnimation(slideInAnim);
		} else {
			detailImage.setTag("off");
			detailImage.setSelected(false);
			detailPanel.startAnimation(slideOutAnim);
		}
	}

	/**
	 * For count 3 the names end in " 01", " 02" and " 03". Locale.US keeps the digits ASCII, and
	 * count 0 gives an empty array.
	 */
	private void buildAlarmInNames(int count) {
		String alarmIn = getString(R.string.remote_alarm_in);
		alarmInNames = new String[count];
		for (int idx = 0; idx < count; ++idx) {
			String name = alarmIn + String.format(Locale.US, " %02d", (idx + 1));
			alarmInNames[idx] = name;
		}
	}

	/**
	 * Each label uses the number stored in channels, not its position, so {1, 2} gives " 01" and "
	 * 02". An empty list leaves alarmOutNames untouched.
	 */
	private void buildAlarmOutNames(int[] channels) {
		int count = channels.length;
		if (count > 0) {
			String alarmOut = getString(R.string.fun_alarm_out);
			alarmOutNames = new String[count];
			for (int idx = 0; idx < count; ++idx) {
				String name = alarmOut + String.format(Locale.US, " %02d", channels[idx]);
				alarmOutNames[idx] = name;
			}
		}
	}

	private void openDetectSettings() {
		ArrayList<String> strList = new ArrayList<String>();

		CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;
		CFG_TIME_SECTION[][] timeSection = handle.stuTimeSection.stuTimeSection;
		// Walks a 7 by 6 grid of time sections in row order and writes each as "mask
		// HH:MM:SS-HH:MM:SS", for example "1 08:00:00-17:30:00", 42 strings in all.
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 6; ++j) {
				String str = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
						timeSection[i][j].dwRecordMask,
						timeSection[i][j].nBeginHour, timeSection[i][j].nBeginMin, timeSection[i][j].nBeginSec,
						timeSection[i][j].nEndHour, timeSection[i][j].nEndMin, timeSection[i][j].nEndSec);
				strList.add(str);
			}
		}

		Intent intent = new Intent();
		intent.setClass(this, DetectShowActivity.class);
		intent.putStringArrayListExtra("time", strList);
		goToActivityForResult(intent,102);
	}

	/**
	 * The sub-screen returns its value under the "delay" extra, which onActivityResult reads for
	 * codes 103 to 106.
	 */
	private void openDelaySetting(int requestCode, int initValue, int minValue, int maxValue, String title) {
		Intent intent = new Intent();
		intent.setClass(this, DelaySettingActivity.class);
		intent.putExtra("delay", initValue);
		intent.putExtra("min", minValue);
		intent.putExtra("max", maxValue);
		intent.putExtra("configTitle", title);
		goToActivityForResult(intent, requestCode);
	}

	private void openChannelChooser(int requestCode) {
		Intent intent = new Intent();
		int[] useful = null;
		String[] channels = null;
		CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;
		// Codes 108 and 110 pass "type" 100 with the single current selection, while 109, 111 and
		// 112 pass the channels set in the matching mask. Any other code sends null lists.
		switch (requestCode) {
		case 108:
			intent.putExtra("type", 100);
			useful = new int[] { chosenChannel };
			channels = channelNames;
			break;
		case 110:
			intent.putExtra("type", 100);
			useful = new int[] { alarmInIndex };
			channels = alarmInNames;
			break;
		case 109:
			useful = StringUtility.getUseFulChns(handle.dwRecordMask);
			channels = channelNames;
			break;
		case 111:
			useful = StringUtility.getUseFulChns(handle.dwAlarmOutMask);
			// Alarm outputs are offered by their built labels, which may be null when no outputs
			// exist.
			channels = alarmOutNames;
			break;
		case 112:
			useful = StringUtility.getUseFulChns(handle.dwSnapshot);
			channels = channelNames;
			break;
		default:
			break;
		}
		intent.putExtra("usefulChannel", useful);
		intent.putExtra("channelNames", channels);
		intent.setClass(this, ChannelChooseActivity.class);
		goToActivityForResult(intent, requestCode);
	}

	private void applyDetectTimes(ArrayList<String> list) {
		CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;
		CFG_TIME_SECTION[][] sec = handle.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 6; ++j) {
				// Entry i * 6 + j matches the order openDetectSettings used, so the list must hold
				// at least 42 entries.
				String str = list.get(i * 6 + j);
				parseTimeSection(str, sec[i][j]);
			}
		}
	}

	private void parseTimeSection(String source, CFG_TIME_SECTION section) {
		// Splits on the space, then "-", then ":". "1 08:00:00-17:30:00" gives mask 1, begin 8:0:0
		// and end 17:30:0; any other shape throws during parsing.
		String[] array = source.split(" ");
		section.dwRecordMask = Integer.parseInt(array[0]);
		String[] array2 = array[1].split("-");
		String[] beginTime = array2[0].split(":");
		String[] endTime = array2[1].split(":");
		section.nBeginHour = Integer.parseInt(beginTime[0]);
		section.nBeginMin = Integer.parseInt(beginTime[1]);
		section.nBeginSec = Integer.parseInt(beginTime[2]);
		section.nEndHour = Integer.parseInt(endTime[0]);
		section.nEndMin = Integer.parseInt(endTime[1]);
		section.nEndSec = Integer.parseInt(endTime[2]);
	}

	/**
	 * Without a device, nothing is loaded, channelNames stays null and the page closes.
	 */
	private void loadData() {
		if (device == null) {
			showToast(R.string.common_msg_connect_timeout, 0);
			finish();
			return;
		}

		// Only more than one alarm input turns on the multi-input layout, so 0 and 1 both hide the
		// channel rows.
		if (alarmInCount > 1) {
			alarmInMultiple = true;
		} else {
			alarmInMultiple = false;
		}

		// Posted rather than called, because the views are created only after loadData returns.
		handler.sendEmptyMessage(EVENT_BASE + 1);

		// 报警输出编号从1开始
		int[] alarmOuts = new int[alarmOutCount];
		for (int idx = 0; idx < alarmOutCount; ++idx) {
			alarmOuts[idx] = idx + 1;
		}
		buildAlarmInNames(alarmInCount);
		buildAlarmOutNames(alarmOuts);

		channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
		// Passing true shows the configuration that came with the intent without asking the
		// device.
		fetchChannelConfig(chosenChannel, 0, true);
	}

	private void fetchChannelConfig(int channel, int alarmIn, boolean showed) {
		// false queries the device asynchronously behind a progress dialog, and the answer arrives
		// in onGetConfig.
		if (!showed) {
			showProgressDialog(R.string.common_msg_wait, false);
			IpcOutlineConfigManager.instance().getConfig(device, channel);
		} else {
			CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;
			// A configuration without the flash flag turns off the flash rows for the rest of the
			// screen's life.
			if (!handle.abFlashEn) {
				flashLightInfo = false;
			}
			Message msg = new Message();
			if (channel == -1) {
				channel = 0;
			}
			msg.what = EVENT_BASE;
			msg.arg1 = channel;
			msg.arg2 = alarmIn;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Only the on/off switches are copied here; delays, masks and time sections were already
	 * written into alarmInfo as each sub-screen returned. The device's reply arrives in
	 * onSetConfig.
	 */
	private void saveConfig() {
		showProgressDialog(R.string.common_msg_wait, false);
		CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;

		alarmInfo.bEnable = startupImage.getTag().equals("on");
		handle.bFlashEnable = flashLightImage.getTag().equals("on");
		handle.bRecordEnable = recordImage.getTag().equals("on");
		handle.bAlarmOutEn = alarmOutImage.getTag().equals("on");
		handle.bSnapshotEn = snapImage.getTag().equals("on");
		IpcOutlineConfigManager.instance().setConfig(device, chosenChannel, alarmInfo);
	}

	/**
	 * 显示错误提示框
	 */
	private void showErrorDialog(final int msg,final boolean finishActivity) {
		// Posted to the UI thread and skipped once finishing, so the dialog is never shown on a
		// closing screen; errors from building or showing it are only printed.
		runOnUiThread(new Runnable() {
			public void run() {
				if (isFinishing()) {
					return;
				}
				try {
					CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(AlarmIpcOutlineActivity.this);
					builder.setMessage(msg).setCancelable(false);
					builder.setPositiveButton(R.string.common_confirm,new CommonAlertDialog.OnClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							// With finishActivity true, confirming the dialog releases resources
							// and closes the screen.
							if(finishActivity) {
								exitActivity();
							}
						}
					});
					builder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private class DisconnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A paused screen only records the disconnect for onResume. After the first disconnect
			// the receiver unregisters itself, so later broadcasts are not seen.
			if (action.equals("disconnect")) {
				synchronized(lock) {
					if (state == ActivityState.Pause) {
						disconnected = true;
					} else {
						showErrorDialog(R.string.dev_state_disconnected, true);
					}
				}
				unregisterDisconnectReceiver();
			}
		}
	}

	/**
	 * Runs from both exitActivity and onDestroy. unregisterDisconnectReceiver clears the field, so the
	 * receiver is unregistered at most once.
	 */
	private void release() {
		dbHelper.close();
		releaseResources();
		unregisterDisconnectReceiver();
	}
	
	private void exitActivity() {
		release();
		this.finish();
	}

	private void unregisterDisconnectReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Message code for redrawing state with arg1 as channel and arg2 as alarm-in index; EVENT_BASE
	 * + 1 hides rows.
	 */
	private final int EVENT_BASE = 100;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are dropped, so no views are touched on a
			// closing screen.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case EVENT_BASE:
				showAlarmState(msg.arg1, msg.arg2);
				break;
			case EVENT_BASE + 1:
				updateLayoutVisibility();
			default:
				break;
			}
		}
	};

	@Override
	public void onGetConfig(int result, LoginHandle handle, Integer chn, Integer mask,
                  CFG_NET_MONITOR_ABORT_INFO info) {
		// The result of getConfig; it ends the progress dialog shown in fetchChannelConfig.
		hindProgressDialog();
		if (result == 0) {
			// The device's object replaces the edited one, so unsaved edits for the previous
			// channel are dropped; a failure keeps the old object and only shows a toast.
			alarmInfo = info;
			if (!alarmInfo.stuEventHandler.abFlashEn) {
				flashLightInfo = false;
			}
			Message msg = new Message();
			if (chosenChannel == -1) {
				chosenChannel = 0;
			}
			msg.what = EVENT_BASE;
			msg.arg1 = chosenChannel;
			msg.arg2 = alarmInIndex;
			handler.sendMessage(msg);
		} else {
			showToast(R.string.common_msg_get_cfg_failed, 0);
		}
	}

	@Override
	public void onSetConfig(int result) {
		hindProgressDialog();
		if (result == 0) {
			showToast(R.string.common_msg_save_cfg_success, 20 * 1000);
		} else {
			showToast(R.string.common_msg_save_cfg_failed, 0);
		}
	}

	private void releaseResources() {
	}
}
