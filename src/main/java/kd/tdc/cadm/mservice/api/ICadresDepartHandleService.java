package kd.tdc.cadm.mservice.api;

/**
 * 人员离任时处理其干部相关在途单据
 */
public interface ICadresDepartHandleService extends ICadresCoordinationConsumer {
}
