/*
 * Reuses FleetwoodGatewayMapsBase for the "top_10_maps" table: getTableName returns TABLE_NAME,
 * and getTag returns the class's simple name.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class FleetwoodGatewayTop10Maps extends FleetwoodGatewayMapsBase {

    public FleetwoodGatewayTop10Maps(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return FleetwoodGatewayTop10Maps.class.getSimpleName();
    }

    public static final String TABLE_NAME = "top_10_maps";

    @Override
    protected String getTableName() { return TABLE_NAME;}
}
