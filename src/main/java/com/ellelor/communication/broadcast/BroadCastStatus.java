/*
 * Keeps one static, process-wide animation flag, settable directly or through its static setter.
 */
package com.ellelor.communication.broadcast;

public  class  BroadCastStatus  {
    public static boolean isAnimation;

    public static boolean isAnimation() {
        return isAnimation;
    }

    public static void setAnimation(boolean ainmation) {
        isAnimation = ainmation;
    }
}
