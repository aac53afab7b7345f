/* Stand-in for the Zapr ad SDK (an ad service no registry serves here): only the members this project calls. */
package com.redbricklane.zapr.basesdk.model;

public class UserInfo {

    private int yob;
    private String gender;

    public void setYob(int yob) {
        this.yob = yob;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
