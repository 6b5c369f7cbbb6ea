// Stand-in for Firebase Storage's registrar, task (w_2), task manager (x_2) and listener hook (A_2).
package com.google.firebase.storage

import android.app.Activity
import appcore.AppInstance
import authinterop.AuthInterop
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import components.ComponentContainer
import components.Qualified
import inject.Provider
import java.util.Collections
import java.util.concurrent.Executor

class A_2 {
    interface a_2<L, R> {
        fun e(listener: L, snapshot: R)
    }
}

class StorageRegistrar {
    val executor = Qualified<Executor>()

    class Storage(val app: AppInstance, val auth: Provider<AuthInterop>, val executor: Executor)

    companion object {
        fun a(registrar: StorageRegistrar, container: ComponentContainer): Any? = Storage(
            container.get(AppInstance::class.java),
            container.getProvider(AuthInterop::class.java),
            container.getQualified(registrar.executor)
        )
    }
}

// A storage task, finished through its source; it stays in the task manager until x_2.b.
class w_2<T> : Task<T>() {
    val source = TaskCompletionSource<T>()
    private val task: Task<T> get() = source.task

    init {
        x_2.c.tasks.add(this)
    }

    override fun isComplete() = task.isComplete
    override fun isSuccessful() = task.isSuccessful
    override fun isCanceled() = task.isCanceled
    override fun getResult(): T = task.result
    override fun <X : Throwable?> getResult(type: Class<X>): T = task.getResult(type)
    override fun getException() = task.exception
    /**
     * Only success and failure listeners are forwarded. Completion, cancel and continuation calls
     * reach Task's defaults, which throw UnsupportedOperationException, unlike Firebase storage
     * tasks.
     */
    override fun addOnSuccessListener(l: OnSuccessListener<in T>) = apply { task.addOnSuccessListener(l) }
    override fun addOnSuccessListener(a: Activity, l: OnSuccessListener<in T>) = apply { task.addOnSuccessListener(a, l) }
    override fun addOnSuccessListener(e: Executor, l: OnSuccessListener<in T>) = apply { task.addOnSuccessListener(e, l) }
    override fun addOnFailureListener(l: OnFailureListener) = apply { task.addOnFailureListener(l) }
    override fun addOnFailureListener(a: Activity, l: OnFailureListener) = apply { task.addOnFailureListener(a, l) }
    override fun addOnFailureListener(e: Executor, l: OnFailureListener) = apply { task.addOnFailureListener(e, l) }
}

/**
 * Keeps strong references in a list, unlike Firebase Storage's manager, which keeps weak
 * references by path.
 */
class x_2 {
    // The tasks in progress.
    val tasks: MutableList<w_2<*>> = Collections.synchronizedList(ArrayList())

    fun b(task: w_2<*>) {
        tasks.remove(task)
    }

    companion object {
        val c = x_2()
    }
}
