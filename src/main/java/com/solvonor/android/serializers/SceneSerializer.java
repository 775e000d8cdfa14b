/*
 * Converts Scene objects to and from JSON. The two action arrays are shaped differently in the
 * JSON and in the object. Deserializing wraps each array in a one-key object of the same name
 * before Gson binds it. Serializing builds the tree with Gson and then unwraps the same two
 * fields. Both directions use a fresh Gson that has only the Date adapter, so the shape stays
 * symmetric. Serialized output also drops localId.
 */
package com.solvonor.android.serializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.solvonor.android.data.objects.Scene;

import java.lang.reflect.Type;
import java.util.Date;

public class SceneSerializer implements JsonDeserializer<Scene>, JsonSerializer<Scene> {

    @Override
    public Scene deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // This changes the caller's tree in place, as the Hub deserializer does.
        JsonObject jsonObject = json.getAsJsonObject();

        if (jsonObject.has("appActions")) {

            // A missing or null field is skipped. Any other value that is not an array throws in
            // getAsJsonArray.
            if (!jsonObject.get("appActions").isJsonNull()) {

                JsonArray appActions = jsonObject.getAsJsonArray("appActions");

                jsonObject.remove("appActions");

                JsonObject nodesWrapper = new JsonObject();
                nodesWrapper.add("appActions", appActions);

                // For example, {"appActions":[x]} becomes {"appActions":{"appActions":[x]}}, which
                // matches the wrapper shape Scene binds to.
                jsonObject.add("appActions", nodesWrapper);
            }
        }


        if (jsonObject.has("ruleActions")) {

            if (!jsonObject.get("ruleActions").isJsonNull()) {
                JsonArray ruleActions = jsonObject.getAsJsonArray("ruleActions");

                jsonObject.remove("ruleActions");

                JsonObject attributesWrapper = new JsonObject();
                attributesWrapper.add("ruleActions", ruleActions);

                jsonObject.add("ruleActions", attributesWrapper);
            }
        }

        // Using a separate Gson instead of the context keeps these calls from re-entering this
        // adapter.
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        Gson gson = gsonBuilder.create();

        Scene scene = gson.fromJson(jsonObject, Scene.class);
        return scene;
    }

    @Override
    public JsonElement serialize(Scene scene, Type typeOfSrc, JsonSerializationContext context) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        Gson gson = gsonBuilder.create();

        // By default Gson leaves null fields out of the tree, so a null wrapper field is absent
        // here rather than JSON null.
        JsonObject jsonObject = gson.toJsonTree(scene).getAsJsonObject();


        // getAsJsonObject returns null when the member is absent, so a missing field is simply
        // left out of the output.
        JsonObject appActionsJson = jsonObject.getAsJsonObject("appActions");
        if (appActionsJson != null) {

            JsonArray actions = appActionsJson.getAsJsonArray("appActions");

            jsonObject.remove("appActions");

            // Restores the flat form, for example {"appActions":{"appActions":[x]}} becomes
            // {"appActions":[x]}.
            jsonObject.add("appActions", actions);
        }

        JsonObject rulesActionsJson = jsonObject.getAsJsonObject("ruleActions");
        if (rulesActionsJson != null) {

            JsonArray actions = rulesActionsJson.getAsJsonArray("ruleActions");

            jsonObject.remove("ruleActions");

            jsonObject.add("ruleActions", actions);
        }

        // localId is stripped from every serialized scene.
        jsonObject.remove("localId");
        return jsonObject;
    }
}
