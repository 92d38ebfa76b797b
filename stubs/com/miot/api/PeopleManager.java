// Stand-in for the people (signed-in Mi account) manager of the Xiaomi smart-home (MIoT) SDK: keeps the saved
// account in memory.
package com.miot.api;

import com.miot.common.people.People;

public class PeopleManager {
    private People people;

    public void savePeople(People people) {
        this.people = people;
    }

    public People getPeople() {
        return people;
    }
}
