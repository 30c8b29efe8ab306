/*
 * Exposes two read-only lookups as service calls. Each one creates a fresh application service,
 * fetches a list of record maps for the caller's params, and wraps the list in a successful
 * HRMServiceResult. Any exception becomes a failure result instead of propagating.
 */
package kd.tdc.cadm.mservice;

import java.util.List;
import java.util.Map;

import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.tdc.cadm.bussiness.application.service.NominateApplicationService;
import kd.tdc.cadm.bussiness.application.service.TenureApplicationService;
import kd.tdc.cadm.mservice.api.ICADMService;

/**
 * @Description 干部名单管理云提供相关Service
 */
public class CADMService implements ICADMService {

    /**
     * 获取任命记录
     */
    @Override
    public HRMServiceResult getNominateRecord(Map<String, Object> params) {
        NominateApplicationService nominateApplicationService = new NominateApplicationService();
        HRMServiceResult hrmServiceResult;
        try {
            // Every exception from the lookup, checked or runtime, lands in the catch. Callers
            // therefore always get a result object, and on failure its text is "Request failed:"
            // followed by the exception message.
            List<Map<String, Object>> nominateRecord = nominateApplicationService.getNominateRecord(params);
            hrmServiceResult = HRMServiceResult.success(nominateRecord);
        } catch (Exception e) {
            hrmServiceResult = HRMServiceResult.fail("Request failed:" + e.getMessage());
        }
        return hrmServiceResult;
    }

    /**
     * 获取任职记录
     */
    @Override
    public HRMServiceResult getTenureRecord(Map<String, Object> params) {
        TenureApplicationService tenureApplicationService = new TenureApplicationService();
        HRMServiceResult hrmServiceResult;
        try {
            // Works the same way as getNominateRecord but for tenure records, with the same
            // failure wrapping.
            List<Map<String, Object>> tenureRecord = tenureApplicationService.getTenureRecord(params);
            hrmServiceResult = HRMServiceResult.success(tenureRecord);
        } catch (Exception e) {
            hrmServiceResult = HRMServiceResult.fail("Request failed:" + e.getMessage());
        }
        return hrmServiceResult;
    }
}
