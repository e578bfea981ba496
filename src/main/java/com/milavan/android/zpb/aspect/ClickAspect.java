/*
 * Runs every public onClick method through an around advice that lets the handler run only when
 * AntiFastDoubleClick allows it, and logs blocked clicks at debug level. The single instance is
 * created in the static initializer. If that fails, the cause is kept and aspectOf reports it
 * instead of returning null.
 */
package com.milavan.android.zpb.aspect;

import android.util.Log;

import com.milavan.android.zpb.aspect.operation.AntiFastDoubleClick;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ClickAspect {

    public static ClickAspect ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            // The failure is stored rather than rethrown, so class loading still succeeds and
            // aspectOf can throw NoAspectBoundException carrying this cause.
            ajc$initFailureCause = e;
        }

    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new ClickAspect();
    }

    public static ClickAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.milavan.android.zpb.aspect.ClickAspect", ajc$initFailureCause);
        } else {
            return ajc$perSingletonInstance;
        }
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    @Pointcut("execution(public * *.onClick(..))")
    public  void pointClick() {
    }

    @Around("pointClick()")
    public Object aroundClick(ProceedingJoinPoint joinPoint) {
        Object rtn=null;

        if (AntiFastDoubleClick.isCanProceed(joinPoint)) {
            try {
                // Any Throwable from the click handler is printed and swallowed, so the advice
                // returns null, just as it does for a blocked click.
                rtn=  joinPoint.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.d("AntiFastDoubleClick", "click too fast");
        }

        return rtn;
    }
}
