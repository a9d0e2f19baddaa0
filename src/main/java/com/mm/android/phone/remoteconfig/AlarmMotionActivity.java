/*
 * Shows and edits one device's alarm-input configuration. A CFG_ALARMIN_INFO record arrives in the
 * launching intent; its values are drawn into switches and text rows, changed through child
 * pickers for delays, channels and weekly time sections, and sent back to the device through
 * AlarmConfigModule on save. onCreate reads the extras, builds label arrays, inflates and wires
 * the rows, then queues handler messages that hide and fill rows once onCreate has returned.
 * Picker results write straight into alarmInfo, while switch states live in view tags and are
 * copied into alarmInfo only by saveConfig. A disconnect broadcast, guarded by lock against pause
 * and resume, shows a dialog whose confirm closes the page.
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

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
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
import com.mm.buss.cctv.config.AlarmConfigModule;
import com.mm.karel.R;

import java.util.ArrayList;
import java.util.Locale;

public class AlarmMotionActivity extends BaseActivity implements AlarmConfigModule.AlarmConfigListener {
    /**
     * Tracks whether the page is in the foreground, so the disconnect receiver can decide between
     * showing its dialog now and deferring it to onResume.
     */
    private static enum ActivityState { Pause, Resume }

    private ImageView startupSwitch;
    private ImageView detailSwitch;
    private ImageView sensorSwitch;
    private ImageView flashLightSwitch;
    private ImageView recordSwitch;
    private ImageView alarmOutSwitch;
    private ImageView snapSwitch;
    private TextView alarmChannelText;
    private TextView alarmInText;
    private TextView detectText;
    private TextView dejitterText;
    private TextView flashLightDelayText;
    private TextView recordDelayText;
    private TextView recordChannelText;
    private TextView alarmOutDelayText;
    private TextView alarmOutChannelText;
    private TextView snapChannelText;
    private View alarmInLayout;
    private View detailParent;
    private View alarmChannelLayout;
    private View alarmInLayoutbtn;
    private View recordDelayLayout;
    private View alarmOutDelayLayout;
    private View alarmOutChannelLayout;
    private View flashLightLayout;
    private View recordChannelLayout;
    private View snapChannelLayout;
    private View detailLayout;
    private View startupLayout;
    private View sensorLayout;
    private View dejitterLayout;
    private View flashLightDelayLayout;
    private View recordLayout;
    private View alarmOutLayout;
    private View snapLayout;
    private View detectLayout;
    /**
     * The record being edited. It is the only copy the save sends, so every delay, mask and
     * time-section change must be written here before saveConfig runs.
     */
    private CFG_ALARMIN_INFO alarmInfo;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Video channel names for the device, used to label record and snapshot channel indices; both
     * updaters drop any index past the end of this array.
     */
    private String[] channelNames;
    private String[] alarmInNames;
    private String[] alarmOutNames;
    /**
     * Boxed counts read from the intent; setupPage unboxes them to size the name arrays, so they
     * must be set by initData first.
     */
    private Integer alarmInCount;
    private Integer alarmOutCount;
    /**
     * True only when the device has more than one alarm input; when false, updateVisibility hides
     * the per-channel rows.
     */
    private boolean multiAlarmIn;
    private int dvrType;
    private int deviceId;
    private Device device;
    /**
     * Alarm channel whose record is shown and saved; it starts as the record's nChannelID and
     * changes when the user picks another channel (request 108).
     */
    private int selectedChannel;
    /**
     * Zero-based index of the alarm input shown in the alarm-in row; it is displayed one-based, so
     * index 0 reads as "01".
     */
    private int alarmInIndex;
    /**
     * Starts from the intent extra and is forced false whenever a loaded record has abFlashEn
     * unset; when false, updateViews hides both flash-light rows.
     */
    private boolean hasFlashLight;
    private DBHelper dbHelper;
    /**
     * One-byte array used only as a monitor, shared by onPause, onResume and the disconnect
     * receiver, so that the pair activityState and disconnectedWhilePaused is read and written as
     * one step.
     */
    private byte[] lock;

    private DisconnectReceiver disconnectReceiver;
    private ActivityState activityState;
    /**
     * Set by the receiver when a disconnect arrives while paused; onResume clears it and shows the
     * dialog, so the disconnect is reported exactly once.
     */
    private boolean disconnectedWhilePaused;

    /**
     * Sets defaults before onCreate: one alarm input selected, flash light assumed present, and no
     * names built yet. It also creates the handler that performs every full-view refresh.
     */
    public AlarmMotionActivity() {
        multiAlarmIn = true;
        alarmChannelLayout = null;
        alarmInLayoutbtn = null;
        recordDelayLayout = null;
        alarmOutDelayLayout = null;
        alarmOutChannelLayout = null;
        flashLightLayout = null;
        recordChannelLayout = null;
        detailLayout = null;
        startupLayout = null;
        sensorLayout = null;
        dejitterLayout = null;
        flashLightDelayLayout = null;
        recordLayout = null;
        alarmOutLayout = null;
        snapLayout = null;
        detectLayout = null;
        alarmInNames = null;
        alarmOutNames = null;
        dbHelper = null;
        selectedChannel = 0;
        alarmInIndex = 0;
        alarmInCount = 0;
        alarmOutCount = 0;
        hasFlashLight = true;
        disconnectedWhilePaused = false;
        lock = new byte[1];
        // The no-argument Handler binds to the looper of the thread building the activity, which
        // the framework runs on the main thread, so posted view updates run there.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // Messages can still arrive after finish() is called; dropping them avoids
                // touching views on a closing page.
                if (AlarmMotionActivity.this.isFinishing())
                    return;
                switch (msg.what) {
                    // Message 100 carries the alarm channel in arg1 and the alarm-input index in
                    // arg2 for a full refresh; message 101 only applies the single-input layout.
                    case 100:
                        AlarmMotionActivity.this.updateViews(msg.arg1, msg.arg2);
                        break;
                    case 101:
                        AlarmMotionActivity.this.updateVisibility();
                        break;
                }
            }
        };
    }
    Handler handler;

    /**
     * Order matters: initData must fill device, counts and alarmInfo before setupPage uses them,
     * and setupPage must set channelNames before initViews checks its length. The handler messages
     * queued by setupPage run only after onCreate returns, by which time initViews has bound every
     * view they touch.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.alarm_motion_config);
        setupPage();
        initViews();
        IntentFilter filter = new IntentFilter();
        // Listens for a plain "disconnect" action broadcast; the receiver unregisters itself after
        // the first one it handles.
        filter.addAction("disconnect");
        this.disconnectReceiver = new DisconnectReceiver();
        registerReceiver(this.disconnectReceiver, filter);
    }

    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * The state change is taken under lock so that a disconnect broadcast arriving at the same
     * moment sees a consistent state.
     */
    protected void onPause() {
        synchronized (this.lock) {
            this.activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    protected void onResume() {
        synchronized (this.lock) {
            this.activityState = ActivityState.Resume;
            // A disconnect received while paused is reported now, once, and confirming it closes
            // the page.
            if (this.disconnectedWhilePaused) {
                this.disconnectedWhilePaused = false;
                showAlertDialog(R.string.dev_state_disconnected, true);
            }
        }
        // Registered on every resume so that the shared module's load and save callbacks reach
        // this page after another page may have replaced the listener.
        AlarmConfigModule.instance().setAlarmConfigListener(this);
        super.onResume();
    }

    /**
     * Reads the launch extras. alarmMotionInfo is required because its nChannelID is read at once;
     * a missing deviceId gives -1, which the device lookup is expected to miss and setupPage
     * treats as no device.
     */
    private void initData() {
        ActivityHelper.initActivity(this);
        this.dbHelper = new DBHelper();

        Intent intent = getIntent();
        hasFlashLight = intent.getBooleanExtra("flashLightInfo",
                true);
        deviceId = intent.getIntExtra("deviceId", -1);
        dvrType = intent.getIntExtra("dvrType", 0);
        alarmInCount = intent.getIntExtra("alarmInCount", 0);
        alarmOutCount = intent.getIntExtra("alarmOutCount", 0);
        alarmInfo = (CFG_ALARMIN_INFO) intent
                .getSerializableExtra("alarmMotionInfo");
        selectedChannel = alarmInfo.nChannelID;
        device = DeviceManager.instance()
                .getDeviceByID(deviceId);
        slideInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.push_top_in2);
        slideOutAnimation = AnimationUtils.loadAnimation(this,
                R.anim.push_top_out2);
        slideOutAnimation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AlarmMotionActivity.this.detailParent
                                .setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and routed through finishPage so that the helpers and receiver are
        // released before the page closes.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                finishPage();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up every row and wires its click action. Switch rows flip a view tag, delay rows open
     * DelaySettingActivity, and channel rows open ChannelChooseActivity, each with its own request
     * code that onActivityResult switches on.
     */
    private void initViews() {
        TextView textView = (TextView) findViewById(R.id.title_center);
        textView.setText(R.string.remote_type_alarm_local);
        ImageView titleButton = (ImageView) findViewById(R.id.title_left_image);
        titleButton.setBackgroundResource(R.drawable.title_btn_back);
        titleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmMotionActivity.this.finishPage();
            }
        });
        titleButton = (ImageView) findViewById(R.id.title_right_image);
        titleButton.setBackgroundResource(R.drawable.title_save_btn);
        titleButton.setVisibility(View.VISIBLE);
        titleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmMotionActivity.this.saveConfig();
            }
        });
        alarmChannelText = (TextView) findViewById(R.id.alarm_channel);
        alarmChannelLayout = findViewById(R.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request 108 picks the alarm channel; its result reloads the whole record from
                // the device rather than editing this one.
                openChannelChooser(108);
            }
        });
        startupSwitch = (ImageView) findViewById(R.id.alarm_startup);
        startupLayout = findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmMotionActivity.this.toggleSwitch(AlarmMotionActivity.this.startupSwitch);
            }
        });
        detailSwitch = (ImageView) findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmMotionActivity.this.toggleDetail();
            }
        });
        detailParent = findViewById(R.id.alarm_detail_parent);
        alarmInText = (TextView) findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmMotionActivity.this.openChannelChooser(110);
            }
        });
        detectText = (TextView) findViewById(R.id.alarm_detect);
        detectLayout = findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmMotionActivity.this.openDetectSettings();
            }
        });
        dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dejitter range is 0 to 100 seconds when dvrType is 20, otherwise 0 to 600,
                // starting from the record's current nEventLatch.
                int maxDelay = 100;
                if (20 == AlarmMotionActivity.this.dvrType)
                    maxDelay = 100;
                else
                    maxDelay = 600;
                int delay = AlarmMotionActivity.this.alarmInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, 0, maxDelay, getString(R.string.remote_dejitter));
            }
        });
        sensorSwitch = (ImageView) findViewById(R.id.alarm_sensor);
        sensorLayout = findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmMotionActivity.this.toggleSwitch(AlarmMotionActivity.this.sensorSwitch);
            }
        });
        flashLightSwitch = (ImageView) findViewById(R.id.alarm_flash_light);
        flashLightLayout = findViewById(R.id.alarm_flashlight_layout);
        flashLightLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmMotionActivity.this.toggleSwitch(AlarmMotionActivity.this.flashLightSwitch);
            }
        });
        flashLightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        flashLightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashLightDelayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int delay = AlarmMotionActivity.this.alarmInfo.stuEventHandler.nFlashLatch;
                // Flash and record delays are bounded to 10..300 seconds; the alarm-out delay
                // below allows 0..300.
                openDelaySetting(104, delay, 10, 300, getString(R.string.remote_delay));
            }
        });
        recordSwitch = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmMotionActivity.this.toggleSwitch(AlarmMotionActivity.this.recordSwitch);
            }
        });
        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int delay = AlarmMotionActivity.this.alarmInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(105, delay, 10, 300, getString(R.string.remote_delay));
            }
        });
        recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
        recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });
        alarmOutSwitch = (ImageView) findViewById(R.id.alarm_alarmout);
        alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmMotionActivity.this.toggleSwitch(AlarmMotionActivity.this.alarmOutSwitch);
            }
        });
        alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int delay = AlarmMotionActivity.this.alarmInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, delay, 0, 300, getString(R.string.remote_delay));
            }
        });
        alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });
        snapSwitch = (ImageView) findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmMotionActivity.this.toggleSwitch(AlarmMotionActivity.this.snapSwitch);
            }
        });
        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });
        // With only one video channel there is nothing to choose, so the snapshot channel picker
        // row is hidden.
        if (channelNames != null && channelNames.length == 1)
            snapChannelLayout.setVisibility(View.GONE);
    }

    /**
     * Repaints every row from alarmInfo. The alarm channel label is skipped when channelIndex is
     * past alarmInNames, and the alarm-in label is one-based: an alarmInIndex of 2 shows the
     * remote_alarm_in text followed by " 03". Each delay shows as the number plus the seconds
     * string, for example nRecordLatch 10 gives "10" plus remote_second.
     */
    private void updateViews(int channelIndex, int alarmInIndex) {
        CFG_ALARM_MSG_HANDLE alarmMsgHandle = alarmInfo.stuEventHandler;
        if (channelIndex < alarmInNames.length)
            alarmChannelText.setText(alarmInNames[channelIndex]);
        setSwitchState(startupSwitch, alarmInfo.bEnable);
        alarmInText.setText(getString(R.string.remote_alarm_in)
                + String.format(Locale.US, " %02d", alarmInIndex + 1));
        String strSec = getString(R.string.remote_second);
        // The detection row shows no summary text; its schedule is edited only through
        // DetectShowActivity.
        detectText.setText("");
        dejitterText.setText(String.valueOf(alarmMsgHandle.nEventLatch) + strSec);
        // nAlarmType 1 is shown as the sensor switch on and any other value as off; saveConfig
        // writes it back as 1 or 0.
        boolean manualType = alarmInfo.nAlarmType == 1;
        setSwitchState(sensorSwitch, manualType);
        if (hasFlashLight) {
            setSwitchState(flashLightSwitch, alarmMsgHandle.bFlashEnable);
            flashLightDelayText.setText(alarmMsgHandle.nFlashLatch + strSec);
        } else {
            flashLightLayout.setVisibility(View.GONE);
            flashLightDelayLayout.setVisibility(View.GONE);
        }
        setSwitchState(recordSwitch, alarmMsgHandle.bRecordEnable);
        recordDelayText.setText(alarmMsgHandle.nRecordLatch + strSec);
        // Each mask is turned into channel indices by StringUtility.getUseFulChns and then into a
        // space-separated label list.
        int[] recordUseful = StringUtility.getUseFulChns(alarmMsgHandle.dwRecordMask);
        updateRecordChannels(recordUseful);
        setSwitchState(alarmOutSwitch, alarmMsgHandle.bAlarmOutEn);
        alarmOutDelayText.setText(alarmMsgHandle.nAlarmOutLatch + strSec);
        int[] alarmOutUseful = StringUtility.getUseFulChns(alarmMsgHandle.dwAlarmOutMask);
        updateAlarmOutChannels(alarmOutUseful);
        int[] snapshotUseful = StringUtility.getUseFulChns(alarmMsgHandle.dwSnapshot);
        updateSnapChannels(snapshotUseful);
        setSwitchState(snapSwitch, alarmMsgHandle.bSnapshotEn);
    }

    /**
     * Joins the channel name for each index, each followed by a space, and drops indices past
     * channelNames. For example, with four names and indices [0, 2, 5], the text is the names at 0
     * and 2, and 5 is ignored.
     */
    private void updateRecordChannels(int[] chnsModel) {
        StringBuffer channelsName = new StringBuffer();
        for (int i = 0; i < chnsModel.length; i++)
            if (chnsModel[i] < channelNames.length)
                channelsName.append(channelNames[chnsModel[i]] + " ");
        this.recordChannelText.setText(channelsName.toString());
    }

    private void updateSnapChannels(int[] chnsModel) {
        StringBuffer channelsName = new StringBuffer();
        for (int i = 0; i < chnsModel.length; i++)
            if (chnsModel[i] < channelNames.length)
                channelsName.append(channelNames[chnsModel[i]] + " ");
        this.snapChannelText.setText(channelsName.toString());
    }

    /**
     * Builds the alarm-out names on first use if setupPage did not. If none can be built, which
     * happens for an empty index array, the row text is left unchanged instead of indexing a null
     * array.
     */
    private void updateAlarmOutChannels(int[] chnsModel) {
        if (this.alarmOutNames == null)
            buildAlarmOutNames(chnsModel);
        if (this.alarmOutNames == null)
            return;
        StringBuffer channelsName = new StringBuffer();
        for (int i = 0; i < chnsModel.length; i++)
            if (chnsModel[i] < this.alarmOutNames.length)
                channelsName.append(this.alarmOutNames[chnsModel[i]] + " ");
        this.alarmOutChannelText.setText(channelsName.toString());
    }

    /**
     * Applied once through message 101. With a single alarm input, the alarm-channel,
     * record-channel and alarm-out-channel rows are hidden, and the record delay row takes the
     * last-item background to close the table.
     */
    private void updateVisibility() {
        if (!multiAlarmIn) {
            alarmChannelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switch state lives in the view tag as "on" or "off", mirrored by the selected state that
     * drives the drawable; saveConfig reads the tag, not the selected flag.
     */
    private void setSwitchState(ImageView imageView, boolean state) {
        if (state) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    /**
     * Requires a tag already set by setSwitchState; any tag other than "off" is treated as on and
     * flips to off.
     */
    private void toggleSwitch(ImageView imageView) {
        if (imageView.getTag().equals("off")) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    /**
     * Showing makes the panel visible before the slide-in starts; hiding only starts the
     * slide-out, and the animation listener sets it to GONE at the end.
     */
    private void toggleDetail() {
        if (this.detailSwitch.getTag().equals("off")) {
            this.detailSwitch.setTag("on");
            this.detailSwitch.setSelected(true);
            this.detailParent.setVisibility(View.VISIBLE);
            this.detailParent.startAnimation(this.slideInAnimation);
        } else {
            this.detailSwitch.setTag("off");
            this.detailSwitch.setSelected(false);
            this.detailParent.startAnimation(this.slideOutAnimation);
        }
    }

    /**
     * Builds one-based labels for each alarm input, for example channelNum 3 gives the label
     * followed by " 01", " 02" and " 03". A count of 0 yields an empty array.
     */
    private void buildAlarmInNames(int channelNum) {
        String alarmInLabel = getString(R.string.remote_alarm_in);
        this.alarmInNames = new String[channelNum];
        for (int i = 0; i < channelNum; i++)
            this.alarmInNames[i] = (alarmInLabel + String.format(Locale.US, " %02d", i + 1));
    }

    /**
     * Labels come from the values in the array, not its positions. setupPage passes
     * 1..alarmOutCount, so two outputs give " 01" and " 02" after the label. An empty array leaves
     * alarmOutNames as it was.
     */
    private void buildAlarmOutNames(int[] alarmOutUseful) {
        int length = alarmOutUseful.length;
        if (length <= 0)
            return;
        String alarmOutLabel = getString(R.string.fun_alarm_out);
        this.alarmOutNames = new String[length];
        for (int i = 0; i < length; i++)
            this.alarmOutNames[i] = (alarmOutLabel + String.format(Locale.US, " %02d", alarmOutUseful[i]));
    }


    /**
     * Flattens the 7-day by 6-section schedule into 42 strings, day-major, each as mask then begin
     * and end times. For example, mask 1 from 8:00:00 to 17:30:00 becomes "1 08:00:00-17:30:00".
     * parseTimeSections expects this exact shape back.
     */
    private void openDetectSettings() {
        ArrayList<String> selectedTimes = new ArrayList<String>();
        CFG_TIME_SECTION[][] timeSection = this.alarmInfo.stuTimeSection;
        for (int i = 0; i < 7; i++)
            for (int j = 0; j < 6; j++)
                selectedTimes.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                        timeSection[i][j].dwRecordMask,
                        timeSection[i][j].nBeginHour,
                        timeSection[i][j].nBeginMin,
                        timeSection[i][j].nBeginSec,
                        timeSection[i][j].nEndHour,
                        timeSection[i][j].nEndMin,
                        timeSection[i][j].nEndSec));
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", selectedTimes);
        goToActivityForResult(intent, 102);
    }

    /**
     * Passes the current value and its bounds to DelaySettingActivity; the chosen value comes back
     * as the "delay" extra under the same request code.
     */
    private void openDelaySetting(int requestCode, int delay, int minDelay, int maxDelay, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", minDelay);
        intent.putExtra("max", maxDelay);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Picks the current selection and the label array for the request: 108 and 110 offer alarm
     * inputs with one preselected index and add a type extra of 100, 109 and 112 offer video
     * channels from the record and snapshot masks, and 111 offers alarm outputs from the alarm-out
     * mask.
     */
    private void openChannelChooser(int requestCode) {

        int[] usefulChannel = null;
        String[] channelNames = null;
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE alarmMsgHandle = alarmInfo.stuEventHandler;
        switch (requestCode) {
            case 108:
                intent.putExtra("type", 100);
                usefulChannel = new int[]{this.selectedChannel};
                channelNames = this.alarmInNames;
                break;
            case 110:
                intent.putExtra("type", 100);
                usefulChannel = new int[]{this.alarmInIndex};
                channelNames = this.alarmInNames;
                break;
            case 109:
                usefulChannel = StringUtility.getUseFulChns(alarmMsgHandle.dwRecordMask);
                channelNames = this.channelNames;
                break;
            case 111:
                usefulChannel = StringUtility.getUseFulChns(alarmMsgHandle.dwAlarmOutMask);
                channelNames = this.alarmOutNames;
                break;
            case 112:
                usefulChannel = StringUtility.getUseFulChns(alarmMsgHandle.dwSnapshot);
                channelNames = this.channelNames;
                break;
        }
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Reads back the 42 strings in the order openDetectSettings wrote them; the string for day d,
     * section j sits at d*6+j, so day 2, section 3 is index 15. The list must hold at least 42
     * entries.
     */
    private void parseTimeSections(ArrayList<String> timeSections) {
        CFG_TIME_SECTION[][] cfgTimeSections = this.alarmInfo.stuTimeSection;
        for (int dayOfWeek = 0; dayOfWeek < 7; dayOfWeek++)
            for (int j = 0; j < 6; j++)
                parseTimeSection(timeSections.get(dayOfWeek * 6 + j),
                        cfgTimeSections[dayOfWeek][j]);
    }

    /**
     * Splits on the space for the mask, then on "-" for the two times, then on ":" for the hour,
     * minute and second. For example, "1 08:00:00-17:30:00" gives mask 1, begin 8:0:0 and end
     * 17:30:0. Any other shape throws from split indexing or parseInt.
     */
    private void parseTimeSection(String timeSectionStr, CFG_TIME_SECTION cfgTimeSection) {
        String[] split = timeSectionStr.split(" ");
        cfgTimeSection.dwRecordMask = Integer.parseInt(split[0]);
        split = split[1].split("-");
        String[] beginTime = split[0].split(":");
        String[] endTime = split[1].split(":");
        cfgTimeSection.nBeginHour = Integer.parseInt(beginTime[0]);
        cfgTimeSection.nBeginMin = Integer.parseInt(beginTime[1]);
        cfgTimeSection.nBeginSec = Integer.parseInt(beginTime[2]);
        cfgTimeSection.nEndHour = Integer.parseInt(endTime[0]);
        cfgTimeSection.nEndMin = Integer.parseInt(endTime[1]);
        cfgTimeSection.nEndSec = Integer.parseInt(endTime[2]);
    }

    private void setupPage() {
        // Without a known device, no config is loaded and the page closes.
        if (this.device == null) {
            showToast(R.string.common_msg_connect_timeout, 0);
            finish();
            return;
        }
        // Queued rather than called directly, because the views are bound later, in initViews.
        this.multiAlarmIn = (alarmInCount.intValue() <= 1? false : true);
        this.handler.sendEmptyMessage(101);
        // Alarm outputs are numbered from 1
        int[] alarmOutUseful = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; i++)
            alarmOutUseful[i] = (i + 1);
        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(alarmOutUseful);
        // Copied into an array so that updaters and the channel chooser can index it by channel
        // number.
        this.channelNames = ChannelManager.instance().getNormalChannelNamesByDid(this.deviceId).toArray(new String[0]);
        // The first display uses the record from the intent, with alarm-input index 0.
        loadAlarmConfig(this.selectedChannel, 0, true);
    }

    /**
     * With fromService true, the record already in alarmInfo is shown through message 100, and an
     * index of -1 is shown as channel 0. Otherwise a progress dialog opens and the record is
     * requested from the device; the reply arrives in onGetAlarmInConfig.
     */
    private void loadAlarmConfig(int channelIndex, int alarmInIndex, boolean fromService) {
        if (!fromService) {
            showProgressDialog(R.string.common_msg_wait, false);
            AlarmConfigModule.instance().getAlarmInConfig(this.device, channelIndex);
        } else {
            if (!this.alarmInfo.stuEventHandler.abFlashEn)
                this.hasFlashLight = false;
            Message msg = new Message();
            if (channelIndex == -1)
                channelIndex = 0;
            msg.what = 100;
            msg.arg1 = channelIndex;
            msg.arg2 = alarmInIndex;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Copies each switch tag into alarmInfo, then sends the whole record for selectedChannel.
     * Delays, masks and time sections were already written into alarmInfo as their pickers
     * returned. The outcome arrives in onSetAlarmInConfig.
     */
    private void saveConfig() {
        showProgressDialog(R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE alarmMsgHandle = this.alarmInfo.stuEventHandler;
        this.alarmInfo.bEnable = (this.startupSwitch.getTag().equals("on"));
        this.alarmInfo.nAlarmType =
                (this.sensorSwitch.getTag().equals("on") ? 1 : 0);
        alarmMsgHandle.bFlashEnable = (this.flashLightSwitch.getTag().equals("on"));
        alarmMsgHandle.bRecordEnable = (this.recordSwitch.getTag().equals("on"));
        alarmMsgHandle.bAlarmOutEn = (this.alarmOutSwitch.getTag().equals("on"));
        alarmMsgHandle.bSnapshotEn = (this.snapSwitch.getTag().equals("on"));
        AlarmConfigModule.instance().setAlarmInConfig(this.device, this.selectedChannel, this.alarmInfo);
    }

    /**
     * Posted to the UI thread and skipped if the page is closing. The dialog cannot be cancelled,
     * so confirm is the only way out; when finishOnConfirm is set, confirm closes the page.
     * Failures while building or showing it are printed and otherwise ignored.
     */
    private void showAlertDialog(final int messageId, final boolean finishOnConfirm) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (AlarmMotionActivity.this.isFinishing())
                    return;
                try {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(AlarmMotionActivity.this);
                    builder.setMessage(messageId).setCancelable(false).setPositiveButton(
                            R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    if (finishOnConfirm)
                                        AlarmMotionActivity.this.finishPage();
                                }
                            }).show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from both finishPage and onDestroy; the receiver step is guarded by its null check,
     * so a second call does not unregister twice.
     */
    private void releaseResources() {
        this.dbHelper.close();
        releaseHelpers();
        unregisterDisconnectReceiver();
    }

    private void finishPage() {
        releaseResources();
        finish();
    }

    private void unregisterDisconnectReceiver() {
        if (null != this.disconnectReceiver) {
            unregisterReceiver(this.disconnectReceiver);
            this.disconnectReceiver = null;
        }
    }

    @Override
    public void onGetAlarmInConfig(int result, LoginHandle loginHandle, Integer alarmIn, Integer alarmOut, CFG_ALARMIN_INFO cfgAlarmInInfo) {
        hindProgressDialog();
        if (result == 0) {
            this.alarmInfo = cfgAlarmInInfo;
            if (!this.alarmInfo.stuEventHandler.abFlashEn)
                this.hasFlashLight = false;
            Message msg = new Message();
            int channelIndex = this.selectedChannel;
            if (channelIndex == -1)
                channelIndex = 0;
            this.selectedChannel = channelIndex;
            msg.what = 100;
            msg.arg1 = channelIndex;
            msg.arg2 = this.alarmInIndex;
            this.handler.sendMessage(msg);
        } else {
            showToast(R.string.common_msg_get_cfg_failed, 0);
        }
    }

    @Override
    public void onSetAlarmInConfig(int result) {
        hindProgressDialog();
        if (result == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
        } else
            showToast(R.string.common_msg_save_cfg_failed, 0);
    }

    private void releaseHelpers() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int delay;
        CFG_ALARM_MSG_HANDLE alarmMsgHandle;
        String strSec;
        if (resultCode == -1) {
            strSec = getString(R.string.remote_second);
            if (data != null)
                delay = data.getIntExtra("delay", 0);
            else
                delay = 0;
            alarmMsgHandle = this.alarmInfo.stuEventHandler;
            switch (requestCode) {
                case 103:
                    this.dejitterText.setText(delay + strSec);
                    alarmMsgHandle.nEventLatch = delay;
                    break;
                case 105:
                    this.recordDelayText.setText(delay + strSec);
                    alarmMsgHandle.nRecordLatch = delay;
                    break;
                case 106:
                    this.alarmOutDelayText.setText(delay + strSec);
                    alarmMsgHandle.nAlarmOutLatch = delay;
                    break;
                case 104:
                    this.flashLightDelayText.setText(delay + strSec);
                    alarmMsgHandle.nFlashLatch = delay;
                    break;
                case 110:
                    // Changing the alarm input only relabels and repaints from the current record;
                    // the index is assumed to be within alarmInNames.
                    if (data != null) {
                        int tmpAlarmInIndex = data.getIntExtra("channelNum", 0);
                        this.alarmInText.setText(this.alarmInNames[tmpAlarmInIndex]);
                        this.alarmInIndex = tmpAlarmInIndex;
                        updateViews(this.selectedChannel, this.alarmInIndex);
                    }
                    break;
                case 108:
                    // Changing the alarm channel discards unsaved edits, because the record for
                    // the new channel is fetched from the device.
                    if (data != null) {
                        this.selectedChannel = data.getIntExtra("channelNum", 0);
                        loadAlarmConfig(this.selectedChannel, this.alarmInIndex, false);
                    }
                    break;
                case 109:
                    if (data != null) {
                        int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                        // The returned indices are folded into a mask by
                        // StringUtility.intArrayToMask, which is also given the old mask. The
                        // matching ab flag is raised only for a non-empty choice, and the row is
                        // relabelled from the chosen indices.
                        alarmMsgHandle.dwRecordMask = StringUtility.intArrayToMask(usefulChannel, alarmMsgHandle.dwRecordMask);
                        if (usefulChannel.length > 0) {
                            alarmMsgHandle.abRecordMask = true;
                        }
                        updateRecordChannels(usefulChannel);
                    }
                    break;
                case 111:
                    if (data != null) {
                        int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                        alarmMsgHandle.dwAlarmOutMask = StringUtility.intArrayToMask(usefulChannel, alarmMsgHandle.dwAlarmOutMask);
                        if (usefulChannel.length > 0) {
                            alarmMsgHandle.abAlarmOutMask = true;
                        }
                        updateAlarmOutChannels(usefulChannel);
                    }
                    break;
                case 112:
                    if (data != null) {
                        int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                        alarmMsgHandle.dwSnapshot = StringUtility.intArrayToMask(usefulChannel, alarmMsgHandle.dwSnapshot);
                        if (usefulChannel.length > 0) {
                            alarmMsgHandle.abSnapshot = true;
                        }
                        updateSnapChannels(usefulChannel);
                    }
                    break;
                case 102:
                    if (data == null)
                        break;
                    // Replaces all 42 time sections of the record in place from the returned
                    // strings.
                    parseTimeSections(data.getStringArrayListExtra("time"));
                    break;
            }
        }
    }

    /**
     * Handles only the "disconnect" action. When paused it records the event for onResume;
     * otherwise it shows the closing dialog at once. It then unregisters itself, so later
     * broadcasts are ignored.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (AlarmMotionActivity.this.lock) {
                    if (AlarmMotionActivity.this.activityState == AlarmMotionActivity.ActivityState.Pause) {
                        AlarmMotionActivity.this.disconnectedWhilePaused = true;
                    } else {
                        AlarmMotionActivity.this.showAlertDialog(R.string.dev_state_disconnected, true);
                    }
                }
                AlarmMotionActivity.this.unregisterDisconnectReceiver();
            }
        }
    }
}
