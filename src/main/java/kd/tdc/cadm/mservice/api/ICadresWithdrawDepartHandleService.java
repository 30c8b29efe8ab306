package kd.tdc.cadm.mservice.api;

/**
 * 撤销离任时处理其干部相关单据
 */
public interface ICadresWithdrawDepartHandleService extends ICadresCoordinationConsumer {
}
