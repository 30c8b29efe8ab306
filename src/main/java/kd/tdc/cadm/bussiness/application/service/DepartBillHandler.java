/*
 * The departure rule shared by appointment and exped bills. Fields of a bill: person (person boid),
 * billstatus, departterminated (true once the departure terminated it).
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.data.EntityStore;
import kd.bos.dataentity.entity.DynamicObject;

final class DepartBillHandler {
    /** 在途：已提交，审批中 */
    static final String IN_APPROVAL = "inapproval";
    static final String TERMINATED = "terminated";
    /** 离任处理参数：终止在途单据 */
    static final String TERMINATE = "1";

    private DepartBillHandler() {
    }

    /** With terminationParam "1", terminates the person's in-transit bills of the entity. */
    static void handleDepart(String entity, Long personId, String terminationParam) {
        if (TERMINATE.equals(terminationParam)) {
            move(entity, personId, "billstatus", IN_APPROVAL, TERMINATED, true);
        }
    }

    /** Returns the person's bills that the departure terminated to in transit. */
    static void handleWithdrawDepart(String entity, Long personId) {
        move(entity, personId, "departterminated", true, IN_APPROVAL, false);
    }

    private static void move(String entity, Long personId, String field, Object value, String status,
            boolean departTerminated) {
        Map<String, Object> filter = new HashMap<>();
        filter.put("person", personId);
        filter.put(field, value);
        for (DynamicObject bill : EntityStore.query(entity, filter)) {
            bill.set("billstatus", status);
            bill.set("departterminated", departTerminated);
            EntityStore.save(entity, bill);
        }
    }
}
