/*
 * Runnable whose behaviour depends on type. Type 0 logs a fragment strict-mode violation with the
 * name held in payload, then throws it on the running thread. Any other type runs a Callable and
 * completes a ResultFuture with its value or exception.
 */
package app.fragment.strictmode;

import android.util.Log;

import java.util.concurrent.Callable;

import futures.ResultFuture;
import futures.ResultFuture$CompleterImpl;

import runtime.NullChecks;

public final class StrictModeTask implements Runnable {
    public final Object receiver;
    public final Object payload;
    /**
     * type decides the casts in run. Type 0 needs a String payload and a FragmentViolation
     * receiver; any other type needs a Callable and a ResultFuture.Completer. A mismatch fails
     * with ClassCastException.
     */
    public final int type;

    public StrictModeTask(Object payload, int type, Object receiver) {
        this.type = type;
        this.payload = payload;
        this.receiver = receiver;
    }

    // tipo 0: falha pela violação do modo estrito; demais: executa o Callable e entrega o resultado
    @Override
    public final void run() {
        switch (type) {
            case 0:
                String name = (String) payload;
                FragmentViolation fragmentViolation = (FragmentViolation) receiver;
                NullChecks.checkParameterNotNull(fragmentViolation, "$violation");
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + name, fragmentViolation);
                throw fragmentViolation;
            default:
                Callable callable = (Callable) payload;
                ResultFuture.Completer completer = (ResultFuture.Completer) receiver;
                // Exceptions from the Callable go into the future instead of propagating; Errors
                // are not caught.
                try {
                    Object result = callable.call();
                    ((ResultFuture$CompleterImpl) completer).this$0.set(result);
                    return;
                } catch (Exception e) {
                    ((ResultFuture$CompleterImpl) completer).this$0.setException(e);
                    return;
                }
        }
    }
}
