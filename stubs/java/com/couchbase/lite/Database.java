// Replacement for Couchbase Lite written for this project: documents kept in memory in insertion
// order and written as one JSON file (<directory>/<name>.cblite2/db.json) after every change, so a
// database opened again by the same name finds its documents.
package com.couchbase.lite;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database {
    final Map<String, MutableDictionary> documents = new LinkedHashMap<>();
    private final File file;

    public Database(String name, DatabaseConfiguration config) throws CouchbaseLiteException {
        file = new File(new File(config.directory, name + ".cblite2"), "db.json");
        // A missing file gives an empty database, and nothing is created on disk until the first
        // save or delete; Couchbase Lite creates its .cblite2 store when the database is opened.
        if (!file.exists()) return;
        try {
            JSONObject stored = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> ids = stored.keys(); ids.hasNext(); ) {
                String id = ids.next();
                documents.put(id, (MutableDictionary) fromJson(stored.getJSONObject(id)));
            }
        } catch (IOException | JSONException e) {
            throw new CouchbaseLiteException("Cannot open database " + name, e);
        }
    }

    /** A copy of the stored document, or null when no document has this id. */
    public synchronized Document getDocument(String id) {
        MutableDictionary content = documents.get(id);
        return content == null ? null : new Document(id, (MutableDictionary) Dictionary.copy(content));
    }

    public void save(MutableDocument document) throws CouchbaseLiteException {
        save(document, ConcurrencyControl.LAST_WRITE_WINS);
    }

    public synchronized boolean save(MutableDocument document, ConcurrencyControl concurrencyControl) throws CouchbaseLiteException {
        documents.put(document.getId(), (MutableDictionary) Dictionary.copy(document.content));
        write();
        return true;
    }

    public synchronized void delete(Document document) throws CouchbaseLiteException {
        // The entry is removed outright and leaves no tombstone revision, unlike Couchbase Lite,
        // which keeps a deleted revision.
        if (documents.remove(document.getId()) == null) {
            throw new CouchbaseLiteException("Document not found: " + document.getId());
        }
        write();
    }

    private void write() throws CouchbaseLiteException {
        try {
            JSONObject all = new JSONObject();
            for (Map.Entry<String, MutableDictionary> e : documents.entrySet()) all.put(e.getKey(), toJson(e.getValue()));
            file.getParentFile().mkdirs();
            File temp = new File(file.getPath() + ".tmp");
            Files.write(temp.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | JSONException e) {
            throw new CouchbaseLiteException("Cannot write database file " + file, e);
        }
    }

    private static Object toJson(Object value) throws JSONException {
        if (value instanceof Dictionary) {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> e : ((Dictionary) value).map.entrySet()) json.put(e.getKey(), toJson(e.getValue()));
            return json;
        }
        if (value instanceof Array) {
            JSONArray json = new JSONArray();
            for (Object item : ((Array) value).list) json.put(toJson(item));
            return json;
        }
        return value == null ? JSONObject.NULL : value;
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            MutableDictionary dictionary = new MutableDictionary();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                dictionary.map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return dictionary;
        }
        if (json instanceof JSONArray) {
            MutableArray array = new MutableArray();
            for (int i = 0; i < ((JSONArray) json).length(); i++) array.list.add(fromJson(((JSONArray) json).get(i)));
            return array;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
