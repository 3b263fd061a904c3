/*
 * Reuses FleetwoodGatewayMapsBase for the "skins" table: getTableName returns TABLE_NAME, and
 * getTag returns the class's simple name.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class FleetwoodGatewaySkins extends FleetwoodGatewayMapsBase {

    public FleetwoodGatewaySkins(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return FleetwoodGatewaySkins.class.getSimpleName();
    }

    public static final String TABLE_NAME = "skins";

    @Override
    protected String getTableName() { return TABLE_NAME;}
}
