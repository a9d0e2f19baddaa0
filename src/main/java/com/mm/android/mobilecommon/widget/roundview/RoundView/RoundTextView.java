/*
 * Text view that swaps its layout background for a rounded rectangle of the same colour.
 */
package com.mm.android.mobilecommon.widget.roundview.RoundView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view on a background with round corners, in the colour that the layout gives.
 */
public class RoundTextView extends TextView {
	public RoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read after super has applied the layout attributes. Only a plain colour is kept; any
		// other background, or none, becomes colour 0, which is fully transparent.
		Drawable background = getBackground();
		GradientDrawable round = new GradientDrawable();
		round.setColor(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0);
		// 20 dp turned into pixels; at density 2.0 this gives 40 px.
		round.setCornerRadius(getResources().getDisplayMetrics().density * 20);
		setBackground(round);
	}
}
