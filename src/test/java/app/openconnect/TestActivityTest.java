/*
 * Launches TestActivity and checks that its content is the status layout FragmentStatusBinding
 * describes, by binding the view on screen and by inflating a fresh copy.
 */
package app.openconnect;

import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import app.openconnect.databinding.FragmentStatusBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void showsTheStatusLayoutThatTheBindingBinds() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        // bind throws unless all 22 views are there with the binding's types.
        FragmentStatusBinding bound = FragmentStatusBinding.bind(content.getChildAt(0));
        assertSame(content.getChildAt(0), bound.getRoot());
        assertSame(activity.findViewById(R.id.btnDisconnect), bound.btnDisconnect);
        assertSame(activity.findViewById(R.id.txtUploadUsage), bound.txtUploadUsage);

        FragmentStatusBinding inflated = FragmentStatusBinding.inflate(activity.getLayoutInflater());
        // inflate with no parent builds a separate tree, and the binding's fields point into that
        // tree.
        assertSame(inflated.getRoot().findViewById(R.id.lockIcon), inflated.lockIcon);
    }
}
