package com.example.ehiddenbrain_v03.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.example.ehiddenbrain_v03.pojo.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTableHelperTest {

    /** The on/off flags the screens read: a stored key gives its value, a missing key an empty config. */
    @Test
    public void configFlagsAreReadByKey() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigTableHelper helper = new ConfigTableHelper(context);
        helper.getWritableDatabase().execSQL(ConfigTableHelper.CREATE_CONFIG_TABLE);
        Config config = new Config();
        config.setConfig_id(7);
        config.setConfig_key("show_categories");
        config.setConfig_value("1");
        helper.insertConfiguration(config);

        assertEquals("1", helper.getConfigurationByKey("show_categories").getConfig_value());
        assertNull(helper.getConfigurationByKey("livelectures"));
        Config missing = helper.getConfigurationByKeyNonNull("livelectures");
        assertNotNull(missing);
        assertNull(missing.getConfig_value());
    }
}
