/*
 * Counterpart of the departure handler for a withdrawn departure. It reads the change record id
 * from the coordination message, fetches that record's person rows, and calls the withdraw
 * handlers of the appointment and exped application services for each distinct person; these
 * handlers take only the person id. The lock key has its own prefix, so a withdraw and a departure
 * for the same record id do not block each other. The status and message are always called back
 * from the finally block.
 */
package kd.tdc.cadm.mservice;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.tdc.cadm.bussiness.application.service.ExpedBillApplicationService;
import kd.tdc.cadm.bussiness.application.service.NominateApplicationService;
import kd.tdc.cadm.mservice.api.ICadresWithdrawDepartHandleService;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.servicehelper.TDCConsumerServiceHelper;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;
import kd.tdc.tdcs.common.util.CommonUtils;

/**
 * 撤销离任时处理其干部相关单据
 *
 */
public class CadresWithdrawDepartHandleService implements ICadresWithdrawDepartHandleService {
    private static final Log LOG = LogFactory.getLog(CadresWithdrawDepartHandleService.class);

    @Override
    public void consumeMsg(DynamicObject coordinationMsg, Map<String, Object> coordinationMap) {
        NominateApplicationService nominateApplicationService = new NominateApplicationService();
        ExpedBillApplicationService expedBillApplicationService = new ExpedBillApplicationService();
        ExternalService externalService = new ExternalService();
        Map<String, Object> msgContent = SerializationUtils
                .deSerializeFromBase64(coordinationMsg.getString("msgcontent"));
        // Parsed outside the try block. A missing or non-numeric recordId throws before locking,
        // and no callback is made.
        long recordId = Long.parseLong(String.valueOf(msgContent.get("recordId"))); //人事事务变动记录id
        DLock lock = DLock.create(MessageFormat.format("CadresWithdrawDepartHandleService_{0}", recordId));
        boolean locked = false;
        try {
            // A record already locked past the 60000 wait is answered with FALSE and a retry-later
            // message, not processed.
            locked = lock.tryLock(60000);
            if (locked) {
                Map<String, Object> returnData = externalService.getPerIdByChgCategoryId(recordId);
                // Failure means an empty response map or a false success flag. The return below
                // still passes through finally, so this FALSE result is called back. The message
                // keys are shared with the departure handler.
                if (CollectionUtils.isEmpty(returnData) || !(Boolean) returnData.get("success")) {
                    LOG.error("Changed-transaction-records-cannot-be-queried-by-recordId,errorMsg:{}",
                            returnData.get("errorMsg"));
                    buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE,
                            CommonUtils.getLocaleString("查询人事事务变动记录信息失败：%s。", "CadresDepartHandleService_0",
                                    "tdc-cadm-mservice", returnData.get("errorMsg")));
                    return;
                }
                Map<String, Object> data = (Map<String, Object>) returnData.get("data");
                LOG.info("consumeMsg data:{}", data);
                List<Map<String, Map<String, Object>>> perIdList = (List<Map<String, Map<String, Object>>>) data
                        .get("data");
                // Rows lacking hrpi_person or a boid are dropped and duplicates removed. For
                // example, boids 7, 7, and 9 give [7, 9]. A non-Long boid fails the cast and falls
                // into the catch.
                List<Long> personIds = perIdList.stream()
                        .filter(p -> p.get("hrpi_person") != null)
                        .map(p -> p.get("hrpi_person").get("boid"))// 得到所有的personid
                        .filter(p -> p != null)// 过滤出不为空（不为null）
                        .map(p -> (Long) p)// 类型从Object转为Long
                        .distinct()// 去重，避免重复处理
                        .collect(Collectors.toList());
                LOG.info("consumeMsg personIds:{}", personIds);
                personIds.forEach(personBoId -> {
                    // 分别处理该人员的任免单据和Exped单据
                    LOG.info("WithdrawCadresDepart personId:{}", personBoId);
                    // Appointment bills are handled before exped bills for each person. An
                    // exception partway stops the remaining persons and reports FALSE.
                    nominateApplicationService.handleWithdrawDepartCadresAppointBill(personBoId);
                    expedBillApplicationService.handleWithdrawDepartCadresExpedBill(personBoId);
                });
                buildResultMap(coordinationMap, CoordTaskStatusEnum.SUCCESS,
                        ResManager.getLocaleString("处理成功。", "CadresDepartHandleService_3", "tdc-cadm-mservice"));
            } else {
                buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE,
                        ResManager.getLocaleString("请勿频繁点击，稍后重试。", "CadresDepartHandleService_1", "tdc-cadm-mservice"));
            }
        } catch (Exception exception) {
            // Every exception inside the try, including failures in the services above, maps to
            // the same FALSE message. The stack trace is only logged.
            buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE,
                    ResManager.getLocaleString("在途流程处理异常。", "CadresDepartHandleService_2", "tdc-cadm-mservice"));
            LOG.error("CadresWithdrawDepartHandleService###CadresWithdrawDepartHandleService###exception",
                    exception);
        } finally {
            LOG.info("CadresWithdrawDepartHandleService-coordinationMap:{}", coordinationMap);
            TDCConsumerServiceHelper.callBackResult(coordinationMsg, coordinationMap);
            if (locked) {
                lock.unlock();
            }
        }
    }
}
