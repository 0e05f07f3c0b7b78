/*
 * Reads Firestore documents on request from native code and hands each result back through one
 * native callback, tagged with the caller's callback id. init has to run first: it turns on
 * offline persistence and stores the client in a static field that every read and write uses. Each
 * get method starts an asynchronous read, and its completion listener passes the task to
 * handleDocumentResult for a single document or to handleDocumentsResult for a collection or
 * query. Those handlers turn documents into JSON through toJson and send a JSON object, a JSON
 * array, or an empty string. upsertDocument writes a fixed map to a fixed document and reports
 * nothing back.
 */
package jp.co.evrinia.libtlcore.firebase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirestoreManagerImpl {

    /**
     * Returns the single instance built when the class loads; the static methods do their work
     * through the static firestore field, not through this instance.
     */
    private static FirestoreManagerImpl getInstance() {
        return instance;
    }

    private static FirestoreManagerImpl instance;
    static {
        instance = new FirestoreManagerImpl();
    }

    /**
     * A read that succeeds and finds an existing document sends that document's fields as JSON
     * object text. A missing document and a failed read both send an empty string, so the native
     * side cannot tell the two apart.
     */
    private static void handleDocumentResult(final String callbackId, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            // The existence check also keeps toJson safe, because it reads getData, which has no
            // map for a document that does not exist.
            if (task.getResult().exists()) {
                // JSONに変換
                final JSONObject jsonObject = toJson(task.getResult());

                nativeCallbackGetDocumentCompleted(callbackId, jsonObject.toString());

            } else {
                nativeCallbackGetDocumentCompleted(callbackId, "");
            }
        } else {
            nativeCallbackGetDocumentCompleted(callbackId, "");
        }
    }

    /**
     * A successful query with at least one match sends a JSON array with one object per document,
     * in snapshot order, so two matches give "[{...},{...}]". An empty result and a failed query
     * both send an empty string. This uses the same native method as single-document reads, so the
     * native side has to know which shape each callbackId expects.
     */
    private static void handleDocumentsResult(final String callbackId, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            if (!task.getResult().isEmpty()) {

                QuerySnapshot snapshot = task.getResult();
                JSONArray jsonArray = new JSONArray();
                for (DocumentSnapshot document : snapshot.getDocuments()) {
                    // JSONに変換
                    final JSONObject jsonObject = toJson(document);

                    jsonArray.put(jsonObject);
                }

                nativeCallbackGetDocumentCompleted(callbackId, jsonArray.toString());

            } else {
                nativeCallbackGetDocumentCompleted(callbackId, "");
            }
        } else {
            nativeCallbackGetDocumentCompleted(callbackId, "");
        }
    }

    /**
     * Implemented in native code; callbackId is passed through unchanged so the native side can
     * match each reply to its request.
     */
    static native void nativeCallbackGetDocumentCompleted(final String callbackId, final String json);

    /**
     * Builds the JSON from the document's fields only, so the document id is not included. A
     * Timestamp becomes its whole seconds with the nanoseconds dropped, so 12.7 s becomes 12. A
     * DocumentReference becomes its path string, such as "users/abc". Every other value is copied
     * as it is.
     */
    private static JSONObject toJson(DocumentSnapshot document) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> data = document.getData();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // The exact class comparison means only values whose runtime class is Timestamp or
            // DocumentReference itself are converted.
            if (value != null && value.getClass() == Timestamp.class) {
                Timestamp timestamp = (Timestamp)value;
                value = timestamp.getSeconds();
            } else if (value != null && value.getClass() == DocumentReference.class) {
                DocumentReference ref = (DocumentReference)value;
                value = ref.getPath();
            }
            map.put(key, value);
        }

        JSONObject jsonObject = new JSONObject();
        // If building from the map throws, the empty object made just above is returned instead.
        try {
            jsonObject = new JSONObject(map);
        } catch (Exception ex) {

        }

        return jsonObject;
    }

    /**
     * Stays null until init assigns it, and every read and write goes through it.
     */
    private static FirebaseFirestore firestore;

    /**
     * The listener is added without an executor, so Play services runs it on the main thread.
     */
    public static void getDocument(final String callbackId, final String collection, final String id) {
            firestore.collection(collection).document(id).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            FirestoreManagerImpl.handleDocumentResult(callbackId, task);
                        }
                    });
    }

    /**
     * Reads every document in the collection, with no filter or limit.
     */
    public static void getDocuments(final String callbackId, final String collection) {
        firestore.collection(collection)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        FirestoreManagerImpl.handleDocumentsResult(callbackId, task);
                    }
                });
    }

    /**
     * Reads the named sub-collection under one parent document, not the parent collection itself.
     */
    public static void getDocumentsSubCollection(final String callbackId, final String collection, final String document, final String subCollection) {
        firestore.collection(collection).document(document)
                .collection(subCollection)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        FirestoreManagerImpl.handleDocumentsResult(callbackId, task);
                    }
                });
    }

    /**
     * Matches only documents whose field holds exactly this string.
     */
    public static void getDocumentsWhereEqualString(final String callbackId, final String collection, final String field, final String value) {
        firestore.collection(collection)
                .whereEqualTo(field, value)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        FirestoreManagerImpl.handleDocumentsResult(callbackId, task);
                    }
                });
    }

    /**
     * The two whereEqualTo calls combine as AND, so a document must match both the string field
     * and the boolean field.
     */
    public static void getDocumentsWhereEqualStringBool(final String callbackId, final String collection, final String field_str, final String value_str, final String field_bool, final boolean value_bool) {
        firestore.collection(collection)
                .whereEqualTo(field_str, value_str)
                .whereEqualTo(field_bool, value_bool)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        FirestoreManagerImpl.handleDocumentsResult(callbackId, task);
                    }
                });
    }

    /**
     * Firestore allows settings to be changed only before the instance is first used, so init must
     * run before any read or write.
     */
    public static void init(boolean isDebug) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        // Enable offline persistence
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        // With persistence on, reads can be answered from the local cache while the device is
        // offline.
        firestore.setFirestoreSettings(settings);

        FirestoreManagerImpl.getInstance();

        // The field is assigned only after the settings are applied, so every query sees the
        // configured instance.
        FirestoreManagerImpl.firestore = firestore;
    }

    /**
     * set replaces the whole users/test_data document with these four fields. Both listeners are
     * empty, so the caller learns nothing about success or failure.
     */
    public static void upsertDocument() {
        // Create a new user with a first and last name
        Map<String, Object> user = new HashMap<>();
        user.put("firstname", "Taro");
        user.put("lastname", "Sample");
        user.put("born", 1986);
        user.put("update_from", "Android");

        // Write the test document
        firestore.collection("users").document("test_data")
                .set(user)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }
}
