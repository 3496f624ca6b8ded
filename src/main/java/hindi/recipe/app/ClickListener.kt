/*
 * Callback contract for a tap or long press on a list item at a position.
 */
package hindi.recipe.app

import android.view.View

interface ClickListener {


    fun onClick(view: View, position: Int)


    fun onLongClick(view: View?, position: Int)

}
