package app.fragment.strictmode;

import android.util.Log;

import java.util.concurrent.Callable;

import futures.ResultFuture;
import futures.ResultFuture$CompleterImpl;

import runtime.NullChecks;

/**
 * the constructor's argument order is (payload, type, receiver), not the order of the fields.
 */
public final class StrictModeTask implements Runnable {
    public final Object receiver;
    public final Object payload;
    public final int type;

    public StrictModeTask(Object obj, int i, Object obj2) {
        this.type = i;
        this.payload = obj;
        this.receiver = obj2;
    }

    // tipo 0: falha pela violação do modo estrito; demais: executa o Callable e entrega o resultado
    @Override
    public final void run() {
        int i = this.type;
        Object obj = this.receiver;
        Object obj2 = this.payload;
        switch (i) {
            case 0:
                // type 0 expects the payload to be a String and the receiver a FragmentViolation.
                String str = (String) obj2;
                FragmentViolation fragmentViolation = (FragmentViolation) obj;
                NullChecks.checkParameterNotNull(fragmentViolation, "$violation");
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + str, fragmentViolation);
                // the violation is logged and then rethrown, ending whatever thread runs this
                // task.
                throw fragmentViolation;
            default:
                // any other type expects the payload to be a Callable and the receiver a
                // ResultFuture$CompleterImpl.
                Callable callable = (Callable) obj2;
                ResultFuture.Completer completer = (ResultFuture.Completer) obj;
                try {
                    // Exceptions from the Callable complete the future exceptionally; Errors are
                    // not caught here and propagate.
                    Object call = callable.call();
                    ((ResultFuture$CompleterImpl) completer).this$0.set(call);
                    return;
                } catch (Exception e) {
                    ((ResultFuture$CompleterImpl) completer).this$0.setException(e);
                    return;
                }
        }
    }
}
