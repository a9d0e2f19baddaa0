/*
 * Builds a centered dialog that invites the user to watch a guide video. onCreateView inflates the
 * layout, caches its four views, fills two HTML descriptions and then wires the buttons. The
 * positive button opens GuideVideoActivity and both buttons close the dialog.
 */
package com.mm.android.phone.main.dialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.android.base.utils.AppUtils;
import com.mm.android.provider.ProviderManager;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.phone.guide.GuideVideoActivity;
import com.mm.karel.R;

public class GuideVideoDialog extends BaseCenterDialog<GuideVideoDialog> {

    /**
     * Used for inflation and string lookups, and cast to BaseActivity in the positive listener, so
     * that button works only when the dialog is built with a BaseActivity.
     */
    private Context context;

    private RoundTextView positiveButton;

    private RoundTextView skipButton;

    private TextView description1;

    private TextView description2;

    public GuideVideoDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_guide_video, null, false);
        bindViews(view);
        // Must run after bindViews, because it writes into the description fields that bindViews
        // assigns.
        updateDescriptions();
        bindListeners();
        return view;
    }

    private void bindViews(View view) {
        description1 = (TextView) view.findViewById(R.id.desc1);
        description2 = (TextView) view.findViewById(R.id.desc2);
        positiveButton = (RoundTextView) view.findViewById(R.id.rtv_positive);
        skipButton = (RoundTextView) view.findViewById(R.id.rtv_skip);
    }

    private void updateDescriptions() {
        String desc2Text;
        String desc4Text;
        // Picks the variant name inserted into the desc2 and desc4 templates; desc2 takes it twice
        // and desc4 once.
        if (ProviderManager.getAppProvider().isHdVersion()) {
            desc2Text = String.format(context.getString(R.string.guide_video_dialog_desc2_android), "gDMSS HD", "gDMSS HD");
            desc4Text = String.format(context.getString(R.string.guide_video_dialog_desc4_android), "gDMSS HD");
        } else {
            desc2Text = String.format(context.getString(R.string.guide_video_dialog_desc2_android), "gDMSS Plus", "gDMSS Plus");
            desc4Text = String.format(context.getString(R.string.guide_video_dialog_desc4_android), "gDMSS Plus");
        }
        // Each paragraph is a template with one blue %s slot. Here the slot gets the local_device
        // string with a space on each side, and the app name is prepended before formatting.
        String html = " " + context.getString(R.string.guide_video_dialog_desc1) + "<font color=\"#2590ff\">%s</font>"
                + desc2Text;
        // The app name is joined to the text before this format call. So any '%' in the app name,
        // or in the already formatted desc2Text, would be read as a format specifier.
        html = String.format(AppUtils.getAppName(context) + html, " "
                + context.getString(R.string.local_device) + " ");
        // Html.fromHtml turns the font tag into a colored span.
        description1.setText(Html.fromHtml(html));

        html = context.getString(R.string.guide_video_dialog_desc3) + "<font color=\"#2590ff\">%s</font>"
                + desc4Text;
        // Same pattern for the second paragraph, with the new-user string in the blue slot.
        html = String.format(html, " " + context.getString(R.string.guide_video_dialog_new_user) + " ");
        description2.setText(Html.fromHtml(html));
    }

    private void bindListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((BaseActivity) context).goToActivity(GuideVideoActivity.class);
                dismissIfShowing();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissIfShowing();
            }
        });
    }

    /**
     * Guards dismiss so that a click arriving after the dialog has closed does nothing.
     */
    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
