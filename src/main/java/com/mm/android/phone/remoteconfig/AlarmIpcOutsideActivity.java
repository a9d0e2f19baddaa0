/*
 * Lets the user view and edit the settings of one external alarm input on a device, then write
 * them back through ExAlarmInputConfigManager. A CFG_EXALARMINPUT_INFO from the intent fills every
 * row through handler message 100. Each row opens a sub-activity with request codes 102 to 112,
 * and onActivityResult writes the chosen values straight into alarmInfo. Switch rows keep their
 * state only in ImageView tags "on"/"off", and saveConfig copies those tags into alarmInfo before
 * setConfig. Choosing another channel asks the device for a fresh config, which arrives in
 * onGetConfig. A one-shot "disconnect" broadcast receiver shows a closing alert, deferred until
 * resume if the page is paused.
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
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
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
import com.mm.buss.cctv.alarminput.ExAlarmInputConfigManager;
import com.mm.karel.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Receives the device's get and set results through OnConfigListener; it registers itself as that
 * listener on every onResume.
 */
public class AlarmIpcOutsideActivity extends BaseActivity implements ExAlarmInputConfigManager.OnConfigListener {


    private View channelLayout;

    private View startupLayout;

    private View detailLayout;

    /**
     * Container of the advanced rows; toggleDetail shows it at once, but it becomes GONE only when
     * hideAnimation ends.
     */
    private View detailParent;

    private View alarmInLayout;

    private View detectLayout;

    private View dejitterLayout;

    private View sensorLayout;

    private View flashlightLayout;

    private View flashlightDelayLayout;

    private View recordLayout;

    private View recordDelayLayout;

    private View recordChannelLayout;

    private View alarmOutLayout;

    private View alarmOutDelayLayout;

    private View alarmOutChannelLayout;

    private View snapLayout;

    private View snapChannelLayout;

    private TextView channelText;

    private TextView alarmInText;

    private TextView detectText;

    private TextView dejitterText;

    private TextView flashlightDelayText;

    private TextView recordDelayText;

    private TextView recordChannelText;

    private TextView alarmOutDelayText;

    private TextView alarmOutChannelText;

    private TextView snapChannelText;

    private ImageView startupSwitch;

    private ImageView detailSwitch;

    private ImageView sensorSwitch;

    private ImageView flashlightSwitch;

    private ImageView recordSwitch;

    private ImageView alarmOutSwitch;

    private ImageView snapSwitch;

    private Device device;

    private int deviceId;

    private DBHelper dbHelper;

    private Animation showAnimation;

    private Animation hideAnimation;

    /**
     * Video channel the alarm config belongs to; starts as the intent config's nChannelID and is
     * used to index channelNames, with -1 turned into 0 before display.
     */
    private int alarmChannel;

    /**
     * Recomputed in loadData as alarmInCount > 1; when false, hideUnusedRows removes the
     * multi-channel rows.
     */
    private boolean multipleAlarmIn = true;

    /**
     * Index into alarmInNames of the alarm input shown; changed only by the request-110 result.
     */
    private int alarmInIndex = 0;

    /**
     * Boxed count compared and used as array size through auto-unboxing; it must be non-null,
     * which the getIntExtra default guarantees.
     */
    private Integer alarmInCount = Integer.valueOf(0);

    private Integer alarmOutCount = Integer.valueOf(0);

    /**
     * The single config being edited. onActivityResult and saveConfig change it in place, and a
     * successful onGetConfig replaces it wholesale.
     */
    private CFG_EXALARMINPUT_INFO alarmInfo;

    /**
     * Names indexed by channel number; stays null if loadData finishes early because the device is
     * missing.
     */
    private String[] channelNames;

    private String[] alarmInNames;

    /**
     * Built lazily from the alarm-out ports; stays null when there are no ports.
     */
    private String[] alarmOutNames;

    /**
     * Starts from the intent extra and only ever changes to false, when the config reports
     * abFlashEn as false; once false the flash rows are hidden for the rest of the page's life.
     */
    private boolean flashLightEnabled = true; // 是否显示闪光灯设置

    /**
     * Set by the receiver when a disconnect arrives while paused, so onResume can show the alert
     * later.
     */
    private boolean disconnectedWhilePaused = false;

    private DisconnectReceiver disconnectReceiver;
    /**
     * Monitor guarding activityState and disconnectedWhilePaused between the lifecycle methods and
     * the receiver.
     */
    private byte[] lock = new byte[1];
    /**
     * Null until the first onPause or onResume; the receiver treats null like Resume and shows the
     * alert at once.
     */
    private ActivityState activityState;
    /**
     * A value of 20 lowers the dejitter maximum from 600 to 100 seconds.
     */
    private int dvrType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because loadData and initViews read alarmInfo, deviceId and the
        // counts that it sets.
        initData();
        setContentView(R.layout.alarm_motion_config);
        // loadData runs before initViews so channelNames exists for the snap-row check. The
        // handler messages it queues are handled only after onCreate returns, so the views are
        // found by then.
        loadData();
        initViews();
        // The receiver is removed either after its first broadcast or in release, whichever comes
        // first.
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // closePage also calls release; the null check in unregisterDisconnectReceiver keeps the
        // second call from unregistering again.
        release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        synchronized (lock) {
            // Written under lock so the receiver sees a consistent state when it decides whether
            // to defer its alert.
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (lock) {
            activityState = ActivityState.Resume;
            // Shows a disconnect that arrived while paused; confirming it closes the page.
            if (disconnectedWhilePaused) {
                disconnectedWhilePaused = false;
                showAlertDialog(R.string.dev_state_disconnected, true);
            }
        }
        // Set on every resume so callbacks reach this instance even if another page took the
        // listener meanwhile.
        ExAlarmInputConfigManager.instance().setListener(this);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing. For the delay codes a missing intent counts as a delay
        // of 0.
        if (resultCode == RESULT_OK) {
            // Unit suffix for delay rows; for example, a delay of 30 displays as 30 followed by
            // the remote_second text.
            String delayText = getString(R.string.remote_second);
            int delay = 0;
            if (null != data) {
                delay = data.getIntExtra("delay", 0);
            }

            // A reference, not a copy: each case below edits alarmInfo directly, and the device
            // sees it only after saveConfig.
            CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuAlarmIn.stuEventHandler;

            switch (requestCode) {
                case 102: // 布防时段
                    // The schedule page returns all 42 section strings in the same format
                    // openDetectSettings sent.
                    if (null != data) {
                        ArrayList<String> timeSectionStrings = data
                                .getStringArrayListExtra("time");
                        applyTimeSections(timeSectionStrings);
                    }
                    break;
                case 103: // 防抖设置
                    dejitterText.setText(delay + delayText);
                    stuEventHandler.nEventLatch = delay;
                    break;
                case 104: // 闪光灯延时
                    flashlightDelayText.setText(delay + delayText);
                    stuEventHandler.nFlashLatch = delay;
                    break;
                case 105: // 录像延时
                    recordDelayText.setText(delay + delayText);
                    stuEventHandler.nRecordLatch = delay;
                    break;
                case 106: // 报警输出延时
                    alarmOutDelayText.setText(delay + delayText);
                    stuEventHandler.nAlarmOutLatch = delay;
                    break;
                // A new channel triggers a device fetch; on success onGetConfig replaces
                // alarmInfo, so edits made before the switch are not carried into the new object.
                case 108: // 通道选择
                    if (null != data) {
                        alarmChannel = data.getIntExtra("channelNum", 0);
                        loadConfig(alarmChannel, alarmInIndex, false);
                    }
                    break;
                case 109: // 录像选择
                    if (null != data) {
                        int[] channels = data.getIntArrayExtra("usefulChannel");
                        // The picked channels become the new record mask via
                        // StringUtility.intArrayToMask, which also receives the old mask.
                        stuEventHandler.dwRecordMask = StringUtility.intArrayToMask(
                                channels, stuEventHandler.dwRecordMask);
                        // The validity flag is raised only when at least one channel is chosen; an
                        // empty choice leaves the flag as it was.
                        if (channels.length > 0) {
                            stuEventHandler.abRecordMask = true;
                        }
                        showRecordChannels(channels);
                    }
                    break;
                // Switching alarm input only redraws from the current alarmInfo; no new config is
                // fetched.
                case 110: // 报警输入选择
                    if (null != data) {
                        int alarmInNo = data.getIntExtra("channelNum", 0);
                        alarmInText.setText(alarmInNames[alarmInNo]);
                        alarmInIndex = alarmInNo;
                        showAlarmConfig(alarmChannel, alarmInIndex);
                    }
                    break;
                case 111: // 报警输出选择
                    if (null != data) {
                        int[] channels = data.getIntArrayExtra("usefulChannel");
                        stuEventHandler.dwAlarmOutMask = StringUtility.intArrayToMask(
                                channels, stuEventHandler.dwAlarmOutMask);
                        if (channels.length > 0) {
                            stuEventHandler.abAlarmOutMask = true;
                        }
                        showAlarmOutChannels(channels);
                    }
                    break;
                case 112: // 抓图
                    if (null != data) {
                        int[] channels = data.getIntArrayExtra("usefulChannel");
                        stuEventHandler.dwSnapshot = StringUtility.intArrayToMask(channels,
                                stuEventHandler.dwSnapshot);
                        if (channels.length > 0) {
                            stuEventHandler.abSnapshot = true;
                        }
                        showSnapChannels(channels);
                    }
            }
        }
    }

    private void initData() {
        ActivityHelper.initActivity(this);

        dbHelper = new DBHelper();

        // Missing extras fall back to flash shown, deviceId -1, dvrType 0 and zero alarm inputs
        // and outputs.
        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        // The config extra under the key "alamrNetInfo" must be present, since the next line
        // dereferences it.
        alarmInfo = (CFG_EXALARMINPUT_INFO) getIntent().getSerializableExtra(
                "alamrNetInfo");
        alarmChannel = alarmInfo.stuAlarmIn.nChannelID;

        // A null device is handled in loadData, which closes the page.
        device = DeviceManager.instance().getDeviceByID(deviceId);

        showAnimation = AnimationUtils.loadAnimation(this,
                R.anim.push_top_in2
        );

        hideAnimation = AnimationUtils.loadAnimation(this
                , R.anim.push_top_out2
        );
        // Hiding is finished in onAnimationEnd so the rows stay visible while they slide out.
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
        // Back goes through closePage so the receiver and database helper are released before
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        // titlebar
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.remote_type_alarm_ipc_outside);

        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        // The right title button saves; the config is sent only from here.
        ImageView add = (ImageView) findViewById(R.id.title_right_image);
        add.setBackgroundResource(R.drawable.title_save_btn);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        // 通道选择
        channelText = (TextView) findViewById(R.id.alarm_channel);
        channelLayout = findViewById(R.id.alarm_channel_layout);
        channelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(108);
            }
        });

        // 是否启用本报警
        startupSwitch = (ImageView) findViewById(R.id.alarm_startup);
        startupLayout = findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles only the switch's tag and look; alarmInfo is updated from the tags in
                // saveConfig.
                toggleSwitch(startupSwitch);
            }
        });

        // 高级设置开关
        detailSwitch = (ImageView) findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleDetail();
            }
        });
        detailParent = findViewById(R.id.alarm_detail_parent);

        // 报警输入
        alarmInText = (TextView) findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(110);
            }
        });

        // 布防时间
        detectText = (TextView) findViewById(R.id.alarm_detect);
        detectLayout = findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDetectSettings();
            }
        });

        // 防抖
        dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dejitter range is 0 to 100 seconds when dvrType is 20, else 0 to 600.
                int delayMax = (20 == dvrType) ? 100 : 600;
                int delayValue = alarmInfo.stuAlarmIn.stuEventHandler.nEventLatch;
                openDelaySetting(103, delayValue, 0, delayMax, getString(R.string.remote_dejitter));
            }
        });

        // 报警类型
        sensorSwitch = (ImageView) findViewById(R.id.alarm_sensor);
        sensorLayout = findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(sensorSwitch);
            }
        });

        // 闪光灯
        flashlightSwitch = (ImageView) findViewById(R.id.alarm_flash_light);
        flashlightLayout = findViewById(R.id.alarm_flashlight_layout);
        flashlightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(flashlightSwitch);
            }
        });

        // 闪光灯延时
        flashlightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        flashlightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int delayValue = alarmInfo.stuAlarmIn.stuEventHandler.nFlashLatch;
                // Flash delay is limited to 10..300 seconds.
                openDelaySetting(104, delayValue, 10, 300, getString(R.string.remote_delay));
            }
        });

        // 录像
        recordSwitch = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(recordSwitch);
            }
        });

        // 录像延时
        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int delayValue = alarmInfo.stuAlarmIn.stuEventHandler.nRecordLatch;
                // Record delay is limited to 10..300 seconds.
                openDelaySetting(105, delayValue, 10, 300, getString(R.string.remote_delay));
            }
        });

        // 录像通道
        recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
        recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });

        // 报警输出
        alarmOutSwitch = (ImageView) findViewById(R.id.alarm_alarmout);
        alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutSwitch);
            }
        });

        // 报警输出延时
        alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int delayValue = alarmInfo.stuAlarmIn.stuEventHandler.nAlarmOutLatch;
                // Alarm-out delay is limited to 0..300 seconds, so 0 is allowed here, unlike
                // record and flash delays.
                openDelaySetting(106, delayValue, 0, 300, getString(R.string.remote_delay));
            }
        });

        // 报警输出通道
        alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });

        // 抓拍
        snapSwitch = (ImageView) findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(snapSwitch);
            }
        });
        // 抓拍通道
        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });

        // 只有一个通道时不显示抓拍通道选择
        if (channelNames != null && 1 == channelNames.length) {
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws every row from alarmInfo; channel must be a valid index into channelNames. Called
     * from handler message 100 and after an alarm-input choice.
     */
    private void showAlarmConfig(int channel, int alarmInNo) {
        CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuAlarmIn.stuEventHandler;

        // 通道选择
        channelText.setText(channelNames[channel]);

        // 是否启用本报警
        setSwitchState(startupSwitch, alarmInfo.stuAlarmIn.bEnable);

        // alarm_in
        alarmInText.setText(getString(R.string.remote_alarm_in)
                + String.format(Locale.US, " %02d", alarmInNo + 1));

        String delayText = this.getString(R.string.remote_second);

        // detect 布防时间

        detectText.setText("");

        // dejitter 防抖
        dejitterText.setText(stuEventHandler.nEventLatch + delayText);

        // 报警类型
        boolean alarmState = (1 == alarmInfo.stuAlarmIn.nAlarmType);
        setSwitchState(sensorSwitch, alarmState);

        // flashlight 闪光灯

        if (flashLightEnabled) {
            setSwitchState(flashlightSwitch, stuEventHandler.bFlashEnable);
            // flashlight_delay 闪光灯延时
            flashlightDelayText.setText(stuEventHandler.nFlashLatch + delayText);
        } else {
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }

        // record 录像
        setSwitchState(recordSwitch, stuEventHandler.bRecordEnable);

        // record_delay 录像延时
        recordDelayText.setText(stuEventHandler.nRecordLatch + delayText);

        // record_channel 录像通道
        showRecordChannels(StringUtility.getUseFulChns(stuEventHandler.dwRecordMask));

        // alarmout
        setSwitchState(alarmOutSwitch, stuEventHandler.bAlarmOutEn);

        // alarmout_delay 报警out延时
        alarmOutDelayText.setText(stuEventHandler.nAlarmOutLatch + delayText);

        // alarmout_channel
        showAlarmOutChannels(StringUtility.getUseFulChns(stuEventHandler.dwAlarmOutMask));

        // snap
        // snap_channel
        showSnapChannels(StringUtility.getUseFulChns(stuEventHandler.dwSnapshot));

        setSwitchState(snapSwitch, stuEventHandler.bSnapshotEn);
    }

    /**
     * Joins the names of the given channel numbers with a trailing space and skips numbers past
     * channelNames. For example, channels {0, 2} with three names give "name0 name2 ".
     */
    private void showRecordChannels(int[] channels) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int chn = channels[i];
            if (chn < channelNames.length) {
                sb.append(channelNames[chn] + " ");
            }
        }
        recordChannelText.setText(sb.toString());
    }

    /**
     * Same joining as showRecordChannels, but written to the snapshot row.
     */
    private void showSnapChannels(int[] channels) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < channels.length; i++) {
            int chn = channels[i];
            if (chn < channelNames.length) {
                sb.append(channelNames[chn] + " ");
            }
        }
        snapChannelText.setText(sb.toString());
    }

    private void showAlarmOutChannels(int[] channels) {
        // Builds alarm-out names from these channels if none exist yet. buildAlarmOutNames assigns
        // only for a non-empty array, so with no names the row text is left unchanged.
        if (null == alarmOutNames) {
            buildAlarmOutNames(channels);
        }

        if (null == alarmOutNames) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int chn = channels[i];
            // Channel numbers index alarmOutNames directly; any number at or past its length is
            // skipped.
            if (chn < alarmOutNames.length) {
                sb.append(alarmOutNames[chn] + " ");
            }
        }
        alarmOutChannelText.setText(sb.toString());
    }

    private void hideUnusedRows() {
        // Queued as message 101 from loadData when there is at most one alarm input; the channel,
        // record-channel and alarm-out-channel rows are removed and the record-delay row takes the
        // last-item background.
        if (!multipleAlarmIn) {
            channelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tag string is the state read by toggleSwitch and saveConfig; the selected flag only
     * drives the view's look.
     */
    private void setSwitchState(ImageView sw, boolean state) {
        if (state) {
            sw.setTag("on");
            sw.setSelected(true);
        } else {
            sw.setTag("off");
            sw.setSelected(false);
        }
    }

    private void toggleSwitch(ImageView sw) {
        // Needs a non-null tag; any tag other than "off" counts as on and turns off.
        if (sw.getTag().equals("off")) {
            sw.setTag("on");
            sw.setSelected(true);
        } else {
            sw.setTag("off");
            sw.setSelected(false);
        }
    }

    private void toggleDetail() {
        // Showing makes the container visible before animating it in. Hiding only starts the
        // animation, and the listener in initData sets GONE when it ends.
        if (detailSwitch.getTag().equals("off")) {
            detailSwitch.setTag("on");
            detailSwitch.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(showAnimation);
        } else {
            detailSwitch.setTag("off");
            detailSwitch.setSelected(false);
            detailParent.startAnimation(hideAnimation);
        }
    }

    /**
     * Names are one-based and two-digit, so size 3 gives labels ending " 01", " 02", " 03"; size 0
     * gives an empty array.
     */
    private void buildAlarmInNames(int size) {
        String alarmIpcText = getString(R.string.remote_alarm_in);
        alarmInNames = new String[size];
        for (int i = 0; i < size; i++) {
            String alarmInText = alarmIpcText
                    + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = alarmInText;
        }
    }

    /**
     * Labels use the port values, not the index; loadData passes ports 1..alarmOutCount, so {1, 2}
     * gives labels ending " 01" and " 02".
     */
    private void buildAlarmOutNames(int[] openedPorts) {
        int size = openedPorts.length;
        // An empty port list leaves alarmOutNames as it was, null if never built.
        if (size > 0) {
            String alarmOutText = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[size];
            for (int i = 0; i < size; i++) {
                String alarmOut = alarmOutText
                        + String.format(Locale.US, " %02d", openedPorts[i]);

                alarmOutNames[i] = alarmOut;
            }
        }
    }

    /**
     * 布防日程
     */
    private void openDetectSettings() {
        // Flattens the 7 by 6 section grid row by row into 42 strings such as "1
        // 08:00:00-17:30:00" (mask, begin time, end time); applyTimeSections reads them back at
        // index 6*i+j.
        ArrayList<String> timeSectionList = new ArrayList<String>();
        CFG_TIME_SECTION[][] timeSections = alarmInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;

        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String timeSectionText = String.format(Locale.US,
                        "%d %02d:%02d:%02d-%02d:%02d:%02d",
                        timeSections[i][j].dwRecordMask,
                        timeSections[i][j].nBeginHour,
                        timeSections[i][j].nBeginMin,
                        timeSections[i][j].nBeginSec,
                        timeSections[i][j].nEndHour,
                        timeSections[i][j].nEndMin,
                        timeSections[i][j].nEndSec
                );
                timeSectionList.add(timeSectionText);
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeSectionList);
        goToActivityForResult(intent, 102);
    }

    /**
     * @param requestCode 请求码
     * @param delay       当前延时
     * @param min         最小值
     * @param max         最大值
     * @param configTitle 配置项标题
     */
    private void openDelaySetting(int requestCode, int delay, int min, int max, String configTitle) {
        // DelaySettingActivity gets the current value and its bounds and returns the result in the
        // "delay" extra read by onActivityResult.
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", configTitle);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * The request code doubles as the action. Cases 108 and 110 are single choices, marked with
     * type 100 and the current selection; 109, 111 and 112 preselect the channels in the current
     * mask.
     */
    private void openChannelChooser(int action) {
        int[] usefulChannels = null;
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuAlarmIn.stuEventHandler;

        String[] names = null;

        switch (action) {
            case 108: // 通道可选项
                usefulChannels = new int[]{
                        alarmChannel
                };
                intent.putExtra("type", 100);
                names = channelNames;

                break;
            case 109: // 录像可选项
                usefulChannels = StringUtility.getUseFulChns(stuEventHandler.dwRecordMask);
                names = channelNames;
                break;
            case 110: // 报警输入可选项
                usefulChannels = new int[]{
                        alarmInIndex
                };
                intent.putExtra("type", 100);
                names = alarmInNames;

                break;
            case 111: // 报警输出可选项
                usefulChannels = StringUtility.getUseFulChns(stuEventHandler.dwAlarmOutMask);
                // With no alarm outputs alarmOutNames is null, so the chooser receives no names.
                names = alarmOutNames;
                break;

            case 112:
                usefulChannels = StringUtility.getUseFulChns(stuEventHandler.dwSnapshot);
                names = channelNames;
                break;
            // An unknown action sends null channels and names.
            default:
        }

        intent.putExtra("usefulChannel", usefulChannels);
        intent.putExtra("channelNames", names);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, action);
    }

    /**
     * Needs at least 42 strings in row-major order; for example, day 2, slot 3 reads entry 6*2+3 =
     * 15. Each section is overwritten in place.
     */
    private void applyTimeSections(ArrayList<String> timeSectionAdapterData) {
        CFG_TIME_SECTION[][] timeSections = alarmInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;

        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String timeSectionText = timeSectionAdapterData.get(6 * i + j);
                parseTimeSection(timeSectionText, timeSections[i][j]);
            }
        }
    }

    /**
     * Splits on the space, then the dash, then the colons. A string that does not match the format
     * throws from split indexing or Integer.parseInt.
     */
    private void parseTimeSection(String timeSectionText, CFG_TIME_SECTION timeSection) {
        String[] parts = timeSectionText.split(" ");
        timeSection.dwRecordMask = Integer.parseInt(parts[0]);

        String[] range = parts[1].split("-");
        String[] begin = range[0].split(":");
        String[] end = range[1].split(":");

        timeSection.nBeginHour = Integer.parseInt(begin[0]);
        timeSection.nBeginMin = Integer.parseInt(begin[1]);
        timeSection.nBeginSec = Integer.parseInt(begin[2]);

        timeSection.nEndHour = Integer.parseInt(end[0]);
        timeSection.nEndMin = Integer.parseInt(end[1]);
        timeSection.nEndSec = Integer.parseInt(end[2]);
    }

    private void loadData() {
        // Without a device the page finishes, but onCreate still runs initViews afterwards, with
        // channelNames left null.
        if (null == device) {
            showToast(R.string.common_msg_connect_timeout, 0);
            finish();
            return;
        }

        if (alarmInCount > 1) {
            multipleAlarmIn = true;
        } else {
            multipleAlarmIn = false;
        }
        // Message 101 is queued before loadConfig's message 100, so rows are hidden before the
        // first fill; both run after onCreate returns.
        handler.sendEmptyMessage(101);

        // 报警输出端口号从1开始
        int[] openedPorts = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; i++) {
            openedPorts[i] = i + 1;
        }

        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(openedPorts);
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);

        // The first load uses the config from the intent, with no device request.
        loadConfig(alarmChannel, 0, true);
    }

    /**
     * first=true shows the config already held. Otherwise it fetches from the device and returns;
     * the reply comes to onGetConfig, which uses the alarmInIndex field rather than this
     * parameter.
     */
    private void loadConfig(int channel, int alarmInIndex, boolean first) {
        if (!first) {
            showProgressDialog(R.string.common_msg_wait, false);
            ExAlarmInputConfigManager.instance().getConfig(device, channel);
            return;
        }

        boolean flashEnable = alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn;
        // Flash support comes from the config's abFlashEn flag and can only turn the flash rows
        // off.
        if (!flashEnable) {
            // 不支持flash
            flashLightEnabled = false;
        }

        Message msg = new Message();
        msg.what = 100;
        // Channel -1 is shown as channel 0; alarmChannel itself keeps -1 on this path.
        msg.arg1 = (channel == -1 ? 0 : channel);
        msg.arg2 = alarmInIndex;
        handler.sendMessage(msg);
    }

    /**
     * Delays, masks and schedule were already written by onActivityResult. This copies the switch
     * tags into alarmInfo and sends it for alarmChannel. onSetConfig hides the progress dialog.
     */
    private void saveConfig() {
        showProgressDialog(R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuAlarmIn.stuEventHandler;
        alarmInfo.stuAlarmIn.bEnable = (startupSwitch.getTag().equals("on") ? true : false);
        alarmInfo.stuAlarmIn.nAlarmType = (sensorSwitch.getTag().equals("on") ? 1 : 0);
        stuEventHandler.bFlashEnable = (flashlightSwitch.getTag().equals("on") ? true : false);
        stuEventHandler.bRecordEnable = (recordSwitch.getTag().equals("on") ? true : false);
        stuEventHandler.bAlarmOutEn = (alarmOutSwitch.getTag().equals("on") ? true : false);
        stuEventHandler.bSnapshotEn = (snapSwitch.getTag().equals("on") ? true : false);
        ExAlarmInputConfigManager.instance().setConfig(device, alarmChannel, alarmInfo);
    }

    /**
     * Runs on the UI thread because the receiver and onResume both call it. The dialog cannot be
     * cancelled, so only the confirm button dismisses it, closing the page when asked.
     */
    private void showAlertDialog(final int messageId, final boolean closePageOnConfirm) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing page shows no dialog.
                if (isFinishing()) {
                    return;
                }
                try {
                    new CommonAlertDialog.Builder(AlarmIpcOutsideActivity.this).setMessage(messageId)
                            .setCancelable(false).setPositiveButton(R.string.common_confirm,
                            new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            if (closePageOnConfirm) {
                                closePage();
                            }
                        }
                    }).show();
                } catch (Exception e) {
                    // A failure while showing the dialog is only printed, and the page stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reached both from closePage and onDestroy, so each step must tolerate a second call.
     */
    private void release() {
        dbHelper.close();
        releaseResources();
        unregisterDisconnectReceiver();
    }

    private void releaseResources() {

    }

    /**
     * Releases before finish; onDestroy calls release again later.
     */
    private void closePage() {
        release();
        finish();
    }

    @Override
    public void onGetConfig(int result, LoginHandle loginHandle, Integer chn, Integer mask, CFG_EXALARMINPUT_INFO info) {
        // Ends the progress shown by loadConfig whatever the result.
        hindProgressDialog();
        if (result == 0) {
            // The device's config replaces the edited object, so edits made earlier are not kept.
            alarmInfo = info;
            boolean flashEnable = alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn;
            if (!flashEnable) {
                // 不支持flash
                flashLightEnabled = false;

            }

            Message msg = new Message();
            // Channel -1 becomes 0 and is stored, so later saves use channel 0.
            if (alarmChannel == -1) {
                alarmChannel = 0;
            }
            msg.what = 100;
            msg.arg1 = alarmChannel;
            msg.arg2 = alarmInIndex;
            // Redrawn through the handler on the main thread rather than directly from this
            // callback.
            handler.sendMessage(msg);
        } else {
            // On failure alarmInfo and the display stay as they were, while alarmChannel keeps the
            // channel just chosen.
            showToast(R.string.common_msg_get_cfg_failed, 0);
        }
    }

    @Override
    public void onSetConfig(int result) {
        // Ends the progress shown by saveConfig; 0 means success for both callbacks.
        hindProgressDialog();
        if (result == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToast(R.string.common_msg_save_cfg_failed, 0);
        }
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the page starts finishing are dropped.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 100:
                    // arg1 carries the channel and arg2 the alarm input index, as set by
                    // loadConfig and onGetConfig.
                    int alarmInChannel = msg.arg1;
                    int alarmInIndex = msg.arg2;
                    showAlarmConfig(alarmInChannel, alarmInIndex);
                    break;
                case 101: // 单路报警输入时隐藏多余的行
                    hideUnusedRows();
                    break;
                default:
                    break;
            }
        }
    };

    private void unregisterDisconnectReceiver() {
        // Cleared after unregistering so later calls skip it; unregistering a receiver twice
        // throws IllegalArgumentException.
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    /**
     * One-shot: after the first disconnect broadcast it removes itself.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("disconnect")) {
                return;
            }

            synchronized (lock) {
                // When paused the alert is deferred to onResume; otherwise it shows now and
                // confirming it closes the page.
                if (activityState == ActivityState.Pause) {
                    disconnectedWhilePaused = true;
                } else {
                    showAlertDialog(R.string.dev_state_disconnected, true);
                }
            }
            unregisterDisconnectReceiver();
        }
    }

    /**
     * Lifecycle phase read by the receiver to choose between deferring and showing its alert.
     */
    private enum ActivityState {
        Pause, Resume
    }
}
