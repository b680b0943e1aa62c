/*
 * Bridges an Android OutcomeReceiver into a coroutine continuation. Whichever of onResult or
 * onError arrives first resumes it, with the value or a failure wrapping the error, and any later
 * callback is ignored.
 */
package app.compat;

import android.os.OutcomeReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class ContinuationOutcomeReceiver<R, E extends Throwable> extends AtomicBoolean
    implements OutcomeReceiver<R, E> {

  public final Continuation<R> continuation;

  public ContinuationOutcomeReceiver(final CancellableContinuationImpl continuation) {
    super(false);
    this.continuation = continuation;
  }

  @Override
  public final void onResult(R result) {
    // compareAndSet flips the inherited flag from false to true only once, so even racing
    // callbacks resume the continuation a single time.
    if (compareAndSet(false, true)) {
      continuation.resumeWith(result);
    }
  }

  @Override
  public final void onError(E error) {
    if (compareAndSet(false, true)) {
      continuation.resumeWith(ResultKt.createFailure(error));
    }
  }

  @Override
  public final String toString() {
    return "ContinuationOutcomeReceiver(outcomeReceived = " + get() + ")";
  }
}
