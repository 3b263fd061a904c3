package mcpe.minecraft.fleetwood.fleetwoodhelpers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;

/**
 * Reads one feed item: {"name", "img", "images": [url], "category", "description",
 * "description_ru", "tags": [tag], "versions": [version], "premium", "url", "backup_url", "date"}.
 * Missing keys give empty values.
 */
public class FleetwoodJsonParseHelper {

    /**
     * Returns null for an item without a name, since items are stored and looked up by name.
     */
    public static FleetwoodMapModel parseMap(JSONObject json, FleetwoodMapModel.MapType type) {
        String name = json.optString("name");
        if (name.isEmpty()) return null;

        return new FleetwoodMapModel(name,
                json.optString("img"),
                getStrings(json.optJSONArray("images")),
                new LinkedHashSet<>(getStrings(json.optJSONArray("tags"))),
                new LinkedHashSet<>(getStrings(json.optJSONArray("versions"))),
                type,
                "",
                json.optString("url"),
                json.optString("backup_url"),
                json.optString("category"),
                json.optString("date"),
                json.optString("description"),
                json.optString("description_ru"),
                json.optBoolean("premium"),
                false,
                true,
                FleetwoodEnums.DownloadFileType.MAPS.getUrlPartResId());
    }

    private static List<String> getStrings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
