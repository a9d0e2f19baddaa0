/*
 * Lets the user choose between two authorization modes, held by the presenter as 0 for safe mode
 * and 1 for compatible mode. initData loads the current mode from the launching intent, taps
 * update the presenter and the check marks, and leaving the screen returns the final mode to the
 * caller. Switching to compatible mode needs confirmation in a dialog, while switching to safe
 * mode takes effect at once.
 */
package com.mm.android.phone.more;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.mvp.contract.ChangeAuthModeContract;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.karel.R;

public class ChangeAuthModeActivity<T extends ChangeAuthModeContract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener,
        ChangeAuthModeContract.View {
    ImageView safeModeImage;
    ImageView compatibleModeImage;
    View safeModeLayout, compatibleModeLayout;
    /**
     * Set in initPresenter and read by onClick, initData and finishWithResult, so it must exist
     * before initData runs.
     */
    protected ChangeAuthModeContract.Presenter presenter;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.safe_mode_layout:
                // Tapping the mode that is already selected does nothing.
                if (presenter.getAuthMode() != 0) {
                    presenter.setAuthMode(0);
                    updateModeImages(0);
                }
                break;
            case R.id.compatible_mode_layout:
                if (1 != presenter.getAuthMode()) {
                    showConfirmDialog();
                }
                break;
            case R.id.title_left_image:
                finishWithResult();
                break;
        }
    }

    /**
     * Returns the current mode under "authModeValue" with result code 214. Both the title back
     * button and the system back key end here, so the caller gets the mode on either exit.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("authModeValue", presenter.getAuthMode());
        setResult(214, intent);
        finish();
    }

    public void showConfirmDialog() {
        new CommonAlertDialog.Builder(this)
                .setMessage(getString(R.string.gx_auth_dlg_tip))
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    // Confirm applies mode 1 and updates the marks. setCancelable(false) means
                    // that outside taps and the back key do not close the dialog, so the user must
                    // pick a button.
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        presenter.setAuthMode(1);
                        updateModeImages(1);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.auth_mode_layout);
    }

    @Override
    protected void initView() {
        ImageView leftBackBtn = (ImageView) findViewById(R.id.title_left_image);
        leftBackBtn.setBackgroundResource(R.drawable.title_back_btn_s);
        leftBackBtn.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.gx_authorization_mode);
        safeModeLayout = findViewById(R.id.safe_mode_layout);
        safeModeLayout.setOnClickListener(this);
        compatibleModeLayout = findViewById(R.id.compatible_mode_layout);
        compatibleModeLayout.setOnClickListener(this);
        safeModeImage = (ImageView) findViewById(R.id.safe_mode_img);
        compatibleModeImage = (ImageView) findViewById(R.id.compatible_mode_img);
    }

    /**
     * Any mode other than 0 shows the compatible mark; for example, a value of 2 would display as
     * compatible.
     */
    public void updateModeImages(int mode) {
        if (mode == 0) {
            safeModeImage.setVisibility(View.VISIBLE);
            compatibleModeImage.setVisibility(View.GONE);
        } else {
            compatibleModeImage.setVisibility(View.VISIBLE);
            safeModeImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new com.mm.android.base.mvp.presenter.ChangeAuthModePresenter<>(this);
    }

    @Override
    protected void initData() {
        // The presenter reads the initial mode from the intent before the marks are drawn from it.
        presenter.dispatchIntentData(getIntent());
        updateModeImages(presenter.getAuthMode());
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }
}
