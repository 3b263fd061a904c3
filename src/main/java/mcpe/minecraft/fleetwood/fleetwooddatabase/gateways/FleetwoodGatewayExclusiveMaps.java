/*
 * Binds the shared map-row gateway to the "exclusive_maps" table by supplying the table name used
 * in every query and the class's simple name as log tag.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class FleetwoodGatewayExclusiveMaps extends FleetwoodGatewayMapsBase {

    public FleetwoodGatewayExclusiveMaps(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return FleetwoodGatewayExclusiveMaps.class.getSimpleName();
    }

    public static final String TABLE_NAME = "exclusive_maps";

    @Override
    protected String getTableName() { return TABLE_NAME;}
}
