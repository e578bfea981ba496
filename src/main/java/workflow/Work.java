/*
 * Fluent builder that chains Flowable nodes into a workflow. Each Work wraps one node; the private
 * make attaches a new Flow context with that node as head, and each chaining method builds or
 * takes a node, links it after the current node with setPrior, picks its thread mode and returns a
 * Work wrapping it. T and R follow the wrapped node's input and output types, so the next step's
 * input must match the current output. Configuration methods write to the context reached through
 * the wrapped node, and flow, countFlow and blockFlow start the run from the node the Work holds.
 */
package workflow;


import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import workflow.action.Action;
import workflow.action.Branch2;
import workflow.action.Branch3;
import workflow.action.Branch4;
import workflow.action.Branch5;
import workflow.action.FlowBranch2;
import workflow.action.FlowBranch3;
import workflow.action.FlowBranch4;
import workflow.action.FlowBranch5;
import workflow.action.JudgeAction;
import workflow.action.ProcessAction;
import workflow.action.StartAction;
import workflow.branch.Merger2;
import workflow.branch.Merger3;
import workflow.branch.Merger4;
import workflow.branch.Merger5;
import workflow.node.ArrayNode;
import workflow.node.FlowNode;
import workflow.node.JudgeNode;
import workflow.node.NextNode;
import workflow.node.StartNode;

/**
 * @param <T> 本节点对象处理过程中，接收的前置节点处理的信息
 * @param <R> 本节点处理结束后，提供给后续节点的信息
 */
public class Work<T, R> {

    /**
     * The node this Work wraps; chaining calls use it as the prior of the node they create.
     */
    final Flowable<T, R> flowable;

    /**
     * Static, so it is shared by every flow; when true, Flow logs the start and end of each run.
     */
    public static boolean debugged = false;

    public Work(Flowable<T, R> flowable) {
        this.flowable = flowable;
    }

    private static <T02, R02> Work<T02, R02> make(Flowable<T02, R02> flowable) {
        // The new Flow takes this node as its head, so flowStart begins the run here.
        flowable.setContext(new Flow(flowable));
        return new Work<>(flowable);
    }

    /**
     * 创建空的流程
     *
     * @return Work
     */
    public static Work<Void, Void> make() {
        // The cast selects the make(R) overload, since a bare null would match several overloads;
        // the result is a StartNode holding null.
        return make((Void) null);
    }

    /**
     * 创建StartNode结点
     *
     * @param t 整个流程的入参数
     * @param <R> 整个流程的入参类型, 开始 Action 返回值的类型
     * @return Work
     */
    public static <R> Work<Void, R> make(R t) {
        return make(StartNode.make(t));
    }

    /**
     * 只有 Next Action 的流程节点
     */
    public static <T, R> Work<T, R> make(Action<T, R> action) {
        return make(NextNode.make(action));
    }


    /**
     * 链接 Array 的流程结点（此数组传递给下一个节点）
     */
    public static <T> Work<?, T> make(T t[]) {
        // Arrays.asList gives a fixed-size list view of the array, which then goes through the
        // Iterable overload.
        return make(Arrays.asList(t));
    }


    /**
     * 链接 Iterable 的流程结点（此数组传递给下一个节点）
     */
    public static <T> Work<?, T> make(final Iterable<T> iterator) {

        // Starts from an empty flow and adds an action that ignores its Void input and returns the
        // captured iterable, which loop then spreads element by element.
        return make().<T>loop(new Action<Void, Iterable<T>>() {
            @Override
            public Iterable<T> call(final Void aVoid) {
                return iterator;
            }
        });

    }


    /**
     * Changes the thread mode of the wrapped node itself rather than adding a node, and returns
     * this same Work.
     */
    public Work<T, R> runOnUIThread() {
        flowable.uiThread();
        return this;
    }

    public Work<T, R> runOnSubThread() {
        flowable.subThread();
        return this;
    }

    public Work<T, R> runOnNewThread() {
        flowable.newThread();
        return this;
    }


    /**
     * 以给定数组创建新的流程，数组的每个元素会分别交给下一个结点进行处理
     *
     * @return Work
     */
    public <N> Work<Iterable<N>, N> loop(N[] ns) {
        return this.<N>loop(Arrays.asList(ns));
    }

    public <N> Work<Iterable<N>, N> loop(final Iterable<N> iterator) {
        return this.<N>loop(new Action<R, Iterable<N>>() {
            @Override
            public Iterable<N> call(final R r) {
                return iterator;
            }
        });
    }

    /**
     * 本节点处理的当前结果（数组）分发给下一个结点，（每个元素会分别交个下一个结点进行处理）
     */
    public <N> Work<Iterable<N>, N> loop(Action<R, Iterable<N>> action) {
        // Two steps: a NextNode produces the Iterable, then an ArrayNode wraps that node so each
        // element goes on to the next node separately.
        Work<R, Iterable<N>> thisWork = createNextWork(action);

        return new Work<>(ArrayNode.make(thisWork.flowable));
    }

    /**
     * 本节点处理的结果数组转换为 Iterable 后，每个元素分别交给下一个结点进行处理
     */
    public <N> Work<Iterable<N>, N> loopArray(Action<R, N[]> action) {
        Work<R, N[]> thisWork = createNextWork(action);

        // Adds an extra conversion node: if action returns {"a", "b"}, this step yields a
        // two-element list, and the ArrayNode built on it hands on "a" and then "b".
        Work<N[], Iterable<N>> nextWork = thisWork.next(new Action<N[], Iterable<N>>() {
            @Override
            public Iterable<N> call(N[] ns) {
                return Arrays.asList(ns);
            }
        });

        return new Work<>(ArrayNode.make(nextWork.flowable));
    }


    //-- 下面是本流程上下文指定工作线程调度的辅助 Action 结点。 --//

    public Work<R, R> sub() {
        // Identity node that passes R unchanged; it exists only to move later steps onto another
        // thread.
        return new Work<>(createTranslateNode().subThread());
    }

    public <N> Work<R, N> sub(Action<R, N> action) {
        return new Work<>(createNextNode(action).subThread());
    }

    public <N> Work<R, N> sub(Work<R, N> work) {
        return linkToSub(work);
    }

    public Work<R, R> ui() {
        return new Work<>(createTranslateNode().uiThread());
    }

    public <N> Work<R, N> ui(Action<R, N> action) {
        return new Work<>(createNextNode(action).uiThread());
    }

    public <N> Work<R, N> ui(Work<R, N> work) {
        return linkToUI(work);
    }

    public Work<R, R> newThread() {
        return new Work<>(createTranslateNode().newThread());
    }

    public <N> Work<R, N> newThread(Action<R, N> action) {
        return new Work<>(createNextNode(action).newThread());
    }

    public <N> Work<R, N> newThread(Work<R, N> work) {
        return linkToNewThread(work);
    }

    //--
    // 以下是流程过程中的任务结点。
    //--

    public <N> Work<R, N> next(Action<R, N> action) {
        // Runs on the current thread, as opposed to sub, ui and newThread.
        return new Work<>(createNextNode(action).currentThread());
    }

    public <N> Work<R, N> next(Work<R, N> work) {
        // Links the given Work's own node and returns that same Work, so the passed Work becomes
        // part of this chain.
        return linkTo(work);
    }

    public <N> Work<R, N> nextAction(final Action<R, Action<R, N>> action) {
        FlowNode<R, N> node = NextNode.make(
                new Action<R, N>() {
                    @Override
                    public N call(R r) {
                        // The outer action chooses at run time which action to apply, and both
                        // receive the same input r.
                        Action<R, N> act = action.call(r);
                        return act.call(r);
                    }
                });
        // Unlike next(Action), no thread mode is set on this node here.
        return new Work<>(node.setPrior(flowable));
    }

    public <N> Work<R, N> next(final StartAction<N> action) {
        return next(new Action<R, N>() {
            @Override
            public N call(R r) {
                // The upstream value r is ignored; the node's output comes only from
                // action.start().
                return action.start();
            }
        });
    }

    public Work<R, R> next(final ProcessAction<R> action) {
        return new Work<>(createNextNode(action).currentThread());
    }

    public Work<R, R> judge(JudgeAction<R> action) {
        // A judge node keeps the type R, so the value flows on unchanged after the check.
        return new Work<>(JudgeNode.make(action).setPrior(flowable).currentThread());
    }

    public Work<R, R> judge(final Work<R, Boolean> work) {

        return this.judge(new JudgeAction<R>() {

            @Override
            public boolean judge(R booleanWork) {
                // Only the action of work's node is used, called directly here; that node is never
                // linked into this chain, so its thread settings do not apply.
                return work.flowable.getAction().call(booleanWork);
            }
        });
    }

    /**
     * Every branch overload goes through createBranchWork, so branch nodes always run on the sub
     * thread.
     */
    public <R1, R2> Work<R, Merger2<R1, R2>> branch(FlowBranch2<R, R1, R2> branch) {
        return createBranchWork(branch);
    }

    public <R1, R2, R3> Work<R, Merger3<R1, R2, R3>> branch(FlowBranch3<R, R1, R2, R3> branch) {
        return createBranchWork(branch);
    }

    public <R1, R2, R3, R4> Work<R, Merger4<R1, R2, R3, R4>> branch(FlowBranch4<R, R1, R2, R3, R4> branch) {
        return createBranchWork(branch);
    }

    public <R1, R2, R3, R4, R5> Work<R, Merger5<R1, R2, R3, R4, R5>> branch(FlowBranch5<R, R1, R2, R3, R4, R5> branch) {
        return createBranchWork(branch);
    }

    public <R1, R2> Work<R, Merger2<R1, R2>> branch(Branch2<R, R1, R2> branch) {
        return createBranchWork(branch);
    }

    public <R1, R2, R3> Work<R, Merger3<R1, R2, R3>> branch(Branch3<R, R1, R2, R3> branch) {
        return createBranchWork(branch);
    }

    public <R1, R2, R3, R4> Work<R, Merger4<R1, R2, R3, R4>> branch(Branch4<R, R1, R2, R3, R4> branch) {
        return createBranchWork(branch);
    }

    public <R1, R2, R3, R4, R5> Work<R, Merger5<R1, R2, R3, R4, R5>> branch(Branch5<R, R1, R2, R3, R4, R5> branch) {
        return createBranchWork(branch);
    }

    /**
     * Wraps any Throwable in the unchecked WorkException; a Flow that stores it reports
     * getCauseException, that is the Throwable given here, to its error listeners.
     */
    public static void throwException(Throwable e) throws WorkException {
        throw new WorkException(e);
    }


    public Work<T, R> executor(Executor executor) {
        // Sets the executor on the Scheduler of the whole flow's context, not just on this node.
        flowable.getContext().getScheduler().setExecutor(executor);
        return this;
    }

    public Work<T, R> cancelWhen(Cancelable cancelable) {
        flowable.getContext().setCancelable(cancelable);
        return this;
    }


    /**
     * These listener setters all write to the shared context, so they can be called on any Work of
     * the chain before the flow is started.
     */
    public Work<T, R> listen(FlowListener listener) {
        flowable.getContext().setListener(listener);
        return this;
    }

    public Work<T, R> onComplete(CompleteListener listener) {
        flowable.getContext().setCompleteListener(listener);
        return this;
    }

    public Work<T, R> onError(ErrorListener listener) {
        flowable.getContext().setErrorListener(listener);
        return this;
    }

    public Work<T, R> onCancel(CancelListener listener) {
        flowable.getContext().setCancelListener(listener);
        return this;
    }


    /**
     * 运行流程
     */
    public final Flow flow() {
        // Starts the run from the wrapped node and returns the Flow that holds its state.
        return flowable.flow();
    }


    /**
     * 以下两种方式会等待流程结束，谨慎使用。
     */
    public final Flow countFlow(CountDownLatch countDownLatch) {
        // Flow.flowToFinal counts down whatever latch its context holds, before the listeners run.
        return flowable.countFlow(countDownLatch);
    }

    public final Flow blockFlow(){
        return flowable.blockFlow();
    }



    //-- 通过传递给下一个节点的下环境信息来创建对应的 节点线程环境 --//

    private <N> Work<R, N> createNextWork(Action<R, N> action) {
        // No thread mode is set on this node, unlike the public next, sub, ui and newThread
        // methods.
        return new Work<R, N>(createNextNode(action));
    }

    private <N> Flowable<R, N> createNextNode(Action<R, N> action) {
        return NextNode.make(action).setPrior(flowable);
    }

    private <N> Flowable<R, N> createNextNode(Flowable<R, N> flowable) {
        return flowable.setPrior(this.flowable);
    }

    /**
     * Mutates the passed Work's node so that it follows this node, and runs it on the current
     * thread.
     */
    private <N> Work<R, N> linkTo(Work<R, N> work) {
        work.flowable
                .setPrior(flowable)
                .currentThread();

        return work;
    }

    private <N> Work<R, N> linkToUI(Work<R, N> work) {
        work.flowable.
                setPrior(flowable).
                uiThread();

        return work;
    }

    private <N> Work<R, N> linkToSub(Work<R, N> work) {
        work.flowable.
                setPrior(flowable).
                subThread();

        return work;
    }

    private <N> Work<R, N> linkToNewThread(Work<R, N> work) {
        work.flowable.
                setPrior(flowable).
                newThread();

        return work;
    }


    /**
     * Identity action used by sub(), ui() and newThread() to switch threads without changing the
     * value.
     */
    private Flowable<R, R> createTranslateNode() {
        return createNextNode(new Action<R, R>() {
            @Override
            public R call(R r) {
                return r;
            }
        });
    }

    private <N> Work<R, N> createBranchWork(Action<R, N> branch) {
        // Branch actions are always placed on the sub thread, whichever branch type is passed.
        return new Work<>(createNextNode(branch).subThread());
    }
}
