/*
 * Renames a cloud device passed in the launching intent under "device", with the field prefilled
 * with the current name. Saving checks that the name is non-blank, valid per NameChecker and at
 * most 80 characters, and finishes at once if the name is unchanged. Otherwise SetDevNameTask runs
 * for platform value 2 and ModifyDevNameTask for any other. On result 20000 the entity is renamed,
 * stored through DeviceDao and returned to the caller with RESULT_OK.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.ModifyDevNameTask;
import com.cloud.buss.task.SetDevNameTask;
import com.mm.android.base.utils.NameChecker;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.provider.ProviderManager;
import com.mm.karel.R;

/**
 * 云管家-设备名称设置
 *
 */
public class CloudDeviceNameActivity extends BaseActivity implements ModifyDevNameTask.ModifyDevNameListener, SetDevNameTask.ModifyDevNameListener {
	private ClearPasswordEditText nameEdit;
	private TextView titleText;
	private ImageView backButton;
	private DeviceEntity device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_device_name);
		loadDevice();
		initViews();
	}

	private void loadDevice() {
		device = (DeviceEntity) this.getIntent().getSerializableExtra("device");
	}

	private void initViews() {
		backButton = (ImageView) this.findViewById(R.id.title_left_image);
		backButton.setBackgroundResource(R.drawable.title_btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes without setting a result, so the caller receives the default
				// RESULT_CANCELED.
				finish();
			}
		});
		titleText = (TextView) this.findViewById(R.id.title_center);
		titleText.setText(this.getResources().getString(
				R.string.cloud_device_name));
		ImageView okImage = (ImageView) this.findViewById(R.id.title_right_image);
		okImage.setBackgroundResource(R.drawable.title_save_btn);
		okImage.setVisibility(View.VISIBLE);
		okImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveName();
			}
		});
		nameEdit = (ClearPasswordEditText) this.findViewById(R.id.name_text);
		nameEdit.setNeedEye(false);
		// The WordInputFilter is given a character class of several Unicode symbol and pictograph
		// code-point ranges, and LengthFilter caps the text at 63 characters.
		nameEdit.setFilters(new InputFilter[] { new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"), new InputFilter.LengthFilter(63) });
		if (device != null) {
			nameEdit.setText(device.getDeviceName());
			// Places the cursor after the prefilled name.
			nameEdit.setSelection(nameEdit.getText().toString().length());
		}
	}

	private void saveName() {
		if (nameEdit.getEditableText().toString().trim().length() == 0) {
			showToast(R.string.dev_msg_name_null, 0);
			return;
		}
		if(!NameChecker.isValidName(nameEdit.getText().toString().trim())){
			showToast(getString(R.string.common_name_invalid), 0);
			return;
		}
		if(nameEdit.getText().toString().trim().length() > 80) {
			showToast(getString(R.string.remote_chn_chn_name_too_long), 0);
			return;
		}

		// An unchanged name ends the page without a request. No result intent is set, so the
		// caller sees RESULT_CANCELED rather than RESULT_OK.
		if (device!=null && device.getDeviceName().equals(nameEdit.getEditableText().toString().trim())) {
			finish();
			return;
		}
		hindSoftKeyboard();
		showProgressDialog(R.string.common_msg_wait, false);

		// Both tasks take the serial number and the trimmed name; only the platform value decides
		// which one runs.
		if(device.getDevPlatform() == 2) {
			SetDevNameTask task = new SetDevNameTask(device.getSN(), nameEdit
					.getEditableText().toString().trim(), this);
			task.execute("");
		}else {
			ModifyDevNameTask task = new ModifyDevNameTask(device.getSN(), nameEdit
					.getEditableText().toString().trim(), this);
			task.execute("");
		}
	}

	/**
	 * On 20000 the local entity takes the name the task reports and is saved, then sent back in
	 * the result intent under the same "device" key it arrived with. On any other code only a
	 * failure toast shows and the page stays open.
	 */
	@Override
	public void onModifyDevNameResult(int result, String newName) {
		hindProgressDialog();
		if (result == 20000) {
			showToast(R.string.cloud_device_modify_dev_name_success, 20000);
			device.setDeviceName(newName);
			DeviceDao tmpDeviceDao = DeviceDao.getInstance(this,
					ProviderManager.getAccountProvider().getUsername(3));
			tmpDeviceDao.updateDevice(device);

			Intent intent = new Intent();
			intent.putExtra("device", device);
			this.setResult(RESULT_OK, intent);

			finish();
		} else {
			showToast(R.string.cloud_device_modify_dev_name_fail, 0);
		}
	}

	/**
	 * Identical handling for the second listener interface, with 20000 again the only success
	 * code.
	 */
	@Override
	public void onModifyDevNameResult2(int result, String newName) {
		hindProgressDialog();
		if (result == 20000) {
			showToast(R.string.cloud_device_modify_dev_name_success, 20000);
			device.setDeviceName(newName);
			DeviceDao tmpDeviceDao = DeviceDao.getInstance(this,
					ProviderManager.getAccountProvider().getUsername(3));
			tmpDeviceDao.updateDevice(device);

			Intent intent = new Intent();
			intent.putExtra("device", device);
			this.setResult(RESULT_OK, intent);

			finish();
		} else {
			showToast(R.string.cloud_device_modify_dev_name_fail, 0);
		}
	}
}
