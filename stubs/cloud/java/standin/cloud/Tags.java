// Stand-in for the cloud back end (not the real service): a tag's operating mode.
package standin.cloud;

import com.google.gson.JsonObject;

/**
 * A tag (T_1) works either as a static door sensor (its app 2 shown) or as a mobile tag (its app 1
 * shown): the mode that the app sends (hubs/tag/{hubId}/{nodeId}/{isStatic}) is kept in the two
 * apps' personalization (shouldShowInUi), where the account's apps read it.
 */
final class Tags {
    private Tags() {
    }

    static Object mode(JsonObject account, String hubId, int nodeId, boolean isStatic) {
        for (int app = 1; app <= 2; app++) {
            JsonObject pd = Store.personalization(account, hubId, nodeId, app);
            pd.addProperty("shouldShowInUi", (app == 2) == isStatic);
            pd.addProperty("lastModifiedAt", Store.now());
        }
        return null;
    }
}
