/*
 * Joins the insert, select, select-all and update base contracts for SipTrunkAuth into one service
 * type; no delete contract is included.
 */
package com.torvetia.api.service.v1;

import com.torvetia.api.developer.model.SipTrunkAuth;
import com.torvetia.core.service.base.InsertService;
import com.torvetia.core.service.base.SelectAllService;
import com.torvetia.core.service.base.SelectService;
import com.torvetia.core.service.base.UpdateService;

public interface SipTrunkAuthService extends
                InsertService<SipTrunkAuth>,
                SelectService<SipTrunkAuth>,
                SelectAllService<SipTrunkAuth>,
                UpdateService<SipTrunkAuth>
 {

}
