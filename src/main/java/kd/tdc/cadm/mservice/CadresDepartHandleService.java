/*
 * Consumes a coordination message raised by a personnel change record. It collects the distinct
 * person ids on that record and has the appointment and exped application services handle each
 * person's bills, passing the cadm/terminationparam system parameter. A distributed lock keyed by
 * the record id keeps concurrent deliveries of the same record from running together. Whatever the
 * outcome, coordinationMap gets a status and message and is sent back through
 * TDCConsumerServiceHelper.callBackResult in the finally block.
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
import kd.tdc.cadm.mservice.api.ICadresDepartHandleService;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.servicehelper.TDCConsumerServiceHelper;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;
import kd.tdc.tdcs.common.util.CommonUtils;

/**
 * 人员离任时处理其干部相关在途单据
 *
 */
public class CadresDepartHandleService implements ICadresDepartHandleService {
    private static final Log LOG = LogFactory.getLog(CadresDepartHandleService.class);

    @Override
    public void consumeMsg(DynamicObject coordinationMsg, Map<String, Object> coordinationMap) {
        NominateApplicationService nominateApplicationService = new NominateApplicationService();
        ExpedBillApplicationService expedBillApplicationService = new ExpedBillApplicationService();
        ExternalService externalService = new ExternalService();
        Map<String, Object> msgContent = SerializationUtils
                .deSerializeFromBase64(coordinationMsg.getString("msgcontent"));
        // The id is parsed before the try block. A missing or non-numeric recordId therefore
        // throws here, before any lock is taken and with no callback sent.
        long recordId = Long.parseLong(String.valueOf(msgContent.get("recordId"))); //人事事务变动记录id
        DLock lock = DLock.create(MessageFormat.format("CadresDepartHandleService_{0}", recordId));
        boolean locked = false;
        try {
            // If another consumer still holds this record's lock after the 60000 wait, the message
            // is answered with FALSE and a retry-later text instead of being processed.
            locked = lock.tryLock(60000);
            if (locked) {
                Map<String, Object> returnData = externalService.getPerIdByChgCategoryId(recordId);
                // The lookup counts as failed when the map is empty or its success flag is false.
                // The early return below still runs the finally block, so the FALSE result
                // carrying errorMsg is called back.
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
                // The response is nested twice. returnData's data entry is a map whose own data
                // entry holds the rows, and each row is keyed by entity name, such as hrpi_person.
                List<Map<String, Map<String, Object>>> perIdList = (List<Map<String, Map<String, Object>>>) data
                        .get("data");

                // 获取离任处理参数
                String terminationParam = (String) ExternalService.getSystemParam("cadm", "terminationparam");
                // Example: rows with hrpi_person boid 100, boid 100, and a row without hrpi_person
                // yield personIds [100], so each person is handled once. A boid that is not a Long
                // fails the cast and ends in the catch.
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
                    LOG.info("CadresDepart personId:{}, terminationParam:{}", personBoId, terminationParam);
                    // For each person, appointment bills are handled before exped bills, both with
                    // the same terminationParam read once before the loop. An exception for one
                    // person stops the loop and reports FALSE; earlier persons are not revisited.
                    nominateApplicationService.handleDepartCadresAppointBill(personBoId, terminationParam);
                    expedBillApplicationService.handleDepartCadresExpedBill(personBoId, terminationParam);
                });
                buildResultMap(coordinationMap, CoordTaskStatusEnum.SUCCESS,
                        ResManager.getLocaleString("处理成功。", "CadresDepartHandleService_3", "tdc-cadm-mservice"));
            } else {
                buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE,
                        ResManager.getLocaleString("请勿频繁点击，稍后重试。", "CadresDepartHandleService_1", "tdc-cadm-mservice"));
            }
        } catch (Exception exception) {
            // Any exception after the lock is taken, including cast errors on the response, ends
            // in one generic FALSE message. The details go only to the log.
            buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE,
                    ResManager.getLocaleString("在途流程处理异常。", "CadresDepartHandleService_2", "tdc-cadm-mservice"));
            LOG.error("CadresDepartHandleService###CadresDepartHandleService###exception",
                    exception);
        } finally {
            LOG.info("CadresDepartHandleService-coordinationMap:{}", coordinationMap);
            TDCConsumerServiceHelper.callBackResult(coordinationMsg, coordinationMap);
            if (locked) {
                lock.unlock();
            }
        }
    }
}
