/*
 * Emits the elements of the Iterable produced by the prior node, one per pass. make hooks the
 * prior's action-call listener so each run of the prior gives this node a fresh iterator. The
 * action ignores its argument and returns the next element. isLooping reports whether elements
 * remain, so the base flow re-runs this node after the tail finishes.
 */
package workflow.node;

import android.util.Log;

import java.util.Iterator;

import workflow.Flowable;
import workflow.Work;
import workflow.action.Action;

public class ArrayNode<I extends Iterable<R>, R> extends FlowNode<I, R> {

    private static final String TAG = ArrayNode.class.getSimpleName();

    private Iterator<R> iterator;

    public ArrayNode() {
        this.action = new Action<I, R>() {
            @Override
            public R call(I actionParams) {
                // Yields null once the iterator is exhausted.
                R next = null;
                if (iterator.hasNext()){
                    next = iterator.next();
                    if (Work.debugged){
                        Log.d(TAG, "Workflow array start --------> first value: " + next );
                    }
                }
                return next;
            }
        };
    }

    public static <I extends Iterable<R>, R> Flowable<I, R> make(Flowable<?, I> prior){

        final ArrayNode<I, R> node = new ArrayNode<>();
        prior.onActionCall(new OnActionCall<I>() {
            @Override
            public void onSchedule(I iterable) {
                node.iterator = iterable.iterator();
            }
        });
        return node.setPrior(prior);
    }

    @Override
    public boolean isLooping() {
        return iterator.hasNext();
    }
}
