/*
 * ViewModel that runs background work, keyed by integer task ids, on a thread pool created on
 * first use. It pushes results to observers grouped under tag objects. Tasks can call
 * dispatchValue, which sets the value directly on the main thread and posts it there from any
 * other thread. onCleared shuts the pool down, drops pending posts and releases all fields.
 */
package app.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import app.livedata.ModelLiveData;

import com.transsion.launcher.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskViewModel extends ViewModel {

    //线程池与任务
    private ExecutorService executor;
    /**
     * Keeps the latest future for each task id. Finished entries stay until the next submission
     * with that id replaces them.
     */
    private HashMap<Integer, Future<?>> futures = new HashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    //观察
    private ConcurrentHashMap<Object, List<ModelLiveData<?>>> observers;

    protected String logTag = "viewModel->";


    private ConcurrentHashMap<Object, List<ModelLiveData<?>>> getObservers() {
        if (observers == null) {
            observers = new ConcurrentHashMap<>();
        }
        return observers;
    }

    /**
     * 此方法会创建一个新的观察对象ModelLiveData返回
     *
     * @param tagObj 标识数据
     */
    public <T> ModelLiveData<T> createLiveData(Object tagObj) {
        // Every call adds a new LiveData under the tag, so one tag can feed several observers.
        // dispatchValue updates all of them; getValue reads only the first.
        ModelLiveData<T> liveData = new ModelLiveData<>();
        List list;
        if (!getObservers().containsKey(tagObj)) {
            list = new ArrayList<ModelLiveData<T>>();
        } else {
            list = getObservers().get(tagObj);
        }
        if (list != null) {
            list.add(liveData);
            getObservers().put(tagObj, list);
        }
        return liveData;
    }

    /**
     * 返回该标识下第一个观察对象的当前值
     */
    public <T> T getValue(Object tagObj) {
        // Returns null when the tag is unknown, its list is empty, or an exception occurs. The
        // cast is unchecked, so a wrong T fails at the caller.
        try {
            if (getObservers().containsKey(tagObj)) {
                List<ModelLiveData<?>> list = getObservers().get(tagObj);
                if (list != null && !list.isEmpty()) {
                    return (T) list.get(0).getValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lets a task poll for the interrupt sent by runSingleTask's cancel(true), because cancelling
     * alone does not stop code that is already running.
     */
    public boolean isCurrentThreadInterrupted() {
        return Thread.currentThread().isInterrupted();
    }

    public void postToMain(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * 异步单例
     *
     * @param task     任务ID
     */
    public void runSingleTask(Runnable runnable, int task) {
        // Replaces a running task that has the same id: the old future is cancelled with
        // interruption, and the new runnable is then submitted and recorded. After onCleared the
        // futures map is null, so this throws, the error is only logged, and nothing runs.
        try {
            //先执行中止任务
            Future<?> future = futures.get(task);
            if (future != null && !future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                Logger.logDebug(logTag + "task:" + task + " is running .  cancel");
            }
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
            future = executor.submit(runnable);
            futures.put(task, future);
        } catch (Exception e) {
            Log.e(logTag, "runOnWorkSingleThread :ERROR");
            if (futures != null) {
                futures.remove(task);
            }
            e.printStackTrace();
        }
    }

    /**
     * 如果此任务在执行中，则不执行直接返回
     *
     * @param task     任务ID
     */
    public void runTaskIfIdle(Runnable runnable, int task) {
        // Unlike runSingleTask, this keeps a running task with the same id and drops the new
        // runnable.
        try {
            Future<?> future = futures.get(task);
            if (future != null && !future.isDone() && !future.isCancelled()) {
                Logger.logDebug(logTag + "task:" + task + " is running . return!");
                return;
            }
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
            futures.put(task, executor.submit(runnable));
        } catch (Exception e) {
            if (futures != null) {
                futures.remove(task);
            }
            e.printStackTrace();
        }
    }

    /**
     * 发送更新数据
     *
     * @param tagObj 更新标识
     * @param value 更新数据
     */
    public <T> void dispatchValue(Object tagObj, T value) {

        if (getObservers().containsKey(tagObj)) {
            try {
                // LiveData.setValue must run on the main thread, so any other thread posts the
                // update.
                boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
                if (isMainThread) {
                    for (ModelLiveData<T> liveData : (List<ModelLiveData<T>>) (List) getObservers().get(tagObj)) {
                        liveData.setValue(value);
                    }
                } else {
                    // The list is looked up again when the post runs, so LiveData created for the
                    // tag in the meantime also gets the value.
                    Runnable runnable = () -> {
                        for (ModelLiveData<T> liveData : (List<ModelLiveData<T>>) (List) getObservers().get(tagObj)) {
                            liveData.setValue(value);
                        }
                    };
                    if (mainHandler != null) {
                        mainHandler.post(runnable);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Logger.logDebug(logTag + " clearModel");
        // 关闭线程池
        if (executor != null) {
            // shutdown lets running tasks finish but accepts no new ones.
            executor.shutdown();
        }

        // 移除主线程待执行的消息
        if (mainHandler != null) {
            // Removes all pending posts, including dispatchValue updates still in the queue.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        // 清除所有观察者
        if (observers != null) {
            observers.clear();
            observers = null;

        }

        executor = null;
        futures = null;
    }
}
