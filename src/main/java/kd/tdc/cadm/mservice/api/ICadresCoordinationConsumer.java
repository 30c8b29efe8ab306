/*
 * Handlers of coordination messages get the message and a result map in consumeMsg; buildResultMap
 * fills that map with the status and message the callback reads.
 */
package kd.tdc.cadm.mservice.api;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;

/**
 * 干部相关协同消息的消费者：处理消息，结果经回调返回
 */
public interface ICadresCoordinationConsumer {

    void consumeMsg(DynamicObject coordinationMsg, Map<String, Object> coordinationMap);

    /** Puts the status and message where TDCConsumerServiceHelper.callBackResult reads them. */
    default void buildResultMap(Map<String, Object> coordinationMap, CoordTaskStatusEnum status, String message) {
        // These keys must match those the callback reads; any other name loses the result.
        coordinationMap.put("status", status);
        coordinationMap.put("message", message);
    }
}
