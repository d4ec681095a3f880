/*
 * Boots the Spring application, registers the tk.mybatis mappers found in the business and
 * developer DAO packages, publishes the TURN server list as a bean, copies account settings from
 * the environment into the account service, and adds one handler argument resolver. Spring calls
 * the settings method and the resolver hook once at startup. After that, the resolver runs on each
 * request.
 */
package com.torvetia;

import com.torvetia.api.service.v1.impl.AccountServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.MethodParameter;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * Starts the API: both parts, their mappers, and the settings they are fed.
 */
@SpringBootApplication
@MapperScan(basePackages = { "com.torvetia.api.business.dao", "com.torvetia.api.developer.dao" })
public class ApiApplication implements WebMvcConfigurer {

    // Runs the context with this class as its primary source, so component scanning starts at
    // com.torvetia.
    public static void main(String[] args) {
        SpringApplication.run(ApiApplication.class, args);
    }

    /** The TURN server uris that TurnApi hands out. */
    @Bean(name = "turnServers")
    public List<String> turnServers(@Value("${app.turn-servers}") List<String> uris) {
        // Spring binds the comma-separated property to this list, so a value of a,b yields two
        // uris in that order.
        return uris;
    }

    // Spring calls this once while creating this configuration bean, after the account service
    // exists. Each property is handed over as a raw string, and a key missing from the environment
    // sets null.
    @Autowired
    public void configureAccountService(AccountServiceImpl accountService, Environment env) {
        accountService.setIfEnableMobile(env.getProperty("app.account.if-enable-mobile"));
        accountService.setIfEnableService(env.getProperty("app.account.if-enable-service"));
        accountService.setAccountType(env.getProperty("app.account.account-type"));
        accountService.setRateId(env.getProperty("app.account.rate-id"));
        accountService.setEncryptionMethod(env.getProperty("app.account.encryption-method"));
        accountService.setIfCreateDefaultSipAccount(env.getProperty("app.account.if-create-default-sip-account"));
    }

    /** A handler's ModelAndView argument starts empty; request fields are not bound onto it. */
    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        resolvers.add(new HandlerMethodArgumentResolver() {
            @Override
            public boolean supportsParameter(MethodParameter parameter) {
                // Matches only the exact declared type, so a subclass of ModelAndView is left to
                // other resolvers.
                return ModelAndView.class.equals(parameter.getParameterType());
            }

            @Override
            public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer container,
                    NativeWebRequest request, WebDataBinderFactory binderFactory) {
                // A new instance on each call, with no view and no model entries.
                return new ModelAndView();
            }
        });
    }
}
