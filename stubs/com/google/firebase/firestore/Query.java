/*
 * Stand-in for Cloud Firestore's Query: the documents directly in one collection that match
 * every equality filter, in document-id order.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore firestore;
    final String path;
    private final List<Object[]> filters;

    Query(FirebaseFirestore firestore, String path, List<Object[]> filters) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[] {field, value});
        return new Query(firestore, path, more);
    }

    public Task<QuerySnapshot> get() {
        String prefix = path + "/";
        List<DocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e
                : firestore.documents.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
            boolean match = e.getKey().indexOf('/', prefix.length()) < 0;
            for (Object[] f : filters) {
                // The field is looked up as a top-level key and compared with Objects.equals,
                // unlike Firestore, which follows dotted paths into nested maps and counts 1 and
                // 1.0 as equal.
                match &= e.getValue().containsKey(f[0]) && Objects.equals(e.getValue().get(f[0]), f[1]);
            }
            if (match) {
                found.add(new DocumentSnapshot(e.getValue()));
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
