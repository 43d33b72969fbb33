// Stands in for androidx.activity.ComponentActivity (not served): starts for result and hands
// each result to the callback registered for it.
package androidx.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

open class ComponentActivity : Activity() {
    private val resultHandlers = HashMap<Int, (Int, Intent?) -> Unit>()

    fun <I, O> registerForActivityResult(
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>,
    ): ActivityResultLauncher<I> {
        // Request codes here count up from 0x7000 in registration order, unlike androidx, which
        // picks them at random.
        val requestCode = 0x7000 + resultHandlers.size
        resultHandlers[requestCode] = { code, data -> callback.onActivityResult(contract.parseResult(code, data)) }
        return object : ActivityResultLauncher<I>() {
            override fun launch(input: I) =
                startActivityForResult(contract.createIntent(this@ComponentActivity, input), requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val handler = resultHandlers[requestCode]
        if (handler != null) handler(resultCode, data) else super.onActivityResult(requestCode, resultCode, data)
    }
}
