/*
 * Saves one username/password pair as a single colon-joined text file in the app's private files
 * directory, and reads it back into a map. It also offers a general whole-file reader. saveAccount
 * writes through the Context given to the constructor. readAccount and readFile are static and
 * need no instance; readAccount finds the files directory through MyApp's application context.
 */
package com.example.led;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class AccountStore {
    private Context context;

    public AccountStore(Context context) {
        this.context = context;
    }

    // The file holds "username:password".
    public static Map readAccount(String fileName) throws IOException {
        // Resolves the same private files directory that openFileOutput in saveAccount writes to,
        // so a name saved there can be read here.
        File file = new File(MyApp.getAppContext().getFilesDir(), fileName);
        byte[] bytes = IoUtils.readAllBytes(new FileInputStream(file));
        // Decodes with the platform default charset, as getBytes() does in saveAccount. For
        // example "alice:pw" splits into ["alice", "pw"]. A file with no colon makes split[1]
        // throw ArrayIndexOutOfBoundsException.
        String[] split = new String(bytes).split(":");
        HashMap hashMap = new HashMap();
        hashMap.put("username", split[0]);
        hashMap.put("password", split[1]);
        return hashMap;
    }

    /**
     * Takes an absolute path rather than a name under the files directory. It prints the stack
     * trace and returns null when the file is missing or a read fails.
     */
    public static byte[] readFile(String path) {
        File file = new File(path);
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Writes username before password, the order readAccount reads them back. MODE_PRIVATE
     * replaces any existing file. Always returns true; failures surface as IOException.
     */
    public final boolean saveAccount(String password, String username, String fileName) throws IOException {
        FileOutputStream openFileOutput = this.context.openFileOutput(fileName, Context.MODE_PRIVATE);
        // The parameters come password first, but username is written first: saveAccount("pw",
        // "alice", f) stores "alice:pw". A null username is written as the text "null".
        String sb = new StringBuilder(String.valueOf(username)).append(":").append(password).toString();
        try {
            openFileOutput.write(sb.getBytes());
            openFileOutput.flush();
        } finally {
            // Closing in finally releases the file even when write or flush throws.
            openFileOutput.close();
        }
        return true;
    }
}
