/*
 * Declares the nomination and tenure record lookups, each returning a service result instead of a
 * bare list.
 */
package kd.tdc.cadm.mservice.api;

import java.util.Map;

import kd.hr.hbp.common.mservice.HRMServiceResult;

/**
 * @Description 干部名单管理云提供相关Service
 */
public interface ICADMService {

    HRMServiceResult getNominateRecord(Map<String, Object> params);

    HRMServiceResult getTenureRecord(Map<String, Object> params);
}
