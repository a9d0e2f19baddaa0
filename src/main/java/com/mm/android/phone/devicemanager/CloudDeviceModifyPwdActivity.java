/*
 * Changes the password of a cloud device passed in the launching intent under "device". The save
 * button is enabled only while both password fields hold non-blank text. Pressing it runs a local
 * rule check on the new password, shows a wait dialog, then starts ModifyPwdTask when the device's
 * platform value is 2 and ModifyDevPwdTask otherwise. The task reports back through
 * onModifyPwdResult or onModifyPwdResult2. On success the new password is AES-encrypted and
 * written to the stored device, and the device is logged out and re-added for P2P login before the
 * page closes.
 */
package com.mm.android.phone.devicemanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.ModifyDevPwdTask;
import com.cloud.buss.task.ModifyPwdTask;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.provider.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.karel.R;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceModifyPwdActivity extends BaseActivity implements
		ModifyDevPwdTask.OnModifyPwdResultListener, ModifyPwdTask.ModifyPwdListener {
	/**
	 * Deserialized from the intent before the layout is set, read when building either task, and
	 * updated in place after a successful change.
	 */
	private DeviceEntity device;
	private PasswordEditTextEasy4Ip oldPasswordEdit;
	private PasswordEditTextEasy4Ip newPasswordEdit;
	private ImageView saveButton;
	private PwdStrengthBar newPwdStrengthBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDevice();
		setContentView(R.layout.cloud_device_modify_password);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Closes any wait dialog still showing so it does not outlive the activity.
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through exitPage, which dismisses the dialog before
		// finishing, and is consumed so the default handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadDevice() {
		device = (DeviceEntity) this.getIntent().getSerializableExtra("device");
	}

	// 销毁加载框
	private void dismissProgress() {
		hindProgressDialog();
	}

	// 关闭界面
	private void exitPage() {
		dismissProgress();
		finish();
	}

	private void initViews() {

		// 统一标题控件
		TextView titleText = (TextView) findViewById(R.id.title_center);
		titleText.setText(R.string.remote_type_account_pwd_modify);

		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setBackgroundResource(R.drawable.title_btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPage();
			}
		});
		// Starts disabled and half transparent; updateSaveButtonState toggles it as either field
		// changes.
		saveButton = (ImageView) this.findViewById(R.id.title_right_image);
		saveButton.setBackgroundResource(R.drawable.title_save_btn);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setEnabled(false);
		saveButton.setAlpha(0.5f);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hindSoftKeyboard();
				submitPasswordChange();
			}
		});
		oldPasswordEdit = (PasswordEditTextEasy4Ip) this
				.findViewById(R.id.password_old_text);

		// Only a WordInputFilter built from a single space is set here, so the old password has no
		// length cap, unlike the new one.
		oldPasswordEdit.setFilters(new InputFilter[] { new WordInputFilter(" ") });
		oldPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				updateSaveButtonState();
			}
		});
		newPasswordEdit = (PasswordEditTextEasy4Ip) this
				.findViewById(R.id.password_new_text);
		// The new password gets the space filter, a WordInputFilter built from a pattern matching
		// any run of characters other than ASCII letters, digits and the listed symbols, and the
		// platform LengthFilter that caps it at 32 characters.
		newPasswordEdit
				.setFilters(new InputFilter[] {
						new WordInputFilter(" "),
						new WordInputFilter(
								"[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
						new InputFilter.LengthFilter(32) });
		// 密码强度状态条
		newPwdStrengthBar = (PwdStrengthBar) findViewById(R.id.device_new_pwd_strength);
		newPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Strength is recomputed from the full text on every edit, so the bar follows
				// pasting and deletions as well as typing.
				newPwdStrengthBar.updateBar(StringUtility
						.getPwdStrength(s.toString()));
				updateSaveButtonState();
			}
		});
		// The strength bar shows only while the new-password field has focus and is hidden again
		// when focus moves, for example to the old-password field.
		newPasswordEdit.setOnFocusChangeEXListener(new PasswordEditTextEasy4Ip.OnFocusChangeEXListener() {

			@Override
			public void onFocusChangeEX(View v, boolean hasFocus) {
				if(hasFocus){
					newPwdStrengthBar.setVisibility(View.VISIBLE);
				}else{
					newPwdStrengthBar.setVisibility(View.GONE);
				}
            }
		});
		// 弱密码提示隐藏
		newPwdStrengthBar.setVisibility(View.GONE);

	}

	protected void updateSaveButtonState() {
		// Both fields are trimmed before the length test, so text of only spaces counts as empty;
		// for example "abc" with "   " keeps the button disabled at alpha 0.5.
		if (oldPasswordEdit.getText().toString().trim().length() > 0
				&& newPasswordEdit.getText().toString().trim().length() > 0) {
			saveButton.setEnabled(true);
			saveButton.setAlpha(1.0f);
		} else {
			saveButton.setEnabled(false);
			saveButton.setAlpha(0.5f);
		}
	}

	private void submitPasswordChange() {
		// The check returns a status. 60001, 60002 and 60003 each show their own message and
		// return before any dialog or request, and any other value lets the change proceed.
		int status = StringUtility.checkDevPwd(newPasswordEdit.getText().toString()
				.trim(), newPasswordEdit.getText().toString()
				.trim());
		if (status == 60001) {
			showToast(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), 0);
			return;
		}else if (status == 60002) {
			showToast(getResources().getString(R.string.device_password_rule), 0);
			return;
		}else if (status == 60003) {
			showToast(getResources().getString(R.string.device_password_rule_length), 0);
			return;
		}

		// Shown only after the local checks pass; every result callback hides it again.
		showProgressDialog(R.string.common_msg_wait, false);


		// Platform value 2 selects ModifyPwdTask, addressed by serial number and user name. Every
		// other value uses ModifyDevPwdTask with the whole entity and the device encryption key
		// from the app provider.
		if( device.getDevPlatform() == 2) {
			ModifyPwdTask modifyPwdTask = new ModifyPwdTask(
					device.getSN(),
					device.getUserName(),
					oldPasswordEdit.getEditableText().toString().trim(),
					newPasswordEdit.getEditableText().toString().trim(),this);

			modifyPwdTask.execute("");

		}else{
			String deviceAESKey = ProviderManager.getAppProvider().getDeviceEncryptKey();
			ModifyDevPwdTask modifyPwdTask = new ModifyDevPwdTask(
					device,
					oldPasswordEdit.getEditableText().toString().trim(),
					newPasswordEdit.getEditableText().toString().trim(),
					deviceAESKey, this);

			modifyPwdTask.execute("");
		}

	}

	/**
	 * Here 20000 counts as success and 40035 shows the old-password error. Any other code gives
	 * the generic failure toast and leaves the page open so the user can retry.
	 */
	@Override
	public void onModifyPwdResult(int result, String newPwd) {
		hindProgressDialog();
		if (result == 20000) {
			showToast(R.string.common_msg_pwd_modify_success, 20000);

			DeviceDao tmpDeviceDao = DeviceDao.getInstance(this,
					ProviderManager.getAccountProvider().getUsername(3));
			// The new password is stored encrypted with the device encryption key, the same key
			// passed to getDeviceLoginParams below, so the entity, the database row and the
			// re-login all hold the same encrypted value.
			String psw = Easy4IpComponentApi.instance().AesEncrypt256(ProviderManager.getAppProvider().getDeviceEncryptKey(), newPwd);

			device.setPassWord(psw);
			// The row is updated before the logout and re-add, so the login parameters below are
			// built from an entity that already carries the new password.
			tmpDeviceDao.updateDevice(device);
//			用户修改密码后，再把设备get/set出来
			LoginModule.instance().logOut(device.toDevice().getId());
			List<DeviceEntity> originalDevices = new ArrayList<DeviceEntity>();
			originalDevices.add(device);
			LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(originalDevices, ProviderManager.getAppProvider().getDeviceEncryptKey()));
			exitPage();
		} else if(result == 40035) {
			showToast(R.string.common_msg_pwd_modify_pwd_error, 0);
		}else {
			showToast(R.string.common_msg_pwd_modify_faild, 0);
		}
	}

	/**
	 * Same success path as onModifyPwdResult, but here success is 0 and three specific negative
	 * codes map to the old-password error.
	 */
	@Override
	public void onModifyPwdResult2(int result, String newPwd) {
		hindProgressDialog();
		if (result == 0) {
			showToast(R.string.common_msg_pwd_modify_success, 20000);

			DeviceDao tmpDeviceDao = DeviceDao.getInstance(this,
					ProviderManager.getAccountProvider().getUsername(3));
			String psw = Easy4IpComponentApi.instance().AesEncrypt256(ProviderManager.getAppProvider().getDeviceEncryptKey(), newPwd);

			device.setPassWord(psw);
			tmpDeviceDao.updateDevice(device);
//			用户修改密码后，再把设备get/set出来
			LoginModule.instance().logOut(device.toDevice().getId());
			List<DeviceEntity> originalDevices = new ArrayList<DeviceEntity>();
			originalDevices.add(device);
			LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(originalDevices, ProviderManager.getAppProvider().getDeviceEncryptKey()));
			exitPage();
		} else if(result == -2147483531 || result == -2147483498 || result == -2147483548) {
			showToast(R.string.common_msg_pwd_modify_pwd_error, 0);
		}else {
			showToast(R.string.common_msg_pwd_modify_faild, 0);
		}
	}
}
