/*
 * Maps a row of sip_trunk_origination: one uri tied to a trunk through sipTrunkId, with a
 * database-generated id.
 */
package com.torvetia.api.developer.model;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

/**
 * An origination uri of a SIP trunk.
 */
@Table(name = "sip_trunk_origination")
public class SipTrunkOrigination {

    @Id
    @GeneratedValue(generator = "JDBC")
    private String id;

    private String sipTrunkId;

    /**
     * Only blankness is checked; the form of the uri is not validated.
     */
    @NotBlank(message = "uri is required.")
    private String uri;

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

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
