/*
 * Stores one object in a file with Java serialization and reads it back; readObject returns what
 * writeObject stored. getPackageName takes the name from the Context that Cxt.get() returns.
 */
package com.renveno.bookmark.base.album.utils;

import com.renveno.bookmark.base.util.Cxt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class OrcFileUtil {

    public static String getPackageName() {
        return Cxt.get().getPackageName();
    }

    /**
     * The object serialized in the file, or null when there is none or it can't be read.
     */
    public static Object readObject(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeObject(Object object, String path) {
        File file = new File(path);
        // Missing parent folders are created first so FileOutputStream can create the file.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            // A failure is only printed; callers learn of it through the false return.
            e.printStackTrace();
            return false;
        }
    }
}
