/*
 * Stand-in for the coordination platform's callback: the status and message of the result map are
 * recorded on the coordination message, where the sender reads them, and logged.
 */
package kd.tdc.tdcs.bussiness.servicehelper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public final class TDCConsumerServiceHelper {
    private static final Log LOG = LogFactory.getLog(TDCConsumerServiceHelper.class);

    private TDCConsumerServiceHelper() {
    }

    public static void callBackResult(DynamicObject coordinationMsg, Map<String, Object> coordinationMap) {
        coordinationMsg.set("status", coordinationMap.get("status"));
        coordinationMsg.set("message", coordinationMap.get("message"));
        LOG.info("callBackResult status:{}, message:{}", coordinationMap.get("status"), coordinationMap.get("message"));
    }
}
