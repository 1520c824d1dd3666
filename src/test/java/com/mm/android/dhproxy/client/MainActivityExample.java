package com.mm.android.dhproxy.client;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity under Robolectric, as a launcher would, and prints what it shows: the views of its layout and
 * the items of its options menu.
 *
 * Run: mvn -q test -Dtest=MainActivityExample
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExample {

    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("MainActivity layout 0x" + Integer.toHexString(2130903040) + " ("
                + activity.getResources().getResourceName(2130903040) + "):");
        print(content.getChildAt(0), "  ");
        shadowOf(Looper.getMainLooper()).idle();
        // The options menu the window built through onCreateOptionsMenu (MainActivity does not call super, so
        // ShadowActivity.getOptionsMenu() stays null): PhoneWindow's options panel holds it.
        Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        Menu menu = ReflectionHelpers.getField(panel, "menu");
        int[] contentAt = new int[2];
        content.getLocationInWindow(contentAt);
        System.out.println("Action bar: " + (activity.getActionBar() != null
                ? "shown, " + activity.getActionBar().getHeight() + " px high; content starts at y=" + contentAt[1] : "none"));
        System.out.println("MainActivity menu 0x" + Integer.toHexString(2131165184) + " ("
                + activity.getResources().getResourceName(2131165184) + "):");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  item \"" + menu.getItem(i).getTitle() + "\"");
        }
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
