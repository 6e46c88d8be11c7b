/*
 * Runs each LockedFileRunner entry point on a file in a temporary folder with a Recorder callback
 * that probes the file's lock from inside every call, so the recorded lines prove the lock was
 * held while the callback ran. Afterwards the same probe, isLocked, must find the file free. It
 * works by trying to lock the file itself on a fresh channel.
 */
package com.garnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsavan.android.soloader.FileLocker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/**
 * LockedFileRunner's four calls run the callback under the file's exclusive lock and release it
 * after (also when the callback throws), skip missing files; FileLocker holds its lock until close.
 */
public class LockedFileRunnerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final LockedFileRunner runner = new LockedFileRunner();

    /** True while this JVM (or another process) holds a lock on the file. */
    private static boolean isLocked(File file) throws IOException {
        try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.READ,
                StandardOpenOption.WRITE)) {
            // tryLock gives null when another process holds the lock, and throws
            // OverlappingFileLockException when this JVM holds it, as it does while the runner's
            // lock is held.
            FileLock lock = channel.tryLock();
            if (lock == null) {
                return true;
            }
            // Gives the probe's own lock back at once, so it never reads as a lock the runner
            // left.
            lock.release();
            return false;
        } catch (OverlappingFileLockException e) {
            return true;
        }
    }

    /** Records each call with whether the file was locked, then throws if asked to. */
    private static class Recorder implements FileCallback {
        final List<String> calls = new ArrayList<>();
        final File file;
        final boolean fail;

        Recorder(File file, boolean fail) {
            this.file = file;
            this.fail = fail;
        }

        private void record(String call) {
            try {
                // The lock state is taken before the throw below, so a failing callback still
                // leaves its line in calls.
                calls.add(call + " locked=" + isLocked(file));
            } catch (IOException e) {
                // FileCallback's methods declare no checked exceptions, so the IOException leaves
                // wrapped in an error that fails the test.
                throw new AssertionError(e);
            }
            if (fail) {
                throw new IllegalStateException("callback failed");
            }
        }

        @Override public void process(String fileName) {
            record("process " + fileName);
        }

        @Override public void processWithCode(File f, int code) {
            record("code " + f.getName() + " " + code);
        }

        @Override public void processWithArg(String fileName, Object arg) {
            record("arg " + fileName + " " + arg);
        }
    }

    private void runAll(File file, Recorder callback) {
        // With a failing Recorder the test expects all four calls to be reached, so none of these
        // calls may pass the callback's exception on.
        runner.runLocked(file, callback);
        runner.runLockedWithCode(file, callback, 7);
        runner.runLockedWithArg(file, callback, "x");
        // The callback still gets process with the bare name: for datafalse.bin the expected line
        // is "process datafalse.bin locked=true", not the file's path.
        runner.runLockedByPath(file.getPath(), callback);
    }

    @Test
    public void runsCallbackUnderLockAndReleasesAfter_evenWhenItThrows() throws IOException {
        // Each pass needs its own name, datafalse.bin or datatrue.bin, since
        // TemporaryFolder.newFile throws on a file that already exists.
        for (boolean fail : new boolean[] {false, true}) {
            File file = tmp.newFile("data" + fail + ".bin");
            Recorder callback = new Recorder(file, fail);
            String name = file.getName();

            runAll(file, callback);

            assertEquals("fail=" + fail, List.of("process " + name + " locked=true",
                    "code " + name + " 7 locked=true", "arg " + name + " x locked=true",
                    "process " + name + " locked=true"), callback.calls);
            assertFalse("released, fail=" + fail, isLocked(file));
        }
    }

    @Test
    public void missingFile_runsNothingAndCreatesNothing() {
        File file = new File(tmp.getRoot(), "missing.bin");
        Recorder callback = new Recorder(file, false);

        runAll(file, callback);

        assertTrue(callback.calls.isEmpty());
        assertFalse(file.exists());
    }

    @Test
    public void fileLocker_holdsExclusiveLockUntilClose() throws IOException {
        File file = tmp.newFile("lib.lock");

        FileLocker locker = FileLocker.lock(file);
        assertTrue(isLocked(file));
        locker.close();

        assertFalse(isLocked(file));
    }
}
