// Stand-in for citypicker's CityBean (com.lljjcoder.bean), which no registry serves: only the members this app calls.
package com.lljjcoder.bean;

public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
