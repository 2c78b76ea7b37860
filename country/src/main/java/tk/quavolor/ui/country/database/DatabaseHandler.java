/*
 * A single SQLiteOpenHelper for the country table, with the database file, table and column names
 * kept in static fields. The seven-argument setInstance overrides those names only on its first
 * call, while no instance exists. It sets the database name before constructing because the
 * constructor reads it, and it sets the table and column names after, because only onCreate and
 * DBCountry read them later. Any later call to either setInstance returns the existing instance
 * unchanged.
 */
package tk.quavolor.ui.country.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static int DATABASE_VERSION = 1;
    private static String DATABASE_NAME = "DB_COUNTRY";
    public static String DATABASE_TABLE_COUNTRY = "DB_COUNTRY_TABLE", _ISO = "iso", _IMAGE = "img", _NAME = "nam", _CODE = "cc";
    private static DatabaseHandler databaseHandler;

    public static DatabaseHandler setInstance(Context context, String databaseName, String dbTableName, String dbISO, String dbImage, String dbCountryName, String dbCountryCode) {
        if (databaseHandler == null) {
            DATABASE_NAME = databaseName;
            databaseHandler = new DatabaseHandler(context);
            DATABASE_TABLE_COUNTRY = dbTableName;
            _ISO = dbISO;
            _NAME = dbCountryName;
            _IMAGE = dbImage;
            _CODE = dbCountryCode;
        }
        return databaseHandler;
    }
    public static DatabaseHandler getInstance() {
        return databaseHandler;
    }
    public static DatabaseHandler setInstance(Context context) {
        if (databaseHandler == null) {
            databaseHandler = new DatabaseHandler(context);
        }
        return databaseHandler;
    }
    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Only the name column is UNIQUE and there is no primary key; if creation fails, the
            // error is logged and the table is left missing.
            String CREATE_QUERY_COUNTRY = "CREATE TABLE " + DATABASE_TABLE_COUNTRY + "( "
                    + _CODE + " INTEGER,"
                    + _NAME + " TEXT UNIQUE,"
                    + _ISO + " TEXT,"
                    + _IMAGE + " TEXT)";
            db.execSQL(CREATE_QUERY_COUNTRY);
        } catch (Exception e) {
            Log.e("Jamun", e.getMessage());
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the cached countries, and the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_COUNTRY);
        onCreate(db);
    }
}
