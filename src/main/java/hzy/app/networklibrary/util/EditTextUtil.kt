/*
 * Gives an EditText the focus and asks the input method to show its keyboard.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object EditTextUtil {

    /** Focuses [editText] and opens the keyboard for it. */
    fun showSoft(context: Context, editText: EditText) {
        // requestFocus does nothing on a view that cannot take focus, so both flags are set first.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
