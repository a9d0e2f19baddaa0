/*
 * Checks that the user experience switch toggles on each tap and that a newly built screen shows
 * the last choice, so the choice must be stored outside the activity.
 */
package com.mm.android.phone.more;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mm.karel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserExperienceActivityTest {

	@Test
	public void theSwitchJoinsAndLeavesAndTheChoiceIsKept() {
		View joinSwitch = Robolectric.buildActivity(UserExperienceActivity.class).setup().get().findViewById(R.id.user_experience_switch);
		assertFalse(joinSwitch.isSelected());
		joinSwitch.performClick();
		// A new activity instance can only read stored state, so its selected switch proves the
		// earlier tap was kept.
		View again = Robolectric.buildActivity(UserExperienceActivity.class).setup().get().findViewById(R.id.user_experience_switch);
		assertTrue(again.isSelected());
		again.performClick();
		assertFalse(Robolectric.buildActivity(UserExperienceActivity.class).setup().get().findViewById(R.id.user_experience_switch).isSelected());
	}
}
