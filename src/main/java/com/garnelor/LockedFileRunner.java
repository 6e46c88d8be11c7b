/*
 * Runs a callback while holding both an in-process monitor and an exclusive file lock, so threads
 * using one runner and other processes take turns on a file. A JVM file lock does not serialize
 * threads of one process, and an overlapping lock() from the same JVM throws
 * OverlappingFileLockException, which the monitor avoids within one instance. Every entry point
 * returns without calling back if the file is missing or the lock cannot be got. Each one releases
 * the lock and closes its channel in finally. Exceptions from the callback are printed and not
 * rethrown.
 */
package com.garnelor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class LockedFileRunner {

    /**
     * Guards this instance only; separate runners do not exclude each other's threads.
     */
    private final Object monitor = new Object();

    /**
     * Opens the file for read/write and blocks until an exclusive lock is held.
     * Returns null if the file cannot be opened or locked.
     */
    private static FileLock acquireFileLock(String szFilePath) {
        FileChannel fileChannel = null;
        try {
            RandomAccessFile randomAccessFile =
                    new RandomAccessFile(szFilePath, "rw");
            fileChannel = randomAccessFile.getChannel();
            // Blocks until no other process holds an overlapping lock. The channel is left open
            // because closing it would drop the lock.
            return fileChannel.lock();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On failure the channel is closed here, which also closes the RandomAccessFile behind it.
        if (fileChannel != null) {
            try {
                fileChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void runLocked(File file, FileCallback callback) {
        // The existence check matters because opening in "rw" mode would otherwise create the
        // file.
        if (!file.exists()) {
            return;
        }
        synchronized (monitor) {
            FileLock fileLock = acquireFileLock(file.getAbsolutePath());
            if (fileLock != null) {
                try {
                    callback.process(file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // The lock is released before the channel closes; closing the channel also
                        // closes the underlying file.
                        fileLock.release();
                        fileLock.channel().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Hands the callback the File itself plus the code, where runLocked passes only the name.
     */
    public void runLockedWithCode(File file, FileCallback callback, int code) {
        if (!file.exists()) {
            return;
        }
        synchronized (monitor) {
            FileLock fileLock = acquireFileLock(file.getAbsolutePath());
            if (fileLock != null) {
                try {
                    callback.processWithCode(file, code);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fileLock.release();
                        fileLock.channel().close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * obj is handed to the callback unchanged, together with the file name.
     */
    public void runLockedWithArg(File file, FileCallback callback, Object obj) {
        if (!file.exists()) {
            return;
        }
        synchronized (monitor) {
            FileLock fileLock = acquireFileLock(file.getAbsolutePath());
            if (fileLock != null) {
                try {
                    callback.processWithArg(file.getName(), obj);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fileLock.release();
                        fileLock.channel().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void runLockedByPath(String fileName, FileCallback callback) {
        File file = new File(fileName);
        if (!file.exists()) {
            return;
        }
        synchronized (monitor) {
            // Locks the path exactly as given; a relative path resolves against the working
            // directory.
            FileLock fileLock = acquireFileLock(fileName);
            if (fileLock != null) {
                try {
                    callback.process(file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fileLock.release();
                        fileLock.channel().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
