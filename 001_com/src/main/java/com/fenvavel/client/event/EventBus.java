/*
 * Calls listeners by interface. A caller registers an object under an interface class, and a post
 * finds each public method of that interface whose name and parameter types fit the arguments,
 * then calls it on every registered object. Plain listeners and sticky listeners are kept apart:
 * plain calls each run on a new thread, and sticky calls are posted to a Handler. Registry access
 * goes through the EventBus class lock, which the synchronized static methods also use.
 */
package com.fenvavel.client.event;

import android.os.Handler;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * EventBus is a publisher/subscriber(发布者/订阅者). Listeners are registered per interface class and
 * events are delivered by invoking the matching interface methods via reflection.
 * Regular listeners are invoked on a new thread, sticky listeners on the main thread.
 * 
 */
public class EventBus {
    /**
     * Both maps are keyed by interface class and filled lazily by getStickyList and getListeners;
     * entries are only emptied, never removed.
     */
    private static Map<Class<?>, Collection<?>> stickyEvents         = new HashMap<Class<?>, Collection<?>>();
    private static Map<Class<?>, Collection<?>> listeners            = new HashMap<Class<?>, Collection<?>>();

    /**
     * Created when the class is initialized, so it binds to that thread's Looper; Handler() throws
     * if that thread has none, and sticky calls reach the main thread only if EventBus is first
     * loaded there.
     */
    private static Handler                      handler              = new Handler();

    public static synchronized <T> void register(Class<?> clazz, T listener) {
        // There is no duplicate check, so registering the same listener twice makes each post call
        // it twice.
        getListeners(clazz).add(listener);
    }

    public static synchronized <T> void unregister(Class<?> clazz, T listener) {
        getListeners(clazz).remove(listener);
    }

    public static void post(Class<?> clazz, Object... params) {
        // An empty name matches every interface method whose parameters fit, so one post can call
        // several methods that share a signature.
        postByName("", clazz, params);
    }

    @SuppressWarnings("unchecked")
    public static <T> void postByName(String method, Class<T> clazz, Object... params) {
        // Holding the lock while walking the list stops register or unregister from changing it
        // mid-loop; the calls themselves run later on other threads, outside the lock.
        synchronized(EventBus.class) {
            try {
                Iterator<T> listener = (Iterator<T>) getListeners(clazz).iterator();
                Method[] methods = clazz.getMethods();
                while (listener.hasNext()) {
                    T t = listener.next();
                    for (Method m : methods) {
                        String methodName = m.getName();
                        if ((TextUtils.isEmpty(method) || methodName.equals(method))
                                && ArgMatcher.matchScore(params, m.getParameterTypes()) >= 0)
                            invokeListener(t, m, params);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> void registerSticky(Class<?> clazz, T sticky) {
        synchronized(EventBus.class) {
            Collection<T> list = getStickyList(clazz);
            if (list.size() <= 0) {
                list.add(sticky);
            } else {
                // Unlike register, a sticky listener is added only once; both branches give the
                // same result.
                if (!list.contains(sticky))
                    list.add(sticky);
            }
        }
    }

    public static <T> void removeSticky(Class<?> clazz, T sticky) {
        synchronized(EventBus.class) {
            Iterator<T> listIterator = EventBus.<T>getStickyList(clazz).iterator();
            // Removes every entry equal to the argument, not just the first one.
            while (listIterator.hasNext()) {
                if (listIterator.next().equals(sticky)) {
                    listIterator.remove();
                }
            }
        }
    }

    public static void postSticky(Class<?> clazz, Object... params) {
        postStickyByName("", clazz, params);
    }

    @SuppressWarnings("unchecked")
    public static void postStickyByName(String method, Class<?> clazz, Object... params) {
        synchronized(EventBus.class) {
            try {
                Iterator<Object> slistener = (Iterator<Object>) getStickyList(clazz).iterator();
                Method[] methods = clazz.getMethods();
                while (slistener.hasNext()) {
                    Object o = slistener.next();
                    for (Method m : methods) {
                        String methodName = m.getName();
                        if ((TextUtils.isEmpty(method) || methodName.equals(method))
                                && ArgMatcher.matchScore(params, m.getParameterTypes()) >= 0)
                            invokeListenerOnMain(o, m, params);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private static <T> Collection<T> getStickyList(Class<?> clazz) {
        Collection<T> list = (Collection<T>) stickyEvents.get(clazz);
        if (list == null) {
            list = new ArrayList<T>();
            stickyEvents.put(clazz, list);
        }
        return list;
    }

    private static <T> Collection<T> getListeners(Class<?> clazz) {
        Collection<T> list = (Collection<T>) listeners.get(clazz);
        if (list == null) {
            list = new ArrayList<T>();
            listeners.put(clazz, list);
        }
        return list;
    }

    /**
     * 拉起一个异步任务
     * 
     * @param run
     */
    public static void runAsync(Runnable run) {
        new Thread(run).start();
    }

    /**
     * 拉起在主线里运行的任务
     * 
     * @param run
     */
    private static void runOnMain(Runnable run) {
        if (handler == null)
            handler = new Handler();
        // Only queues the task, which runs on the Handler's thread after its current message, so
        // postSticky returns before any listener is called.
        handler.post(run);
    }

    /**
     * 在新线程中调用提供的listener来进行方法调用
     * 
     * @param listener
     * @param method
     * @param params
     */
    private static void invokeListener(final Object listener, final Method method, final Object... params) {
        // Each matching listener and method pair gets its own thread, so the order of calls is not
        // fixed, and all of them share the same params array.
        runAsync(new Runnable() {
            public void run() {
                try {
                    String methodName = method.getName();// 执行方法名
                    Class<?>[] args = method.getParameterTypes();// 该反射对象所表示的方法的形参类型
                    // The lookup is on the listener's own class, so if that class has no public
                    // method with this signature, NoSuchMethodException skips the call.
                    Method m = listener.getClass().getMethod(methodName, args);
                    // An exception thrown by the listener arrives as InvocationTargetException and
                    // is only printed; it never reaches the poster.
                    method.invoke(listener, params);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 在主线程中调用提供的listener来进行方法调用
     * 
     * @param listener
     * @param method
     * @param params
     */
    private static void invokeListenerOnMain(final Object listener, final Method method, final Object... params) {
        runOnMain(new Runnable() {
            public void run() {
                try {
                    String methodName = method.getName();// 执行方法名
                    Class<?>[] args = method.getParameterTypes();// 该反射对象所表示的方法的形参类型
                    // Same lookup and error handling as invokeListener, but on the Handler's
                    // thread.
                    Method m = listener.getClass().getMethod(methodName, args);
                    method.invoke(listener, params);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
