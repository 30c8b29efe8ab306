/*
 * Stand-in for the platform's coordination task status.
 */
package kd.tdc.tdcs.common.constants.coordination;

public enum CoordTaskStatusEnum {
    SUCCESS, FALSE
}
