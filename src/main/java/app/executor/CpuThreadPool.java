/*
 * A fixed-size thread pool sized from the CPU count, with a pause gate: before each task, the
 * worker takes pauseLock and waits on resumeCondition while paused is set. The pool size is
 * computed once when the class loads, and create builds a pool whose core and maximum sizes both
 * equal it. Pending tasks wait in a queue of 100 slots.
 */
package app.executor;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class CpuThreadPool extends ThreadPoolExecutor {

    private static final int POOL_SIZE = calculatePoolSize();

    private boolean paused;

    private ReentrantLock pauseLock = new ReentrantLock();

    private Condition resumeCondition;

    private CpuThreadPool(int corePoolSize, int maximumPoolSize) {
        // Once all threads are busy and the 100 slots are full, execute rejects further tasks
        // under the default rejection policy.
        super(corePoolSize, maximumPoolSize, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(100));
        resumeCondition = pauseLock.newCondition();
    }

    @SuppressFBWarnings("DMI_HARDCODED_ABSOLUTE_FILENAME")
    private static int calculatePoolSize() {
        // cores listed by the kernel, falling back to the runtime's count
        int cpuCount = countMatchingFiles("/sys/devices/system/cpu/", "cpu[0-9]+");
        if (cpuCount <= 0) {
            cpuCount = Runtime.getRuntime().availableProcessors();
        }
        // Example: 4 cores give 1 + 4 * 2 = 9 threads.
        int poolSize = cpuCount > 0 ? 1 + (cpuCount * 2) : 1;
        return poolSize;
    }

    private static int countMatchingFiles(String path, String pattern) {
        final Pattern regex = Pattern.compile(pattern);
        int cpuCount = 0;
        try {
            File[] files = new File(path).listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return regex.matcher(file.getName()).matches();
                }
            });
            // listFiles returns null for a missing or unreadable directory; that counts as zero
            // and triggers the fallback above.
            cpuCount = files != null ? files.length : 0;

        } catch (SecurityException e) {
        }
        return cpuCount;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        pauseLock.lock();
        try {
            while (paused) resumeCondition.await();
        } catch (InterruptedException ie) {
            // Restores the interrupt flag for the worker; the task then runs without waiting any
            // further.
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }

    public static CpuThreadPool create() {
        return new CpuThreadPool(POOL_SIZE, POOL_SIZE);
    }
}
