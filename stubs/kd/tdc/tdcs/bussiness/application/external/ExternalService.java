/*
 * Stand-in for the platform's external service, reading the platform's data (EntityStore):
 * personnel change records (hr_chgrecord: id, personids) and system parameters (sys_param: app, key, value).
 */
package kd.tdc.tdcs.bussiness.application.external;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.data.EntityStore;
import kd.bos.dataentity.entity.DynamicObject;

public class ExternalService {

    /** The record's persons as {success, data: {data: [{hrpi_person: {boid}}]}}, or {success: false, errorMsg}. */
    public Map<String, Object> getPerIdByChgCategoryId(long recordId) {
        Map<String, Object> result = new HashMap<>();
        List<DynamicObject> records = EntityStore.query("hr_chgrecord", singleton("id", recordId));
        result.put("success", !records.isEmpty());
        if (records.isEmpty()) {
            result.put("errorMsg", "no personnel change record " + recordId);
            return result;
        }
        List<Map<String, Object>> rows = ((Collection<?>) records.get(0).get("personids")).stream()
                .map(personId -> singleton("hrpi_person", singleton("boid", personId)))
                .collect(Collectors.toList());
        result.put("data", singleton("data", rows));
        return result;
    }

    public static Object getSystemParam(String app, String key) {
        Map<String, Object> filter = singleton("app", app);
        filter.put("key", key);
        List<DynamicObject> params = EntityStore.query("sys_param", filter);
        return params.isEmpty() ? null : params.get(0).get("value");
    }

    private static Map<String, Object> singleton(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
