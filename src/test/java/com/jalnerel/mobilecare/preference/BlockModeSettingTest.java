package com.jalnerel.mobilecare.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.RadioButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.BlockConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The block mode screen stores the picked mode under BlockConfig's values, which the call and SMS
 * receivers read, and shows the stored mode when it opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlockModeSettingTest {

    @Test
    public void pickedModeIsStoredAndShownAgain() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        new BlockConfig().setBlockMode(BlockConfig.BLOCK_MODE_BLACK_LIST);
        BlockModeSettingActivity screen = Robolectric.buildActivity(BlockModeSettingActivity.class).setup().get();
        assertTrue(((RadioButton) screen.findViewById(R.id.block_mode_black_list)).isChecked());

        ((RadioButton) screen.findViewById(R.id.block_list_contacts)).performClick();
        assertEquals(BlockConfig.BLOCK_MODE_ALLOW_LIST_AND_CONTACT, new BlockConfig().getBlockMode());

        BlockModeSettingActivity again = Robolectric.buildActivity(BlockModeSettingActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.block_list_contacts)).isChecked());
    }
}
