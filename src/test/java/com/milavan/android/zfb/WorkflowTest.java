/*
 * Runs small Work chains, records each step's value and thread in mSeen, then compares the whole
 * record. record builds an action that logs tag:value@ui or @sub and passes the value on
 * unchanged. flowAndWait adds a completed, canceled or error marker through the listeners, starts
 * the chain with flow(), and returns once any marker is in. mSeen is cleared between two flows in
 * one test, because a marker left from the first would end the wait for the second at once.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import workflow.Work;
import workflow.action.Action;
import workflow.action.Branch2;
import workflow.action.JudgeAction;
import workflow.branch.Merger2;

/** The workflow library through its callers' calls: order, threads, judge, branch, loop, cancel, listeners. */
public class WorkflowTest extends AppTestBase {
    /**
     * The list is synchronized because actions on sub threads and the listeners add to it while
     * waitFor reads it.
     */
    private final List<Object> mSeen = Collections.synchronizedList(new ArrayList<>());

    private <T> Action<T, T> record(String tag) {
        return t -> {
            // A thread whose looper is not the main one, or that has no looper, gives @sub.
            mSeen.add(tag + ":" + t + (Looper.myLooper() == Looper.getMainLooper() ? "@ui" : "@sub"));
            return t;
        };
    }

    private void flowAndWait(Work<?, ?> work) {
        work.onComplete(() -> mSeen.add("completed"))
                .onError(e -> mSeen.add("error:" + e.getMessage()))
                .onCancel(() -> mSeen.add("canceled"))
                .flow();
        // Errors are matched by prefix because the marker carries the exception's message.
        waitFor(() -> mSeen.contains("completed") || mSeen.contains("canceled") || mSeen.stream().anyMatch(s -> s.toString().startsWith("error:")));
    }

    @Test
    public void actionsRunInOrderOnTheThreadsAskedFor() {
        // make(1) then sub adds one, so a sees 2 on a sub thread; ui multiplies by ten, so b sees
        // 20 on the UI thread. next therefore runs on the thread of the step before it.
        flowAndWait(Work.make(1).sub((Integer x) -> x + 1).next(record("a")).ui((Integer x) -> x * 10).next(record("b")));
        assertEquals(Arrays.asList("a:2@sub", "b:20@ui", "completed"), mSeen);
    }

    @Test
    public void judgeEndsTheFlowWhenFalseAndGoesOnWhenTrue() {
        JudgeAction<Integer> positive = new JudgeAction<Integer>() {
            @Override
            public boolean judge(Integer x) {
                return x > 0;
            }

            @Override
            public void whenFalse(Integer x) {
                mSeen.add("refused:" + x);
            }
        };
        // With -1 the judge is false: whenFalse gets the value, after never runs, and the flow
        // still ends as completed, not canceled or failed.
        flowAndWait(Work.make(-1).judge(positive).next(record("after")));
        assertEquals(Arrays.asList("refused:-1", "completed"), mSeen);
        // Cleared so the first flow's completed marker does not end the next wait at once.
        mSeen.clear();
        flowAndWait(Work.make(5).judge(positive).next(record("after")));
        // With 5 the judge passes the value on unchanged.
        assertEquals(Arrays.asList("after:5@ui", "completed"), mSeen);
    }

    @Test
    public void branchesMergeTheirResultsInOrder() {
        // "ab" goes to both branches: branch1 gives 2 and branch2 gives AB. The merger joins them
        // as 2 + "AB" = "2AB", and merged runs on a sub thread.
        flowAndWait(Work.make("ab").branch(new Branch2<String, Integer, String>() {
            @Override
            public Integer branch1(String s) {
                return s.length();
            }

            @Override
            public String branch2(String s) {
                return s.toUpperCase();
            }
        }).next((Merger2<Integer, String> m) -> m.getR1() + m.getR2()).next(record("merged")));
        assertEquals(Arrays.asList("merged:2AB@sub", "completed"), mSeen);
    }

    @Test
    public void aLoopHandsEachElementOnAndKeepsTheChainBeforeIt() {
        // An array as the start value hands its elements one by one to the following nodes, x then
        // y.
        flowAndWait(Work.make(new String[]{"x", "y"}).next(record("each")));
        assertEquals(Arrays.asList("each:x@ui", "each:y@ui", "completed"), mSeen);
        mSeen.clear();
        // loop after first replaces the flowing value with the array's elements, while first still
        // runs once, with 1.
        flowAndWait(Work.make(1).next(record("first")).loop(new String[]{"p", "q"}).next(record("each")));
        assertEquals(Arrays.asList("first:1@ui", "each:p@ui", "each:q@ui", "completed"), mSeen);
    }

    @Test
    public void nextActionRunsTheActionItPicks() {
        Action<Integer, Integer> twice = x -> x * 2;
        Action<Integer, Integer> negate = x -> -x;
        // 3 > 1 picks twice, so picked sees 6; a value of 1 or less would pick negate.
        flowAndWait(Work.make(3).nextAction((Integer x) -> x > 1 ? twice : negate).next(record("picked")));
        assertEquals(Arrays.asList("picked:6@ui", "completed"), mSeen);
    }

    @Test
    public void cancelStopsBeforeTheNextNodeAndAnErrorReachesTheListener() {
        // cancelWhen becomes true once ran has been recorded, so never is skipped and the canceled
        // listener runs instead of completed.
        flowAndWait(Work.make(1).next(record("ran")).next(record("never")).cancelWhen(() -> mSeen.size() == 1));
        assertEquals(Arrays.asList("ran:1@ui", "canceled"), mSeen);
        mSeen.clear();
        // 10 / 0 throws ArithmeticException with the message "/ by zero"; never is skipped and no
        // completed marker follows.
        flowAndWait(Work.make(0).next((Integer x) -> 10 / x).next(record("never")));
        assertEquals(Arrays.asList("error:/ by zero"), mSeen);
    }
}
