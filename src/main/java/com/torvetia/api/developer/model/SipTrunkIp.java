/*
 * Maps a row of sip_trunk_ip: one address tied to a trunk through sipTrunkId, with a
 * database-generated id.
 */
package com.torvetia.api.developer.model;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

/**
 * An IP address of a SIP trunk.
 */
@Table(name = "sip_trunk_ip")
public class SipTrunkIp {

    @Id
    @GeneratedValue(generator = "JDBC")
    private String id;

    private String sipTrunkId;

    /**
     * Only blankness is checked; the text is not parsed as an address.
     */
    @NotBlank(message = "ip is required.")
    private String ip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSipTrunkId() {
        return sipTrunkId;
    }

    public void setSipTrunkId(String sipTrunkId) {
        this.sipTrunkId = sipTrunkId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
