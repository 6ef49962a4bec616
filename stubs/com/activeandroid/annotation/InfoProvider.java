package com.activeandroid.annotation;

/**
 * Stand-in for the ActiveAndroid fork's com.activeandroid.annotation.InfoProvider: the app names
 * its model classes (comma-separated class names). Its class is named by the manifest
 * meta-data "AA_INFO_PROVIDER"; the tables of these models are created when the database opens.
 */
public interface InfoProvider {
    String getModels();
}
