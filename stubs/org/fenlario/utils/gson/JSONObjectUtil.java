// Stand-in for the platform's JSON helper (Gson; fields marked @GsonTransient are skipped).
package org.fenlario.utils.gson;

import java.util.Collection;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import org.fenlario.header.message.GsonTransient;

public class JSONObjectUtil {
    private static final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(GsonTransient.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public static String toJsonString(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <C extends Collection> C toCollection(String json, Class<C> collectionClass, Class<?> elementClass) {
        return gson.fromJson(json, TypeToken.getParameterized(collectionClass, elementClass).getType());
    }
}
