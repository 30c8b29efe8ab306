/*
 * Looks up nomination records by exact field match and applies the shared departure rule to
 * appointment bills (cadm_appointbill), handing both bill methods to DepartBillHandler.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.data.EntityStore;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * 任免：任命记录（cadm_nominaterecord）与任免单据（cadm_appointbill）
 */
public class NominateApplicationService {

    /**
     * 获取任命记录：字段与params各项相等的记录
     */
    public List<Map<String, Object>> getNominateRecord(Map<String, Object> params) {
        // No match gives an empty list, never null; callers get field maps, not the rows.
        return EntityStore.query("cadm_nominaterecord", params).stream()
                .map(DynamicObject::toMap).collect(Collectors.toList());
    }

    /**
     * 离任时按离任处理参数处理该人员的在途任免单据
     */
    public void handleDepartCadresAppointBill(Long personId, String terminationParam) {
        DepartBillHandler.handleDepart("cadm_appointbill", personId, terminationParam);
    }

    /**
     * 撤销离任时恢复因离任终止的任免单据
     */
    public void handleWithdrawDepartCadresAppointBill(Long personId) {
        // Restores only bills flagged departterminated, so bills terminated some other way stay
        // terminated.
        DepartBillHandler.handleWithdrawDepart("cadm_appointbill", personId);
    }
}
