/*
 * Maps a row of number_pool, keyed by the number itself.
 */
package com.torvetia.api.developer.model;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A number of the pool that developers buy from.
 */
@Table(name = "number_pool")
public class Number {

    /**
     * Not generated. Inside this package the name Number means this class, not java.lang.Number.
     */
    @Id
    private String number;

    private String status;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
