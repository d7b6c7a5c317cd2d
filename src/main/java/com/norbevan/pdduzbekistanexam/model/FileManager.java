/*
 * Writes an object to an app-private file with Java serialization and reads it back. Both methods
 * catch and print every exception, so a failed save is silent and a failed load returns the given
 * default.
 */
package com.norbevan.pdduzbekistanexam.model;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileManager {
	public static String STATISTIC_DATA_SAVE_PATH = "statistic";

	public static void saveObject(Context context, String fileName,
			Object object) {
		// MODE_PRIVATE replaces any existing file with this name rather than appending.
		try (FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE)) {
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(object);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object loadObject(Context context, String fileName,
			Object def) {
		Object result = null;
		try (FileInputStream fis = context.openFileInput(fileName)) {
			ObjectInputStream is = new ObjectInputStream(fis);
			result = is.readObject();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = def;
		}
		return result;
	}
}
