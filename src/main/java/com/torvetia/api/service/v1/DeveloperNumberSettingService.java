/*
 * Joins the insert, select, select-all and update base contracts for DeveloperNumberSetting into
 * one service type, which DeveloperNumberSettingServiceImpl implements, and it includes no delete
 * contract.
 */
package com.torvetia.api.service.v1;

import com.torvetia.api.developer.model.DeveloperNumberSetting;
import com.torvetia.core.service.base.InsertService;
import com.torvetia.core.service.base.SelectAllService;
import com.torvetia.core.service.base.SelectService;
import com.torvetia.core.service.base.UpdateService;

public interface DeveloperNumberSettingService extends
                InsertService<DeveloperNumberSetting>,
                SelectService<DeveloperNumberSetting>,
                SelectAllService<DeveloperNumberSetting>,
                UpdateService<DeveloperNumberSetting>
{
}
