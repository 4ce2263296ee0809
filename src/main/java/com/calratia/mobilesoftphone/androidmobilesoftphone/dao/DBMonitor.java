/*
 * Keeps an SQLite table in step with its CREATE TABLE text through a BriteDatabase. dbMonitor
 * creates the table when sqlite_master lacks it; otherwise it reads the stored CREATE statement,
 * splits both statements into column definition strings, and adds each definition found only in
 * the new text with ALTER TABLE ADD COLUMN. dbMonitor never removes or changes columns, and errors
 * are logged rather than thrown, so callers get no failure signal.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import android.database.Cursor;
import android.util.Log;

import com.squareup.sqlbrite.BriteDatabase;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBMonitor {

    final String TAG = this.getClass().getName();
    private BriteDatabase db;


    public DBMonitor(BriteDatabase bdb) {
        db = bdb;
    }


    public void dbMonitor(BaseDBModelFunc table) {

        if (!CheckIfTAbleExists(table.getName())) {
            CreateTable(table.getCreate());
        } else {
            try {

                // If sqlite_master returns no row, TableInfo gives null and compareAndAlter throws
                // on it; the catch below logs that and the table is left as it is.
                ArrayList<String> current_table_flds = TableInfo(table.getName());
                ArrayList<String> new_table_flds = parseSqlCreate(table.getCreate());
                compareAndAlter(current_table_flds, new_table_flds, table.getName());
            } catch (Exception e) {
                Log.e(TAG, "error alter tabling", e);
            }
        }
    }

    public ArrayList<String> TableInfo(String table_name) {
        Cursor c = null;
        try {
            c = db.query("SELECT sql FROM sqlite_master WHERE name='" + table_name + "';");
            if (c.moveToNext()) {
                String tname = c.getString(0);
                return parseSqlCreate(tname);
            }
        } catch (Exception e) {
            Log.e("dbMonitor B", "ERROR", e);
        } finally {
            if (c != null)
                c.close();
        }

        return null;
    }


    ArrayList<String> parseSqlCreate(String sql) {
        // Group 2 is the text from an opening parenthesis up to the last closing one, spanning
        // lines; the pattern is case-sensitive and needs one whitespace character on each side of
        // TABLE, otherwise null comes back.
        Pattern p = Pattern.compile("CREATE\\sTABLE\\s(.*)\\s\\(((.|\\n|\\r|,)*)\\)");
        Matcher m = p.matcher(sql);
        if (m.find()) {
            // groupCount() is 3 for this pattern, so the loop reaches i == 2 and returns that
            // group's fields.
            for (int i = 0; i < m.groupCount(); i++) {
                if (i == 2)
                    return separateFields(m.group(i));
            }

        }
        return null;
    }

    ArrayList<String> separateFields(String fields) {
        // Splits on commas and carriage returns, then strips newlines and leading spaces and drops
        // blanks, so "ID INTEGER,\n NAME TEXT" gives [ID INTEGER, NAME TEXT].
        String[] flds = fields.split("(,|\\r|\\r\\n)");
        ArrayList<String> lst = new ArrayList<String>();
        for (int i = 0; i < flds.length; i++) {
            String t = flds[i];
            t = t.replace("\n", "");
            t = t.replace(",", "");

            while (t.startsWith(" ")) {
                t = t.substring(1);
            }
            if (t.length() > 0)
                lst.add(t);
        }

        return lst;
    }

    void compareAndAlter(ArrayList<String> cur, ArrayList<String> newest, String table_name) {
        // Starts from every new definition and strikes out each one that a current definition
        // equals ignoring case; what remains is added. Current [ID INTEGER, NAME TEXT] against new
        // [ID INTEGER, NAME TEXT, AGE INTEGER] leaves AGE INTEGER.
        ArrayList<String> missing_in_current = new ArrayList<String>(newest);
        ArrayList<String> missing_in_new = new ArrayList<String>();

        for (int i = 0; i < cur.size(); i++) {
            boolean found_cur_in_new = false;
            for (int j = 0; j < missing_in_current.size(); j++) {
                if (cur.get(i).equalsIgnoreCase(missing_in_current.get(j))) {
                    found_cur_in_new = true;
                    missing_in_current.remove(j);
                    j = 0;
                }
            }
            if (!found_cur_in_new)
                missing_in_new.add(cur.get(i));

        }
        for (int i = 0; i < missing_in_current.size(); i++) {
            String sql = "ALTER TABLE " + table_name + " ADD COLUMN " + missing_in_current.get(i) + ";";
            // Each ALTER has its own try, so one failing column does not stop the others; the
            // cursor is stepped so the statement actually runs before it is closed.
            try {
                Cursor c = db.query(sql);

                while (c.moveToNext()) {
                }
                c.close();

            } catch (Exception e) {
                Log.e("dbMonitor B", "ERROR", e);
            }
        }

        Log.d(TAG, "-------------");
    }


    public boolean CheckIfTAbleExists(String table_name) {
        Cursor c = null;
        try {
            c = db.query("SELECT name FROM sqlite_master WHERE type='table' AND name='"
                    + table_name + "';");
            while (c.moveToNext()) {
                String tname = c.getString(0);
                Log.d("table_name", tname);
                // Matches the name ignoring case; a query error is logged and reads as false,
                // which sends dbMonitor down the create path.
                if (table_name.equalsIgnoreCase(tname))
                    return true;
            }

        } catch (Exception e) {
            Log.e("dbMonitor B", "ERROR", e);
        } finally {
            if (c != null)
                c.close();
        }
        return false;
    }


    /**
     * Returns false and logs when execute throws, for example when the table already exists;
     * dbMonitor does not look at the result.
     */
    public boolean CreateTable(String sql) {
        try {
            db.execute(sql);

            return true;
        } catch (Exception e) {
            Log.e("dbMonitor", "ERROR CREATING DB", e);
        }

        return false;
    }

    public boolean DropTable(String table_name) {

        try {
            // Returns true once the statement has run through the stepped cursor; any exception is
            // logged and gives false.
            Cursor c = db.query("drop table if exists " + table_name + ";");
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Log.d("", c.getColumnNames()[i]);
                }
            }
            c.close();
            return true;
        } catch (Exception e) {
            Log.e("sike", "drop", e);
        }

        return false;
    }


}
