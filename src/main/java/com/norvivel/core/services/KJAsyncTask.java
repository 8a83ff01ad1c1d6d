/*
 * Runs one piece of work off the main thread in the AsyncTask style. A caller calls execute once,
 * and onPreExecute runs on the calling thread. doInBackground then runs on a pool thread inside a
 * FutureTask, and its result or progress goes as a Message to a handler bound to the main looper,
 * which calls onPostExecute, onCancelled or onProgressUpdate there. A shared thread pool backs two
 * executors: a strictly serial one, and one that starts up to one task per CPU at once and queues
 * the rest, newest first. The cancelled and taskInvoked flags let the worker, the FutureTask's
 * done hook and finish agree on which of them posts the result.
 */
package com.norvivel.core.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.norvivel.core.utils.LogUtils;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>KJAsyncTask。改造自Android SDK的AsyncTask</p>
 *
 */
public abstract class KJAsyncTask<Params, Progress, Result> {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * The pool keeps one core thread per CPU; further tasks wait in the 8-slot queue, and only
     * when that queue is full does the pool add threads, without upper bound, each extra thread
     * ending after 10 idle seconds.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT;
    private static final int MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;
    private static final int KEEP_ALIVE_SECONDS = 10;

    /**
     * 调度线程
     */
    private static final InternalHandler HANDLER = new InternalHandler();

    /**
     * 任务队列
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<Runnable>(8);

    /**
     * Pool threads are numbered from 1 in creation order, across all executors sharing the pool.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "KJLibrary->KJTaskExecutor #" + mCount.getAndIncrement());
        }
    };

    /**
     * 线程池
     */
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            POOL_WORK_QUEUE, THREAD_FACTORY);

    /**
     * 智能串行执行器
     */
    public final static Executor SMART_SERIAL_EXECUTOR = new SmartSerialExecutor();

    /**
     * 串行执行器
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    /**
     * 默认任务队列为智能串行
     */
    private volatile static Executor defaultExecutor = SMART_SERIAL_EXECUTOR;

    // 消息类型
    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Set by cancel() and by a throwing doInBackground; finish reads it to choose onCancelled over
     * onPostExecute, and publishProgress stops sending once it is set.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(); // 是否取消
    /**
     * Set as the worker starts, so done() can tell a task that never ran, and therefore posted
     * nothing, from one whose worker posts for itself.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();// 任务是否执行过

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    /**
     * PENDING until executeOnExecutor, RUNNING until finish has run on the main thread, then
     * FINISHED.
     */
    private volatile Status status = Status.PENDING;

    /**
     * Runs on a pool thread at background priority; the finally block posts whatever result
     * exists, so a throwing doInBackground still reaches finish on the main thread, with null.
     */
    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        public Result call() throws Exception {
            taskInvoked.set(true);
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            Result result = null;
            try {
                result = doInBackground(params);
            } catch (Exception e) {
                // A failed task ends as a cancelled one: onCancelled(null), then FINISHED.
                cancelled.set(true);
                throw e;
            } finally {
                postResult(result);
            }
            return result;
        }
    };

    /**
     * done() posts only when the worker never ran, which happens when cancel() came before a pool
     * thread picked the task up; get() then throws CancellationException and postResult(null)
     * leads to onCancelled(null), because cancel() already set the flag.
     */
    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            try {
                if (!taskInvoked.get()) {
                    Result result = get();
                    postResult(result);
                }
            } catch (InterruptedException e) {
                LogUtils.log(getClass().getName(), e.getMessage());
            } catch (ExecutionException e) {
                throw new RuntimeException(
                        "An error occured while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                if (!taskInvoked.get())
                    postResult(null);
            }
        }
    };

    /**
     * Uses whichever executor defaultExecutor holds at the moment of the call.
     */
    public final KJAsyncTask<Params, Progress, Result> execute(Params... args) {
        return executeOnExecutor(defaultExecutor, args);
    }

    public static void executeOnDefaultExecutor(Runnable r) {
        defaultExecutor.execute(r);
    }

    /**
     * Affects only execute() and executeOnDefaultExecutor calls made afterwards; tasks already
     * handed to an executor stay there.
     */
    public static void setDefaultExecutor(Executor defaultExecutor) {
        KJAsyncTask.defaultExecutor = defaultExecutor;
    }

    public final KJAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                         Params... args) {
        // A task object runs at most once: any status but PENDING throws, so a second run needs a
        // new instance.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        // Status turns RUNNING before onPreExecute, so a second execute from inside that hook
        // already fails.
        status = Status.RUNNING;

        // 1 -- onPreExecute
        onPreExecute();

        // 2 -- execute
        worker.params = args;
        // The arguments are stored before the future is handed over, so the worker reads them when
        // it runs; onPreExecute has already returned on the caller's thread by now.
        exec.execute(future);

        return this;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    /**
     * Runs submitted runnables one at a time, in submission order, each on a pool thread.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }

        /**
         * Each runnable is wrapped so that finishing it, even by throwing, starts the next; when
         * nothing is active the queued one starts at once.
         */
        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }
    }

    /**
     * 智能串行执行器，根据系统核心数配置广度
     */
    private static class SmartSerialExecutor implements Executor {
        private enum ScheduleStrategy {
            LIFO, FIFO
        }

        /**
         * 最大并发量
         */
        private static int maxActive;

        /**
         * Queue bound; (cpuCount + 3) * 16, so 4 CPUs give 7 * 16 = 112 slots.
         */
        private static int maxQueued;

        /**
         * 双端任务队列
         */
        private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>(maxQueued);

        private final ScheduleStrategy strategy = ScheduleStrategy.LIFO;

        public SmartSerialExecutor() {
            configure(CPU_COUNT);
        }

        /**
         * With 4 CPUs: up to 4 commands start at once and up to 112 wait.
         */
        private void configure(int cpuCount) {
            maxActive = cpuCount;
            maxQueued = (cpuCount + 3) * (8 * 2);
        }

        @Override
        public synchronized void execute(final Runnable r) {
            Runnable command = new Runnable() {
                @Override
                public void run() {
                    r.run();
                    scheduleNext();
                }
            };
            // getActiveCount counts every busy thread of the shared pool, including work from
            // SerialExecutor, so that work also makes new commands queue here.
            if (THREAD_POOL_EXECUTOR.getActiveCount() < maxActive)
                THREAD_POOL_EXECUTOR.execute(command);
            else {
                // When the queue is full the oldest waiting command is dropped and never runs.
                if (tasks.size() >= maxQueued)
                    tasks.pollFirst();
                tasks.offerLast(command);
            }
        }

        /**
         * Called after each wrapped command finishes; under LIFO the newest waiting command starts
         * next.
         */
        public synchronized void scheduleNext() {
            Runnable r = null;
            switch (strategy) {
                case LIFO:
                    r = tasks.pollLast();
                    break;
                case FIFO:
                    r = tasks.pollFirst();
                    break;
                default:
                    r = tasks.pollLast();
                    break;
            }
            if (r != null) {
                THREAD_POOL_EXECUTOR.execute(r);
            }
        }
    }

    /**
     * The flag is set before the future is cancelled, so a result still delivered afterwards goes
     * to onCancelled; if doInBackground already returned, onCancelled receives its real result,
     * and future.cancel returns false.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Blocks until the future completes; after a cancel it throws CancellationException, and a
     * throwing doInBackground surfaces as ExecutionException.
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Result getWithTimeout(long duration, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return future.get(duration, unit);
    }

    public final Status getStatus() {
        return status;
    }

    public abstract static class TaskListener {
        public void onStart() {

        }

        public void onEnd() {

        }
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    @SuppressWarnings({"unused"})
    private Result postResult(Result result) {
        // The result is wrapped with this task so the shared handler can call finish on the right
        // instance; a one-element array holds it.
        Message message = HANDLER.obtainMessage(MESSAGE_POST_RESULT, new TaskResult<Result>(this,
                result));
        message.sendToTarget();
        return result;
    }

    /**
     * Runs on the main thread through the handler, so the hooks and the FINISHED status are set
     * there.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }

        status = Status.FINISHED;
    }

    /**
     * Each call sends its own message, so onProgressUpdate runs once per call on the main thread,
     * in send order.
     */
    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            HANDLER.obtainMessage(MESSAGE_POST_PROGRESS, new TaskResult<Progress>(this, values))
                    .sendToTarget();
        }
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * For results data holds one element; for progress it is the caller's values array as passed.
     */
    private static class TaskResult<Data> {
        final KJAsyncTask<?, ?, ?> task;
        final Data[] data;

        @SuppressWarnings("unchecked")
        TaskResult(KJAsyncTask<?, ?, ?> task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class InternalHandler extends Handler {
        InternalHandler() {
            // Results reach the main thread, whichever thread first loads this class.
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void handleMessage(Message msg) {
            // MESSAGE_POST_RESULT unwraps data[0] for finish, while progress hands over the whole
            // array.
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }
}
