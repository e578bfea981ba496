/*
 * Gate node that forwards its input unchanged only when its JudgeAction approves it.
 */
package workflow.node;

import workflow.action.JudgeAction;

public class JudgeNode<T> extends FlowNode<T, T> {


    public static <T> FlowNode<T, T> make(JudgeAction<T> judgeAction){
        return new JudgeNode<T>().setAction(judgeAction);
    }

    /**
     * Overrides the base flow step, so the action's call is never used, and a passing value at the
     * tail ends the flow without a loop-node search. A failing value runs whenFalse here, posts
     * whenFalseOnUI, then finishes.
     */
    @Override
    public void flowToNext(T actionResult) {
        final JudgeAction<T> judgeAction = ((JudgeAction<T>) getAction());
        if (judgeAction.judge(actionResult)){
            if (this.hasNext()){
                this.next().scheduleFlow(actionResult);
            } else {
                context.flowToFinal();
            }
        } else {
            judgeAction.whenFalse(actionResult);

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    judgeAction.whenFalseOnUI(actionResult);
                }
            });
            context.flowToFinal();
        }
    }
}
