package com.cylelix.lom.data.archive;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A map of values kept with a model, such as a learner's metadata. */
public class ArchivableMap<T> {
    private final Map<String, T> map = new LinkedHashMap<>();

    public Set<String> keySet() { return map.keySet(); }

    public T get(Object key) { return map.get(key); }

    public T put(String key, T value) { return map.put(key, value); }
}
