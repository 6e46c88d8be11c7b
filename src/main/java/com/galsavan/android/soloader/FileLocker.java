/*
 * Holds an exclusive lock on a file from creation through lock until close. FileChannel.lock
 * blocks until the lock is free. If taking it throws, the constructor closes the stream before the
 * exception leaves, so a failed lock leaves no stream open.
 */
package com.galsavan.android.soloader;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.annotation.Nullable;

/**
 * File-locking utility that holds a lock on a file until it is closed.
 */
public final class FileLocker implements Closeable {

  private final @Nullable FileLock mLock;
  private final FileOutputStream mLockFileOutputStream;

  private FileLocker(File lockFile) throws IOException {
    mLockFileOutputStream = new FileOutputStream(lockFile);
    boolean success = false;
    try {
      final FileChannel lockFileChannel = mLockFileOutputStream.getChannel();
      mLock = lockFileChannel.lock();
      // Only a lock that was actually taken keeps the stream open.
      success = (mLock != null);
    } finally {
      if (!success) {
        mLockFileOutputStream.close();
      }
    }
  }

  public static FileLocker lock(File lockFile) throws IOException {
    return new FileLocker(lockFile);
  }

  @Override
  public void close() throws IOException {
    try {
      if (mLock != null) {
        mLock.release();
      }
    } finally {
      // Runs even when release throws, so the stream is always closed.
      mLockFileOutputStream.close();
    }
  }
}
