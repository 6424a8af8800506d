/*
 * Edit-text preference whose tap does nothing, so its value is shown but no edit dialog opens.
 */
package app.openconnect;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

public class CopyPreference extends EditTextPreference {

    /**
     * for disable copy on click action
     */
    @Override
    protected void onClick() {
    }

    /**
     * The constructors pass straight to EditTextPreference, so the preference can be inflated from
     * XML with any style arguments.
     */
    public CopyPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CopyPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CopyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyPreference(Context context) {
        super(context);
    }
}
