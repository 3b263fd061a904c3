/*
 * Points the shared map-row schema, queries and batch writes at the "all_maps" table, and uses the
 * class's simple name as the tag for logged read failures.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class FleetwoodGatewayAllMaps extends FleetwoodGatewayMapsBase {

    public FleetwoodGatewayAllMaps(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return FleetwoodGatewayAllMaps.class.getSimpleName();
    }

    public static final String TABLE_NAME = "all_maps";

    @Override
    protected String getTableName() { return TABLE_NAME;}
}
