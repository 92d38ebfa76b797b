/*
 * Checks that BloodPressureUtils.getLevelName gives a Chinese label for each level from 1 (severe)
 * to 6 (ideal) and an empty string outside that range, and that convertUnit turns mmHg into kPa to
 * one decimal.
 */
package app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BloodPressureUtilsTest {

    @Test
    public void levelNamesRunFromSevereToIdeal() {
        assertEquals("重度", BloodPressureUtils.getLevelName(1));
        assertEquals("中度", BloodPressureUtils.getLevelName(2));
        assertEquals("轻度", BloodPressureUtils.getLevelName(3));
        assertEquals("正常偏高", BloodPressureUtils.getLevelName(4));
        assertEquals("正常", BloodPressureUtils.getLevelName(5));
        assertEquals("理想", BloodPressureUtils.getLevelName(6));
        // Level 7 is out of range and yields an empty name, not an exception.
        assertEquals("", BloodPressureUtils.getLevelName(7));
    }

    @Test
    public void convertUnitGivesKpaToOneDecimal() {
        assertEquals(16.0f, BloodPressureUtils.getInstance().convertUnit(120f), 0f);
        // 125 / 7.5 = 16.666…, which comes back as 16.7.
        assertEquals(16.7f, BloodPressureUtils.getInstance().convertUnit(125f), 0f);
    }
}
