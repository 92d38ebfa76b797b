// Stand-in for com.miot.common.people.People of the Xiaomi smart-home (MIoT) SDK: the signed-in Mi account.
package com.miot.common.people;

public class People {
    private String userId;

    public People(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
