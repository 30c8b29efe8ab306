/*
 * Looks up tenure records (cadm_tenurerecord) whose fields equal each entry of params, returning
 * them as field maps.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.data.EntityStore;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * 任职记录（cadm_tenurerecord）
 */
public class TenureApplicationService {

    /**
     * 获取任职记录：字段与params各项相等的记录
     */
    public List<Map<String, Object>> getTenureRecord(Map<String, Object> params) {
        // No match gives an empty list, not null.
        return EntityStore.query("cadm_tenurerecord", params).stream()
                .map(DynamicObject::toMap).collect(Collectors.toList());
    }
}
