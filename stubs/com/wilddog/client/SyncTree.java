// Stand-in for the Wilddog realtime store client: only what this app calls.
package com.wilddog.client;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * The process-wide data tree behind every SyncReference. A location holds either a leaf (String,
 * Long, Double or Boolean) or children (a map ordered by key: integer keys first, by value, then
 * the rest as strings); a location without a value does not exist. After each write, every value
 * listener whose location or query sees a different value is told the new one, on the main thread.
 */
final class SyncTree {

    /**
     * The whole store lives in this one in-memory object, unlike the Wilddog client: nothing is
     * sent to or loaded from a server, no other process or device sees these writes, and all data
     * is gone when the process ends, so every start begins with an empty tree.
     */
    static final SyncTree INSTANCE = new SyncTree();

    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asIntKey(a);
            Integer ib = asIntKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private final TreeMap<String, Object> mRoot = new TreeMap<>(KEY_ORDER);
    private final List<Registration> mRegistrations = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Random mRandom = new Random();
    private long mLastPushTime;
    private final int[] mLastPushRandom = new int[12];

    private SyncTree() {
    }

    private static Integer asIntKey(String key) {
        if (!key.matches("0|-?[1-9]\\d{0,9}")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    // ---- reads ----

    /** A copy of the value the query sees now: a leaf, an ordered map, or null. */
    synchronized Object read(Query query) {
        Object node = copy(find(query.mPath));
        if (query.mOrderByChild == null) {
            return node;
        }
        if (!(node instanceof Map)) {
            return query.mHasEqualTo ? null : node;
        }
        final String[] childPath = splitPath(query.mOrderByChild);
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            if (!query.mHasEqualTo || query.mEqualTo.equals(childAt(entry.getValue(), childPath))) {
                entries.add(entry);
            }
        }
        if (entries.isEmpty()) {
            return null;
        }
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int byValue = compareValues(childAt(a.getValue(), childPath), childAt(b.getValue(), childPath));
                return byValue != 0 ? byValue : KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    static Object childAt(Object node, String[] path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Nulls first, then false/true, numbers, strings, and children last. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Number) {
            return 2;
        } else if (value instanceof String) {
            return 3;
        }
        return 4;
    }

    private Object find(String[] path) {
        Object node = mRoot;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    // ---- writes ----

    /** Puts the value at the path (null removes it), then tells the listeners that see a change. */
    @SuppressWarnings("unchecked")
    void write(String[] path, Object value) {
        // Every write is accepted and applied at once, whereas the Wilddog service checks writes
        // against the app's security rules and can reject them.
        Object normalized = normalize(value);
        synchronized (this) {
            if (path.length == 0) {
                mRoot.clear();
                if (normalized instanceof Map) {
                    mRoot.putAll((Map<String, Object>) normalized);
                }
            } else {
                TreeMap<String, Object> parent = mRoot;
                List<TreeMap<String, Object>> parents = new ArrayList<>();
                for (int i = 0; i < path.length - 1; i++) {
                    parents.add(parent);
                    Object next = parent.get(path[i]);
                    if (!(next instanceof TreeMap)) {
                        if (normalized == null) {
                            parents = null;
                            break;
                        }
                        next = new TreeMap<String, Object>(KEY_ORDER);
                        parent.put(path[i], next);
                    }
                    parent = (TreeMap<String, Object>) next;
                }
                if (parents != null) {
                    String last = path[path.length - 1];
                    if (normalized == null) {
                        parent.remove(last);
                        // A location left without children no longer exists.
                        for (int i = parents.size() - 1; i >= 0 && parent.isEmpty(); i--) {
                            parents.get(i).remove(path[i]);
                            parent = parents.get(i);
                        }
                    } else {
                        parent.put(last, normalized);
                    }
                }
            }
            for (Registration registration : new ArrayList<>(mRegistrations)) {
                if (related(registration.query.mPath, path)) {
                    Object now = read(registration.query);
                    if (!equal(now, registration.lastValue)) {
                        registration.lastValue = now;
                        deliver(registration.query, registration.listener, now, registration);
                    }
                }
            }
        }
    }

    private static boolean related(String[] a, String[] b) {
        int n = Math.min(a.length, b.length);
        for (int i = 0; i < n; i++) {
            if (!a[i].equals(b[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Maps and collections become children (collections keyed by index), beans become children
     * through fastjson, whole numbers become Long, other numbers Double, dates their milliseconds.
     * Children whose value is null are left out; a location with no children is null.
     */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Double || value instanceof Float || value instanceof java.math.BigDecimal) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(children, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                putChild(children, String.valueOf(i++), item);
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                putChild(children, String.valueOf(i), Array.get(value, i));
            }
        } else {
            Object json = JSON.toJSON(value);
            return json instanceof Map || json instanceof Collection ? normalize(json) : String.valueOf(value);
        }
        return children.isEmpty() ? null : children;
    }

    private static void putChild(TreeMap<String, Object> children, String key, Object value) {
        Object normalized = normalize(value);
        if (normalized != null) {
            children.put(key, normalized);
        }
    }

    // ---- listeners ----

    synchronized void addListener(Query query, ValueEventListener listener, boolean once) {
        Object now = read(query);
        Registration registration = null;
        if (!once) {
            registration = new Registration(query, listener, now);
            mRegistrations.add(registration);
        }
        deliver(query, listener, now, registration);
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        for (Iterator<Registration> it = mRegistrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.query.sameAs(query)) {
                registration.removed = true;
                it.remove();
            }
        }
    }

    /** Posts the value to the listener, unless the registration is removed before it runs. */
    private void deliver(Query query, final ValueEventListener listener, Object value,
                         final Registration registration) {
        final DataSnapshot snapshot = new DataSnapshot(query.getKeyOrNull(), value);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (registration == null || !registration.removed) {
                    // Only onDataChange is ever called here, whereas the Wilddog client calls
                    // onCancelled with a SyncError when, for instance, the rules deny the read;
                    // that cannot happen in this stub.
                    listener.onDataChange(snapshot);
                }
            }
        });
    }

    // ---- keys and paths ----

    /**
     * A 20-character key that sorts after every key made before it: 8 characters of time, then
     * 12 random ones (counted up instead when two keys fall in the same millisecond).
     */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == mLastPushTime;
        mLastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                mLastPushRandom[i] = mRandom.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && mLastPushRandom[i] == 63) {
                mLastPushRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                mLastPushRandom[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(mLastPushRandom[i]);
        }
        return new String(key);
    }

    static String[] splitPath(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object lastValue;
        boolean removed;

        Registration(Query query, ValueEventListener listener, Object lastValue) {
            this.query = query;
            this.listener = listener;
            this.lastValue = lastValue;
        }
    }
}
