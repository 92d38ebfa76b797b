/*
 * Checks the BpLevelUtils singleton. getBloodPressureLevel maps a systolic/diastolic pair to a
 * level from 6 (best) down to 1, the worse of the two readings decides, and a value on a band edge
 * falls into the higher band. convertMmHgToKpa gives kPa rounded to one decimal.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BpLevelUtilsTest {

    private final BpLevelUtils utils = BpLevelUtils.getInstance();

    @Test
    public void levelRunsFromIdealSixToSevereOne() {
        assertEquals(6, utils.getBloodPressureLevel(115, 75));
        assertEquals(5, utils.getBloodPressureLevel(125, 82));
        assertEquals(4, utils.getBloodPressureLevel(135, 87));
        assertEquals(3, utils.getBloodPressureLevel(150, 95));
        assertEquals(2, utils.getBloodPressureLevel(170, 105));
        assertEquals(1, utils.getBloodPressureLevel(185, 115));
    }

    @Test
    public void theWorseOfSystolicAndDiastolicDecides() {
        // A systolic of 115 alone would give level 6, but a diastolic of 95 puts the pair at level
        // 3, so the lower level wins.
        assertEquals(3, utils.getBloodPressureLevel(115, 95));
        assertEquals(2, utils.getBloodPressureLevel(165, 70));
    }

    @Test
    public void boundariesBelongToTheHigherBand() {
        assertEquals(5, utils.getBloodPressureLevel(120, 70));
        assertEquals(3, utils.getBloodPressureLevel(140, 70));
        assertEquals(1, utils.getBloodPressureLevel(180, 70));
        // 110 over 110: the diastolic alone reaches level 1.
        assertEquals(1, utils.getBloodPressureLevel(110, 110));
    }

    @Test
    public void mmHgToKpaDividesBySevenAndAHalfToOneDecimal() {
        // 120 / 7.5 = 16.0, 125 / 7.5 = 16.666… and 80 / 7.5 = 10.666…. The last two come back as
        // 16.7 and 10.7, so the value is rounded, not truncated. A delta of 0 demands the exact
        // float.
        assertEquals(16.0f, utils.convertMmHgToKpa(120f), 0f);
        assertEquals(16.7f, utils.convertMmHgToKpa(125f), 0f);
        assertEquals(10.7f, utils.convertMmHgToKpa(80f), 0f);
    }
}
