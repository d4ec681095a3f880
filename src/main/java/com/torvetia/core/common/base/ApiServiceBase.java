package com.torvetia.core.common.base;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;

/**
 * Base of every service: the MyBatis session and the message source.
 */
public abstract class ApiServiceBase {

    /**
     * These fields are injected, so subclasses may use them only after construction, never from a
     * constructor.
     */
    @Autowired
    protected SqlSessionTemplate sqlSessionTemplate;

    @Autowired
    protected MessageSource messageSource;
}
