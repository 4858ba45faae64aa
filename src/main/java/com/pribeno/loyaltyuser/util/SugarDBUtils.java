package com.pribeno.loyaltyuser.util;

import android.database.sqlite.SQLiteDatabase;

import com.orm.SchemaGenerator;

/**
 * Creates one Sugar table when it is missing (Sugar only creates the tables it finds at start).
 */
public class SugarDBUtils extends SchemaGenerator {

    private SugarDBUtils() {
        super(null);
    }

    public static void createTable(Class<?> table, SQLiteDatabase database) {
        database.execSQL(new SugarDBUtils().createTableSQL(table));
    }
}
