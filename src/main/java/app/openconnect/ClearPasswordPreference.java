/*
 * A DialogPreference that draws no dialog of its own; the editor's fragment recognises its type
 * and shows ClearPasswordDialogFragment instead.
 */
package app.openconnect;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * The connection editor's "clear saved passwords" item. Its dialog is ClearPasswordDialogFragment,
 * which ConnectionEditorActivity shows for it.
 */
public class ClearPasswordPreference extends DialogPreference {

    /**
     * The (Context, AttributeSet) constructor is the one used when the preference is inflated from
     * XML.
     */
    public ClearPasswordPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
