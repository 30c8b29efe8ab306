/*
 * Applies the shared departure rule to exped bills (cadm_expedbill): terminating a person's
 * in-approval bills on departure and restoring them on withdrawal.
 */
package kd.tdc.cadm.bussiness.application.service;

/**
 * Exped单据（cadm_expedbill）
 */
public class ExpedBillApplicationService {

    /**
     * 离任时按离任处理参数处理该人员的在途Exped单据
     */
    public void handleDepartCadresExpedBill(Long personId, String terminationParam) {
        // Does nothing unless terminationParam is "1".
        DepartBillHandler.handleDepart("cadm_expedbill", personId, terminationParam);
    }

    /**
     * 撤销离任时恢复因离任终止的Exped单据
     */
    public void handleWithdrawDepartCadresExpedBill(Long personId) {
        DepartBillHandler.handleWithdrawDepart("cadm_expedbill", personId);
    }
}
