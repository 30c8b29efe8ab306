/*
 * Stand-in for the platform's data: rows held in memory per entity. It holds no rows of its own;
 * the host (the example, the tests) saves them.
 */
package kd.bos.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public final class EntityStore {
    private static final Map<String, List<DynamicObject>> ROWS = new HashMap<>();

    private EntityStore() {
    }

    /** The entity's rows whose fields equal every entry of filter. */
    public static synchronized List<DynamicObject> query(String entity, Map<String, Object> filter) {
        Set<Map.Entry<String, Object>> wanted = filter.entrySet();
        return ROWS.getOrDefault(entity, new ArrayList<>()).stream()
                .filter(row -> wanted.stream().allMatch(e -> Objects.equals(row.get(e.getKey()), e.getValue())))
                .collect(Collectors.toList());
    }

    /** Adds the row to the entity, unless it is held already. */
    public static synchronized void save(String entity, DynamicObject row) {
        List<DynamicObject> rows = ROWS.computeIfAbsent(entity, k -> new ArrayList<>());
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }
}
