// Stand-in for Firebase Realtime Database: a plain in-memory tree shared by the process.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDatabase private constructor() {
    val reference = DatabaseReference(emptyList())

    companion object {
        internal val root = mutableMapOf<String, Any?>()
        private val instance = FirebaseDatabase()
        @JvmStatic fun getInstance(): FirebaseDatabase = instance
    }
}

class DatabaseReference internal constructor(private val path: List<String>) {
    fun child(pathString: String) = DatabaseReference(path + pathString.split('/').filter { it.isNotEmpty() })

    /** Stores [value] at this path (null removes it); the root itself takes only a map. */
    fun setValue(value: Any?): Task<Void> {
        synchronized(FirebaseDatabase.root) {
            if (path.isEmpty()) {
                FirebaseDatabase.root.clear()
                (value as? Map<*, *>)?.forEach { (k, v) -> FirebaseDatabase.root[k.toString()] = v }
            } else {
                var node = FirebaseDatabase.root
                for (key in path.dropLast(1)) {
                    @Suppress("UNCHECKED_CAST")
                    node = node[key] as? MutableMap<String, Any?> ?: mutableMapOf<String, Any?>().also { node[key] = it }
                }
                // Values are stored as given, not converted to maps and lists as the real database
                // does.
                if (value == null) node.remove(path.last()) else node[path.last()] = value
            }
        }
        return Tasks.forResult(null)
    }
}
