/*
 * Keeps one process-wide user record (id and lista) and stores it as a serialized object in the
 * app-private file user.data. saveData updates the in-memory copy and writes it out, loadData
 * replaces it from the file, and clearData deletes the file and resets both values to empty
 * strings. The static getters read whichever copy is current.
 */
package com.caltenor.caltenorApp.misc;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UserData implements Serializable {

    private String id = "";
    private String lista = "";
    /**
     * Static instance shared by all callers; loadData and clearData both reassign it.
     */
    private static UserData singleton = new UserData();

    private static final String DATA_FILE_NAME = "user.data";

    private UserData() {

    }

    public static void saveData(Context context, String id, String lista)
    {
        // Memory is updated before the write, so a failed write still leaves the new values in use
        // for the rest of the process.
        singleton.id = id;
        singleton.lista = lista;

        try (FileOutputStream fileout = context.openFileOutput(DATA_FILE_NAME, Context.MODE_PRIVATE);
             ObjectOutputStream outputStream = new ObjectOutputStream(fileout)) {
            outputStream.writeObject(singleton);
        }catch (IOException e){
            Log.e("Error", "User info not saved" + e.getMessage());
        }
    }

    public static void loadData(Context context)
    {
        try (FileInputStream fileInputStream = context.openFileInput(DATA_FILE_NAME);
             ObjectInputStream inputStream = new ObjectInputStream(fileInputStream)) {
            // Replaces the whole singleton. If the file is missing or unreadable, the exception is
            // logged and the current values stay.
            singleton = (UserData) inputStream.readObject();
        }
        catch (IOException | ClassNotFoundException e)
        {
            Log.e("Error", "User info not loaded", e);
        }
    }

    public static void clearData(Context context)
    {
        context.deleteFile(DATA_FILE_NAME);
        singleton = new UserData();
    }

    public static String getId() {
        return singleton.id;
    }

    public static String getLista() {
        return singleton.lista;
    }
}
