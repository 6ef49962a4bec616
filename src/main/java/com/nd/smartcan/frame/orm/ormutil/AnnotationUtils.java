/*
 * Collects the classes in a directory tree of compiled .class files that carry ORMLite
 * annotations. findAnnotatedClasses walks the tree recursively and appends matches to the caller's
 * list. For each file it builds a class name from getPackageOfClass, which reads the file for a
 * package line, and loads the class by name. classHasAnnotations then checks the class and its
 * superclass chain. Declared inner classes of each loaded class are checked the same way.
 */
package com.nd.smartcan.frame.orm.ormutil;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;

/**
 * This utility class is needed to search for classes that have ORMLite annotations.
 */
public final class AnnotationUtils
{
	private static final String TAG = "AnnotationUtils";
	/**
	 * Subdirectories are entered only while currentLevel is below this value, so a scan started at
	 * level 0 descends at most 20 levels below dir.
	 */
	private static final int MAX_FIND_SOURCE_LEVEL = 20;

	private AnnotationUtils() {
		// class has only static methods so no instance is needed
	}

	/**
	 * Returns true at the first hit: a DatabaseTable annotation on the class, or a DatabaseField
	 * or ForeignCollectionField on a declared field, checked on the class and then each
	 * superclass. Reflection failures are logged and reported as false instead of being thrown.
	 */
	public static boolean classHasAnnotations(Class<?> clazz) {
		while (clazz != null) {
			if (clazz.getAnnotation(DatabaseTable.class) != null) {
				return true;
			}
			Field[] fields;
			try {
				fields = clazz.getDeclaredFields();
			} catch (Exception e) {
				Logger.e(TAG, "Could not load get delcared fields from: " + clazz);
				Logger.e(TAG," classHasAnnotations error is  "+e);
				return false;
			}
			for (Field field : fields) {
				if (field.getAnnotation(DatabaseField.class) != null || field.getAnnotation(ForeignCollectionField.class) != null) {
					return true;
				}
			}
			try {
				// Moving up the chain makes annotated fields inherited from a superclass count;
				// the loop ends when getSuperclass returns null.
				clazz = clazz.getSuperclass();
			} catch (Exception e) {
				Logger.e(TAG, "Could not get super class for: " + clazz.toString());
				Logger.e(TAG, "     " + e);
				return false;
			}
		}
		return false;
	}

	public  static void findAnnotatedClasses(List<Class<?>> classes, File dir, int currentLevel) throws SQLException,
	        IOException {
		if (dir == null) {
			return;
		}

		for (File fileItem : dir.listFiles()) {
			if (fileItem.isDirectory()) {
				if (currentLevel < MAX_FIND_SOURCE_LEVEL) {
					findAnnotatedClasses(classes, fileItem, currentLevel + 1);
				}

			}

			else if (fileItem.getName().endsWith(".class")) {
				String pkgName = getPackageOfClass(fileItem);
				if (pkgName == null) {
					Logger.e(TAG, "Could not find package name for: " + fileItem);
					continue;
				}
				String fileName = fileItem.getName();
				// Removes the ".class" suffix and prefixes the package, so package "com.a" and
				// file "User.class" give "com.a.User".
				String className = pkgName + "." + fileName.substring(0, fileName.length() - ".class".length());
				Class<?> clazz;
				try {
					clazz = Class.forName(className);
				} catch (Exception e) {
					Logger.e(TAG, "Could not load class file for: " + fileItem);
					Logger.e(TAG, "     " + e);
					continue;
				}
				if (classHasAnnotations(clazz)) {
					classes.add(clazz);
				}
				// let's see if this class contains any inner classes
				try {
					// Inner classes are checked on their own, so one can be added even when its
					// outer class is not.
					for (Class<?> inner : clazz.getDeclaredClasses()) {
						if (classHasAnnotations(inner)) {
							classes.add(inner);
						}
					}
				} catch (Exception e) {
					Logger.e(TAG, "Could not load inner classes for: " + clazz);
					Logger.e(TAG, "     " + e);
				}
			}
		}

	}

	 /**
	  * Returns the second token of the first line whose first token is exactly "package",
	  * splitting on space, tab or semicolon; "package com.a;" yields "com.a". Returns null when no
	  * line matches, and the finally block closes the reader on every path.
	  */
	 public static String getPackageOfClass(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				if (line.contains("package")) {
					String[] parts = line.split("[ \t;]");
					if (parts.length > 1 && parts[0].equals("package")) {
						return parts[1];
					}
				}
			}
		} finally {
			reader.close();
		}
		return null;
	}
}
