// Replacement of com.velsadex.slib (stubs/): the callbacks of SDbQuery's database.
package com.velsadex.slib.db;

public interface SOnDbEventHandler {
    void onCreate(SDbQuery db);

    void onUpgrade(SDbQuery db, int oldVersion, int newVersion);
}
