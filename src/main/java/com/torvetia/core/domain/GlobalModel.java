package com.torvetia.core.domain;

/**
 * What a request says about its caller: the developer it acts for.
 */
public class GlobalModel {

    /**
     * Null when the request carries no developer_id.
     */
    private String developerId;

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }
}
