package co.kr.veldazo.sled;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads one entry of the region table that the sled service hands back as JSON.
 */
class RegionItem {
    /**
     * JSONArray.get throws JSONException for an index out of range, and a nested object or array
     * comes back as its JSON text.
     */
    static String getRegionInfoItem(JSONArray regions, int index) throws JSONException {
        return regions.get(index).toString();
    }
}
