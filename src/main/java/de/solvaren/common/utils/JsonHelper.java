package de.solvaren.common.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * This class can be used to serialize and deserialize objects using JSON.
 *
 * Field names of model classes are mapped to snake_case keys of the JSON objects.
 */
public class JsonHelper {

    private final static Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    public static JsonElement fromFile(final String fileName) {
        final String stringData = FileUtils.getInstance()
                .readResourcesFileToString(fileName);
        // Parsed as a generic tree, so the snake_case naming policy plays no part here.
        return new JsonParser().parse(stringData);
    }

    public static <T> JsonElement fromObject(final T modelObject) {
        // Uses the runtime class, so subclass fields are included. A null modelObject throws
        // NullPointerException.
        return gson.toJsonTree(modelObject, modelObject.getClass());
    }

    public static <T> T fromFile(final String fileName, final Class<T> modelClass) {
        final String stringData = FileUtils.getInstance()
                .readResourcesFileToString(fileName);
        return gson.fromJson(stringData, modelClass);
    }

}
