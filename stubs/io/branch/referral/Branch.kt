// Stands for the Branch SDK's io.branch.referral.Branch: an in-process invite-link service (no servers).
// Short links live in a process-wide store; a session opened with such a link answers its params.
package io.branch.referral

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class Branch private constructor() {
    @Volatile private var identity: String? = null

    fun setIdentity(userId: String) { identity = userId }
    fun logout() { identity = null }

    fun interface BranchReferralInitListener {
        fun onInitFinished(referringParams: JSONObject?, error: BranchError?)
    }

    interface BranchLinkCreateListener {
        fun onLinkCreate(url: String?, error: BranchError?)
    }

    class InitSessionBuilder internal constructor(private val activity: Activity) {
        private var callback: BranchReferralInitListener? = null
        private var data: Uri? = null
        fun withCallback(callback: BranchReferralInitListener?) = apply { this.callback = callback }
        fun withData(uri: Uri?) = apply { data = uri }
        fun init() = answer(data)
        fun reInit() = answer(activity.intent?.data)
        private fun answer(uri: Uri?) {
            val params = sessionParams(uri)
            val cb = callback ?: return
            // Never an error here, while the SDK reports failures such as a lost network through
            // it.
            main.post { cb.onInitFinished(params, null) }
        }
    }

    companion object {
        internal const val HOST = "invite.chainincome.example"
        private val instance = Branch()
        private val links = ConcurrentHashMap<String, String>() // code -> link params JSON
        internal val main by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic fun getInstance(): Branch = instance
        @JvmStatic fun sessionBuilder(activity: Activity) = InitSessionBuilder(activity)

        /** Stores [params] behind a new short link and returns its URL. */
        internal fun createShortLink(params: JSONObject): String {
            val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
            while (true) {
                val code = (1..8).map { chars.random() }.joinToString("")
                if (links.putIfAbsent(code, params.toString()) == null) return "https://$HOST/$code"
            }
        }

        /** Params for a session opened with [uri]: the stored link's fields, or not-clicked. */
        internal fun sessionParams(uri: Uri?): JSONObject {
            val stored = uri?.takeIf { it.host == HOST }?.pathSegments?.firstOrNull()?.let { links[it] }
                ?: return JSONObject().put("+clicked_branch_link", false)
            return JSONObject(stored).put("+clicked_branch_link", true).put("~referring_link", uri.toString())
        }
    }
}
