/*
 * Maps each navigation key to an activity class. Each constant's name string matches its own
 * identifier, and getTarget hands back the paired class.
 */
package app.ui.route;

import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Result;

public enum PageTarget {
    MEASURE_PAGE("MEASURE_PAGE", Act_Menu.class),
    MEASURE_RESULT("MEASURE_RESULT", Act_BP3M_Result.class);


    private String name;
    private Class target;


    PageTarget(String name, Class target) {
        this.name = name;
        this.target = target;
    }

    public Class getTarget() {
        return target;
    }

    public String getName() {
        return name;
    }

}
