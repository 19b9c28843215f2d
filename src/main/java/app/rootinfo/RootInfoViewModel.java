/*
 * Holds the root-info screen's state as two LiveData values: a loading flag and the latest
 * RootCheckResult. checkRoot uses setValue, so it must be called on the main thread. It resets
 * both values and then launches RootInfoCheck in GlobalScope with this ViewModel as its argument;
 * that work is not cancelled when the ViewModel is cleared.
 */
package app.rootinfo;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import app.rootcheck.LogConfig;

public final class RootInfoViewModel extends ViewModel {

    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public final MutableLiveData<RootCheckResult> rootInfo = new MutableLiveData<>();

    public final String logTag = "RootInfoViewModel";

    public final RootTools rootTools = new RootTools();


    public final MutableLiveData<RootCheckResult> getRootInfo() {
        return this.rootInfo;
    }


    public final String getLogTag() {
        return this.logTag;
    }



    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }


    public final void checkRoot() {
        this.loading.setValue(true);
        // Clearing the result sends observers a null, which RootInfoObserver skips, so the
        // previous result stays on screen until a new value is posted.
        this.rootInfo.setValue(null);
        if (LogConfig.debug) {
            Log.d(this.logTag, "useroot");
        }

        // starts the check as a coroutine in the global scope
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
            RootInfoCheckKt.RootInfoCheck(this);
            return Unit.INSTANCE;
        });
    }
}
