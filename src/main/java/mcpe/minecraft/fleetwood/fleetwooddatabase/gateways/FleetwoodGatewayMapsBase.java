/*
 * Shares one map-row schema, its indexes, and all reads and writes among gateways that differ only
 * by table name and log tag. Rows are written from FleetwoodSqlMap through getContentValues and
 * read back with getEntryFromCursor. The list readers turn cursors into FleetwoodSqlMap lists and,
 * for callers, into FleetwoodMapModel objects tagged with a download type. Writes match stored
 * rows by name, optionally narrowed by custom key, then either insert or rewrite by _id; the batch
 * methods run in one transaction, so a thrown error undoes the whole batch and yields -1. The
 * static add methods bring an existing table up to the current schema by adding columns and
 * indexes.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.gateways;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import mcpe.minecraft.fleetwood.fleetwooddatabase.entities.FleetwoodSqlMap;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodStringHelper;
import mcpe.minecraft.fleetwood.fleetwoodutils.SearchUtils;

public abstract class FleetwoodGatewayMapsBase extends FleetwoodGatewayBase {

    protected abstract String getTag();
    protected abstract String getTableName();

    public static final String TABLE_KEY_NAME = "name";
    private static final String TABLE_KEY_CATEGORY = "category";
    private static final String TABLE_KEY_CUSTOM_KEY = "custom_key";
    private static final String TABLE_KEY_IMAGE_URL = "image_url";
    private static final String TABLE_KEY_IMAGES_LIST = "image_list";
    private static final String TABLE_KEY_MAP_URL = "map_url";
    private static final String TABLE_KEY_BACKUP_URL = "backup_url";
    private static final String TABLE_KEY_DATA = "data";
    private static final String TABLE_KEY_TYPE = "type";
    private static final String TABLE_KEY_SUPPORTED_VERSIONS = "supported_versions";
    public static final String TABLE_KEY_TAGS = "tags";
    private static final String TABLE_KEY_DESCRIPTION = "description";
    private static final String TABLE_KEY_PREMIUM = "premium";
    private static final String TABLE_KEY_LOCKED = "locked";

    /**
     * Index name prefixes, each completed with "_" plus the table name, since SQLite index names
     * must be unique across the whole database and several tables share this schema.
     */
    static final String TABLE_KEY_CUSTOM_KEY_INDEX = TABLE_KEY_CUSTOM_KEY + "_name";
    static final String TABLE_KEY_NAME_INDEX = "index_" + TABLE_KEY_NAME;
    private static final String TABLE_KEY_TAGS_INDEX = "index_" + TABLE_KEY_TAGS;
    private static final String TABLE_KEY_SUPPORTED_VERSIONS_INDEX = "index_" + TABLE_KEY_SUPPORTED_VERSIONS;

    @Override
    public void onAfterCreateTable() {
        super.onAfterCreateTable();
        // For the addons table this gives index_name_addons, and addCustomKeyIndex below adds
        // custom_key_name_addons.
        String indexName = TABLE_KEY_NAME_INDEX + "_" + getTableName();
        String indexQuery = getIndexQuery(indexName, getTableName(), TABLE_KEY_NAME);
        database.execSQL(indexQuery);
        // The name and custom_key indexes serve the lookups in getEntryByName and getEntriesByKey.
        addCustomKeyIndex(getTableName(), database);
    }

    /**
     * SQLite accepts ADD COLUMN ... NOT NULL only with a non-null default, so DEFAULT '' also
     * fills the new columns in rows already present. A second run on the same table fails because
     * the column already exists.
     */
    public static void addCustomKeyAndImagesList(String oldTable, SQLiteDatabase db) {
        String addCustomKey = "ALTER TABLE " + oldTable +
                " ADD COLUMN " + TABLE_KEY_CUSTOM_KEY + " TEXT DEFAULT '' NOT NULL";
        db.execSQL(addCustomKey);

        String addImagesList = "ALTER TABLE " + oldTable +
                " ADD COLUMN " + TABLE_KEY_IMAGES_LIST + " TEXT DEFAULT '' NOT NULL";
        db.execSQL(addImagesList);

        addCustomKeyIndex(oldTable, db);
    }

    public static void addCustomKeyIndex(String oldTable, SQLiteDatabase db) {
        // Built from the table passed in, so it gives the same name onAfterCreateTable uses for a
        // new table, such as custom_key_name_addons.
        String indexName = TABLE_KEY_CUSTOM_KEY_INDEX + "_" + oldTable;
        String indexQuery = getIndexQuery(indexName, oldTable, TABLE_KEY_CUSTOM_KEY);
        db.execSQL(indexQuery);
    }

    public static void addSupportedVersionsAndTags(String tableName, SQLiteDatabase db) {
        // Follows the same upgrade pattern as addCustomKeyAndImagesList: NOT NULL columns
        // defaulted to '' are added, then each is indexed under a table-suffixed name.
        String addSupportedVersions = "ALTER TABLE " + tableName +
                " ADD COLUMN " + TABLE_KEY_SUPPORTED_VERSIONS + " TEXT DEFAULT '' NOT NULL";
        db.execSQL(addSupportedVersions);

        String addTags = "ALTER TABLE " + tableName +
                " ADD COLUMN " + TABLE_KEY_TAGS + " TEXT DEFAULT '' NOT NULL";
        db.execSQL(addTags);

        addCustomVersionsAndTagsIndex(tableName, db);
    }

    public static void addCustomVersionsAndTagsIndex(String tableName, SQLiteDatabase db) {
        String versionsIndex = getIndexQuery(TABLE_KEY_SUPPORTED_VERSIONS_INDEX + "_" + tableName,
                tableName,
                TABLE_KEY_SUPPORTED_VERSIONS);
        db.execSQL(versionsIndex);

        String tagsIndex = getIndexQuery(TABLE_KEY_TAGS_INDEX + "_" + tableName,
                tableName,
                TABLE_KEY_TAGS);
        db.execSQL(tagsIndex);
    }

    FleetwoodGatewayMapsBase(SQLiteDatabase database) {
        super(database);
    }

    String createTableQuery() {
        // Reads look columns up by name, so the column order here does not matter to them; locked
        // comes last and so takes the fragment without a comma before ")".
        return getStartCreateTableString(getTableName()) +
                getDefaultPrimaryKey() +

                TABLE_KEY_NAME + TEXT_NOT_NULL_COMMA +
                TABLE_KEY_CATEGORY + TEXT_NOT_NULL_COMMA +
                TABLE_KEY_CUSTOM_KEY + TEXT_NOT_NULL_COMMA +
                TABLE_KEY_IMAGE_URL + TEXT_NOT_NULL_COMMA +
                TABLE_KEY_IMAGES_LIST + TEXT_NOT_NULL_COMMA +
                TABLE_KEY_MAP_URL + TEXT_NOT_NULL_COMMA +
                TABLE_KEY_BACKUP_URL + TEXT_NOT_NULL_COMMA +
                TABLE_KEY_DATA + TEXT_NOT_NULL_COMMA +
                TABLE_KEY_TYPE + TEXT_NOT_NULL_COMMA +
                TABLE_KEY_SUPPORTED_VERSIONS + TEXT_NOT_NULL_COMMA +
                TABLE_KEY_TAGS + TEXT_NOT_NULL_COMMA +
                TABLE_KEY_DESCRIPTION + TEXT_NOT_NULL_COMMA +
                TABLE_KEY_PREMIUM + INTEGER_NOT_NULL_COMMA +
                TABLE_KEY_LOCKED + INTEGER_NOT_NULL +


                getEndCreateTableString();
    }

    private ContentValues getContentValues(FleetwoodSqlMap modelMap) {
        // _id is left out, so an insert gets a fresh AUTOINCREMENT id and an update keeps the
        // row's id. The type is stored as its type string and premium and locked as booleans,
        // which getEntryFromCursor reads back with getInt > 0.
        ContentValues values = new ContentValues();
        values.put(TABLE_KEY_NAME,modelMap.getName());
        values.put(TABLE_KEY_CATEGORY,modelMap.getCategory());
        values.put(TABLE_KEY_CUSTOM_KEY,modelMap.getCustomKey());
        values.put(TABLE_KEY_IMAGE_URL,modelMap.getImageUrl());
        values.put(TABLE_KEY_IMAGES_LIST,modelMap.getImagesListString());
        values.put(TABLE_KEY_MAP_URL, modelMap.getMapUrl());
        values.put(TABLE_KEY_BACKUP_URL, modelMap.getBackupMapUrl());
        values.put(TABLE_KEY_DATA,modelMap.getData());
        values.put(TABLE_KEY_TYPE,modelMap.getType().getTypeString());
        values.put(TABLE_KEY_DESCRIPTION,modelMap.getDescription());
        values.put(TABLE_KEY_PREMIUM,modelMap.isPremium());
        values.put(TABLE_KEY_LOCKED,modelMap.isLocked());
        values.put(TABLE_KEY_SUPPORTED_VERSIONS, modelMap.getVersionsListString());
        values.put(TABLE_KEY_TAGS, modelMap.getTagsListString());
        return values;
    }

    private FleetwoodSqlMap getEntryFromCursor(Cursor cursor) {
        FleetwoodSqlMap entry = new FleetwoodSqlMap();
        // Any exception while reading is logged under getTag() and turned into a null return,
        // which the callers below treat as no entry.
        try {
            int idIndex = cursor.getColumnIndex(DEFAULT_TABLE_KEY_ID);
            int nameIndex = cursor.getColumnIndex(TABLE_KEY_NAME);
            int categoryIndex = cursor.getColumnIndex(TABLE_KEY_CATEGORY);
            int customKeyIndex = cursor.getColumnIndex(TABLE_KEY_CUSTOM_KEY);
            int imageUrlIndex = cursor.getColumnIndex(TABLE_KEY_IMAGE_URL);
            int imagesListIndex = cursor.getColumnIndex(TABLE_KEY_IMAGES_LIST);
            int mapUrlIndex = cursor.getColumnIndex(TABLE_KEY_MAP_URL);
            int backupMapUrlIndex = cursor.getColumnIndex(TABLE_KEY_BACKUP_URL);
            int dataIndex = cursor.getColumnIndex(TABLE_KEY_DATA);
            int typeIndex = cursor.getColumnIndex(TABLE_KEY_TYPE);
            int descIndex = cursor.getColumnIndex(TABLE_KEY_DESCRIPTION);
            int premiumIndex = cursor.getColumnIndex(TABLE_KEY_PREMIUM);
            int lockedIndex = cursor.getColumnIndex(TABLE_KEY_LOCKED);
            int tagsIndex = cursor.getColumnIndex(TABLE_KEY_TAGS);
            int versionsIndex = cursor.getColumnIndex(TABLE_KEY_SUPPORTED_VERSIONS);

            entry.setId(cursor.getLong(idIndex));
            entry.setName(cursor.getString(nameIndex));
            entry.setCategory(cursor.getString(categoryIndex));
            entry.setCustomKey(cursor.getString(customKeyIndex));
            entry.setImageUrl(cursor.getString(imageUrlIndex));
            entry.setImagesListString(cursor.getString(imagesListIndex));
            entry.setMapUrl(cursor.getString(mapUrlIndex));
            entry.setBackupMapUrl(cursor.getString(backupMapUrlIndex));
            entry.setData(cursor.getString(dataIndex));
            entry.setDescription(cursor.getString(descIndex));
            entry.setPremium(cursor.getInt(premiumIndex) > 0);
            entry.setLocked(cursor.getInt(lockedIndex) > 0);
            entry.setTagsListString(cursor.getString(tagsIndex));
            entry.setVersionsListString(cursor.getString(versionsIndex));
            String typeString = cursor.getString(typeIndex);
            // Maps the stored text back to a MapType; getContentValues wrote it with
            // getTypeString.
            entry.setType(FleetwoodMapModel.MapType.Companion.getMapType(typeString));
            return entry;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(getTag(), "getEntryFromCursor ", e);
        }
        return null;
    }

    public FleetwoodSqlMap getEntryByName(String name) {
        // Matches the name under every custom key; when several rows share it, the first row the
        // query returns is used, and no order is set.
        return getSingleEntryFromCursor(getCursorByName(name));
    }

    public FleetwoodSqlMap getEntryByName(String name, String customKey) {
        String whereClause = getQueryForField(TABLE_KEY_NAME) + "AND " + getQueryForField(TABLE_KEY_CUSTOM_KEY);
        // String.valueOf turns a null name or key into the text "null", so the query matches that
        // text rather than SQL NULL.
        String[] whereArgs = new String[]{String.valueOf(name), String.valueOf(customKey)};
        return getSingleEntryFromCursor(database.query(getTableName(), null, whereClause, whereArgs, null, null, null));
    }

    private Cursor getCursorByName(String name) {
        String whereClause = getQueryForField(TABLE_KEY_NAME);
        String[] whereArgs = new String[]{String.valueOf(name)};
        return database.query(
                getTableName(),  // table name
                null, // The columns to return
                whereClause,  // columns for the "where"
                whereArgs,  // values for the "where"
                null, // don't group the rows
                null, // don't filter by row groups
                null  // The sort order
        );
    }

    //Getting the entries
    public List<FleetwoodMapModel> getAllEntriesList(FleetwoodEnums.DownloadFileType downloadType){
        // Rows come newest first, by _id descending, and each is wrapped with the caller's
        // download type.
        List<FleetwoodMapModel> models = new ArrayList<>();
        List<FleetwoodSqlMap> sqlModels = getAllSqlEntriesList();
        for (FleetwoodSqlMap map: sqlModels) {
            models.add(new FleetwoodMapModel(map, downloadType));
        }
        return models;
    }

    public List<FleetwoodMapModel> getFilteredEntriesList(FleetwoodEnums.DownloadFileType downloadType,
                                                          String filter, int limit, List<String> tags) {
        // filter, limit and tags pass unchanged to getFilteredCursor, so at most limit models come
        // back.
        List<FleetwoodMapModel> models = new ArrayList<>();
        List<FleetwoodSqlMap> maps = getFilteredEntriesList(filter, limit, tags);
        for (FleetwoodSqlMap map: maps) {
            models.add(new FleetwoodMapModel(map, downloadType));
        }
        return models;
    }

    public List<FleetwoodMapModel> getTagsFilteredEntriesList(FleetwoodEnums.DownloadFileType downloadType, List<String> tags) {
        // Takes only tags: there is no text filter and no row cap.
        List<FleetwoodMapModel> models = new ArrayList<>();
        List<FleetwoodSqlMap> maps = getTagsFilteredEntriesList(tags);
        for (FleetwoodSqlMap map: maps) {
            models.add(new FleetwoodMapModel(map, downloadType));
        }
        return models;
    }

    public List<FleetwoodMapModel> getAllEntriesListByKey(String customKey, FleetwoodEnums.DownloadFileType downloadType){
        // Keeps only rows whose custom_key equals customKey, newest first.
        List<FleetwoodMapModel> models = new ArrayList<>();
        List<FleetwoodSqlMap> sqlModels = getEntriesByKey(customKey);
        for (FleetwoodSqlMap map: sqlModels) {
            models.add(new FleetwoodMapModel(map, downloadType));
        }
        return models;
    }

    public List<FleetwoodSqlMap> getAllSqlEntriesList(){
        Cursor cursor = getAllEntriesCursor();
        return getListFromCursor(cursor);
    }

    private List<FleetwoodSqlMap> getFilteredEntriesList(String filter, int limit, List<String> tags) {
        Cursor cursor = getFilteredCursor(filter, limit, tags);
        return getListFromCursor(cursor);
    }

    private List<FleetwoodSqlMap> getTagsFilteredEntriesList(List<String> tags) {
        Cursor cursor = getTagsCursor(tags);
        return getListFromCursor(cursor);
    }

    public List<FleetwoodSqlMap> getEntriesByKey(String customKey){
        Cursor cursor = getEntriesByKeyCursor(customKey);
        return getListFromCursor(cursor);
    }

    //cursors
    private Cursor getAllEntriesCursor(){
        // Sorted by _id descending, so the row inserted last comes first.
        return database.query(
                getTableName(),  // table name
                null, // The columns to return
                null,  // columns for the "where"
                null,  // values for the "where"
                null, // don't group the rows
                null, // don't filter by row groups
                FleetwoodGatewayMapsBase.getOrderByString(DEFAULT_TABLE_KEY_ID, true)  // The sort order
        );
    }

    /**
     * limit is passed as the LIMIT, so limit = 40 returns at most 40 rows, sorted by name
     * descending.
     */
    private Cursor getFilteredCursor(String text, int limit, List<String> tags) {
        // SearchUtils supplies the WHERE text and its bound arguments as one pair, which keeps the
        // clause and the args array matched.
        Pair<String, String[]> pair = SearchUtils.Companion.buildFilterCursorQuery(text, tags);
        return database.query(
                getTableName(),  // table name
                null, // The columns to return
                pair.getFirst(),  // columns for the "where"
                pair.getSecond(),  // values for the "where"
                null, // don't group the rows
                null, // don't filter by row groups
                FleetwoodGatewayMapsBase.getOrderByString(TABLE_KEY_NAME, true),// The sort order
                String.valueOf(limit) //top
        );
    }

    private Cursor getTagsCursor(List<String> tags) {
        Pair<String, String[]> pair = SearchUtils.Companion.buildTagsCursorQuery(tags);
        // No LIMIT is passed, unlike getFilteredCursor, so every matching row is returned.
        return database.query(
                getTableName(),  // table name
                null, // The columns to return
                pair.getFirst(),  // columns for the "where"
                pair.getSecond(),  // values for the "where"
                null, // don't group the rows
                null, // don't filter by row groups
                FleetwoodGatewayMapsBase.getOrderByString(TABLE_KEY_NAME, true)  // The sort order
        );
    }

    private Cursor getEntriesByKeyCursor(String customKey) {
        String whereClause = getQueryForField(TABLE_KEY_CUSTOM_KEY);
        // A null key becomes the text "null" here too, so it never selects rows whose key is
        // empty.
        String[] whereArgs = new String[]{String.valueOf(customKey)};

        return database.query(
                getTableName(),  // table name
                null, // The columns to return
                whereClause,  // columns for the "where"
                whereArgs,  // values for the "where"
                null, // don't group the rows
                null, // don't filter by row groups
                FleetwoodGatewayMapsBase.getOrderByString(DEFAULT_TABLE_KEY_ID, true)  // The sort order
        );
    }

    private FleetwoodSqlMap getSingleEntryFromCursor(Cursor cursor) {
        // Reads only the first row and closes the cursor whether or not one was found; null means
        // no row matched or the row could not be read.
        FleetwoodSqlMap modelMap = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                modelMap = getEntryFromCursor(cursor);
            }
            cursor.close();
        }
        return modelMap;
    }

    protected long insertEntry(FleetwoodSqlMap modelMap){
        ContentValues values = getContentValues(modelMap);
        // insertOrThrow raises an SQLException when the insert fails, for example when a NOT NULL
        // column gets null, instead of returning -1; otherwise it returns the new row id.
        return database.insertOrThrow(getTableName(), null, values);
    }

    public long update(FleetwoodSqlMap newModelMap) {
        // Looks the name up under any custom key and returns the new row id after an insert, or 0
        // otherwise, so callers count a positive result as a new row. When hasChanged reports a
        // difference, only the images list string is copied into the stored row before it is
        // rewritten, so the other stored fields keep their values.
        FleetwoodSqlMap existingEntry =
                getEntryByName(newModelMap.getName());
        if (existingEntry == null) {
            return insertEntry(newModelMap);
        }
        else if (existingEntry.hasChanged(newModelMap)) {
            existingEntry.setImagesListString(newModelMap.getImagesListString());
            updateEntry(existingEntry, existingEntry.getId());
        }
        return 0;
    }


    private List<FleetwoodSqlMap> getListFromCursor(Cursor cursor) {
        // moveToNext from the start position visits every row; unreadable rows are dropped without
        // ending the loop.
        List<FleetwoodSqlMap> modelMaps = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()){
                FleetwoodSqlMap entry = getEntryFromCursor(cursor);
                if (entry != null) {
                    modelMaps.add(entry);
                }
            }

            cursor.close();
        }
        return modelMaps;
    }

    protected int deleteFromDatabase(String tableKey, String value) {
        // Returns the number of rows removed; value is bound as text, so an id is passed as, for
        // example, "12".
        String selection = getQueryForField(tableKey);
        String[] selectionArgs = { value };
        return database.delete(getTableName(), selection, selectionArgs);
    }

    public int deleteSqlListByKey(String customKey) {
        // Returns 0 on success whatever number of rows was deleted, and -1 if the delete throws,
        // in which case the transaction is rolled back.
        database.beginTransaction();
        try {
            String selection = getQueryForField(TABLE_KEY_CUSTOM_KEY);
            String[] selectionArgs = { customKey };
            database.delete(getTableName(), selection, selectionArgs);
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            database.endTransaction();
        }
        return 0;
    }

    public int updateSqlList(List<FleetwoodSqlMap> newSqlMaps) {
        int saved = 0;
        database.beginTransaction();
        try {

            // Walks from the end so the first item is inserted last and gets the highest _id;
            // since listing sorts by _id descending, [A, B, C] is inserted as C, B, A and reads
            // back as A, B, C.
            for (int i = newSqlMaps.size() - 1; i >= 0; i--) {
                FleetwoodSqlMap map = newSqlMaps.get(i);
                if (FleetwoodStringHelper.hasChars(map.getName())) {
                    long insertedId = update(map);
                    // Only inserts return a positive id, so saved counts new rows, not rewritten
                    // ones.
                    if (insertedId > 0) {
                        saved++;
                    }
                }
            }
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
            // Without setTransactionSuccessful, endTransaction discards every write made by this
            // batch.
            return -1;
        } finally {
            database.endTransaction();
        }

        return saved;
    }

    protected List<FleetwoodSqlMap> mapModelsToSql(List<FleetwoodMapModel> newModels, String customKey) {
        // Each model becomes a row tagged with the same customKey.
        ArrayList<FleetwoodSqlMap> newSqlMaps = new ArrayList<>();
        for (FleetwoodMapModel model : newModels) {
            newSqlMaps.add(new FleetwoodSqlMap(model, customKey));
        }
        return newSqlMaps;
    }

    public int update(List<FleetwoodMapModel> newModels) {
        // Stores new rows with an empty custom key, while update(FleetwoodSqlMap) still matches
        // existing rows by name under any key.
        List<FleetwoodSqlMap> newSqlMaps = mapModelsToSql(newModels, "");
        return updateSqlList(newSqlMaps);
    }

    private boolean insert(FleetwoodMapModel model) {
        // && skips save when the name lacks characters; the result is true only when save inserted
        // a new row, so an existing row gives false even if it was rewritten.
        return (FleetwoodStringHelper.hasChars(model.getName())) &&
                (save(model) > 0);
    }

    private long save(FleetwoodMapModel model) {
        // Uses the one-argument FleetwoodSqlMap constructor, so no custom key is passed here, and
        // hands the row to update(FleetwoodSqlMap).
        FleetwoodSqlMap modelMap = new FleetwoodSqlMap(model);
        return update(modelMap);
    }

    /**
     * Returns the number of rows updated, or -1 when no row has this name under the model's
     * custom key.
     */
    public long unlock(FleetwoodMapModel mapModel) {
        FleetwoodSqlMap oldMap = getEntryByName(mapModel.getName(), mapModel.getCustomKey());
        if (oldMap != null) {
            // Only the locked flag changes; updateEntry rewrites every column from oldMap, so the
            // other values are written back as they were read.
            oldMap.setLocked(false);
            return updateEntry(oldMap, oldMap.getId());
        }
        return -1;
    }




    protected long updateEntry(FleetwoodSqlMap modelMap, long id) {
        // Rewrites all columns from getContentValues on the row whose _id equals id, and returns
        // the number of rows affected, 0 when no row has that id.
        String whereClause = getDefaultIdQueryString();
        String[] whereArgs = new String[]{String.valueOf(id)};
        ContentValues values = getContentValues(modelMap);
        return database.update(
                getTableName(), values, whereClause,
                whereArgs);
    }
}
