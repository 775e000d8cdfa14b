/*
 * Turns hub JSON into a Hub object. Before binding, it reshapes three array fields so that each
 * array sits inside a one-key wrapper object. A separate Gson instance, which has only a Date
 * adapter, then binds the reshaped tree. The input tree is edited in place.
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
import com.solvonor.android.data.objects.Hub;

import java.lang.reflect.Type;
import java.util.Date;

public class HubSerializer implements JsonDeserializer<Hub>, JsonSerializer<Hub> {

    @Override
    public Hub deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // The caller's tree is changed directly, so after this call the same element shows the
        // wrapped shape. A non-object element throws here.
        JsonObject jsonObject = json.getAsJsonObject();

        if (jsonObject.has("nodes")) {

            // A missing field or a JSON null is left as it is, and Gson then binds it as null. A
            // value that is present but not an array fails in getAsJsonArray.
            if (!jsonObject.get("nodes").isJsonNull()) {
                JsonArray nodes = jsonObject.getAsJsonArray("nodes");

                jsonObject.remove("nodes");

                JsonObject nodesWrapper = new JsonObject();
                nodesWrapper.add("nodes", nodes);

                // For example, {"nodes":[a,b]} becomes {"nodes":{"nodes":[a,b]}}. The "attributes"
                // and "acls" fields below get the same treatment.
                jsonObject.add("nodes", nodesWrapper);
            }
        }


        if (jsonObject.has("attributes")) {

            if (!jsonObject.get("attributes").isJsonNull()) {
                JsonArray attributes = jsonObject.getAsJsonArray("attributes");

                jsonObject.remove("attributes");

                JsonObject attributesWrapper = new JsonObject();
                attributesWrapper.add("attributes", attributes);

                jsonObject.add("attributes", attributesWrapper);
            }
        }

        if (jsonObject.has("acls")) {

            if (!jsonObject.get("acls").isJsonNull()) {
                JsonArray acls = jsonObject.getAsJsonArray("acls");

                jsonObject.remove("acls");

                JsonObject aclsWrapper = new JsonObject();
                aclsWrapper.add("acls", acls);

                jsonObject.add("acls", aclsWrapper);
            }
        }

        // The given context is not used. This new Gson does not have this deserializer registered,
        // so binding Hub.class does not call back into it.
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        Gson gson = gsonBuilder.create();

        Hub hub = gson.fromJson(jsonObject, Hub.class);


        return hub;
    }

    @Override
    public JsonElement serialize(Hub src, Type typeOfSrc, JsonSerializationContext context) {

        return null;
    }
}
