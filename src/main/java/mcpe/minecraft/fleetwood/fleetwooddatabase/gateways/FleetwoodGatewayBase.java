/*
 * Gathers the SQL text pieces the map gateways assemble into CREATE TABLE, index, ALTER TABLE,
 * WHERE and ORDER BY strings, and holds the database handle each gateway queries. A subclass
 * builds its schema in createTableQuery from the type fragments. createTable runs that statement
 * and then the onAfterCreateTable hook, where indexes are added, so the table exists before any
 * index on it is created. Most column fragments come with and without a trailing comma: every
 * column but the last takes the comma form, so the list closes cleanly at getEndCreateTableString.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.gateways;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

@SuppressWarnings("WeakerAccess")
abstract class FleetwoodGatewayBase {
    static final String CLOSE_BRACKET_AS = ") as ";
    static final String COMMA = ", ";
    static final String DEFAULT_TABLE_KEY_ID = BaseColumns._ID;
    static final String DESC = " DESC";
    /**
     * A marker id of -1; ids the table assigns itself through AUTOINCREMENT start at 1, so the
     * marker never matches one of them.
     */
    public static final long EMPTY_ID = -1;

    /**
     * Yields a placeholder clause such as "name = ? ". The value goes in the matching args array,
     * so it is bound rather than pasted into the SQL, and the trailing space lets "AND ..." follow
     * directly.
     */
    static String getQueryForField(String field) {
        return field + " = ? ";
    }

    static String getNotEqualQuery(String field) {
        return field + " != ? ";
    }

    static final String INTEGER = " INTEGER ";

    static final String INTEGER_COMMA = " INTEGER, ";

    /**
     * ON CONFLICT FAIL makes a NULL write stop the statement with an error, but keeps the changes
     * that statement already made to earlier rows.
     */
    static final String INTEGER_NOT_NULL_COMMA = " INTEGER NOT NULL ON CONFLICT FAIL, ";

    static final String INTEGER_NOT_NULL = " INTEGER NOT NULL ON CONFLICT FAIL";
    static final String INTEGER_NOT_NULL_UNIQUE = " INTEGER NOT NULL UNIQUE ON CONFLICT FAIL";

    static final String INTEGER_NOT_NULL_UNIQUE_COMMA = " INTEGER NOT NULL UNIQUE ON CONFLICT FAIL, ";

    static final String IS_NOT_NULL = " IS NOT NULL";

    static final String IS_NOT_NULL_AND = " IS NOT NULL and ";

    static final String REAL = " REAL ";

    static final String REAL_COMMA = " REAL, ";

    static final String REAL_NOT_NULL_COMMA = " REAL NOT NULL ON CONFLICT FAIL, ";

    static final String TEXT = " TEXT ";

    static final String TEXT_COMMA = " TEXT, ";
    static final String TEXT_NOT_NULL = " TEXT NOT NULL ON CONFLICT FAIL ";

    static final String TEXT_NOT_NULL_COMMA = " TEXT NOT NULL ON CONFLICT FAIL, ";

    static String getStartCreateTableString(String tableName) {
        return "CREATE TABLE " + tableName +  "(";
    }

    /**
     * Yields "_id INTEGER PRIMARY KEY AUTOINCREMENT, ", already ending in a comma so column
     * definitions can follow; AUTOINCREMENT keeps the ids of deleted rows from being handed out
     * again.
     */
    static String getDefaultPrimaryKey() {
        return DEFAULT_TABLE_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA;
    }

    static String getEndCreateTableString() {
        return ");";
    }

    static String getDeleteQueryString(String table, String condition, String value) {
        return "DELETE from " + table + " WHERE " + condition + " = " + value;
    }

    static String getIndexQuery(String indexName, String table, String columnName) {
        return String.format("CREATE INDEX %s ON %s(%s) ", indexName, table, columnName);
    }

    /**
     * ("name", true) gives "name DESC"; with desc false the bare field sorts ascending, SQLite's
     * default.
     */
    @SuppressWarnings("SameParameterValue")
    static String getOrderByString(String field, boolean desc) {
        return desc ? field + FleetwoodGatewayBase.DESC : field;
    }

    public void createTable() {
        database.execSQL(createTableQuery());
        onAfterCreateTable();
    }

    public void onAfterCreateTable() {

    }

    abstract String createTableQuery();

    /**
     * Turns null into an empty string so the result can go into a NOT NULL column.
     */
    protected String emptyOrValue(String value) {
        return value == null ? "" : value;
    }

    static String getUniqueTripleIndexQuery(String indexName, String table, String firstColumnName,
                                            String secondColumnName, String thirdColumnName) {
        return String.format("CREATE UNIQUE INDEX %s ON %s(%s,%s,%s) ",
                indexName, table, firstColumnName, secondColumnName, thirdColumnName);
    }
    /**
     * For example, ("idx", "t", "a", "b") gives "CREATE UNIQUE INDEX idx ON t(a,b) ", after which
     * inserting a row with an (a, b) pair already stored fails.
     */
    static String getUniqueDoubleIndexQuery(String indexName, String table, String firstColumnName,
                                            String secondColumnName) {
        return String.format("CREATE UNIQUE INDEX %s ON %s(%s,%s) ",
                indexName, table, firstColumnName, secondColumnName);
    }

    /**
     * defaultValue is written into the SQL unquoted, so a text default must carry its own quotes,
     * such as "''". The DEFAULT also fills the new column in rows already present.
     */
    public static void addColumn(SQLiteDatabase database, String tableName, String columnName,
                                  String columnDataType, final String defaultValue) {
        database.execSQL(
                "ALTER TABLE " + tableName
                + " ADD COLUMN " +  columnName + columnDataType
                + " DEFAULT " + defaultValue + ";");
    }

    static String getDefaultIdQueryString() {
        return DEFAULT_TABLE_KEY_ID + " = ? ";
    }
    /**
     * Turns a row cap into the string form that SQLiteDatabase.query takes as its limit, so 40
     * becomes "40"; a null top throws NullPointerException.
     */
    static String getTopQueryString(Integer top) {
        return top.toString();
    }

    protected final SQLiteDatabase database;
    FleetwoodGatewayBase(SQLiteDatabase database) {
        this.database = database;
    }
}
