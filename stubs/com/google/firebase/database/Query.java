// Stand-in for the Firebase Realtime Database SDK (not served here): an ordered view of the
// children at one location of the in-memory tree, with child event listeners.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Query {
    final List<String> path;
    // Child path whose value orders the children; null orders by key.
    private final String orderBy;

    Query(List<String> path, String orderBy) {
        this.path = Collections.unmodifiableList(new ArrayList<String>(path));
        this.orderBy = orderBy;
    }

    public Query orderByChild(String childPath) {
        // Only null or a path made of nothing but slashes is rejected here, while the Firebase SDK
        // also rejects child paths holding '.', '#', '$', '[' or ']'.
        if (childPath == null || split(childPath).isEmpty()) {
            throw new IllegalArgumentException("Invalid child path: " + childPath);
        }
        // Chaining a second orderByChild here just replaces the earlier ordering, whereas the
        // Firebase SDK throws when orderBy calls are combined on one query.
        return new Query(path, childPath);
    }

    /** Existing children are reported at once as added, in this query's order. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.register(new Registration(this, listener));
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.unregister(this, listener);
    }

    static List<String> split(String childPath) {
        List<String> parts = new ArrayList<String>();
        for (String part : childPath.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    private List<Map.Entry<String, JsonElement>> sortedChildren() {
        List<Map.Entry<String, JsonElement>> children = new ArrayList<Map.Entry<String, JsonElement>>();
        JsonElement node = FirebaseDatabase.get(path);
        if (node != null && node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                children.add(new AbstractMap.SimpleImmutableEntry<String, JsonElement>(entry.getKey(), entry.getValue()));
            }
        }
        Collections.sort(children, new Comparator<Map.Entry<String, JsonElement>>() {
            @Override
            public int compare(Map.Entry<String, JsonElement> a, Map.Entry<String, JsonElement> b) {
                if (orderBy != null) {
                    int c = compareValues(orderValue(a.getValue()), orderValue(b.getValue()));
                    if (c != 0) {
                        return c;
                    }
                }
                return compareKeys(a.getKey(), b.getKey());
            }
        });
        return children;
    }

    private JsonElement orderValue(JsonElement node) {
        for (String key : split(orderBy)) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    // Missing values first, then false, true, numbers, strings, and objects last.
    private static int compareValues(JsonElement a, JsonElement b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) {
            return c;
        }
        if (rank(a) == 3) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        if (rank(a) == 4) {
            return a.getAsString().compareTo(b.getAsString());
        }
        return 0;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int rank(JsonElement e) {
        if (e == null) {
            return 0;
        }
        if (!e.isJsonPrimitive()) {
            return 5;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean() ? 2 : 1;
        }
        return p.isNumber() ? 3 : 4;
    }

    // Keys that are 32-bit integers come first in numeric order, the rest in string order.
    private static int compareKeys(String a, String b) {
        Long ia = asInt(a);
        Long ib = asInt(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Long asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? Long.valueOf(n) : null;
    }

    /** One listener on one query; remembers the children it has been told about. */
    static final class Registration {
        private final Query query;
        private final ChildEventListener listener;
        final FirebaseApp app = FirebaseApp.getInstance();
        private Map<String, JsonElement> seen = new LinkedHashMap<String, JsonElement>();
        volatile boolean active = true;

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        boolean matches(Query other, ChildEventListener otherListener) {
            return listener == otherListener && query.path.equals(other.path)
                    && (query.orderBy == null ? other.orderBy == null : query.orderBy.equals(other.orderBy));
        }

        /**
         * Called under the database lock after each write. Posts the differences as steps that
         * each leave a listener's copy valid: removals, then moves of children whose ordering
         * value changed, then additions, then changes. Each previous key names a child the
         * listener already holds.
         */
        void update() {
            Map<String, JsonElement> old = seen;
            Map<String, JsonElement> now = new LinkedHashMap<String, JsonElement>();
            for (Map.Entry<String, JsonElement> entry : query.sortedChildren()) {
                now.put(entry.getKey(), entry.getValue());
            }
            seen = now;
            List<String> newKeys = new ArrayList<String>(now.keySet());
            List<String> current = new ArrayList<String>(old.keySet());

            for (Map.Entry<String, JsonElement> entry : old.entrySet()) {
                if (!now.containsKey(entry.getKey())) {
                    current.remove(entry.getKey());
                    post(Kind.REMOVED, entry.getKey(), entry.getValue(), null);
                }
            }

            // Children whose ordering value is unchanged keep their relative order; the others
            // are placed, in the new order, right after their nearest placed predecessor.
            Set<String> placed = new HashSet<String>(current);
            List<String> moving = new ArrayList<String>();
            for (String key : newKeys) {
                if (old.containsKey(key) && query.orderBy != null
                        && !equal(query.orderValue(old.get(key)), query.orderValue(now.get(key)))) {
                    moving.add(key);
                    placed.remove(key);
                }
            }
            for (String key : moving) {
                String after = null;
                for (int j = newKeys.indexOf(key) - 1; j >= 0 && after == null; j--) {
                    if (placed.contains(newKeys.get(j))) {
                        after = newKeys.get(j);
                    }
                }
                placed.add(key);
                int index = current.indexOf(key);
                if (!equal(index == 0 ? null : current.get(index - 1), after)) {
                    current.remove(index);
                    current.add(after == null ? 0 : current.indexOf(after) + 1, key);
                    post(Kind.MOVED, key, now.get(key), after);
                }
            }

            for (int i = 0; i < newKeys.size(); i++) {
                String key = newKeys.get(i);
                if (!old.containsKey(key)) {
                    String previous = i == 0 ? null : newKeys.get(i - 1);
                    current.add(previous == null ? 0 : current.indexOf(previous) + 1, key);
                    post(Kind.ADDED, key, now.get(key), previous);
                }
            }
            for (int i = 0; i < newKeys.size(); i++) {
                String key = newKeys.get(i);
                if (old.containsKey(key) && !now.get(key).equals(old.get(key))) {
                    post(Kind.CHANGED, key, now.get(key), i == 0 ? null : newKeys.get(i - 1));
                }
            }
        }

        private void post(final Kind kind, String key, JsonElement value, final String previousKey) {
            List<String> childPath = new ArrayList<String>(query.path);
            childPath.add(key);
            final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(childPath), value);
            FirebaseDatabase.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (!active) {
                        return;
                    }
                    switch (kind) {
                        case ADDED:
                            listener.onChildAdded(snapshot, previousKey);
                            break;
                        case CHANGED:
                            listener.onChildChanged(snapshot, previousKey);
                            break;
                        case REMOVED:
                            listener.onChildRemoved(snapshot);
                            break;
                        default:
                            listener.onChildMoved(snapshot, previousKey);
                            break;
                    }
                }
            });
        }
    }

    private enum Kind { ADDED, CHANGED, REMOVED, MOVED }
}
