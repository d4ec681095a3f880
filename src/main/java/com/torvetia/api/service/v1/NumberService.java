/*
 * Joins the insert, select, select-all and update base contracts for the project's Number model,
 * written fully qualified to avoid java.lang.Number.
 */
package com.torvetia.api.service.v1;

import com.torvetia.core.service.base.InsertService;
import com.torvetia.core.service.base.SelectAllService;
import com.torvetia.core.service.base.SelectService;
import com.torvetia.core.service.base.UpdateService;

public interface NumberService extends
                InsertService<com.torvetia.api.developer.model.Number>,
                SelectService<com.torvetia.api.developer.model.Number>,
                SelectAllService<com.torvetia.api.developer.model.Number>,
                UpdateService<com.torvetia.api.developer.model.Number>
{
}
