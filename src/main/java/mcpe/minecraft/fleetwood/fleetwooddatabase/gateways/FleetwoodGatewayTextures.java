/*
 * Points the inherited FleetwoodGatewayMapsBase logic at the "textures" table, with the class's
 * simple name as the tag it reports.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class FleetwoodGatewayTextures extends FleetwoodGatewayMapsBase {

    public FleetwoodGatewayTextures(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return FleetwoodGatewayTextures.class.getSimpleName();
    }

    public static final String TABLE_NAME = "textures";

    @Override
    protected String getTableName() { return TABLE_NAME;}
}
