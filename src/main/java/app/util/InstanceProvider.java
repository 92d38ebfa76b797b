/*
 * Constant-free enum that only holds a static accessor returning ServiceImpl.INSTANCE.
 */
package app.util;

import app.service.ServiceImpl;
import app.service.Service;

public enum InstanceProvider {

    ;

    public static Service getInstance() {

        return ServiceImpl.INSTANCE;
    }

}
