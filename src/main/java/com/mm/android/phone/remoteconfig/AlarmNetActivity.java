/*
 * Edits one network alarm input's configuration on a device and sends the result back to it.
 * initData reads the config and device data from the starting intent. loadAlarmConfig builds the
 * name arrays and posts handler messages, and initViews binds the rows. Those messages go to the
 * main thread's queue and run only after onCreate returns, so the views exist when showAlarmState
 * fills them. Child screens return through onActivityResult by request code and write delays,
 * masks and time sections straight into alarmInfo; switch states are copied in only by
 * saveAlarmConfig. Device replies arrive through the NetAlarmConfigListener callbacks, and a
 * "disconnect" broadcast closes the page through a dialog.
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
import com.company.NetSDK.CFG_NETALARMIN_INFO;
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
import com.mm.buss.cctv.alarm.NetAlarmConfigManager;
import com.mm.karel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the NetAlarmConfigManager listener in onResume, so getNetAlarmConfig and
 * setNetAlarmConfig replies come back through onGetNetAlarmConfig and onSetNetAlarmConfig.
 */
public class AlarmNetActivity extends BaseActivity implements NetAlarmConfigManager.NetAlarmConfigListener {
    private ImageView alarmStartupSwitch;
    private ImageView sensorSwitch;
    private ImageView flashLightSwitch;
    private ImageView recordSwitch;
    private ImageView alarmOutSwitch;
    private ImageView snapSwitch;
    private ImageView detailSwitch;
    private View alarmStartupLayout;
    private View sensorLayout;
    private View flashLightLayout;
    private View recordLayout;
    private View alarmOutLayout;
    private View snapLayout;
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
    private View alarmChannelLayout;
    private View alarmInLayout;
    private View detectLayout;
    private View dejitterLayout;
    private View flashLightDelayLayout;
    private View recordDelayLayout;
    private View recordChannelLayout;
    private View alarmOutChannelLayout;
    private View snapChannelLayout;
    private View alarmOutDelayLayout;
    private View detailLayout;
    private View detailPanel;
    /**
     * Set to null once unregistered, so releaseResources can run from both exitActivity and
     * onDestroy without unregistering twice.
     */
    private DisconnectReceiver receiver;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Written by onPause and onResume and read by DisconnectReceiver, always under stateLock.
     */
    private ActivityState activityState;
    /**
     * The config being edited; onActivityResult changes it in place, and onGetNetAlarmConfig
     * replaces it whole.
     */
    private CFG_NETALARMIN_INFO alarmInfo;
    /**
     * True when the device reports more than one alarm input; when false, message 101 hides the
     * input and channel pickers.
     */
    private boolean hasMultipleAlarmIn = true;
    /**
     * Index into alarmInNames of the alarm channel being edited; it starts from
     * alarmInfo.nChannelID, and -1 is mapped to 0 before display.
     */
    private int alarmChannelId = 0;
    /**
     * Chosen alarm input index; it only changes the input label and the value offered back to the
     * chooser.
     */
    private int alarmInIndex = 0;
    private String[] alarmInNames;
    private String[] alarmOutNames;
    /**
     * Device channel names from ChannelManager, indexed by the channel numbers that the record and
     * snapshot masks yield.
     */
    private String[] channelNames;
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    private boolean hasFlashLight = true;
    private int deviceId;
    private int dvrType;
    private Device device;
    private DBHelper dbHelper;
    /**
     * Set when a disconnect arrives while paused, so onResume can show the dialog it held back.
     */
    private boolean pendingDisconnect = false;
    /**
     * Guards activityState and pendingDisconnect between the lifecycle callbacks and the receiver.
     */
    private byte[] stateLock = new byte[1];
    // 100: show the alarm state of the given channel, 101: hide rows not needed for a single alarm input
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A message posted before finish() can still be delivered, and it is dropped then so
            // no finishing views are touched.
            if (AlarmNetActivity.this.isFinishing()) {
                return;
            }

            switch (msg.what) {
            case 100:
                int alarmChannelIndex = msg.arg1;
                int curAlarmIndex = msg.arg2;
                showAlarmState(alarmChannelIndex, curAlarmIndex);
                break;
            case 101:
                updateLayoutForAlarmCount();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first, since loadAlarmConfig reads alarmInfo, device and the counts
        // that it sets.
        initData();
        setContentView(R.layout.alarm_motion_config);
        // Runs before initViews, but it only posts messages; they are handled after onCreate
        // returns, when the views are bound.
        loadAlarmConfig();
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        receiver = new DisconnectReceiver();
        registerReceiver(receiver, filter);
    }

    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    protected void onPause() {
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            // A disconnect that came in during the pause is shown now, once, and the flag is
            // cleared under the same lock.
            if (pendingDisconnect) {
                pendingDisconnect = false;
                showMessageDialog(R.string.dev_state_disconnected, true);
            }
        }
        // Set again on every resume, so the manager's replies reach this activity after it returns
        // from a child screen.
        NetAlarmConfigManager.instance().setListener(this);
        super.onResume();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled child screen leaves the config and the rows
        // unchanged.
        if (resultCode != -1) {

            return;
        }
        String textString = getString(R.string.remote_second);
        // Falls back to 0 with no data, and the delay cases 103 to 106 still write it into the
        // config then.
        int delay = 0;
        if (data != null) {
            delay = data.getIntExtra("delay", 0);
        }
        // Aliases alarmInfo.stuEventHandler, so each case below edits alarmInfo directly; nothing
        // reaches the device until save.
        CFG_ALARM_MSG_HANDLE alarmConfig = alarmInfo.stuEventHandler;
        switch (requestCode) {
        // Alarm input picked: only the rows refresh from the current config, with no device
        // request.
        case 110:
            if (data != null) {
                int alarmIndex = data.getIntExtra("channelNum", 0);
                alarmInText.setText(alarmInNames[alarmIndex]);
                alarmInIndex = alarmIndex;
                showAlarmState(alarmChannelId, alarmInIndex);
            }
            break;
        // New alarm channel picked: its config is fetched from the device, and the rows refresh
        // later in onGetNetAlarmConfig.
        case 108:
            if (data != null) {
                int alarmChIndex = data.getIntExtra("channelNum", 0);
                alarmChannelId = alarmChIndex;
                refreshAlarmConfig(alarmChannelId, alarmInIndex, false);
            }
            break;
        case 103:
            dejitterText.setText(delay + textString);
            alarmConfig.nEventLatch = delay;
            break;
        case 105:
            recordDelayText.setText(delay + textString);
            alarmConfig.nRecordLatch = delay;
            break;
        case 106:
            alarmOutDelayText.setText(delay + textString);
            alarmConfig.nAlarmOutLatch = delay;
            break;
        case 104:
            flashLightDelayText.setText(delay + textString);
            alarmConfig.nFlashLatch = delay;
            break;
        case 102:
            if (data != null) {
                ArrayList<String> list = data.getStringArrayListExtra("time");
                parseTimeSectionList(list);
            }
            break;
        case 109:
            if (data != null) {
                int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                // The chosen indexes become the record mask through intArrayToMask, which is also
                // given the old mask. abRecordMask is set only when at least one channel was
                // chosen; an empty choice leaves the flag as it was.
                alarmConfig.dwRecordMask = StringUtility.intArrayToMask(usefulChannel, alarmConfig.dwRecordMask);
                if (usefulChannel.length > 0) {
                    alarmConfig.abRecordMask = true;
                }
                showRecordChannels(usefulChannel);
            }
            break;
        case 112:
            if (data != null) {
                int[] snapUsefulChannel = data.getIntArrayExtra("usefulChannel");
                // Same handling as the record mask, applied to the snapshot mask and its
                // abSnapshot flag.
                alarmConfig.dwSnapshot = StringUtility.intArrayToMask(snapUsefulChannel, alarmConfig.dwSnapshot);
                if (snapUsefulChannel.length > 0) {
                    alarmConfig.abSnapshot = true;
                }
                showSnapChannels(snapUsefulChannel);
            }
            break;
        case 111:
            if (data != null) {
                int[] alarmOutUsefulChannel = data.getIntArrayExtra("usefulChannel");
                // Same handling for the alarm-out mask; the indexes come from a chooser fed with
                // alarmOutNames.
                alarmConfig.dwAlarmOutMask = StringUtility.intArrayToMask(alarmOutUsefulChannel, alarmConfig.dwAlarmOutMask);
                if (alarmOutUsefulChannel.length > 0) {
                    alarmConfig.abAlarmOutMask = true;
                }
                showAlarmOutChannels(alarmOutUsefulChannel);
            }
            break;
        }
    }

    private void initData() {
        ActivityHelper.initActivity(this);
        dbHelper = new DBHelper();
        hasFlashLight = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        // The extra key is read as spelled and must be present, because nChannelID is read from it
        // on the next line.
        alarmInfo = (CFG_NETALARMIN_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        alarmChannelId = alarmInfo.nChannelID;
        device = DeviceManager.instance().getDeviceByID(deviceId);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
        // The slide-out hides the panel only when the animation ends, so the panel stays visible
        // while it slides away.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                detailPanel.setVisibility(View.GONE);
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitActivity, so resources are released before finish, as with the
        // title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText(R.string.remote_type_alarm_network);

        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                exitActivity();
            }
        });

        ImageView right = (ImageView) findViewById(R.id.title_right_image);
        right.setBackgroundResource(R.drawable.title_save_btn);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Save sends the whole alarmInfo, including edits made on earlier rows.
                saveAlarmConfig();
            }
        });

        alarmChannelText = (TextView) findViewById(R.id.alarm_channel);
        alarmChannelLayout = findViewById(R.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openChannelChooser(108);
            }
        });
        alarmStartupSwitch = (ImageView) findViewById(R.id.alarm_startup);
        alarmStartupLayout = findViewById(R.id.alarm_startup_layout);
        alarmStartupLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(alarmStartupSwitch);
            }
        });

        detailSwitch = (ImageView) findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleDetailPanel();
            }
        });
        detailPanel = findViewById(R.id.alarm_detail_parent);

        alarmInText = (TextView) findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openChannelChooser(110);
            }
        });
        detectText = (TextView) findViewById(R.id.alarm_detect);
        detectLayout = findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openDetectSettings();
            }
        });
        dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dejitter may range from 0 to 600 seconds, or 0 to 100 when dvrType is 20.
                int bound = 600;
                if (20 == dvrType) {
                    bound = 100;
                }
                int originalValue = alarmInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, originalValue, 0, bound, getString(R.string.remote_dejitter));
            }
        });
        // The dejitter and sensor rows start hidden. The sensor switch still gets its state from
        // showAlarmState, and save writes it back.
        dejitterLayout.setVisibility(View.GONE);
        sensorSwitch = (ImageView) findViewById(R.id.alarm_sensor);
        sensorLayout = findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(sensorSwitch);
            }
        });
        sensorLayout.setVisibility(View.GONE);
        flashLightSwitch = (ImageView) findViewById(R.id.alarm_flash_light);
        flashLightLayout = findViewById(R.id.alarm_flashlight_layout);
        flashLightLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(flashLightSwitch);
            }
        });

        flashLightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        flashLightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashLightDelayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int originalValue = alarmInfo.stuEventHandler.nFlashLatch;
                // Flash delay is limited to 10 to 300 seconds; record delay uses the same range,
                // and alarm-out delay 0 to 300.
                openDelaySetting(104, originalValue, 10, 300, getString(R.string.remote_delay));
            }
        });

        recordSwitch = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(recordSwitch);
            }
        });

        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int originalValue = alarmInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(105, originalValue, 10, 300, getString(R.string.remote_delay));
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

                toggleSwitch(alarmOutSwitch);
            }
        });

        alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int originalValue = alarmInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, originalValue, 0, 300, getString(R.string.remote_delay));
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

                toggleSwitch(snapSwitch);
            }
        });
        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openChannelChooser(112);
            }
        });

        // With a single device channel there is nothing to choose, so the snapshot channel picker
        // is hidden.
        if (channelNames != null && channelNames.length == 1) {
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    private void showAlarmState(int alarmChannelIndex, int curAlarmIndex) {
        CFG_ALARM_MSG_HANDLE alarmConfig = alarmInfo.stuEventHandler;
        // alarmChannelIndex indexes alarmInNames; with no alarm input there is no name to show. The
        // input label counts from 1 with two digits, so index 0 shows " 01". Locale.US keeps the
        // digits ASCII.
        if (alarmChannelIndex < alarmInNames.length) {
            alarmChannelText.setText(alarmInNames[alarmChannelIndex]);
        }
        setSwitchState(alarmStartupSwitch, alarmInfo.bEnable);
        String inString = getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", curAlarmIndex + 1);
        alarmInText.setText(inString);
        String second = getString(R.string.remote_second);

        // The detect row shows no summary; the time sections are reached by tapping it.
        detectText.setText("");

        dejitterText.setText(alarmConfig.nEventLatch + second);

        // nAlarmType 1 shows the sensor switch on; saveAlarmConfig writes back 1 or 0 from its
        // tag.
        boolean isOpen = alarmInfo.nAlarmType == 1;
        setSwitchState(sensorSwitch, isOpen);

        // Without flash support both flash rows are hidden. The switch keeps its tag from the
        // layout, and save still copies that into bFlashEnable.
        if (hasFlashLight) {
            setSwitchState(flashLightSwitch, alarmConfig.bFlashEnable);
            flashLightDelayText.setText(alarmConfig.nFlashLatch + second);
        } else {
            flashLightLayout.setVisibility(View.GONE);
            flashLightDelayLayout.setVisibility(View.GONE);
        }
        setSwitchState(recordSwitch, alarmConfig.bRecordEnable);
        recordDelayText.setText(alarmConfig.nRecordLatch + second);
        // getUseFulChns turns the record mask into channel indexes, which showRecordChannels turns
        // into names.
        showRecordChannels(StringUtility.getUseFulChns(alarmConfig.dwRecordMask));

        setSwitchState(alarmOutSwitch, alarmConfig.bAlarmOutEn);
        alarmOutDelayText.setText(alarmConfig.nAlarmOutLatch + second);
        showAlarmOutChannels(StringUtility.getUseFulChns(alarmConfig.dwAlarmOutMask));

        showSnapChannels(StringUtility.getUseFulChns(alarmConfig.dwSnapshot));

        setSwitchState(snapSwitch, alarmConfig.bSnapshotEn);
    }

    private void showRecordChannels(int[] channels) {
        // Each index within channelNames adds its name and a space, and larger indexes are
        // skipped. For example, indexes {0, 2} with names [A, B, C] give "A C ".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int index = channels[i];
            if (index < channelNames.length) sb.append(new StringBuilder().append(channelNames[index]).append(" ").toString());
        }
        recordChannelText.setText(sb.toString());
    }

    private void showSnapChannels(int[] channels) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int index = channels[i];
            if (index < channelNames.length) sb.append(new StringBuilder().append(channelNames[index]).append(" ").toString());
        }
        snapChannelText.setText(sb.toString());
    }

    private void showAlarmOutChannels(int[] channels) {
        // When loadAlarmConfig built no names (alarmOutCount 0), they are built here from the
        // given channel numbers.
        if (alarmOutNames == null) {
            buildAlarmOutNames(channels);
        }
        // Still null when the channel list was empty too, and then the row keeps its old text.
        if (alarmOutNames == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int index = channels[i];
            // Indexes select by array position. With alarmOutCount 2 the names are " 01" and " 02"
            // after the label, so index 1 shows the " 02" name.
            if (index < alarmOutNames.length) sb.append(new StringBuilder().append(alarmOutNames[index]).append(" ").toString());
        }
        alarmOutChannelText.setText(sb.toString());
    }

    private void updateLayoutForAlarmCount() {
        // One alarm input: the channel, input and alarm-out channel rows are hidden, and the
        // record delay row takes the last-item background, since it now ends the table.
        if (!hasMultipleAlarmIn) {
            alarmChannelLayout.setVisibility(View.GONE);
            alarmInLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tag holds the state that toggleSwitch and saveAlarmConfig read, and selected drives the
     * drawable.
     */
    private void setSwitchState(ImageView switchView, boolean channelState) {
        if (channelState) {
            switchView.setTag("on");
            switchView.setSelected(true);
        } else {
            switchView.setTag("off");
            switchView.setSelected(false);
        }
    }

    private void toggleSwitch(ImageView switchView) {
        // The tag is the switch state, and selected only drives the drawable. The layout starts
        // the tag "off", and setSwitchState sets it from the config.
        if (switchView.getTag().equals("off")) {
            switchView.setTag("on");
            switchView.setSelected(true);
        } else {
            switchView.setTag("off");
            switchView.setSelected(false);
        }
    }

    /**
     * The detail switch opens or closes the panel. Closing only starts the slide-out; its listener
     * sets GONE at the end.
     */
    private void toggleDetailPanel() {
        if (detailSwitch.getTag().equals("off")) {
            detailSwitch.setTag("on");
            detailSwitch.setSelected(true);
            detailPanel.setVisibility(View.VISIBLE);
            detailPanel.startAnimation(slideInAnimation);
        } else {
            detailSwitch.setTag("off");
            detailSwitch.setSelected(false);
            detailPanel.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Labels count from 1 with two digits: count 3 gives " 01", " 02" and " 03" after the label
     * text, and count 0 gives an empty array.
     */
    private void buildAlarmInNames(int count) {
        String alarmInStr = getString(R.string.remote_alarm_in);
        alarmInNames = new String[count];
        for (int i = 0; i < count; i++) {
            String name = alarmInStr + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = name;
        }
    }

    /**
     * Labels use the channel values, not positions: channels {1, 2} give " 01" and " 02". An empty
     * array leaves alarmOutNames as it was.
     */
    private void buildAlarmOutNames(int[] channels) {
        int count = channels.length;
        if (count > 0) {
            String alarmOutStr = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[count];
            for (int i = 0; i < count; i++) {
                String name = alarmOutStr + String.format(Locale.US, " %02d", channels[i]);
                alarmOutNames[i] = name;
            }
        }
    }

    private void openDetectSettings() {
        ArrayList<String> textList = new ArrayList<String>();
        CFG_TIME_SECTION[][] timeSectionList = alarmInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String text = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", timeSectionList[i][j].dwRecordMask, timeSectionList[i][j].nBeginHour,
                        timeSectionList[i][j].nBeginMin, timeSectionList[i][j].nBeginSec, timeSectionList[i][j].nEndHour, timeSectionList[i][j].nEndMin,
                        timeSectionList[i][j].nEndSec);

                textList.add(text);
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", textList);
        goToActivityForResult(intent, 102);
    }

    /**
     * The current value and the bounds go to DelaySettingActivity; the chosen value returns as the
     * "delay" extra, handled by request code in onActivityResult.
     */
    private void openDelaySetting(int requestCode, int delay, int min, int max, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    private void openChannelChooser(int requestCode) {
        // Stay null for any other request code, so the chooser would get no indexes or names.
        int[] channelIndexes = (int[]) null;
        String[] names = null;
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE alarmConfig = alarmInfo.stuEventHandler;
        switch (requestCode) {
        // Alarm input and alarm channel both pass type 100, a single current index and the alarm
        // input names.
        case 110:
            intent.putExtra("type", 100);
            channelIndexes = new int[] { alarmInIndex };
            names = alarmInNames;
            break;
        case 108:
            intent.putExtra("type", 100);
            channelIndexes = new int[] { alarmChannelId };
            names = alarmInNames;
            break;
        // Record and snapshot choices start from the current mask and list the device channel
        // names.
        case 109:
            channelIndexes = StringUtility.getUseFulChns(alarmConfig.dwRecordMask);
            names = channelNames;
            break;
        case 112:
            channelIndexes = StringUtility.getUseFulChns(alarmConfig.dwSnapshot);
            names = channelNames;
            break;
        case 111:
            channelIndexes = StringUtility.getUseFulChns(alarmConfig.dwAlarmOutMask);
            names = alarmOutNames;
            break;
        }

        // The chooser returns the same request code, with its selection in "channelNum" or
        // "usefulChannel".
        intent.putExtra("usefulChannel", channelIndexes);
        intent.putExtra("channelNames", names);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    private void parseTimeSectionList(ArrayList<String> list) {
        // The list must hold at least 42 entries in the order openDetectSettings wrote them, and
        // each one overwrites its section in place.
        CFG_TIME_SECTION[][] timeSectionList = alarmInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String entry = list.get(i * 6 + j);
                parseTimeSection(entry, timeSectionList[i][j]);
            }
        }
    }

    // Entry format: "<mask> HH:mm:ss-HH:mm:ss"
    private void parseTimeSection(String timeStr, CFG_TIME_SECTION timeSection) {
        // "1 08:00:00-17:30:00" splits on the space to mask 1, then on "-" and ":" to 8:0:0 and
        // 17:30:0. A malformed entry makes Integer.parseInt or the array indexing throw.
        String[] strs = timeStr.split(" ");
        timeSection.dwRecordMask = Integer.parseInt(strs[0]);

        strs = strs[1].split("-");
        String[] beginStrs = strs[0].split(":");
        String[] endStrs = strs[1].split(":");

        timeSection.nBeginHour = Integer.parseInt(beginStrs[0]);
        timeSection.nBeginMin = Integer.parseInt(beginStrs[1]);
        timeSection.nBeginSec = Integer.parseInt(beginStrs[2]);

        timeSection.nEndHour = Integer.parseInt(endStrs[0]);
        timeSection.nEndMin = Integer.parseInt(endStrs[1]);
        timeSection.nEndSec = Integer.parseInt(endStrs[2]);
    }

    private void loadAlarmConfig() {
        // Without a device the config is neither shown nor fetched, channelNames is not set and
        // the page closes.
        if (device == null) {
            showToast(R.string.common_msg_connect_timeout, 0);
            finish();
            return;
        }
        // Zero or one alarm input counts as a single input.
        if (alarmInCount.intValue() > 1) {
            hasMultipleAlarmIn = true;
        } else {
            hasMultipleAlarmIn = false;
        }
        // Handled only after onCreate returns, when updateLayoutForAlarmCount can reach the bound
        // rows.
        handler.sendEmptyMessage(101);
        // Alarm outputs are numbered from 1
        int[] channels = new int[alarmOutCount.intValue()];
        for (int i = 0; i < alarmOutCount.intValue(); i++) {
            channels[i] = i + 1;
        }
        buildAlarmInNames(alarmInCount.intValue());
        buildAlarmOutNames(channels);

        // Names of the device's ordinary channels, used for the record and snapshot rows and
        // choosers.
        List<String> channelNameList = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
        channelNames = channelNameList.toArray(new String[0]);
        // The first display uses the config from the intent; no device request is made.
        refreshAlarmConfig(alarmChannelId, 0, true);
    }

    private void refreshAlarmConfig(int alarmChannelIndex, int curAlarmIndex, boolean isInit) {
        // A channel change asks the device. The wait dialog stays until onGetNetAlarmConfig hides
        // it.
        if (!isInit) {
            showProgressDialog(R.string.common_msg_wait, false);
            NetAlarmConfigManager.instance().getNetAlarmConfig(device, alarmChannelIndex);
        } else {
            // Flash support is also off when the config lacks abFlashEn, whatever the intent said.
            if (!alarmInfo.stuEventHandler.abFlashEn) {
                hasFlashLight = false;
            }
            Message msg = new Message();
            // -1 is mapped to channel 0 for display only; alarmChannelId itself is left unchanged
            // here.
            if (alarmChannelIndex == -1) {
                alarmChannelIndex = 0;
            }
            msg.what = 100;
            msg.arg1 = alarmChannelIndex;
            msg.arg2 = curAlarmIndex;
            handler.sendMessage(msg);
        }
    }

    private void saveAlarmConfig() {
        showProgressDialog(R.string.common_msg_wait, false);

        CFG_ALARM_MSG_HANDLE alarmConfig = alarmInfo.stuEventHandler;
        // Only the switch states are copied here; delays, masks and time sections were already
        // written by onActivityResult.
        alarmInfo.bEnable = alarmStartupSwitch.getTag().equals("on");
        alarmInfo.nAlarmType = (sensorSwitch.getTag().equals("on") ? 1 : 0);
        alarmConfig.bFlashEnable = (flashLightSwitch.getTag().equals("on"));
        alarmConfig.bRecordEnable = (recordSwitch.getTag().equals("on"));
        alarmConfig.bAlarmOutEn = (alarmOutSwitch.getTag().equals("on"));
        alarmConfig.bSnapshotEn = (snapSwitch.getTag().equals("on"));
        // The result comes back in onSetNetAlarmConfig, which hides the wait dialog.
        NetAlarmConfigManager.instance().setNetAlarmConfig(device, alarmChannelId, alarmInfo);
    }

    private void showMessageDialog(final int messageId, final boolean isExit) {
        // Runs the dialog on the UI thread whatever thread calls this.
        runOnUiThread(new Runnable() {
            public void run() {
                if (AlarmNetActivity.this.isFinishing()) return;
                try {
                    new CommonAlertDialog.Builder(AlarmNetActivity.this).setMessage(messageId).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // When isExit is set, confirming closes the page through exitActivity.
                            if (isExit) {
                                exitActivity();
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
     * Called from both exitActivity and onDestroy, so it may run twice for one page.
     */
    private void releaseResources() {
        dbHelper.close();
        clearState();
        unregisterDisconnectReceiver();
    }

    private void clearState() {
    }

    private void exitActivity() {
        releaseResources();
        finish();
    }

    private void unregisterDisconnectReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onGetNetAlarmConfig(int result, LoginHandle loginHandle, Integer channelCount, Integer alarmInCount, CFG_NETALARMIN_INFO info) {
        // Hides the dialog shown by refreshAlarmConfig, on success and on failure alike.
        hindProgressDialog();
        if (result == 0) {
            // Replaces the whole config, so unsaved edits made for the previous channel are
            // dropped.
            alarmInfo = info;
            if (!alarmInfo.stuEventHandler.abFlashEn) {
                hasFlashLight = false;
            }
            Message msg = new Message();
            // Unlike the init path, -1 is stored as 0 here, so later saves and requests use
            // channel 0.
            if (alarmChannelId == -1) {
                alarmChannelId = 0;
            }
            msg.what = 100;
            msg.arg1 = alarmChannelId;
            msg.arg2 = alarmInIndex;
            // Sent through the handler, which was made on the main thread, so the rows update
            // there whatever thread delivers this reply.
            handler.sendMessage(msg);
        } else {
            showToast(R.string.common_msg_get_cfg_failed, 0);
        }
    }

    @Override
    public void onSetNetAlarmConfig(int setCode) {
        hindProgressDialog();
        if (setCode == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToast(R.string.common_msg_save_cfg_failed, 0);
        }
    }

    private class DisconnectReceiver extends BroadcastReceiver {
        private DisconnectReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // While paused, the dialog is held back through pendingDisconnect; otherwise it is
            // shown now and closes the page when confirmed.
            if (intent.getAction().equals("disconnect")) {
                // While paused, defer the dialog until onResume
                synchronized (stateLock) {
                    if (activityState == ActivityState.Pause) {
                        pendingDisconnect = true;
                    } else {
                        showMessageDialog(R.string.dev_state_disconnected, true);
                    }
                }

                // Unregistered after the first disconnect, so at most one dialog is raised.
                unregisterDisconnectReceiver();
            }
        }
    }

    /**
     * Only these two states exist. Before the first onResume activityState is null, which the
     * receiver treats as not paused.
     */
    private enum ActivityState {
        Pause, Resume;
        private ActivityState() {
        }
    }
}
