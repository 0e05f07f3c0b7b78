/*
 * Checks the answers FirestoreManagerImpl gives from Firestore under Robolectric. Each test writes
 * documents directly through the SDK, then calls the manager's read methods, each with its own
 * callback id. Idling the main looper lets the completions run. Each callback's JSON is then
 * compared, parsed, against the expected values. The shadow stores JSON in got by callback id, so
 * the ids must be distinct.
 */
package jp.co.evrinia.libtlcore.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia", shadows = FirestoreManagerImplTest.ShadowNative.class)
public class FirestoreManagerImplTest {
    /**
     * Static and never cleared. Each test uses ids the other tests do not ("1" to "4", "m", "e",
     * "f", "u"), so no test reads another's answer.
     */
    static final Map<String, String> got = new HashMap<>();

    @Implements(FirestoreManagerImpl.class)
    public static class ShadowNative {
        @Implementation
        protected static void nativeCallbackGetDocumentCompleted(String callbackId, String json) {
            got.put(callbackId, json);
        }
    }

    // The callback's JSON as lists and maps, so that key order does not matter.
    static Object parse(Object o) throws Exception {
        // Text is tokenised and parsed again, and arrays become lists with each element parsed.
        // The values of an object go into the map as they are, so only key order at the top level
        // of an object is ignored.
        if (o instanceof String) {
            return parse(new JSONTokener((String) o).nextValue());
        } else if (o instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) o).length(); i++) list.add(parse(((JSONArray) o).get(i)));
            return list;
        } else if (o instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> k = ((JSONObject) o).keys(); k.hasNext(); ) {
                String key = k.next();
                map.put(key, ((JSONObject) o).get(key));
            }
            return map;
        }
        return o;
    }

    /**
     * Each test uses its own collection name, so documents written by one test do not show up in
     * another's queries.
     */
    static CollectionReference init(String collection) {
        FirestoreManagerImpl.init(true);
        return FirebaseFirestore.getInstance().collection(collection);
    }

    @Test
    public void readsAnswerTheStoredDocumentsAsJson() throws Exception {
        CollectionReference c = init("players");
        // b refers to a; the expected answer turns that reference into the path "players/a".
        c.document("b").set(Map.of("name", "B", "owner", c.document("a")));
        // The timestamp is 12 s plus 500000000 ns, and the expected "at" is 12, so only whole
        // seconds reach the JSON.
        c.document("a").set(Map.of("name", "A", "at", new Timestamp(12, 500000000)));
        // The subcollection document does not appear in the collection-wide answer, only in the
        // subcollection one.
        c.document("a").collection("items").document("x").set(Map.of("n", 1));
        FirestoreManagerImpl.getDocument("1", "players", "a");
        FirestoreManagerImpl.getDocuments("2", "players");
        FirestoreManagerImpl.getDocumentsSubCollection("3", "players", "a", "items");
        FirestoreManagerImpl.getDocumentsWhereEqualString("4", "players", "name", "B");
        // The reads complete on the main looper, so nothing is in got before this idle.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> a = Map.of("name", "A", "at", 12);
        Map<String, Object> b = Map.of("name", "B", "owner", "players/a");
        assertEquals(a, parse(got.get("1")));
        // b was written first, but a comes first in the expected list, so the answer is in
        // document id order.
        assertEquals(List.of(a, b), parse(got.get("2")));
        assertEquals(List.of(Map.of("n", 1)), parse(got.get("3")));
        assertEquals(List.of(b), parse(got.get("4")));
    }

    /**
     * A missing document and a query with no matches both answer "", not "{}" or "[]".
     */
    @Test
    public void missingAndEmptyAnswerEmptyAndStringBoolKeepsBothMatches() throws Exception {
        CollectionReference c = init("shop");
        c.document("p").set(Map.of("kind", "x", "on", true));
        c.document("q").set(Map.of("kind", "x", "on", false));
        c.document("r").set(Map.of("kind", "y", "on", true));
        FirestoreManagerImpl.getDocument("m", "shop", "none");
        FirestoreManagerImpl.getDocumentsWhereEqualString("e", "shop", "kind", "z");
        // Two documents have kind "x", and only p also has on == true, so both conditions apply.
        FirestoreManagerImpl.getDocumentsWhereEqualStringBool("f", "shop", "kind", "x", "on", true);
        shadowOf(Looper.getMainLooper()).idle();
        // The empty answers are compared as raw strings, because "" cannot be parsed as JSON.
        assertEquals("", got.get("m"));
        assertEquals("", got.get("e"));
        assertEquals(List.of(Map.of("kind", "x", "on", true)), parse(got.get("f")));
    }

    @Test
    public void upsertDocumentReplacesTestDataWhole() throws Exception {
        init("users").document("test_data").set(Map.of("firstname", "Old", "extra", 1));
        // Takes no arguments and writes its own fixed fields to users/test_data.
        FirestoreManagerImpl.upsertDocument();
        FirestoreManagerImpl.getDocument("u", "users", "test_data");
        shadowOf(Looper.getMainLooper()).idle();
        // "extra" is gone from the result, so the document is replaced whole rather than merged.
        assertEquals(Map.of("firstname", "Taro", "lastname", "Sample", "born", 1986,
                "update_from", "Android"), parse(got.get("u")));
    }
}
