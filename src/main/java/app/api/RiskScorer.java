/*
 * Maps heart-rate and blood-pressure readings to levels and gives the current time in seconds,
 * through a lazily created single instance.
 */
package app.api;

public class RiskScorer {
    private static RiskScorer instance;
    private String tag = "MethodTools";

    private RiskScorer() {
    }

    public synchronized static RiskScorer getInstance() {
        if (instance == null) {
            instance = new RiskScorer();
        }
        return instance;
    }

    // Maps both readings to a level from 6 down to 1 and returns the lower one.
    public int minLevel(int heartRate, int bloodPressure) {
        // For heart rate 92 and blood pressure 125: 92 falls in 90 to 99, so hr is 3; 125 falls in
        // 120 to 129, so bp is 5; and 3 is returned.
        int hr;
        int bp;

    if(heartRate < 80) {
        hr = 6;
    } else if(heartRate < 85 && heartRate >= 80) {
        hr = 5;
    } else if(heartRate < 90 && heartRate >= 85) {
        hr = 4;
    } else if(heartRate < 100 && heartRate >= 90) {
        hr = 3;
    } else if(heartRate < 110 && heartRate >= 100) {
        hr = 2;
    } else {
        hr = 1;
    }

    if(bloodPressure < 120) {
        bp = 6;
    } else if(bloodPressure < 130 && bloodPressure >= 120) {
        bp = 5;
    } else if(bloodPressure < 140 && bloodPressure >= 130) {
        bp = 4;
    } else if(bloodPressure < 160 && bloodPressure >= 140) {
        bp = 3;
    } else if(bloodPressure < 160 || bloodPressure >= 180) {
        bp = 1;
    } else {
        bp = 2;
    }

    return hr < bp ? hr : bp;
    }


    public long currentTimeSeconds() {
        // Whole seconds since the epoch, truncated by integer division.
        return System.currentTimeMillis() / 1000L;
    }
}
