package com.transsion.xlauncher.folder;

/**
 * Sorts apps into category folders; the loader holds the model's one.
 */
public interface FolderAssorter {
}
