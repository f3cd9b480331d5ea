/*
 * Keeps strings in the app's private files directory, one file per key named by the key's hash
 * code, and saves an Issue as JSON in issue.bin inside a directory that IssueFiles computes. I/O
 * errors are printed and swallowed. loadString returns null only when the context, directory or
 * file is missing, and a failed read yields whatever text was read before the error.
 */
package com.dorvavo.magclonerreader.storage.file;

import android.content.Context;

import com.google.gson.Gson;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.issues.IssueFiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class IssueFileStore {

    public static String loadString(Context context, String key) {
        File filesDirectory = getFilesDirectory(context);

        if (filesDirectory != null) {
            // Entries live in the files dir, named by the key's hash code
            File f = new File(filesDirectory.getPath(), String.valueOf(key.hashCode()));
            if (f.exists()) {
                return readFile(f);
            }
        }

        return null;

    }

    /**
     * Creates the file if needed, then replaces its contents; nothing is written when the
     * directory is unavailable or creation fails.
     */
    public static void saveString(Context context, String key, String data) {
        File filesDirectory = getFilesDirectory(context);

        if (filesDirectory != null) {
            File f = new File(filesDirectory.getPath(), String.valueOf(key.hashCode()));
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            writeFile(f, data);
        }


    }

    public static void deleteString(Context context, String key) {
        File filesDirectory = getFilesDirectory(context);

        if (filesDirectory != null) {
            File f = new File(filesDirectory.getPath(), String.valueOf(key.hashCode()));
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Null for a null context or when getFilesDir throws; the string methods then do nothing, and
     * loadString returns null.
     */
    private static File getFilesDirectory(Context context) {
        File dir = null;
        try {
            if (context != null) {
                dir = context.getFilesDir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * FileOutputStream truncates the file, so each write replaces all earlier content; text is
     * encoded in the default charset, the same one readFile uses.
     */
    private static void writeFile(File f, String data) {

        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(f));
            writer.write(data);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Joins lines without their breaks, so "a\nb" reads back as "ab"; after a read error it
     * returns the text gathered so far.
     */
    private static String readFile(File f) {
        BufferedReader in = null;
        StringBuilder returnString = new StringBuilder();


        try {
            in = new BufferedReader(new FileReader(f));

            String line;

            while ((line = in.readLine()) != null) {
                returnString.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return returnString.toString();
    }


    private static final String FILE_ISSUE = "issue.bin";

    /**
     * Writes the Issue as Gson JSON into issue.bin in the issue's directory, replacing any earlier
     * copy; if the file cannot be created, the method returns without writing.
     */
    public static void saveIssue(Context context, Issue item) {
        String json = new Gson().toJson(item);

        File dir = new File(IssueFiles.getIssueDirectory(context, item));
        dir.mkdirs();

        File f = new File(dir, FILE_ISSUE);

        try {
            if(!f.exists()){
                f.createNewFile();
            }
        } catch (Exception e) {
            return;
        }

        writeFile(f, json);
    }

}
