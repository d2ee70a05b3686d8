/*
 * Ties a coroutine scope to an Android lifecycle: ON_CREATE creates a new Job, coroutines launched
 * in this scope run on the main dispatcher as children of that Job, and ON_DESTROY cancels them
 * all together.
 */
package popup.ads.detector;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class MainScope implements CoroutineScope, LifecycleObserver {
  /**
   * Null until the first ON_CREATE, and replaced on each later ON_CREATE.
   */
  private Job job;

  @Override
  public CoroutineContext getCoroutineContext() {
    Job job = this.job;
    Job currentJob = job;
    if (job == null) {
      // throws: the job is only set once ON_CREATE has been received
      Intrinsics.throwUninitializedPropertyAccessException("job");
      currentJob = null;
    } 
    // Putting the Job in the context is what lets destroy cancel every coroutine launched here.
    return currentJob.plus(Dispatchers.getMain());
  }
  
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public final void onCreate() {
    // A parentless Job, so only destroy cancels it.
    this.job = JobKt.Job(null);
  }
  
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public final void destroy() {
    Job job = this.job;
    Job currentJob = job;
    if (job == null) {
      // throws: the job is only set once ON_CREATE has been received
      Intrinsics.throwUninitializedPropertyAccessException("job");
      currentJob = null;
    } 
    // The field is not cleared, so destroy still finds the Job; a second call just cancels it
    // again.
    currentJob.cancel(null);
  }
}
