/*
 * Checks CombinedFuture over two SettableFutures. It finishes only after every input has, it lists
 * their values in input order rather than completion order, and it fails as soon as one input
 * fails, with that input's exception as the cause.
 */
package future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import org.junit.Test;

public class CombinedFutureTest {

    @Test
    public void completesWithTheInputsValuesInInputOrder() throws Exception {
        SettableFuture<String> first = SettableFuture.create();
        SettableFuture<String> second = SettableFuture.create();
        // The direct executor runs whatever it is handed inline, on the thread that calls set, so
        // isDone can be asserted right after a set without waiting.
        CombinedFuture combined = new CombinedFuture(
                new ArrayList<>(Arrays.asList(first, second)), true, MoreExecutors.directExecutor());

        // The second input finishes first, yet the result below is still ["a", "b"].
        second.set("b");
        assertFalse(combined.isDone());
        first.set("a");

        assertEquals(Arrays.asList("a", "b"), combined.get());
    }

    @Test
    public void failsWithTheCauseWhenAnInputFails() throws Exception {
        SettableFuture<String> first = SettableFuture.create();
        SettableFuture<String> second = SettableFuture.create();
        CombinedFuture combined = new CombinedFuture(
                new ArrayList<>(Arrays.asList(first, second)), true, MoreExecutors.directExecutor());
        IllegalStateException cause = new IllegalStateException("input failed");

        first.setException(cause);

        // The second input is still pending, so the one failure alone completes the combined
        // future.
        assertTrue(combined.isDone());
        try {
            combined.get();
            fail("the combined future should fail");
        } catch (ExecutionException e) {
            // assertSame demands the very exception object as the cause, not a copy or wrapper.
            assertSame(cause, e.getCause());
        }
    }
}
