package com.torvetia.core.common.base;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.View;

/**
 * The view that the ModelAndView handlers name: writes the model's "data" JSON text as the body,
 * and nothing where there is none.
 */
@Component("/defaultDataView")
public class DefaultDataView implements View {

    @Override
    public String getContentType() {
        return "application/json;charset=UTF-8";
    }

    @Override
    public void render(Map<String, ?> model, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        Object data = model == null ? null : model.get("data");
        if (data != null) {
            // Content type and body are written only when "data" exists. Otherwise the response is
            // left as it is.
            response.setContentType(getContentType());
            // toString is written as it is, so "data" must already be JSON text. A Map would come
            // out in Java's form.
            response.getWriter().write(data.toString());
        }
    }
}
