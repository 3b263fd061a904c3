package mcpe.minecraft.fleetwood.fleetwooddatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayAddons;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayAddonsUi;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayAllMaps;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayCustomUrls;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayExclusiveMaps;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayMapsBase;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayRussianMaps;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayShaders;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewaySkinPacks;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewaySkins;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayTextures;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayTop10Maps;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums;

/**
 * Single SQLite helper for every content table. Each table is created and queried through a
 * gateway class, mostly built by reflection from a constructor that takes SQLiteDatabase.
 */
public class FleetwoodDatabaseHelper extends SQLiteOpenHelper {

    //==================================================================================
    //                                  Constants
    //==================================================================================

    private static final String TAG = FleetwoodDatabaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "mcpe_manager_database.db";
    /**
     * Raising this triggers onUpgrade. A step constant below runs when the old version is below it
     * and the new one is at or above it.
     */
    private static final int DATABASE_VERSION = 5;
    /**
     * Upgrades from any version below 3 drop and rebuild every table in allTablesList.
     */
    private static final int RECREATE_ALL = 3;
    private static final int ADD_IMAGES_AND_CUSTOM_KEYS = 4;
    private static final int ADD_TAGS_AND_VERSIONS_KEYS = 5;
    public static final long EMPTY_ID = -1;

    //==================================================================================
    //                                  Members
    //==================================================================================

    private static FleetwoodDatabaseHelper shared;

    /**
     * Drop and column steps use only this list, so a table left out is never dropped or migrated.
     * custom_urls is skipped by both column steps (step 5 adds its columns when it dates from version 4).
     */
    private List<String> allTablesList = Arrays.asList(
            "all_maps",
            "top_10_maps",
            "addons",
            "addons_ui",
            "textures",
            "shaders",
            "skins",
            "skin_packs",
            "exclusive_maps",
            "russian_maps",
            "custom_urls");

    //==================================================================================
    //                                  Constructor
    //==================================================================================

    private FleetwoodDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //==================================================================================
    //                                  Methods
    //==================================================================================

    public static FleetwoodDatabaseHelper shared(Context context) {
        // The first caller's context is kept. Later calls return the same instance and ignore
        // their argument.
        if (shared == null) {
            shared = new FleetwoodDatabaseHelper(context);
        }
        return shared;
    }

    //==================================================================================
    //                                  Overridden
    //==================================================================================

    @Override
    public void onCreate(SQLiteDatabase db) {

        //==========================================

        /*

        Important! When creating a new table, add it to the list

        */

        try {
            // An exception stops creation at that table. It is printed and thrown on, so the
            // open fails, nothing is kept and no version is stamped; the next open tries again.
            new FleetwoodGatewayRussianMaps(db).createTable();
            new FleetwoodGatewayAllMaps(db).createTable();
            new FleetwoodGatewayTop10Maps(db).createTable();
            new FleetwoodGatewayAddons(db).createTable();
            new FleetwoodGatewayAddonsUi(db).createTable();
            new FleetwoodGatewaySkins(db).createTable();
            new FleetwoodGatewaySkinPacks(db).createTable();
            new FleetwoodGatewayTextures(db).createTable();
            new FleetwoodGatewayShaders(db).createTable();
            new FleetwoodGatewayExclusiveMaps(db).createTable();
            new FleetwoodGatewayCustomUrls(db).createTable();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // If any step throws, every listed table is dropped and created again and stored rows
            // are lost. A failure there too is thrown on, so no version is stamped.
            upgradeDatabase(db, oldVersion, newVersion);
        } catch (Exception e) {
            try {
                recreate(db);
            } catch (Exception e1) {
                e1.printStackTrace();
                throw e1;
            }
            e.printStackTrace();
        }
    }

    //==================================================================================
    //                                  Upgrade database
    //==================================================================================

    private void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These are separate checks, not else-if. An upgrade from 2 to 5 runs all three in order:
        // recreate, then images and custom key, then tags and versions.
        if (oldVersion < RECREATE_ALL && newVersion >= RECREATE_ALL) {
            recreate(db);
        }

        if (oldVersion < ADD_IMAGES_AND_CUSTOM_KEYS && newVersion >= ADD_IMAGES_AND_CUSTOM_KEYS) {
            addImagesAndCustomKey(db);
        }

        if (oldVersion < ADD_TAGS_AND_VERSIONS_KEYS && newVersion >= ADD_TAGS_AND_VERSIONS_KEYS) {
            addTagsAndVersionsKey(db);
            // custom_urls made at version 4 lacks these columns; made by the step above, it has them.
            if (oldVersion >= ADD_IMAGES_AND_CUSTOM_KEYS) FleetwoodGatewayMapsBase.addSupportedVersionsAndTags("custom_urls", db);
        }
    }

    private void addImagesAndCustomKey(SQLiteDatabase db) {

        // Adds columns to every listed table except custom_urls, which is then created at this
        // step.
        for (String tableName : allTablesList) {
            if (!tableName.equals("custom_urls")) {
                FleetwoodGatewayMapsBase.addCustomKeyAndImagesList(tableName, db);
            }
        }

        new FleetwoodGatewayCustomUrls(db).createTable();
    }

    private void addTagsAndVersionsKey(SQLiteDatabase db) {
        for (String tableName : allTablesList) {
            if (!tableName.equals("custom_urls")) {
                FleetwoodGatewayMapsBase.addSupportedVersionsAndTags(tableName, db);
            }
        }
    }

    private void recreate(SQLiteDatabase db) {
        // Tables are dropped before onCreate so each one starts empty.
        dropAllTables(db);
        onCreate(db);
    }

    private static String dropTableQuery(String tableName) {
        // The table name is concatenated into the SQL, so only the fixed names from allTablesList
        // are passed here.
        return "DROP TABLE IF EXISTS " + tableName;
    }

    private void dropAllTables(SQLiteDatabase db) {
        for (String tableName : allTablesList) {
            db.execSQL(dropTableQuery(tableName));
        }
    }

    //==================================================================================
    //                                  Interaction with Database
    //==================================================================================

    /**
     * saveMaps stores the maps through the given gateway class
     * @param maps
     * @param gatewayClass
     * @return result of the gateway update, 0 if the class is not a maps gateway
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    public int saveMaps(List<FleetwoodMapModel> maps, Class gatewayClass) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // gatewayClass needs a public constructor taking SQLiteDatabase, or NoSuchMethodException
        // is thrown. A class that is not a FleetwoodGatewayMapsBase is still built, saves nothing
        // and gives 0.
        Object object = gatewayClass.getConstructor(SQLiteDatabase.class).newInstance(getWritableDatabase());
        int returnValue = 0;
        if (object instanceof FleetwoodGatewayMapsBase) {
            returnValue = ((FleetwoodGatewayMapsBase) object).update(maps);
        }

        return returnValue;
    }

    /**
     * loadMaps loads all stored entries of the given type
     * @param type
     * @return list of entries, or null if the type has no maps gateway
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    public List<FleetwoodMapModel> loadMaps(FleetwoodEnums.DownloadFileType type) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // Same constructor rule as saveMaps. Returns null rather than an empty list when the class
        // is not a maps gateway.
        Object object = type.getGatewayClass().getConstructor(SQLiteDatabase.class).newInstance(getReadableDatabase());
        List<FleetwoodMapModel> list = null;
        if (object instanceof FleetwoodGatewayMapsBase) {
            list = ((FleetwoodGatewayMapsBase) object).getAllEntriesList(type);
        }

        return list;
    }

    /**
     * @param type : type of downloadFileType
     * @return
     */
    private FleetwoodGatewayMapsBase getGateway(FleetwoodEnums.DownloadFileType type) {
        // Reflection errors are only printed and give null. The filtered loaders then return null
        // lists.
        FleetwoodGatewayMapsBase gatewayMapsBase = null;
        try {
            Object object = type.getGatewayClass().getConstructor(SQLiteDatabase.class).newInstance(getReadableDatabase());

            if (object instanceof FleetwoodGatewayMapsBase) {
                gatewayMapsBase = ((FleetwoodGatewayMapsBase) object);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return gatewayMapsBase;
    }

    /**
     * loadMapsFiltered this function load map after selected filter
     * @param type
     * @param searchText
     * @param limit
     * @param tags
     * @return list of maps
     */
    public List<FleetwoodMapModel> loadMapsFiltered(FleetwoodEnums.DownloadFileType type, String searchText, int limit, List<String> tags) {
        // Null when the type has no usable gateway.
        FleetwoodGatewayMapsBase gatewayMapsBase = getGateway(type);
        List<FleetwoodMapModel> list = null;
        if (gatewayMapsBase != null) {
            list = gatewayMapsBase.getFilteredEntriesList(type, searchText, limit, tags);
        }
        return list;
    }

    /**
     * loadMapsFilteredByCursor loads the maps filtered by tags
     * @param type
     * @param tags
     * @return
     */
    public List<FleetwoodMapModel> loadMapsFilteredByCursor(FleetwoodEnums.DownloadFileType type, List<String> tags) {
        FleetwoodGatewayMapsBase gatewayMapsBase = getGateway(type);
        List<FleetwoodMapModel> list = null;
        if (gatewayMapsBase != null) {
            list = gatewayMapsBase.getTagsFilteredEntriesList(type, tags);
        }
        return list;
    }

    /**
     *  This function Load MapsBase on key
     * @param key
     * @return
     */
    public List<FleetwoodMapModel> loadCustomKeyMaps(String key) {
        SQLiteDatabase db = getReadableDatabase();
        FleetwoodGatewayCustomUrls gatewayCustomUrls = new FleetwoodGatewayCustomUrls(db);
        // Entries are always read with type MAPS, whatever kind they hold.
        return gatewayCustomUrls.getAllEntriesListByKey(key, FleetwoodEnums.DownloadFileType.MAPS);
    }

    public boolean unlockMap(FleetwoodMapModel map) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // Custom-key maps are stored in custom_urls, so they are unlocked there regardless of
        // their download type.
        if (map.isCustomKey()) {
            return unlockCustomKeyMap(map);
        }
        Object object = map.getDownloadFileType().getGatewayClass().getConstructor(SQLiteDatabase.class).newInstance(getWritableDatabase());
        if (object instanceof FleetwoodGatewayMapsBase) {
            // True only when at least one row was changed.
            return ((FleetwoodGatewayMapsBase) object).unlock(map) > 0;
        }

        return false;
    }

    public boolean unlockCustomKeyMap(FleetwoodMapModel map) {
        SQLiteDatabase db = getWritableDatabase();
        FleetwoodGatewayCustomUrls gatewayCustomUrls = new FleetwoodGatewayCustomUrls(db);
        return gatewayCustomUrls.unlock(map) > 0;
    }

    /**
     *  Save CustomKey Maps
     * @param mapList
     * @param key
     * @return
     */
    public int saveCustomKeyMaps(List<FleetwoodMapModel> mapList, String key) {
        SQLiteDatabase db = getWritableDatabase();
        FleetwoodGatewayCustomUrls gatewayCustomUrls = new FleetwoodGatewayCustomUrls(db);
        // Rows are stored under key, which loadCustomKeyMaps uses to read them back.
        return gatewayCustomUrls.update(mapList, key);
    }

}
