/*
 * Lets the user choose a delay on a seek bar between the intent's "min" and "max" extras, starting
 * from "delay", and shows the "configTitle" extra as the title. Both the title back button and the
 * hardware back key return the current value as "delay" with RESULT_OK, so this page has no cancel
 * path.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.karel.R;

public class DelaySettingActivity extends BaseActivity {
    private SeekBar seekBar;
    private TextView progressText;
    private int currentDelay = 0;
    private int minDelay = 0;
    private int maxDelay = 0;
    private String configTitle = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_layout_ptz);
        minDelay = this.getIntent().getIntExtra("min", 0);
        maxDelay = this.getIntent().getIntExtra("max", 0);
        currentDelay = this.getIntent().getIntExtra("delay", 0);
        
        configTitle = this.getIntent().getStringExtra("configTitle");
        ImageView back = (ImageView) this.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		returnResult();
        	}
		});
        TextView textView = (TextView) this.findViewById(R.id.title_center);
        textView.setText(configTitle);
        progressText = (TextView) findViewById(R.id.progress);
        progressText.setText(String.valueOf(currentDelay));
        seekBar = (SeekBar) findViewById(R.id.seek);
        // The bar runs from 0 to max minus min and is offset by min. For example, min 5, max 30
        // and delay 12 give a bar of 0 to 25 set at 7, and dragging it to 20 yields 25.
        seekBar.setMax(maxDelay - minDelay);
        seekBar.setProgress(currentDelay - minDelay);
        // The listener is attached after setProgress, so currentDelay keeps the passed value until
        // the user moves the bar.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentDelay = progress + minDelay;
                progressText.setText(String.valueOf(currentDelay));
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key is consumed so the delay result is always set before finishing.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		returnResult();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }

	private void returnResult() {
		Intent intent = new Intent();
        intent.putExtra("delay", currentDelay);
        setResult(RESULT_OK, intent);
        finish();
	}
}
