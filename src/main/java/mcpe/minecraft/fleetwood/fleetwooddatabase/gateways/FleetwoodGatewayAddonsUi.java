/*
 * Points the shared map-row schema, queries and batch writes at the "addons_ui" table, and uses
 * the class's simple name as the tag for logged read failures.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class FleetwoodGatewayAddonsUi extends FleetwoodGatewayMapsBase {

    public FleetwoodGatewayAddonsUi(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return FleetwoodGatewayAddonsUi.class.getSimpleName();
    }

    public static final String TABLE_NAME = "addons_ui";

    @Override
    protected String getTableName() { return TABLE_NAME;}
}
