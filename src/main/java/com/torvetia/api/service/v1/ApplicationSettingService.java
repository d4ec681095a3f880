package com.torvetia.api.service.v1;

import com.torvetia.api.business.model.ApplicationSet;
import com.torvetia.core.service.base.InsertService;
import com.torvetia.core.service.base.SelectAllService;
import com.torvetia.core.service.base.SelectService;
import com.torvetia.core.service.base.UpdateService;

/**
 * Application setting service
 *
 */
public interface ApplicationSettingService
        extends InsertService<ApplicationSet>, SelectService<ApplicationSet>, SelectAllService<ApplicationSet>, UpdateService<ApplicationSet> {

}
