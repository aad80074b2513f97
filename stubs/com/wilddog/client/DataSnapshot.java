// Stand-in for the Wilddog realtime store client: only what this app calls.
package com.wilddog.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The value at a location (or query) at one moment; it never changes afterwards.
 */
public class DataSnapshot {

    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    /** The last part of the location's path; null for the root. */
    public String getKey() {
        return mKey;
    }

    public boolean exists() {
        return mValue != null;
    }

    /**
     * A String, Long, Double or Boolean for a leaf; a Map (child key to value, in child order) for
     * a location with children; null when nothing is there.
     */
    public Object getValue() {
        return mValue;
    }

    /**
     * The value converted with fastjson: children into a bean (or map) of that class, a leaf into
     * that type.
     */
    public <T> T getValue(Class<T> valueType) {
        if (mValue == null) {
            return null;
        }
        if (valueType.isInstance(mValue)) {
            return valueType.cast(mValue);
        }
        if (mValue instanceof Map) {
            return JSON.parseObject(JSON.toJSONString(mValue), valueType);
        }
        return TypeUtils.cast(mValue, valueType, ParserConfig.getGlobalInstance());
    }

    /** The snapshot at a slash-separated path below this one (empty when nothing is there). */
    public DataSnapshot child(String path) {
        String[] parts = SyncTree.splitPath(path);
        return new DataSnapshot(parts.length == 0 ? mKey : parts[parts.length - 1], SyncTree.childAt(mValue, parts));
    }

    /** One snapshot per child, in child order; none for a leaf. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) mValue).entrySet()) {
                children.add(new DataSnapshot(String.valueOf(entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }
}
