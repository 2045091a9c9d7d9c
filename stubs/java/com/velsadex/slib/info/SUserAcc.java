// Replacement of com.velsadex.slib (stubs/): a plain stand-in for the sign-in service's account.
// It keeps the signed-in account in the settings store; a fresh one (id 0) saved signs out.
package com.velsadex.slib.info;

public class SUserAcc {
    private static final String KEY_ID = "slib_acc_id";
    private static final String KEY_TOKEN = "slib_acc_token";

    public int id;
    public String token;

    public void load() {
        id = SConfigs.getInt(KEY_ID, 0);
        token = SConfigs.getString(KEY_TOKEN, "");
    }

    public void save() {
        SConfigs.setInt(KEY_ID, id);
        SConfigs.setString(KEY_TOKEN, token);
    }
}
