package com.torvetia.core.spring.config.entity;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Application settings: the key that stored passwords are encrypted with.
 */
@Component
public class AppConfigBean {

    /**
     * The placeholder has no default, so the application fails to start without app.secret-key.
     */
    @Value("${app.secret-key}")
    private String secretKey;

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
