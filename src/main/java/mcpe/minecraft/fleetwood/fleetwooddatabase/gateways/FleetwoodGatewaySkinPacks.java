/*
 * Points the inherited FleetwoodGatewayMapsBase logic at the "skin_packs" table, with the class's
 * simple name as the tag it reports.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class FleetwoodGatewaySkinPacks extends FleetwoodGatewayMapsBase {

    public FleetwoodGatewaySkinPacks(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return FleetwoodGatewaySkinPacks.class.getSimpleName();
    }

    public static final String TABLE_NAME = "skin_packs";

    @Override
    protected String getTableName() { return TABLE_NAME;}
}
