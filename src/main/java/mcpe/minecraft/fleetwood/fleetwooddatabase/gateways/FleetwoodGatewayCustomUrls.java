/*
 * Keeps the "custom_urls" rows of one custom key in step with a fresh list. update wraps each
 * model in a row tagged with that key. updateSqlList then, inside one transaction, inserts names
 * not yet stored under the key, rewrites the images list of names already there when it differs,
 * and deletes that key's rows missing from the list. It returns the number of inserted rows, or -1
 * when any step throws and the whole batch is rolled back.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mcpe.minecraft.fleetwood.fleetwooddatabase.entities.FleetwoodSqlMap;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodStringHelper;

public class FleetwoodGatewayCustomUrls extends FleetwoodGatewayMapsBase {

    public FleetwoodGatewayCustomUrls(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return FleetwoodGatewayCustomUrls.class.getSimpleName();
    }

    public static final String TABLE_NAME = "custom_urls";

    @Override
    protected String getTableName() { return TABLE_NAME;}

    public int update(List<FleetwoodMapModel> newEntries, String customKey) {
        List<FleetwoodSqlMap> newSqlMaps = mapModelsToSql(newEntries, customKey);
        return updateSqlList(newSqlMaps, customKey);
    }

    public int updateSqlList(List<FleetwoodSqlMap> newSqlMaps, String customKey) {
        int saved = 0;
        database.beginTransaction();
        try {
            // Read before any insert, so rows added by this call are never among those checked for
            // deletion.
            List<FleetwoodSqlMap> oldMaps = getEntriesByKey(customKey);
            // For example, with A (id 1) and B (id 2) stored and the new list [B, C]: B's id 2 is
            // kept, C is inserted and A is deleted, so the call returns 1.
            Set<Long> mapsIdsToKeep = new HashSet<>();
            // Walking backwards, as the base class does, inserts the first list item last, so it
            // gets the highest id and lists first under the newest-first ordering.
            for (int i = newSqlMaps.size() - 1; i >= 0; i--) {
                FleetwoodSqlMap map = newSqlMaps.get(i);
                if (FleetwoodStringHelper.hasChars(map.getName())) {
                    // The name is looked up under customKey alone, so another key's row of the
                    // same name is left as it is.
                    FleetwoodSqlMap oldMap = getEntryByName(map.getName(), customKey);
                    if (oldMap != null) {
                        mapsIdsToKeep.add(oldMap.getId());
                        if (!oldMap.getImagesListString().equals(map.getImagesListString())) {
                            oldMap.setImagesListString(map.getImagesListString());
                            updateEntry(oldMap, oldMap.getId());
                        }
                    }
                    // A positive id comes only from an insert, so saved counts insertions, not
                    // updates.
                    long insertedId = oldMap == null ? insertEntry(map) : 0;
                    if (insertedId > 0) {
                        saved++;
                    }
                }
            }
            for (FleetwoodSqlMap oldMap : oldMaps) {
                if (!mapsIdsToKeep.contains(oldMap.getId())) {
                    // Deletes by _id rather than by name, so only that one stale row is removed.
                    deleteFromDatabase(DEFAULT_TABLE_KEY_ID, String.valueOf(oldMap.getId()));
                }
            }

            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
            // endTransaction runs without setTransactionSuccessful, so every insert, update and
            // delete of this call is discarded.
            return -1;
        } finally {
            database.endTransaction();
        }

        return saved;
    }
}
