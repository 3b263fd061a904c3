/*
 * Binds the shared map-row gateway to the "addons" table by supplying the table name used in every
 * query and the class's simple name as log tag.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class FleetwoodGatewayAddons extends FleetwoodGatewayMapsBase {

    public FleetwoodGatewayAddons(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return FleetwoodGatewayAddons.class.getSimpleName();
    }

    public static final String TABLE_NAME = "addons";

    @Override
    protected String getTableName() { return TABLE_NAME;}
}
