/*
 * Mutable holder for two boolean flags, redeem status and limit exceeded. Both stay false until
 * their setters are called.
 */
package com.midaria.model;

public class PointEntity {

    boolean reedemStatus,limitExceed;

    public boolean isReedemStatus() {
        return reedemStatus;
    }

    public void setReedemStatus(boolean reedemStatus) {
        this.reedemStatus = reedemStatus;
    }

    public boolean isLimitExceed() {
        return limitExceed;
    }

    public void setLimitExceed(boolean limitExceed) {
        this.limitExceed = limitExceed;
    }
}
