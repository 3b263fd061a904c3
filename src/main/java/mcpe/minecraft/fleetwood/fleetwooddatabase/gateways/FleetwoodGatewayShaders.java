/*
 * Reuses FleetwoodGatewayMapsBase for the "shaders" table: getTableName returns TABLE_NAME, and
 * getTag returns the class's simple name.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class FleetwoodGatewayShaders extends FleetwoodGatewayMapsBase {

    public FleetwoodGatewayShaders(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return FleetwoodGatewayShaders.class.getSimpleName();
    }

    public static final String TABLE_NAME = "shaders";

    @Override
    protected String getTableName() { return TABLE_NAME;}
}
