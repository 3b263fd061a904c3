/*
 * Points the maps gateway logic inherited from FleetwoodGatewayMapsBase at the "russian_maps"
 * table, and gives the class's simple name as its tag.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class FleetwoodGatewayRussianMaps extends FleetwoodGatewayMapsBase {

    public FleetwoodGatewayRussianMaps(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return FleetwoodGatewayRussianMaps.class.getSimpleName();
    }

    public static final String TABLE_NAME = "russian_maps";

    @Override
    protected String getTableName() { return TABLE_NAME;}
}
