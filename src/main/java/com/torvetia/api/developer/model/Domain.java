/*
 * Maps a row of domain, keyed by a database-generated userDomainSuffixId. The tests find a
 * developer's domains by filtering on refId.
 */
package com.torvetia.api.developer.model;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

/**
 * A developer's domain suffix and the SIP domain it stands for.
 */
@Table(name = "domain")
public class Domain {

    /**
     * The account endpoints take this value as domain_suffix_id.
     */
    @Id
    @GeneratedValue(generator = "JDBC")
    private String userDomainSuffixId;

    private String refId;

    /**
     * Must not be blank when validated. The tests show the SIP password hash is built from it, so
     * changing it changes account hashes.
     */
    @NotBlank(message = "sipDomain is required.")
    private String sipDomain;

    public String getUserDomainSuffixId() {
        return userDomainSuffixId;
    }

    public void setUserDomainSuffixId(String userDomainSuffixId) {
        this.userDomainSuffixId = userDomainSuffixId;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getSipDomain() {
        return sipDomain;
    }

    public void setSipDomain(String sipDomain) {
        this.sipDomain = sipDomain;
    }
}
