/*
 * Saves any Java-serializable object in the default SharedPreferences. The object is serialized
 * with ObjectOutputStream and the bytes are stored as a Base64 string; getObject reverses both
 * steps. Any exception is printed and swallowed, so a failed read returns null and a failed write
 * leaves the old value in place.
 */
package com.yc.ihot_mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 参数仓库
 */
public final class PreferencesStore {
    private SharedPreferences prefs;

    PreferencesStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Object getObject(String key) {
        Object data = null;
        try {
            String base64_data = prefs.getString(key, null);
            // A key that was never stored gives null, the same as a decode or deserialization
            // failure.
            if (base64_data == null) return null;

            byte[] buffers = Base64.decode(base64_data.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffers);

            ObjectInputStream ois = new ObjectInputStream(bais);
            data = ois.readObject();
            bais.close();
            ois.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public void putObject(String key, Object data) {
        // Null is ignored, so putObject cannot be used to clear a key.
        if (data == null) return;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(data);
            String desObject = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            baos.close();
            oos.close();

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putString(key, desObject).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
