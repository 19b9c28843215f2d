package app.rootinfo;

import android.util.Log;

import b.o.x;

import g.a.B;
import g.a.G;
import g.a.H;
import g.a.I;
import g.a.L;
import g.a.P;
import g.a.S;
import g.a.T;
import g.a.W;
import g.a.Y;

import app.rootcheck.LogConfig;

/**
 * View model that runs the root check and publishes the loading state and the result as observable
 * values.
 */
public final class RootInfoViewModel extends x {

    public final b.o.p<Boolean> loading = new b.o.p<>();

    public final b.o.p<RootCheckResult> rootInfo = new b.o.p<>();

    public final String logTag = "RootInfoViewModel";

    public final RootTools rootTools = new RootTools();


    public final b.o.p<RootCheckResult> getRootInfo() {
        return this.rootInfo;
    }


    public final String getLogTag() {
        return this.logTag;
    }



    public final b.o.p<Boolean> getLoading() {
        return this.loading;
    }


    /**
     * Marks loading as true and clears the old result before the check starts, so observers see
     * the null first and then the new result.
     */
    public final void checkRoot() {
        this.loading.b(Boolean.valueOf(true));
        this.rootInfo.b((RootCheckResult) null);
        String tag = this.logTag;
        if (LogConfig.debugEnabled) {
            Log.d(tag, "useroot");
        }

        // starts the check as a coroutine in the global scope
        G scope = G.a;
        RootInfoCheck block = new RootInfoCheck(this, null);
        f.b.h_2 emptyContext = f.b.h_2.a;
        g.a.q start = g.a.q.DEFAULT;
        f.b.f_2 context = g.a.j.a(scope, emptyContext);
        Y coroutine;
        // The start mode is fixed to DEFAULT, so the lazy branch is never taken here.
        if (start == g.a.q.LAZY) {
            coroutine = new T(context, block);
        } else {
            coroutine = new Y(context, true);
        }

        // attach the coroutine to the parent job of its context, if there is one
        L parent = coroutine.c.get(L.c);
        // A coroutine can be attached to a parent only once; a handle already in place fails this
        // check.
        if (coroutine.parentHandle != null) {
            throw new IllegalStateException("Check failed.");
        }
        if (parent != null) {
            P parentJob = (P) parent;
            int startResult;
            // Compare-and-set loop that starts the parent job if it has not started yet; -1 means
            // the swap lost a race and the state is read again.
            do {
                Object state = parentJob.f();
                startResult = -1;
                if (state instanceof B) {
                    if (!((B) state).a) {
                        if (P.a.compareAndSet(parentJob, state, S.c)) {
                            parentJob.h();
                            startResult = 1;
                        }
                    } else {
                        startResult = 0;
                    }
                } else if (state instanceof H) {
                    if (P.a.compareAndSet(parentJob, state, ((H) state).a)) {
                        parentJob.h();
                        startResult = 1;
                    }
                } else {
                    startResult = 0;
                }
            } while (startResult == -1);
            g.a.a_2 handle = coroutine.parentHandle = (g.a.a_2) d.c.b.a.d.d.a.b_2.a(parentJob, true, false, new g.a.b_2(parentJob, coroutine), 2, null);
            // If the coroutine has already finished, the parent link is dropped at once and
            // replaced by the empty handle.
            if (!(coroutine.f() instanceof I)) {
                handle.c();
                coroutine.parentHandle = W.a;
            }
        } else {
            coroutine.parentHandle = W.a;
        }

        // Only the DEFAULT case is reached with the start mode fixed above; the other cases follow
        // the general start rules.
        switch (start) {
            case DEFAULT:
                d.c.b.a.d.d.a.b_2.b(block, coroutine, coroutine);
                break;
            case ATOMIC:
                d.c.b.a.d.d.a.b_2.a(d.c.b.a.d.d.a.b_2.a(block, coroutine, coroutine)).a(f.h_2.a);
                break;
            case UNDISPATCHED: {
                Object result;
                try {
                    f.b.f_2 coroutineContext = coroutine.b;
                    Object previousState = g.a.b.q.b(coroutineContext, null);
                    try {
                        result = block.a((Object) coroutine, (Object) coroutine);
                    } finally {
                        g.a.b.q.a(coroutineContext, previousState);
                    }
                } catch (Throwable e) {
                    // An exception thrown while the block first runs completes the coroutine as
                    // failed instead of being passed to the caller.
                    coroutine.a(d.c.b.a.d.d.a.b_2.a(e));
                    break;
                }
                // A suspended block completes later by itself; only a direct result completes it
                // here.
                if (result != f.b.a.a_2.COROUTINE_SUSPENDED) {
                    coroutine.a(result);
                }
                break;
            }
            case LAZY:
                break;
            default:
                throw new f.c_2();
        }
    }
}
