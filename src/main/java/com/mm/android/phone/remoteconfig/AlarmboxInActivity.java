/*
 * Shows and edits the alarm-input configuration of one alarm-box input on a device, then writes it
 * back. The screen starts from a configuration object passed in the launching intent. Display
 * always goes through the main-thread handler: message 101 adjusts the layout for the number of
 * inputs, and message 100 fills every row from alarmInfo. Rows open child screens under request
 * codes 102–112, and onActivityResult writes the returned values straight into alarmInfo. Switch
 * rows keep their state in view tags, which saveConfig copies into alarmInfo before sending it
 * through AlarmBoxInModule. Results come back through the listener callbacks, and a "disconnect"
 * broadcast closes the page through a dialog.
 */
package com.mm.android.phone.remoteconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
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
import com.mm.buss.cctv.config.AlarmBoxInModule;
import com.mm.karel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The AlarmBoxInModule singleton reports fetch and save results through this listener interface,
 * and onResume re-registers this instance as its listener.
 */
public class AlarmboxInActivity extends BaseActivity implements AlarmBoxInModule.AlarmBoxInListener {

	private View.OnClickListener listener;

	/**
	 * Filled in loadConfig from the device's channel list. Record and snapshot mask indices are
	 * turned into labels with it, and it stays null when no device is found.
	 */
	private String[] channelNames;
	/**
	 * Labels for alarm outputs, indexed by the positions returned from a mask. Built in
	 * loadConfig, or later in showAlarmOutChannels if it is still null.
	 */
	private String[] alarmOutNames;
	private String[] alarmInNames;
	private String[] alarmBoxInNames;

	private TextView alarmChannelText;
	private View alarmChannelLayout;

	private View startupLayout;
	private ImageView startupImage;

	private View detailLayout;
	private ImageView detailImage;
	private View detailParent;

	private TextView alarmInText;
	private View alarmInLayout;
	private TextView detectText;
	private View detectLayout;
	private TextView dejitterText;
	private View dejitterLayout;
	private View sensorLayout;
	private ImageView sensorImage;
	private View flashLayout;
	private ImageView flashImage;
	private TextView flashDelayText;
	private View flashDelayLayout;
	private View recordLayout;
	private ImageView recordImage;
	private TextView recordDelayText;
	private View recordDelayLayout;
	private TextView recordChannelText;
	private View recordChannelLayout;
	private View alarmOutLayout;
	private ImageView alarmOutImage;
	private TextView alarmOutDelayText;
	private View alarmOutDelayLayout;
	private TextView alarmOutChannelText;
	private View alarmOutChannelLayout;
	private ImageView snapImage;
	private TextView snapChannelText;
	private View snapChannelLayout;
	private View snapLayout;

	/**
	 * Recomputed in loadConfig as alarmInCount > 1. When false, applyMultiAlarmLayout hides the
	 * channel-choice rows.
	 */
	private boolean multiAlarmIn = true;

	/**
	 * Index of the alarm-box input being edited, seeded from the "chooseChannel" extra. A value of
	 * -1 is shown as 0.
	 */
	private int selectedChannel = 0;

	/**
	 * Zero-based index of the alarm input. Shown one-based, so 0 appears as " 01".
	 */
	private int selectedAlarmIn = 0;

	private Animation showAnimation;
	private Animation hideAnimation;

	private DBHelper dbHelper;

	private int dvrType;
	private int deviceId;
	private Device device;

	private Integer alarmInCount = 0;
	private Integer alarmOutCount = 0;
	/**
	 * Passed as "showlist" to the channel chooser, for request code 108 only.
	 */
	private ArrayList<Integer> alarmInList = null;
	/**
	 * Passed as "showlist" to the channel chooser, for request code 111 only.
	 */
	private ArrayList<Integer> alarmOutList = null;
	/**
	 * Edited in place by every result handler and sent whole by saveConfig. A successful fetch
	 * replaces the whole object.
	 */
	private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;
	/**
	 * When false, refreshView hides the flash rows. Fetches only ever set it to false, never back
	 * to true.
	 */
	private boolean hasFlashLight = true;

	private enum ActivityState {
		Pause, Resume;
	}

	/**
	 * Read by DisconnectReceiver under lock to decide between showing the dialog now and deferring
	 * it to onResume.
	 */
	private ActivityState activityState;
	private boolean pendingDisconnect = false;

	/**
	 * A one-byte array used only as the monitor that guards activityState and pendingDisconnect.
	 */
	private byte[] lock = new byte[1];
	private DisconnectReceiver disconnectReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run first because loadConfig needs the device and counts it reads. The
		// handler messages that loadConfig queues run after onCreate returns, so the views bound
		// in initView already exist when refreshView touches them.
		super.onCreate(savedInstanceState);
		initData();
		setContentView(R.layout.alarm_box_in_config);

		loadConfig();
		initView();
		IntentFilter intentFilter = new IntentFilter();
		// Only the "disconnect" action is received. The receiver unregisters itself after the
		// first one arrives.
		intentFilter.addAction("disconnect");
		disconnectReceiver = new DisconnectReceiver();
		registerReceiver(disconnectReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		cleanup();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Takes the same lock as the receiver, so a disconnect cannot slip in between the state
		// change and the receiver's check.
		synchronized (lock) {
			activityState = ActivityState.Pause;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		synchronized (lock) {
			activityState = ActivityState.Resume;
			// Replays a disconnect that arrived while the page was paused. Confirming the dialog
			// closes the page.
			if (pendingDisconnect) {
				pendingDisconnect = false;
				showAlertDialog(R.string.dev_state_disconnected, true);
			}
		}
		AlarmBoxInModule.instance().setListener(this);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String second = getString(R.string.remote_second);
            // Defaults to 0 when no data comes back, so codes 103–106 then store a delay of 0.
            int delay = 0;
            if (data != null) {
                delay = data.getIntExtra("delay", 0);
            }
            // This is a reference into alarmInfo, not a copy, so every write below changes the
            // object that saveConfig later sends.
            CFG_ALARM_MSG_HANDLE alarmMg = alarmInfo.stuEventHandler;
			switch (requestCode) {
			// The 42 time-section strings come back in the same order and format that
			// openDetectSettings built them.
			case 102:
				if (data != null) {
					ArrayList<String> timeList = data.getStringArrayListExtra("time");
					parseTimeSections(timeList);
				}
				break;
			case 103:
                // The label is the number followed by the seconds string; for example, a delay of
                // 30 shows as "30" plus remote_second.
                dejitterText.setText(delay + second);
                alarmMg.nEventLatch = delay;
				break;
			case 104:
                flashDelayText.setText(delay + second);
                alarmMg.nFlashLatch = delay;
				break;
			case 105:
                recordDelayText.setText(delay + second);
                alarmMg.nRecordLatch = delay;
				break;
			case 106:
                alarmOutDelayText.setText(delay + second);
                alarmMg.nAlarmOutLatch = delay;
				break;
			// Choosing another alarm-box input refetches its configuration from the device, and
			// the answer arrives in onGetAlarmBoxInConfig.
			case 108:
				if (data != null) {
					selectedChannel = data.getIntExtra("channelNum", 0);
					fetchAlarmConfig(selectedChannel, selectedAlarmIn, false);
				}
				break;
			case 109:
				if (data != null) {
					int[] DWChannelNumber = data.getIntArrayExtra("usefulChannel");
					// The chosen indices are folded into the mask, with the old mask passed in as
					// well. The enable flag is set only when at least one channel was picked, so
					// an empty pick leaves it as it was.
					alarmMg.dwRecordMask = StringUtility.intArrayToMask(DWChannelNumber, alarmMg.dwRecordMask);
					if (DWChannelNumber.length > 0) {
						alarmMg.abRecordMask = true;
					}
					showRecordChannels(DWChannelNumber);
				}
				break;
			case 110:
				if (data != null) {
					// Switching alarm inputs does not refetch. The view is simply redrawn from the
					// same alarmInfo under the new index.
					int channelNumber = data.getIntExtra("channelNum", 0);
					alarmInText.setText(alarmInNames[channelNumber]);
					selectedAlarmIn = channelNumber;
					refreshView(selectedChannel, selectedAlarmIn);
				}
				break;
			case 111:
				if (data != null) {
					int[] DWChannelNumber = data.getIntArrayExtra("usefulChannel");
					alarmMg.dwExAlarmOutMask = StringUtility.intArrayToMask(DWChannelNumber, alarmMg.dwExAlarmOutMask);
					if (DWChannelNumber.length > 0) {
						alarmMg.abAlarmOutMask = true;
					}
					showAlarmOutChannels(DWChannelNumber);
				}
				break;
			case 112:
				if (data != null) {
					int[] DWChannelNumber = data.getIntArrayExtra("usefulChannel");
					alarmMg.dwSnapshot = StringUtility.intArrayToMask(DWChannelNumber, alarmMg.dwSnapshot);
					if (DWChannelNumber.length > 0) {
						alarmMg.abSnapshot = true;
					}
					showSnapChannels(DWChannelNumber);
				}
				break;
			}

		}
	}

	private void initData() {
		ActivityHelper.initActivity(this);
		dbHelper = new DBHelper();
		hasFlashLight = getIntent().getBooleanExtra("flashLightInfo", true);
		// The default of -1 is what gets looked up when the launcher passes no device id.
		deviceId = getIntent().getIntExtra("deviceId", -1);
		dvrType = getIntent().getIntExtra("dvrType", 0);
		alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
		alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
		alarmInList = getIntent().getIntegerArrayListExtra("alarmboxin");
		alarmOutList = getIntent().getIntegerArrayListExtra("alarmboxout");
		// The extra key is read exactly as spelled here, so the sender must use the same key.
		alarmInfo = (CFG_LOCAL_EXT_ALARME_INFO) getIntent().getSerializableExtra("alamrNetInfo");
		selectedChannel = getIntent().getIntExtra("chooseChannel", 0);

		device = DeviceManager.instance().getDeviceByID(deviceId);

		showAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
		// The detail panel is set to GONE only when the hide animation ends, so it stays visible
		// while it slides out.
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				detailParent.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through closeActivity so cleanup runs before finish. Returning true consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initView() {
		// 标题栏
		((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_alarmbox_alarm_in);
		ImageView backImg = (ImageView) findViewById(R.id.title_left_image);
		backImg.setBackgroundResource(R.drawable.title_btn_back);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		ImageView saveImage = (ImageView) findViewById(R.id.title_right_image);
		saveImage.setBackgroundResource(R.drawable.title_save_btn);
		saveImage.setVisibility(View.VISIBLE);
		saveImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});

		// A single listener serves every row, dispatching on view id. The request codes it passes
		// are the ones onActivityResult switches on.
		listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.alarm_channel_layout) {
					openChannelChooser(108);
				} else if (id == R.id.alarm_startup_layout) {
					toggleSwitch(startupImage);
				} else if (id == R.id.alarm_detail_layout) {
					toggleDetail();
				} else if (id == R.id.alarm_in_layout) {
					openChannelChooser(110);
				} else if (id == R.id.alarm_detect_layout) {
					openDetectSettings();
				} else if (id == R.id.alarm_dejitter_layout) {
					// The dejitter range is 0–100 when dvrType is 20, and 0–600 otherwise.
					int maxValue = (20 == dvrType) ? 100 : 600;
                    int delay = alarmInfo.stuEventHandler.nEventLatch;
					openDelaySetting(103, delay, 0, maxValue, getString(R.string.remote_dejitter));
				} else if (id == R.id.alarm_sensor_layout) {
					toggleSwitch(sensorImage);
				} else if (id == R.id.alarm_flashlight_layout) {
					toggleSwitch(flashImage);
				} else if (id == R.id.alarm_flashlight_delay_layout) {
					int delay = alarmInfo.stuEventHandler.nFlashLatch;
					// The flash and record delays allow 10–300, and the alarm-output delay allows
					// 0–300.
					openDelaySetting(104, delay, 10, 300, getString(R.string.remote_delay));
				} else if (id == R.id.alarm_record_layout) {
					toggleSwitch(recordImage);
				} else if (id == R.id.alarm_record_delay_layout) {
					int delay = alarmInfo.stuEventHandler.nRecordLatch;
					openDelaySetting(105, delay, 10, 300, getString(R.string.remote_delay));
				} else if (id == R.id.alarm_record_channel_layout) {
					openChannelChooser(109);
				} else if (id == R.id.alarm_alarmout_layout) {
					toggleSwitch(alarmOutImage);
				} else if (id == R.id.alarm_alarmout_delay_layout) {
					int delay = alarmInfo.stuEventHandler.nAlarmOutLatch;
					openDelaySetting(106, delay, 0, 300, getString(R.string.remote_delay));
				} else if (id == R.id.alarm_alarmout_channel_layout) {
					openChannelChooser(111);
				} else if (id == R.id.alarm_alarmout_snap_layout) {
					toggleSwitch(snapImage);
				} else if (id == R.id.alarm_alarmout_snap_channel_choose_layout) {
					openChannelChooser(112);
				}

			}
		};

		alarmChannelText = (TextView) findViewById(R.id.alarm_channel);
		alarmChannelLayout = findViewById(R.id.alarm_channel_layout);
		alarmChannelLayout.setOnClickListener(listener);
		startupImage = (ImageView) findViewById(R.id.alarm_startup);
		startupLayout = findViewById(R.id.alarm_startup_layout);
		startupLayout.setOnClickListener(listener);

		detailImage = (ImageView) findViewById(R.id.alarm_detail);
		detailLayout = findViewById(R.id.alarm_detail_layout);
		detailLayout.setOnClickListener(listener);
		detailParent = findViewById(R.id.alarm_detail_parent);

		alarmInText = (TextView) findViewById(R.id.alarm_in);
		alarmInLayout = findViewById(R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(listener);
		detectText = (TextView) findViewById(R.id.alarm_detect);
		detectLayout = findViewById(R.id.alarm_detect_layout);
		detectLayout.setOnClickListener(listener);
		dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
		dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(listener);
		// The dejitter and sensor rows are hidden here, and nothing in this class shows them
		// again.
		dejitterLayout.setVisibility(View.GONE);
		sensorImage = (ImageView) findViewById(R.id.alarm_sensor);
		sensorLayout = findViewById(R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(listener);
		sensorLayout.setVisibility(View.GONE);
		flashImage = (ImageView) findViewById(R.id.alarm_flash_light);
		flashLayout = findViewById(R.id.alarm_flashlight_layout);
		flashLayout.setOnClickListener(listener);
		flashDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
		flashDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
		flashDelayLayout.setOnClickListener(listener);
		recordImage = (ImageView) findViewById(R.id.alarm_record);
		recordLayout = findViewById(R.id.alarm_record_layout);
		recordLayout.setOnClickListener(listener);
		recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
		recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
		recordDelayLayout.setOnClickListener(listener);
		recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
		recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(listener);
		alarmOutImage = (ImageView) findViewById(R.id.alarm_alarmout);
		alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(listener);
		alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(listener);
		alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(listener);
		snapImage = (ImageView) findViewById(R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) findViewById(R.id.snap_channel);
		snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(listener);
		snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelLayout.setOnClickListener(listener);
		// Runs after loadConfig, so channelNames is already filled. With exactly one channel, the
		// snapshot chooser row is hidden.
		if (channelNames != null && channelNames.length == 1) {
			snapChannelLayout.setVisibility(View.GONE);
		}
	}

	private void refreshView(int channel, int alarmIn) {
		// 更新界面
        CFG_ALARM_MSG_HANDLE alarmMg = alarmInfo.stuEventHandler;
		// alarmBoxInNames has alarmInCount entries, so an out-of-range channel leaves the previous
		// label in place.
		if (channel < alarmBoxInNames.length) {
			alarmChannelText.setText(alarmBoxInNames[channel]);
		}
		setSwitchState(startupImage, alarmInfo.bEnable);
		alarmInText.setText(getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmIn + 1));
		String second = getString(R.string.remote_second);
		detectText.setText("");
		dejitterText.setText(String.valueOf(alarmMg.nEventLatch) + second);
		if (!hasFlashLight) {
			flashLayout.setVisibility(View.GONE);
			flashDelayLayout.setVisibility(View.GONE);
		} else {
			setSwitchState(flashImage, alarmMg.bFlashEnable);
			flashDelayText.setText(alarmMg.nFlashLatch + second);
		}
		setSwitchState(recordImage, alarmMg.bRecordEnable);
		recordDelayText.setText(alarmMg.nRecordLatch + second);
		// The int array returned from the mask is used as indices into channelNames.
		int bits[] = StringUtility.getUseFulChns(alarmMg.dwRecordMask);
		showRecordChannels(bits);
		setSwitchState(alarmOutImage, alarmMg.bAlarmOutEn);
		alarmOutDelayText.setText(alarmMg.nAlarmOutLatch + second);
		bits = StringUtility.getUseFulChns(alarmMg.dwExAlarmOutMask);
		showAlarmOutChannels(bits);
		bits = StringUtility.getUseFulChns(alarmMg.dwSnapshot);
		showSnapChannels(bits);
		setSwitchState(snapImage, alarmMg.bSnapshotEn);
	}

	/**
	 * Builds a space-separated list of channel names, skipping indices past the end of
	 * channelNames. With bits {0, 2} and two names, only the first name is shown, followed by a
	 * space.
	 */
	private void showRecordChannels(int[] bits) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bits.length; i++) {
			int j = bits[i];
			if (j < channelNames.length) {
				sb.append(channelNames[j] + " ");
			}
		}
		recordChannelText.setText(sb.toString());
	}

	private void showSnapChannels(int[] bits) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bits.length; i++) {
			int j = bits[i];
			if (j < channelNames.length) {
				sb.append(channelNames[j] + " ");
			}
		}
		snapChannelText.setText(sb.toString());
	}

	/**
	 * If alarmOutNames is still null because alarmOutCount was 0, it is built from these bits. If
	 * bits is empty as well, the text is left unchanged.
	 */
	private void showAlarmOutChannels(int bits[]) {
		if (alarmOutNames == null) {
			initAlarmOutNames(bits);
		}
		if (alarmOutNames == null) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bits.length; i++) {
			int j = bits[i];
			if (j < alarmOutNames.length) {
				sb.append(alarmOutNames[j] + " ");
			}
		}
		alarmOutChannelText.setText(sb.toString());
	}

	/**
	 * Created on the main thread, so both message types run there. Messages are dropped once the
	 * page is finishing. Message 100 carries the channel in arg1 and the alarm input in arg2.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 100:
				refreshView(msg.arg1, msg.arg2);
				break;
			case 101:
				applyMultiAlarmLayout();
				break;
			}
		}

	};

	private void applyMultiAlarmLayout() {
		// With a single alarm input, the input chooser and both channel choosers are hidden. The
		// record-delay row takes the last-item background.
		if (!multiAlarmIn) {
			alarmChannelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The "on"/"off" tag is what saveConfig reads. The selected state only drives the drawn look.
	 */
	private void setSwitchState(ImageView image, boolean result) {
		if (result) {
			image.setTag("on");
			image.setSelected(true);
		} else {
			image.setTag("off");
			image.setSelected(false);
		}
	}

	/**
	 * The layout starts the tag "off", and setSwitchState sets it from the config.
	 */
	private void toggleSwitch(ImageView image) {
		if (image.getTag().equals("off")) {
			image.setTag("on");
			image.setSelected(true);
		} else {
			image.setTag("off");
			image.setSelected(false);
		}
	}

	/**
	 * Showing makes the panel VISIBLE before animating it in. Hiding leaves it VISIBLE until
	 * hideAnimation's end callback.
	 */
	private void toggleDetail() {
		if (detailImage.getTag().equals("off")) {
			detailImage.setTag("on");
			detailImage.setSelected(true);
			detailParent.setVisibility(View.VISIBLE);
			detailParent.startAnimation(showAnimation);
		} else {
			detailImage.setTag("off");
			detailImage.setSelected(false);
			detailParent.startAnimation(hideAnimation);
		}
	}

	/**
	 * For example, alarms = 3 gives the prefix followed by " 01", " 02" and " 03". An alarms value
	 * of 0 gives an empty array.
	 */
	private void initAlarmInNames(int alarms) {
		String arm_in = getString(R.string.remote_alarm_in);
		alarmInNames = new String[alarms];
		for (int i = 0; i < alarms; i++) {
			alarmInNames[i] = arm_in + String.format(Locale.US, " %02d", (i + 1));
		}
	}

	private void initAlarmBoxInNames(int alarms) {
		String arm_in = getString(R.string.remote_type_alarmbox_alarm_in);
		alarmBoxInNames = new String[alarms];
		for (int i = 0; i < alarms; i++) {
			alarmBoxInNames[i] = arm_in + String.format(Locale.US, " %02d", (i + 1));
		}
	}

	/**
	 * Each label uses the value in bits, not its position, which is why loadConfig passes 1..n. An
	 * empty array returns early and leaves alarmOutNames unchanged.
	 */
	private void initAlarmOutNames(int[] bits) {
		int length = bits.length;
		if (length <= 0) {
			return;
		}
		String arm_out = getString(R.string.fun_alarm_out);
		alarmOutNames = new String[length];
		for (int i = 0; i < length; i++) {
			alarmOutNames[i] = arm_out + String.format(Locale.US, " %02d", bits[i]);
		}
	}

	private void openDetectSettings() {
		ArrayList<String> timeSectionList = new ArrayList<String>();
		// The 7×6 grid is flattened row by row into 42 strings of the form "mask
		// HH:MM:SS-HH:MM:SS". For example, mask 1 running from 08:00 to 17:30 becomes "1
		// 08:00:00-17:30:00".
		CFG_TIME_SECTION[][] section = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				timeSectionList.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
						section[i][j].dwRecordMask,
						section[i][j].nBeginHour, section[i][j].nBeginMin, section[i][j].nBeginSec,
						section[i][j].nEndHour, section[i][j].nEndMin, section[i][j].nEndSec));
			}
		}
		Intent intent = new Intent();
		intent.setClass(AlarmboxInActivity.this, DetectShowActivity.class);
		intent.putStringArrayListExtra("time", timeSectionList);
		goToActivityForResult(intent, 102);
	}

	/**
	 * type doubles as the request code, so the result is routed back to the matching case in
	 * onActivityResult.
	 */
	private void openDelaySetting(int type, int delay, int min, int max, String title) {
		Intent intent = new Intent();
		intent.setClass(AlarmboxInActivity.this, DelaySettingActivity.class);
		intent.putExtra("delay", delay);
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		intent.putExtra("configTitle", title);
		goToActivityForResult(intent, type);
	}

	private void openChannelChooser(int type) {
		Intent intent = new Intent();
		int[] usefulChannel = null;
		String[] names = null;
        CFG_ALARM_MSG_HANDLE alarmMg = alarmInfo.stuEventHandler;
		// For codes 108 and 110, "type" is 100 and the current index is preselected. For mask
		// codes, the set mask indices are preselected. An unknown code sends null for both extras.
		switch (type) {
		case 108:
			intent.putExtra("type", 100);
			intent.putExtra("showlist", alarmInList);
			usefulChannel = new int[] {selectedChannel};
			names = alarmBoxInNames;
			break;
		case 110:
			intent.putExtra("type", 100);
			usefulChannel = new int[] {selectedAlarmIn};
			names = alarmInNames;
			break;
		case 109:
			usefulChannel = StringUtility.getUseFulChns(alarmMg.dwRecordMask);
			names = channelNames;
			break;
		case 111:
			intent.putExtra("showlist", alarmOutList);
			usefulChannel = StringUtility.getUseFulChns(alarmMg.dwExAlarmOutMask);
			names = alarmOutNames;
			break;
		case 112:
			usefulChannel = StringUtility.getUseFulChns(alarmMg.dwSnapshot);
			names = channelNames;
			break;
		}
		intent.putExtra("usefulChannel", usefulChannel);
		intent.putExtra("channelNames", names);
		intent.setClass(AlarmboxInActivity.this, ChannelChooseActivity.class);
		goToActivityForResult(intent, type);
	}

	/**
	 * Reads entries in the same row-by-row order, at index i*6+j; for example, row 1, column 2 is
	 * index 8. The list needs at least 42 entries, or get throws.
	 */
	private void parseTimeSections(ArrayList<String> timeSectionList) {
		CFG_TIME_SECTION[][] section = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				parseTimeSection(timeSectionList.get(i * 6 + j), section[i][j]);
			}
		}
	}

	private void parseTimeSection(String section, CFG_TIME_SECTION configSection) {
		// Splits on a space, then on "-", then on ":". Any piece that is not a number makes
		// parseInt throw NumberFormatException.
		String[] s = section.split(" ");
		configSection.dwRecordMask = Integer.parseInt(s[0]);
		String[] t = s[1].split("-");
		String[] begin = t[0].split(":");
		String[] end = t[1].split(":");
		configSection.nBeginHour = Integer.parseInt(begin[0]);
		configSection.nBeginMin = Integer.parseInt(begin[1]);
		configSection.nBeginSec = Integer.parseInt(begin[2]);
		configSection.nEndHour = Integer.parseInt(end[0]);
		configSection.nEndMin = Integer.parseInt(end[1]);
		configSection.nEndSec = Integer.parseInt(end[2]);
	}

	/**
	 * Without a device, everything below is skipped, the name arrays stay null and the page closes.
	 */
	private void loadConfig() {
		if (device == null) {
			showToast(R.string.common_msg_connect_timeout);
			finish();
			return;
		}
		if (alarmInCount.intValue() > 1) {
			multiAlarmIn = true;
		} else {
			multiAlarmIn = false;
		}
		// Queued now but handled after initView, because the handler runs on the main looper after
		// onCreate returns.
		handler.sendEmptyMessage(101);
		// alarm outputs are numbered from 1
		int[] alarmOuts = new int[alarmOutCount];
		for (int i = 0; i < alarmOutCount; i++) {
			alarmOuts[i] = i + 1;
		}
		initAlarmInNames(alarmInCount);
		initAlarmBoxInNames(alarmInCount);
		initAlarmOutNames(alarmOuts);
		List<String> names = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
		channelNames = names.toArray(new String[0]);
		// The first display uses the configuration from the intent rather than asking the device,
		// with alarm input 0.
		fetchAlarmConfig(selectedChannel, 0, true);
	}

	private void fetchAlarmConfig(int channel, int alarm, boolean firstFetch) {
		// Later fetches go to the device behind a progress dialog. The first fetch just posts a
		// redraw of the configuration already held.
		if (!firstFetch) {
			showProgressDialog(R.string.common_msg_wait, false);
			AlarmBoxInModule.instance().getAlarmBoxInConfig(device, channel);
		} else {
			if (!alarmInfo.stuEventHandler.abFlashEn) {
				hasFlashLight = false;
			}
			Message msg = new Message();
			// A channel of -1 is treated as 0 before it is posted.
			if (channel == -1) {
				channel = 0;
			}
			msg.what = 100;
			msg.arg1 = channel;
			msg.arg2 = alarm;
			handler.sendMessage(msg);
		}
	}

	private void saveConfig() {
		showProgressDialog(R.string.common_msg_wait, false);
        // Delays, masks and time sections were already written by onActivityResult, so only the
        // switch tags are copied here. onSetAlarmBoxInConfig closes the progress dialog.
        CFG_ALARM_MSG_HANDLE alarmMg = alarmInfo.stuEventHandler;
		alarmInfo.bEnable = startupImage.getTag().equals("on");
		alarmMg.bFlashEnable = flashImage.getTag().equals("on");
		alarmMg.bRecordEnable = recordImage.getTag().equals("on");
		alarmMg.bAlarmOutEn = alarmOutImage.getTag().equals("on");
		alarmMg.bSnapshotEn = snapImage.getTag().equals("on");
		AlarmBoxInModule.instance().setAlarmBoxInConfig(device, selectedChannel, alarmInfo);
	}

	private void showAlertDialog(final int msg, final boolean pop) {
		// Posted to the UI thread because callers may be on any thread. The dialog cannot be
		// cancelled, and when pop is true, confirming it closes the page.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				try {
					new CommonAlertDialog.Builder(AlarmboxInActivity.this)
							.setMessage(msg)
							.setCancelable(false)
							.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

								@Override
								public void onClick(CommonAlertDialog dialog, int which) {
									if (pop) {
										closeActivity();
									}
								}
							}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Can run twice, from closeActivity and then from onDestroy. The receiver is unregistered only
	 * once because of its null check.
	 */
	private void cleanup() {
		dbHelper.close();
		releaseExtraResources();
		unregisterDisconnectReceiver();
	}

	private void closeActivity() {
		cleanup();
		finish();
	}

	private void unregisterDisconnectReceiver() {
		if (disconnectReceiver != null) {
			unregisterReceiver(disconnectReceiver);
			disconnectReceiver = null;
		}
	}

	@Override
	public void onGetAlarmBoxInConfig(int error, LoginHandle device, CFG_LOCAL_EXT_ALARME_INFO info) {
		hindProgressDialog();
		if (error == 0) {
			// The fetched object replaces alarmInfo entirely, so edits made before switching
			// inputs and not yet saved are discarded.
			alarmInfo = info;
			if (!alarmInfo.stuEventHandler.abFlashEn) {
				hasFlashLight = false;
			}
			Message msg = new Message();
			if (selectedChannel == -1) {
				selectedChannel = 0;
			}
			msg.what = 100;
			msg.arg1 = selectedChannel;
			msg.arg2 = selectedAlarmIn;
			// The redraw is posted through the handler so the views are updated on the main
			// thread.
			handler.sendMessage(msg);
		} else {
			showToast(R.string.common_msg_get_cfg_failed);
		}
	}

	@Override
	public void onSetAlarmBoxInConfig(int error) {
		hindProgressDialog();
		if (error == 0) {
			showToast(R.string.common_msg_save_cfg_success);
		} else {
			showToast(R.string.common_msg_save_cfg_failed);
		}
	}

	private void releaseExtraResources() {
	}

    /**
     * While the page is paused, a disconnect is recorded for onResume instead of showing the
     * dialog. After the first disconnect the receiver unregisters, so at most one dialog results.
     */
    private class DisconnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (lock) {
                    if (activityState == ActivityState.Pause) {
                        pendingDisconnect = true;
                    } else {
                        showAlertDialog(R.string.dev_state_disconnected, true);
                    }
                }
                unregisterDisconnectReceiver();
            }
        }
    }

}
