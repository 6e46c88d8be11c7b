package com.garnelor;

import java.io.File;

/**
 * Work LockedFileRunner runs while it holds the lock on a file.
 */
public interface FileCallback {

    /**
     * @param fileName the name of the locked file, without its directory
     */
    void process(String fileName);

    /**
     * @param file the locked file
     * @param code the code the caller passed to runLockedWithCode
     */
    void processWithCode(File file, int code);

    /**
     * @param fileName the name of the locked file, without its directory
     * @param arg      the object the caller passed to runLockedWithArg
     */
    void processWithArg(String fileName, Object arg);
}
