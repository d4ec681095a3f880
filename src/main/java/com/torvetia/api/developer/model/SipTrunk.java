/*
 * Maps a row of sip_trunk with a database-generated sipTrunkId, the owning developerId as a plain
 * string, and a name that must not be blank.
 */
package com.torvetia.api.developer.model;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

/**
 * A developer's SIP trunk.
 */
@Table(name = "sip_trunk")
public class SipTrunk {

    /**
     * The auth, IP and origination rows carry this value in their own sipTrunkId field.
     */
    @Id
    @GeneratedValue(generator = "JDBC")
    private String sipTrunkId;

    private String developerId;

    @NotBlank(message = "name is required.")
    private String name;

    public String getSipTrunkId() {
        return sipTrunkId;
    }

    public void setSipTrunkId(String sipTrunkId) {
        this.sipTrunkId = sipTrunkId;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
