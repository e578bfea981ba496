/*
 * Starts the app from its launcher through AppTestBase, with the StubServer running. It then
 * prints the activity reached, its fragments, and the class, id, text and disabled flag of every
 * visible TextView, walking the decor view tree depth first.
 */
package com.milavan.android.zfb;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.activity.LoginActivity;

import org.junit.Test;

/**
 * The README's start command: starts the app from its launcher under Robolectric, with the
 * stand-in server, and prints the screen it reached. Not part of the test run (its name matches
 * no surefire pattern): mvn -B -q test -Dtest=AppRunner
 */
public class AppRunner extends AppTestBase {

    @Test
    public void start() {
        LoginActivity activity = startFromLauncher();
        StringBuilder out = new StringBuilder("Reached " + activity.getClass().getSimpleName());
        // Lists only the activity's own fragment manager, so fragments nested inside other
        // fragments do not appear.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            out.append(" > ").append(f.getClass().getSimpleName());
        }
        out.append('\n');
        texts(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so children of hidden
        // containers are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Views without an id print an empty id, because getResourceEntryName needs a real
            // resource id.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            out.append("  ").append(view.getClass().getSimpleName()).append(' ').append(id)
                    .append(": \"").append(text.getText()).append('"')
                    .append(view.isEnabled() ? "" : " (disabled)").append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
