/*
 * Starts MainActivity through Robolectric's full setup lifecycle. It then checks three things: the
 * resource name of its layout id, that the inflated root's first child is a TextView, and that the
 * options menu holds a single "Settings" item. The menu is read by reflection from the window's
 * options panel after the main looper has been idled.
 */
package com.mm.android.dhproxy.client;

import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsLayoutAndMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The numeric resource id must resolve to the activity_main layout.
        assertEquals("com.dorlenex.portero:layout/activity_main", activity.getResources().getResourceName(2130903040));
        // Child 0 of the content view is the layout root, and the root's own first child must be a
        // TextView.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof TextView);
        // Runs work posted during setup before the options panel is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // The options menu the window built through onCreateOptionsMenu (MainActivity does not call super, so
        // ShadowActivity.getOptionsMenu() stays null): PhoneWindow's options panel holds it.
        Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        // The panel state object keeps the built menu in its field named "menu".
        Menu menu = ReflectionHelpers.getField(panel, "menu");
        assertEquals(1, menu.size());
        assertEquals("Settings", menu.getItem(0).getTitle().toString());
    }
}
