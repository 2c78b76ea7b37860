/*
 * Stores and reads the country list in the table named by DatabaseHandler, whose instance has to
 * be created through setInstance first, because getInstance otherwise returns null. insertCountry
 * writes the whole list inside one transaction, so the rows are committed together or not at all.
 * getAllCountry appends the stored rows to the caller's list, IsEmpty counts the rows, and
 * deleteAll removes them.
 */
package tk.quavolor.ui.country.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import tk.quavolor.ui.country.models.ModelCountry;

/**
 * Every method opens the shared helper's database, wraps its work in a transaction and closes the
 * database through closeSqlite (a failed insert ends its transaction unmarked instead).
 */
public class DBCountry {
    //..........................................INSERT COUNTRY.................................................
    public void insertCountry(final ArrayList<ModelCountry> countryArrayList) {
        SQLiteDatabase db = DatabaseHandler.getInstance().getWritableDatabase();
        db.beginTransactionNonExclusive();
        SQLiteStatement stmt = null;
        try {
            // The four placeholders follow the table's column order from onCreate (code, name,
            // iso, image); since name is UNIQUE, a second row named "India" replaces the first
            // rather than adding a duplicate.
            String INSERT_QUERY_COUNTRY = "INSERT OR REPLACE INTO " + DatabaseHandler.DATABASE_TABLE_COUNTRY + " VALUES (?,?,?,?);";
            stmt = db.compileStatement(INSERT_QUERY_COUNTRY);
            for (int i = 0; i < countryArrayList.size(); i++) {
                ModelCountry modelCountry = countryArrayList.get(i);
                // The statement is compiled once and reused for each row, so the previous row's
                // values are cleared before the four new ones are bound.
                stmt.clearBindings();
                stmt.bindLong(1, modelCountry.getCountryCode());
                stmt.bindString(2, modelCountry.getCountryName());
                stmt.bindString(3, modelCountry.getCountryISO());
                stmt.bindString(4, modelCountry.getFlagUrl());
                stmt.execute();
            }
            stmt.close();
            // closeSqlite marks the transaction successful, which is what commits every executed
            // row at once.
            closeSqlite(db, null);
        } catch (Exception e) {
            // If a row fails, for example a bind on a null name, the statement and database are
            // closed and the transaction ends unmarked, so none of the list is stored and the next
            // open downloads it again.
            if (stmt != null) stmt.close();
            db.endTransaction();
            db.close();
        }
    }

    //..........................................GET ALL COUNTRY.................................................
    public ArrayList<ModelCountry> getAllCountry(ArrayList<ModelCountry> countryArrayList) {
        // The lookups below read columns by these names, so the array order matters only to those
        // indexes: 0 is code, 1 name, 2 iso, 3 image.
        String[] columns = {
                DatabaseHandler._CODE,
                DatabaseHandler._NAME,
                DatabaseHandler._ISO,
                DatabaseHandler._IMAGE
        };
        SQLiteDatabase db = DatabaseHandler.getInstance().getWritableDatabase();
        db.beginTransactionNonExclusive();
        Cursor c = db.query(DatabaseHandler.DATABASE_TABLE_COUNTRY, columns, null, null, null, null, null);
        // A null cursor or an empty table skips the loop, leaves the list unchanged and still
        // reaches closeSqlite.
        if (c != null && c.moveToFirst()) {
            do {
                String name = c.getString(c.getColumnIndex(columns[1]));
                int code = c.getInt(c.getColumnIndex(columns[0]));
                String iso = c.getString(c.getColumnIndex(columns[2]));
                String img = c.getString(c.getColumnIndex(columns[3]));
                // The ModelCountry constructor takes name, code, iso, image, which is not the
                // table's column order.
                countryArrayList.add(new ModelCountry(name, code, iso, img));
            } while (c.moveToNext());
        }
        closeSqlite(db, c);
        // The same list that was passed in is returned, with the stored rows appended after
        // anything it already held.
        return countryArrayList;
    }

    //..........................................CHECK TABLE IS EMPTY OR NOT[COUNTRY].................................................
    public boolean IsEmpty() {
        SQLiteDatabase db = DatabaseHandler.getInstance().getWritableDatabase();
        long count;
        try {
            db.beginTransactionNonExclusive();
            // If counting throws, the method answers false, meaning not empty, and finally still
            // ends the transaction and closes the database.
            count = DatabaseUtils.queryNumEntries(db, DatabaseHandler.DATABASE_TABLE_COUNTRY);
        } catch (Exception e) {
            return false;
        } finally {
            closeSqlite(db, null);
        }
        return count == 0;
    }

    //..........................................DELETE TABLE[COUNTRY].................................................
    public void deleteAll() {
        SQLiteDatabase db = DatabaseHandler.getInstance().getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            // Every row is removed but the table stays; an exception is swallowed, and the
            // transaction is still marked successful.
            db.execSQL("DELETE FROM " + DatabaseHandler.DATABASE_TABLE_COUNTRY);
        } catch (Exception e) {
        } finally {
            closeSqlite(db, null);
        }
    }

    private void closeSqlite(SQLiteDatabase db, Cursor c) {
        if (c != null) {
            c.close();
        }
        // The transaction is always marked successful here, so every caller of this method commits
        // whatever it did.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
