// Stand-in for HMS's Tasks: makes finished tasks.
package com.huawei.hmf.tasks;

public class Tasks {
    public static <T> Task<T> fromResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> fromException(Exception exception) {
        return new Task<>(null, exception);
    }
}
