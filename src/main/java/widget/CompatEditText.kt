/*
 * Subclasses the platform EditText and adds nothing beyond the context constructor.
 */
package widget

import android.content.Context
import android.widget.EditText

class CompatEditText(context: Context) : EditText(context)
